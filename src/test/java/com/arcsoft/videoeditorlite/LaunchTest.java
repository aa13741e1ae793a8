/*
 * Robolectric tests of the launch path. One test opens the clip and plays it; the other feeds the
 * launcher faulty or unusual intents and checks the result code each one ends with. resultOf is
 * the shared step: it launches, idles for 50 ms and requires the launcher to be finishing.
 */
package com.arcsoft.videoeditorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void opensTheTrimScreenOnTheClipAndPlaysIt() throws Exception {
        host = Host.launch(Host.edit(Host.clip()));
        host.idle(Duration.ofMillis(100));
        // These times hold for the committed clip: its length shows as 00:00:06, and after 1.5 s
        // of play the current time reads 00:00:01.
        assertEquals("00:00:06", host.text(R.id.trim_txt_progress_total_time));
        assertEquals("00:00:00", host.text(R.id.trim_txt_progress_current_time));

        host.editor().findViewById(R.id.trim_btn_play_pause).performClick();
        host.idle(Duration.ofMillis(1500));
        assertEquals("00:00:01", host.text(R.id.trim_txt_progress_current_time));
        assertFalse(host.launcher.get().isFinishing());
    }

    private int resultOf(Intent intent) {
        host = Host.launch(intent);
        host.idle(Duration.ofMillis(50));
        assertTrue(host.launcher.get().isFinishing());
        return host.resultCode();
    }

    private static Intent limited(File clip, String output, long maxSizeKb) {
        // Builds the limitation-mode intent, which carries an output path and a size cap in the
        // unit that the parameter name gives.
        return Host.edit(clip).putExtra("limitationMode", true).putExtra("outputPath", output)
                .putExtra("maxSize", maxSizeKb);
    }

    @Test
    public void launchChecksEndWithTheirResultCodes() throws Exception {
        File clip = Host.clip();
        // A '*' in the file name gives 2 and must leave no init progress dialog showing. A missing
        // file gives 4, an output path equal to the source with cap 0 gives 3, and a separate
        // output with cap 10 gives 5. A text file under a video type gives 6, and a MAIN intent
        // with no data gives 9 along with the unknown-error toast.
        assertEquals(2, resultOf(Host.edit(new File(clip.getParent(), "a*b.mp4"))));
        host.idle(Duration.ofMillis(50));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the init progress dialog is gone", dialog.isShowing());
        }
        host.close();
        assertEquals(4, resultOf(Host.edit(new File(clip.getParent(), "missing.mp4"))));
        host.close();
        assertEquals(3, resultOf(limited(clip, clip.getPath(), 0)));
        host.close();
        assertEquals(5, resultOf(limited(clip, clip.getParent() + "/out.mp4", 10)));
        host.close();
        File text = new File(clip.getParent(), "notes.mp4");
        Files.write(text.toPath(), "no video here".getBytes());
        assertEquals(6, resultOf(new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(text), "video/mp4")));
        host.close();
        assertEquals(9, resultOf(new Intent(Intent.ACTION_MAIN)));
        assertEquals(host.launcher.get().getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }
}
