/*
 * Checks the trim panel's own actions under Robolectric: extracting a frame to a JPEG, the resize
 * choices, the exit prompt that appears only after a change, the auto-hiding controls, and the
 * cancel item of limited mode. Results are read from disk with ImageIO, from MediaStore, from
 * toasts and dialogs, and from the editor's Native_ getters. Each test launches a fresh editor in
 * open and closes it in close.
 */
package com.arcsoft.videoeditorlite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {
    private Host host;

    @Before
    public void open() throws Exception {
        host = Host.launch(Host.edit(Host.clip()));
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void extractFrameWritesAJpegIntoTheMediaStore() throws Exception {
        // Extracting a frame writes <name>.jpg under DCIM/VideoEditor at the clip's 320x240. It
        // also shows the frame_saved toast and adds an image row with the entered title and the
        // image/jpeg type.
        host.menu(R.id.menu_extract_frame);
        host.enter("frame");
        File jpeg = new File(Environment.getExternalStorageDirectory(), "DCIM/VideoEditor/frame.jpg");
        BufferedImage image = ImageIO.read(jpeg);
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
        assertEquals(host.editor().getString(R.string.frame_saved), ShadowToast.getTextOfLatestToast());
        try (Cursor row = host.editor().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"title", "mime_type"}, "_data = ?", new String[] {jpeg.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("frame", row.getString(0));
            assertEquals("image/jpeg", row.getString(1));
        }

        // A second extract under the same name raises the file-exists dialog, and its positive
        // button saves over the file. The toasts are reset first so that the check sees a new
        // toast.
        host.menu(R.id.menu_extract_frame);
        host.enter("frame");
        assertEquals(host.editor().getString(R.string.target_file_exists_limited_off),
                shadowOf((AlertDialog) host.dialog()).getMessage().toString());
        ShadowToast.reset();
        host.click(BUTTON_POSITIVE);
        assertEquals(host.editor().getString(R.string.frame_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(jpeg.length() > 0);
    }

    @Test
    public void resizeOffersTheSizesTheSourceAllowsAndTheEngineKeepsTheChoice() {
        host.menu(R.id.menu_resize);
        ListView sizes = ((AlertDialog) host.dialog()).getListView();
        // The 320x240 source offers two sizes. Item 1, qcif, is kept by the engine as 176x132.
        assertEquals(2, sizes.getCount());
        assertEquals(host.editor().getString(R.string.resize_settings_qcif), sizes.getItemAtPosition(1));
        host.choose(1);
        host.click(BUTTON_POSITIVE);
        Bundle resolution = new Bundle();
        host.editor().Native_VEGetResizeSettingsResolution(resolution);
        assertEquals(176, resolution.getInt("resolution_width"));
        assertEquals(132, resolution.getInt("resolution_height"));
    }

    @Test
    public void backAsksToSaveOnlyWhenTheEditChangedSomething() {
        // After removing audio, back asks save_on_exit, and its negative button keeps the editor
        // open. Restoring audio undoes the change, so back then finishes at once with code 14.
        host.menu(R.id.menu_remove_audio);
        host.click(BUTTON_POSITIVE);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(host.editor().getString(R.string.save_on_exit),
                shadowOf((AlertDialog) host.dialog()).getMessage().toString());
        host.click(BUTTON_NEGATIVE);
        assertFalse(host.launcher.get().isFinishing());

        host.menu(R.id.menu_restore_audio);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.launcher.get().isFinishing());
        assertEquals(14, host.resultCode());
    }

    @Test
    public void noOnTheSavePromptLeavesWithCode14() {
        host.menu(R.id.menu_remove_audio);
        host.click(BUTTON_POSITIVE);
        host.key(KeyEvent.KEYCODE_BACK);
        // Neutral on the save prompt leaves without saving, with code 14.
        host.click(BUTTON_NEUTRAL);
        assertEquals(14, host.resultCode());
    }

    @Test
    public void theControlAreaHidesAfterItsTimeoutAndATapShowsIt() {
        View controls = host.editor().findViewById(R.id.trim_container_control_view);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // After 6.1 s of idle time the control area is hidden. A touch-down on the video surface
        // shows it again at once.
        host.idle(Duration.ofMillis(6100));
        assertEquals(View.INVISIBLE, controls.getVisibility());
        View video = host.editor().findViewById(R.id.trim_surface_view_background);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
    }


    @Test
    public void theLimitedMenuCancelsWithCode14() throws Exception {
        // Relaunches in limited mode with an output path. Its resize dialog offers the same two
        // sizes, its negative button closes the dialog, and the cancel item ends with code 14.
        host.close();
        host = Host.launch(Host.edit(Host.clip()).putExtra("limitationMode", true)
                .putExtra("outputPath", Host.clip().getParent() + "/limited.mp4"));
        host.menu(R.id.limited_trim_menu_resize);
        assertEquals(2, ((AlertDialog) host.dialog()).getListView().getCount());
        host.click(BUTTON_NEGATIVE);
        host.menu(R.id.limited_trim_menu_cancel);
        assertEquals(14, host.resultCode());
    }
}
