/*
 * Exercises the title overlay panel: adding, editing, saving and removing a title; its toolbar for
 * font size, colours and duration; what back does on unsaved changes; and an engine that refuses
 * the panel switch. It also tests two lower-level pieces directly, the BufferedText renderer and
 * ColorDialog. Most checks either read the overlay's pixels from the TextSurfaceView, which is
 * found only while the title panel is open, or read parameters back from the editor's Native_
 * getters after a save. Each test launches a fresh editor in open and closes it in close.
 */
package com.arcsoft.videoeditorlite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.EditText;

import com.arcsoft.videoeditorlite.util.ArcVEUtils;
import com.arcsoft.videoeditorlite.util.BufferedText;
import com.arcsoft.videoeditorlite.view.TextSurfaceView;
import com.arcsoft.videoeditorlite.widget.ColorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
    private Host host;

    @Before
    public void open() throws Exception {
        host = Host.launch(Host.edit(Host.clip()));
    }

    @After
    public void close() {
        host.close();
    }

    private TextSurfaceView surface() {
        // Returns null once the title panel has closed. The tests use this to tell whether a save
        // or a cancel left the panel.
        return (TextSurfaceView) host.editor().findViewById(R.id.title_surface_view_text);
    }

    private void addTitle(String text) {
        host.menu(R.id.menu_add_title);
        // enter types the text into the dialog that the add-title item opens. The 50 ms idle comes
        // before any test reads the surface.
        host.enter(text);
        host.idle(Duration.ofMillis(50));
    }

    /** Clicks a title toolbar button and picks an item of the dialog that it opens. */
    private void pick(int button, int item) {
        host.editor().findViewById(button).performClick();
        host.idle(Duration.ofMillis(10));
        host.choose(item);
    }

    /**
     * The proxy reads this on every engine call, so a test can flip it between calls without
     * installing the proxy again.
     */
    private boolean refuse;

    /** The panel controller's engine refuses panel switches while refuse is set. */
    private void engineRefusesWhenAsked() throws Exception {
        // Reaches the editor's private panel controller by reflection and gives it a proxy
        // JNIInterface. Every call is forwarded to the editor itself, except
        // Native_VEPreSwitchPanel, which returns -1 while refuse is true.
        Field controller = VideoEditorLite.class.getDeclaredField("mPanelController");
        controller.setAccessible(true);
        VideoEditorLite editor = host.editor();
        ((IPanelMediator) controller.get(editor)).setJNIInterface((JNIInterface) Proxy.newProxyInstance(
                JNIInterface.class.getClassLoader(), new Class<?>[] {JNIInterface.class}, (proxy, method, args) ->
                        refuse && method.getName().equals("Native_VEPreSwitchPanel") ? -1 : method.invoke(editor, args)));
    }

    /**
     * Linear scan that returns true at the first pixel exactly equal to the ARGB colour. It
     * returns false for an empty array.
     */
    private static boolean holds(int[] pixels, int color) {
        for (int pixel : pixels) {
            if (pixel == color) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTitleIsAddedEditedSavedWithTheVideoAndRemoved() {
        addTitle("Hello");
        assertNotNull(surface());
        // Title text is drawn in white by default.
        assertTrue(holds(surface().getTextBMPPixels(), 0xFFFFFFFF));
        host.menu(R.id.title_menu_save);
        // Saving the title sets the title-frame flag in the ArcVEUtils singleton. Saving the video
        // later clears it, which the check after the video save relies on.
        assertTrue(ArcVEUtils.getInstance().isTitleFrameRefreshed());

        host.menu(R.id.menu_edit_title);
        // Editing reopens the text dialog prefilled with the saved text. Saving the edited title
        // closes the panel.
        assertEquals("Hello", ((EditText) host.dialog().findViewById(R.id.input_text_edit)).getText().toString());
        host.enter("Hello again");
        assertNotNull(surface());
        host.menu(R.id.title_menu_save);
        assertNull(surface());

        host.menu(R.id.trim_menu_save);
        host.click(BUTTON_NEGATIVE);
        host.enter("titled");
        assertFalse("the engine took the title frame", ArcVEUtils.getInstance().isTitleFrameRefreshed());
        // This negative button cancels the running save, as in SaveTest. The flag check above runs
        // before the cancel.
        host.click(BUTTON_NEGATIVE);

        host.menu(R.id.menu_remove_title);
        host.click(BUTTON_POSITIVE);
        // Confirming the removal shows the title_reomved toast, and the add-title item can then be
        // used again.
        assertEquals(host.editor().getString(R.string.title_reomved), ShadowToast.getTextOfLatestToast());
        host.menu(R.id.menu_add_title);
    }

    @Test
    public void theTitleScreenDragsAndSetsSizeColoursAndDuration() {
        addTitle("Hi");
        // Font-size item 2, once confirmed, is read back after the save as a size of 36.
        pick(R.id.title_btn_font_size, 2);
        host.click(BUTTON_POSITIVE);
        // Text colour item 3 and background item 7 give red text on a blue background, as the
        // pixel check shows.
        pick(R.id.title_btn_text_color, 3);
        pick(R.id.title_btn_bg_color, 7);
        int[] pixels = surface().getTextBMPPixels();
        assertTrue(holds(pixels, 0xFFFF0000) && holds(pixels, 0xFF0000FF));
        // a background in the text's colour turns the text black, which the screen shows white
        pick(R.id.title_btn_bg_color, 3);
        pixels = surface().getTextBMPPixels();
        assertTrue(holds(pixels, 0xFFFFFFFF) && !holds(pixels, 0xFF0000FF));
        // Remembers the left edge of the text bound, then drags from mid-width to a quarter of the
        // width; the edge must have moved left.
        int left = surface().getCurrentTextInfo().getBundle("text_bound").getInt("text_bound_left");
        host.drag(surface(), surface().getWidth() / 2, surface().getWidth() / 4);
        assertTrue(surface().getCurrentTextInfo().getBundle("text_bound").getInt("text_bound_left") < left);
        assertTrue("dragged black text is still shown white", holds(surface().getTextBMPPixels(), 0xFFFFFFFF));
        // Duration item 1, once confirmed, is read back after the save as a text frame duration of
        // 5000 ms.
        host.menu(R.id.title_menu_duration);
        host.choose(1);
        host.click(BUTTON_POSITIVE);
        host.menu(R.id.title_menu_save);

        Bundle text = new Bundle();
        host.editor().Native_VEGetTextParameter(text);
        assertEquals(36, text.getInt("text_param_font_size_cur"));
        // The engine holds a black foreground on a red background, which matches the colour swap
        // the screen showed.
        assertEquals(0xFF000000, text.getInt("text_param_font_fore_color"));
        assertEquals(0xFFFF0000, text.getInt("text_param_font_bg_color"));
        Bundle frame = new Bundle();
        host.editor().Native_VEGetIniParameter(6, frame);
        assertEquals(5000, frame.getInt("text_frame_duration"));
    }

    @Test
    public void editsLeftWithNoAreDroppedAndTheLastItemCancels() {
        // Saves the title once, then reopens it, changes the size and background, and presses
        // back. The prompt's neutral button drops those edits and closes the panel.
        addTitle("Keep me");
        host.menu(R.id.title_menu_save);
        host.menu(R.id.menu_edit_title);
        host.enter("Keep me");
        pick(R.id.title_btn_font_size, 2);
        host.click(BUTTON_POSITIVE);
        pick(R.id.title_btn_bg_color, 3);
        host.key(KeyEvent.KEYCODE_BACK);
        host.click(BUTTON_NEUTRAL);
        assertNull(surface());

        host.menu(R.id.menu_edit_title);
        host.enter("Keep me");
        Bundle info = surface().getCurrentTextInfo();
        // Reopening shows the saved settings unchanged: font size 32 and a black background.
        assertEquals(32, info.getBundle("font_info").getInt("font_size"));
        assertEquals(0xFF000000, info.getInt("text_bg_color"));
        // Builds a throwaway menu and lets the editor prepare it. While an existing title is being
        // edited, the remove item reads Cancel, and back with no change closes the panel.
        Menu menu = new PopupMenu(host.editor(), host.screen()).getMenu();
        host.editor().onPrepareOptionsMenu(menu);
        assertEquals("Cancel", menu.findItem(R.id.title_menu_remove_title).getTitle().toString());
        host.key(KeyEvent.KEYCODE_BACK);
        assertNull(surface());
    }

    @Test
    public void aSaveThatTheEngineRefusesStaysOnTheTitleAndCanBeDoneAgain() throws Exception {
        addTitle("Hi");
        // While refuse is set, the save stays on the title panel. Once refuse is cleared, the same
        // save item closes the panel and marks the frame refreshed.
        engineRefusesWhenAsked();
        refuse = true;
        host.menu(R.id.title_menu_save);
        assertNotNull(surface());
        refuse = false;
        host.menu(R.id.title_menu_save);
        assertNull(surface());
        assertTrue(ArcVEUtils.getInstance().isTitleFrameRefreshed());
    }

    @Test
    public void textEndsWhereNoCharacterFitsAndBottomAlignedTextStaysInItsBox() throws Exception {
        Bundle font = new Bundle();
        font.putInt("font_size", 20);
        font.putInt("font_color", 0xFFFFFFFF);
        font.putInt("font_format", 0x11);
        BufferedText text = new BufferedText(100, 60, Bitmap.Config.ARGB_8888);
        // Runs the zero-width draw on a daemon thread joined for at most 10 s. A draw that never
        // ends then fails the assertion instead of hanging the run.
        Thread narrow = new Thread(() -> {
            text.getTextPixelsSize("Hello", 0, 60, font);
            text.drawTextToBuf("Hello", font, new Rect(0, 0, 0, 60), 0xFF000000, new Rect(0, 0, 100, 60));
        });
        narrow.setDaemon(true);
        narrow.start();
        narrow.join(10000);
        assertFalse("text in a box too narrow for a character ends", narrow.isAlive());

        text.drawTextToBuf("Hello", font, new Rect(0, 0, 100, 60), 0xFF000000, new Rect(0, 0, 100, 60));
        int[] pixels = text.getTextBuf();
        // Scans the row-major pixels for the first white one, and i / 100 turns its index into a
        // row because the buffer is 100 wide; for example, index 3250 is row 32. The loop stops as
        // soon as a row is found.
        int firstTextRow = -1;
        for (int i = 0; i < pixels.length && firstTextRow < 0; i++) {
            firstTextRow = pixels[i] == 0xFFFFFFFF ? i / 100 : -1;
        }
        // Row 30 is half of the 60-row box, so text that sits in the lower half must start at row
        // 30 or below.
        assertTrue("text in the lower half of the box: " + firstTextRow, firstTextRow >= 30);
    }

    @Test
    public void theColourDialogsTransparentCellIsTransparentAndACancelNeedsNoListener() {
        int[] picked = {Color.WHITE};
        // In a dialog initialised with true, the first cell must give a colour with alpha 0.
        ColorDialog dialog = new ColorDialog(host.editor());
        dialog.Init("Colour", true, new ColorDialog.IColorDialogListener() {
            public void onColorSelected(int color) {
                picked[0] = color;
            }

            public void onColorDialogCanceled() {
            }
        });
        dialog.show();
        host.choose(0);
        assertEquals(0, Color.alpha(picked[0]));

        // A dialog with a null listener must survive a cancel and no longer be showing after a
        // short idle.
        ColorDialog unheard = new ColorDialog(host.editor());
        unheard.Init("Colour", false, null);
        unheard.show();
        host.dialog().cancel();
        host.idle(Duration.ofMillis(10));
        assertFalse(host.dialog().isShowing());
    }

    @Test
    public void backFromANewTitleAsksToSaveIt() {
        // Back on a new, unsaved title asks save_title_on_exit. Neutral leaves without saving,
        // which closes the panel and frees the add-title item.
        addTitle("Unsaved");
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(host.editor().getString(R.string.save_title_on_exit),
                shadowOf((AlertDialog) host.dialog()).getMessage().toString());
        host.click(BUTTON_NEUTRAL);
        assertNull(surface());
        host.menu(R.id.menu_add_title);
    }
}
