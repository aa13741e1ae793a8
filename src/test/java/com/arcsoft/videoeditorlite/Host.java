/*
 * Stands in for the Android system around the app under Robolectric. It starts the launcher
 * activity on an intent, builds whatever activity the launcher started for a result, and fakes the
 * task list so that the editor is the top running activity. Once the editor finishes, it relays
 * the editor's result back to the launcher. idle() is the clock every test advances: it steps the
 * main looper and real time together, and after each step it checks whether the editor has
 * finished. The other methods drive screens and dialogs, or turn them into text or an image.
 */
package com.arcsoft.videoeditorlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part of a run, as Android would: starts the launcher on a video, launches the
 * activity that it asks for, and hands the editor's result back to the launcher.
 */
public class Host {
    public ActivityController<VELaunchActivity> launcher;
    /**
     * Null when the launcher started nothing, for instance when it asked the user first.
     */
    public ActivityController<? extends Activity> editor;
    /**
     * The pending start-for-result request; it is set to null once its result is relayed, so the
     * relay happens only once.
     */
    private ShadowActivity.IntentForResult started;

    /** The clip that -Dclip names, or the committed one, copied onto the card. */
    public static File clip() throws IOException {
        // The storage state is set to mounted so that checks for a card find one before the clip
        // is copied onto it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File card = new File(Environment.getExternalStorageDirectory(), "DCIM");
        card.mkdirs();
        File clip = new File(card, "clip.mp4");
        String named = System.getProperty("clip");
        try (InputStream in = named != null ? Files.newInputStream(new File(named).toPath())
                : Host.class.getResourceAsStream("/clip.mp4")) {
            // REPLACE_EXISTING overwrites any earlier copy, so every test starts with the same
            // clip at the same path.
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return clip;
    }

    public static Intent edit(File video) {
        return new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(video), "video/mp4");
    }

    public static Host launch(Intent intent) {
        Host host = new Host();
        // setup() takes the launcher through create, start and resume before its start request is
        // read.
        host.launcher = Robolectric.buildActivity(VELaunchActivity.class, intent).setup();
        host.startRequested();
        return host;
    }

    /** Starts the activity that the launcher asked for, if it asked. */
    @SuppressWarnings("unchecked")
    public void startRequested() {
        started = shadowOf(launcher.get()).getNextStartedActivityForResult();
        if (started == null) {
            return;
        }
        // The target class is found by resolving the intent through the package manager, so both
        // explicit and implicit requests work.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started.intent, 0);
        try {
            // The editor gets a copy of the intent, so nothing it changes reaches started.intent,
            // which the relay hands back later.
            editor = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(target.activityInfo.name), new Intent(started.intent)).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The editor is shown as the top running task; running(null) empties the list again.
        running(editor.get());
        idle(Duration.ofMillis(10));
    }

