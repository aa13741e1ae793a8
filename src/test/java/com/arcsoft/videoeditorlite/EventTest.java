/*
 * Robolectric tests of how a running editor reacts to system events and to competing launches.
 * Each test starts from a fresh clip on the card, opened through Host, and most end by checking
 * the dialog that is shown and the result code the launcher receives. plays() is the shared
 * playback probe: it watches the current-time label for a little more than a second.
 */
package com.arcsoft.videoeditorlite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    private File clip;
    private Host host;

    @Before
    public void open() throws Exception {
        // Host.clip() copies the clip again before every test, so a rename or delete in one test
        // does not carry over to the next.
        clip = Host.clip();
        host = Host.launch(Host.edit(clip));
    }

    @After
    public void close() {
        host.close();
    }

    private String message() {
        return shadowOf((AlertDialog) host.dialog()).getMessage().toString();
    }

    /** Plays for a while and tells whether the current time moved on. */
    private boolean plays() {
        String before = host.text(R.id.trim_txt_progress_current_time);
        // 1100 ms is just over one second; the label shows whole seconds (LaunchTest reads
        // "00:00:01"), so a playing clip changes it and a paused one does not.
        host.idle(Duration.ofMillis(1100));
        return !before.equals(host.text(R.id.trim_txt_progress_current_time));
    }

    @Test
    public void aRunningEditorIsClosedFirstOnlyWhenTheUserSaysYes() throws Exception {
        // Started directly with the app's own edit action, the editor finishes at once with result
        // 14 instead of opening.
        ActivityController<VideoEditorLite> direct = Robolectric.buildActivity(VideoEditorLite.class,
                new Intent("com.arcsoft.videoeditorlite.intent.action.EDIT").setDataAndType(Uri.fromFile(clip), "video/mp4")).create();
        assertTrue(direct.get().isFinishing());
        assertEquals(14, shadowOf(direct.get()).getResultCode());
        direct.destroy();
        // Extracting a frame shows that the first editor is fully working before the other
        // launches compete with it.
        host.menu(R.id.menu_extract_frame);
        host.enter("frame");
        assertEquals(host.editor().getString(R.string.frame_saved), ShadowToast.getTextOfLatestToast());

        // The first editor is still running, so this launcher starts no editor and asks the user
        // instead; answering no gives this launcher 14 and leaves the first session running.
        Host second = Host.launch(Host.edit(clip));
        assertNull(second.editor);
        assertEquals(second.launcher.get().getString(R.string.velite_is_running),
                shadowOf((AlertDialog) second.dialog()).getMessage().toString());
        second.click(BUTTON_NEGATIVE);
        assertEquals(14, second.resultCode());
        assertFalse(host.launcher.get().isFinishing());

        Host third = Host.launch(Host.edit(clip));
        // Recreating the launcher checks that the question survives recreation without finishing.
        // Answering yes ends the first editor with 14, and after 300 ms the third launcher's
        // pending start gives a new editor.
        third.launcher.recreate();
        assertFalse(third.launcher.get().isFinishing());
        third.click(BUTTON_POSITIVE);
        host.idle(Duration.ofMillis(50));
        assertEquals(14, host.resultCode());
        third.idle(Duration.ofMillis(300));
        third.startRequested();
        assertTrue(third.editor() != null && !third.editor().isFinishing());
        assertNotSame(host.editor.get(), third.editor.get());
        third.close();
    }

    @Test
    public void focusAndARingingPhonePauseThePlayback() {
        host.editor().findViewById(R.id.trim_btn_play_pause).performClick();
        assertTrue(plays());
        host.editor().onWindowFocusChanged(false);
        assertFalse(plays());
        host.editor().onWindowFocusChanged(true);
        assertTrue(plays());
        TelephonyManager phone = host.editor().getSystemService(TelephonyManager.class);
        // The TelephonyManager shadow lets the test set the call state to ringing without a real
        // call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.idle(Duration.ofMillis(10));
        assertFalse(plays());
    }

    @Test
    public void batteryLowEndsWithCode7() {
        host.editor().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        host.idle(Duration.ofMillis(10));
        assertEquals(host.editor().getString(R.string.IDS_MSG_BREAK_DURING_RUN), message());
        host.click(BUTTON_POSITIVE);
        assertEquals(7, host.resultCode());
    }

    @Test
    public void lowMemoryAndLowStorageEndWithCode8() {
        // Low memory is checked three ways, each ending with 8: the onLowMemory callback, the
        // storage-low broadcast (which also stops playback), and a launch while memory is already
        // low.
        host.editor().onLowMemory();
        assertEquals(host.editor().getString(R.string.IDS_MSG_RAM_LOW_DURING_RUN), message());
        host.click(BUTTON_POSITIVE);
        assertEquals(8, host.resultCode());
        host.close();

        host = Host.launch(Host.edit(clip));
        host.editor().findViewById(R.id.trim_btn_play_pause).performClick();
        host.editor().sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        host.idle(Duration.ofMillis(10));
        assertEquals(host.editor().getString(R.string.IDS_MSG_RAM_LOW_DURING_RUN), message());
        assertFalse(plays());
        host.click(BUTTON_POSITIVE);
        assertEquals(8, host.resultCode());
        host.close();

        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        // 1 << 30 bytes is 1 GiB total and 1 << 20 bytes is 1 MiB free, about 0.1 percent of it.
        low.totalMem = 1 << 30;
        low.availMem = 1 << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(low);
        host = Host.launch(Host.edit(clip));
        assertEquals(host.editor().getString(R.string.IDS_MSG_RAM_LOW), message());
        host.editor().onWindowFocusChanged(true);
        // The menu key is pressed while the dialog is up, and the outcome is still 8.
        host.key(KeyEvent.KEYCODE_MENU);
        host.click(BUTTON_POSITIVE);
        assertEquals(8, host.resultCode());
    }

    @Test
    public void theCardAboutToGoWithTheSourceEndsWithCode17() {
        // The broadcast carries the clip's folder as a file: URI, like the system's own media
        // broadcasts.
        host.editor().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(clip.getParentFile())));
        host.idle(Duration.ofMillis(10));
        assertEquals(host.editor().getString(R.string.sdcard_removed), message());
        host.click(BUTTON_POSITIVE);
        assertEquals(17, host.resultCode());
    }

    @Test
    public void theSourceDeletedOrRenamedEndsWithCode16() {
        assertTrue(clip.renameTo(new File(clip.getParent(), "renamed.mp4")));
        // 1.5 s of stepped idling gives the file change time to reach the editor; the delete case
        // below uses the same wait.
        host.idle(Duration.ofMillis(1500));
        assertEquals(host.editor().getString(R.string.file_system_changed), message());
        host.click(BUTTON_POSITIVE);
        assertEquals(16, host.resultCode());
        host.close();

        // The renamed file is opened as a new session, so the second half tests deletion on its
        // own.
        host = Host.launch(Host.edit(clip = new File(clip.getParent(), "renamed.mp4")));
        assertTrue(clip.delete());
        host.idle(Duration.ofMillis(1500));
        assertEquals(host.editor().getString(R.string.file_system_changed), message());
        host.click(BUTTON_POSITIVE);
        assertEquals(16, host.resultCode());
    }

    @Test
    public void theCloseBroadcastEndsWithCode14() {
        host.editor().sendBroadcast(new Intent("com.arcsoft.videoeditorlite.closeactivity").putExtra("notify", "closeactivity"));
        host.idle(Duration.ofMillis(10));
        assertEquals(14, host.resultCode());
    }
}
