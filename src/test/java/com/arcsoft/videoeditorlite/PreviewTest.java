/*
 * Drives the editor activity under Robolectric through the preview flow and the about screen, and
 * checks the text and views each step leaves on screen. Each test starts from a freshly launched
 * editor on the test clip, opened in open and closed in close, so no state carries over between
 * tests.
 */
package com.arcsoft.videoeditorlite;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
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
    public void previewBeforeSavePlaysTheEditAndItsSaveReachesTheSavePanel() {
        host.menu(R.id.menu_add_title);
        host.enter("Intro");
        host.menu(R.id.title_menu_save);

        // Saving from the trim panel first asks whether to preview, and the positive button opens
        // the preview panel with its image surface.
        host.menu(R.id.trim_menu_save);
        assertEquals(host.editor().getString(R.string.preview_before_save),
                shadowOf((AlertDialog) host.dialog()).getMessage().toString());
        host.click(BUTTON_POSITIVE);
        assertNotNull(host.editor().findViewById(R.id.preview_surface_view_image));
        host.idle(Duration.ofMillis(1500));
        // The preview totals 8 s here, while the trim panel shows 6 s for the same clip with no
        // title (see the about test).
        assertEquals("00:00:08", host.text(R.id.preview_txt_progress_total_time));
        assertEquals("00:00:01", host.text(R.id.preview_txt_progress_current_time));
        // Clicking play/pause at 1 s pauses playback, so after another second the current time
        // still reads 00:00:01.
        host.editor().findViewById(R.id.preview_btn_play_pause).performClick();
        host.idle(Duration.ofMillis(1000));
        assertEquals("00:00:01", host.text(R.id.preview_txt_progress_current_time));

        // The preview's own save item opens a name dialog prefilled with a VID_ default. Accepting
        // it and idling 5 s ends with result code 1.
        host.menu(R.id.preivew_menu_save);
        EditText name = (EditText) host.dialog().findViewById(R.id.input_text_edit);
        assertTrue(name.getText().toString().startsWith("VID_"));
        host.click(BUTTON_POSITIVE);
        host.idle(Duration.ofSeconds(5));
        assertEquals(1, host.resultCode());
    }

    @Test
    public void aboutShowsTheVersionAndBackReturnsToTrim() {
        host.menu(R.id.menu_about);
        assertEquals("v3.2.0.11", host.text(R.id.txtview_version));
        // The about screen replaces the trim panel, so the trim bar is absent until back returns
        // to trim.
        assertNull(host.editor().findViewById(R.id.trim_trim_bar));
        host.key(KeyEvent.KEYCODE_BACK);
        host.idle(Duration.ofMillis(50));
        assertNotNull(host.editor().findViewById(R.id.trim_trim_bar));
        assertEquals("00:00:06", host.text(R.id.trim_txt_progress_total_time));
    }
}