    /** The device's task list: the running editor on top, or none. */
    private static void running(Activity editor) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (editor != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = editor.getComponentName();
            tasks.add(task);
        }
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(manager).setTasks(tasks);
    }

    public VideoEditorLite editor() {
        return (VideoEditorLite) editor.get();
    }

    /** Lets the main thread run for the given time, in step with the editor's background work. */
    public void idle(Duration time) {
        // Each 10 ms step advances the looper's clock and also sleeps 10 ms of real time, so work
        // on background threads keeps pace with posted main-thread work; 1100 ms is 110 steps.
        for (long ms = 0; ms < time.toMillis(); ms += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            relayWhenFinished();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle() runs whatever is due at the end time, and a last relay catches an editor
        // that finished during it.
        shadowOf(Looper.getMainLooper()).idle();
        relayWhenFinished();
    }

    /** A finished editor is destroyed and its result goes to the launcher. */
    private void relayWhenFinished() {
        // Requiring started means a result is relayed only for an editor this host started, and
        // only once.
        if (editor != null && editor.get().isFinishing() && started != null) {
            ShadowActivity result = shadowOf(editor.get());
            // The editor is torn down and the task list emptied before the launcher gets its
            // result, so at that point the editor no longer shows as running.
            editor.pause().stop().destroy();
            running(null);
            shadowOf(launcher.get()).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
            started = null;
        }
    }

    /** Ends what is still running, as leaving the app would. */
    public void close() {
        // Activities that are already destroyed, for example by the relay, are skipped instead of
        // being destroyed again.
        if (editor != null && !editor.get().isDestroyed()) {
            editor.pause().stop().destroy();
            running(null);
        }
        if (!launcher.get().isDestroyed()) {
            launcher.pause().stop().destroy();
        }
    }

    public int resultCode() {
        return shadowOf(launcher.get()).getResultCode();
    }

    public Intent resultData() {
        return shadowOf(launcher.get()).getResultIntent();
    }

    /** Opens the options menu and picks the item, which must be shown. */
    public void menu(int itemId) {
        // PopupMenu only supplies an empty Menu, and only onPrepareOptionsMenu fills it, so an
        // item the editor adds anywhere else is not found here and fails the check.
        Menu menu = new PopupMenu(editor.get(), screen()).getMenu();
        editor.get().onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(itemId);
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            throw new AssertionError("menu item not shown: " + itemId);
        }
        editor.get().onOptionsItemSelected(item);
        editor.get().onOptionsMenuClosed(menu);
        idle(Duration.ofMillis(10));
    }

    public Dialog dialog() {
        // The shadow tracks dialogs across all activities, so this can be a dialog from another
        // Host's launcher.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog: DialogInterface.BUTTON_*. */
    public void click(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle(Duration.ofMillis(10));
    }

    /** Types into the latest dialog's text entry and clicks OK. */
    public void enter(String text) {
        ((EditText) dialog().findViewById(R.id.input_text_edit)).setText(text);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an item of the latest dialog's list or grid. */
    public void choose(int position) {
        Dialog latest = dialog();
        // A color grid, when one is present, is used in place of the AlertDialog's list.
        AdapterView<?> list = latest.findViewById(R.id.color_grid_view) != null
                ? (AdapterView<?>) latest.findViewById(R.id.color_grid_view) : ((AlertDialog) latest).getListView();
        // No item view is passed, and the position also serves as the item id.
        list.performItemClick(null, position, position);
        idle(Duration.ofMillis(10));
    }

    public void key(int keyCode) {
        editor.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        editor.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(Duration.ofMillis(10));
    }

    /** Drags a finger across the view from one x to another. */
    public void drag(View view, int fromX, int toX) {
        // Coordinates are in the view's own space, at half its height, with one move straight to
        // toX and 100 ms from down to up.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle(Duration.ofMillis(10));
    }

    public String text(int id) {
        return ((TextView) editor.get().findViewById(id)).getText().toString();
    }

    public View screen() {
        return editor.get().getWindow().getDecorView();
    }

    /** What the screen shows, as text. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        // Each section appears only when it applies: a live editor, a dialog that is showing, any
        // toast, or a launcher that is finishing.
        if (editor != null && !editor.get().isDestroyed()) {
            text.append("panel: ").append(panel()).append('\n');
            text.append("screen:");
            texts(screen(), text);
            text.append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("dialog:");
            texts(dialog.getWindow().getDecorView(), text);
            text.append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (launcher.get().isFinishing()) {
            text.append("result code: ").append(resultCode()).append('\n');
        }
        return text.toString();
    }

    /** The panel that the screen shows, told by its views. */
    private String panel() {
        // The markers are checked in order, and the first one found names the panel.
        int[] views = {R.id.trim_trim_bar, R.id.title_surface_view_text, R.id.preview_surface_view_image,
                R.id.txtview_version};
        String[] names = {"trim", "title", "preview", "about"};
        for (int i = 0; i < views.length; i++) {
            if (editor.get().findViewById(views[i]) != null) {
                return names[i];
            }
        }
        return "none";
    }

    private static void texts(View view, StringBuilder text) {
        // A view that is invisible or gone hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), text);
            }
        }
    }

    public void screenshot(File png) throws IOException {
        View root = screen();
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
