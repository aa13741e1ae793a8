/*
 * Covers saving an edit to a file under Robolectric: the trimmed length, the result extras the
 * editor returns, the MediaStore row, removed audio, cancelling mid-save, checks on the save name,
 * the media-scanner notifier, and the limited mode that writes to a path the caller gives.
 * Ordinary saves land in DCIM/VideoEditor on external storage, and Clip reads them back to compare
 * durations, frame sizes and tracks. Each test gets a freshly launched editor in open, which close
 * shuts down.
 */
package com.arcsoft.videoeditorlite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.os.Bundle;
import android.os.Environment;

import com.arcsoft.videoeditorlite.util.MediaScannerNotifier;
import com.arcsoft.videoeditorlite.widget.ArcVEProgressDialog;
import com.arcsoft.videoeditorlite.widget.ArcVETrimBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Clip;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    private Host host;
    private File folder;

    @Before
    public void open() throws Exception {
        host = Host.launch(Host.edit(Host.clip()));
        // Folder for the ordinary saves; tests read files back from here by the name they entered.
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/VideoEditor");
    }

    @After
    public void close() {
        host.close();
    }

    /** Save from the trim menu, no preview, under the given name. */
    private void saveAs(String name) {
        host.menu(R.id.trim_menu_save);
        // The negative button of the preview prompt skips the preview and goes straight to the
        // name dialog, where enter types the name.
        host.click(BUTTON_NEGATIVE);
        host.enter(name);
    }

    @Test
    public void savesTheTrimmedClipAndReportsIt() throws Exception {
        ArcVETrimBar bar = (ArcVETrimBar) host.editor().findViewById(R.id.trim_trim_bar);
        // Drags the right thumb from near the bar's right edge to two thirds of its width. On the
        // 6 s clip this puts the end near 4 s, which the check accepts anywhere between 3000 and
        // 5000.
        host.drag(bar, bar.getWidth() - 6, bar.getWidth() * 2 / 3);
        int trimmed = bar.getRightThumbPosition();
        assertTrue(trimmed > 3000 && trimmed < 5000);

        saveAs("trimmed");
        host.idle(Duration.ofSeconds(5));

        File out = new File(folder, "trimmed.mp4");
        Clip clip = Clip.read(out.getPath());
        // The saved length may differ from the thumb position by up to 150 ms.
        assertEquals(trimmed, clip.durationMs, 150);
        assertEquals(1, host.resultCode());
        Bundle result = host.resultData().getExtras();
        // The result extras must match what Clip reads back from the file and the file's size on
        // disk; the test clip is 320x240.
        assertEquals(clip.durationMs, result.getInt("resultDuration"));
        assertEquals(out.length(), result.getLong("resultFileSize"));
        assertEquals(320, result.getInt("resultFrameWidth"));
        assertEquals(240, result.getInt("resultFrameHeight"));
        assertTrue(clip.hasAudio);
        // The save must also have registered the file in MediaStore, with the same duration and a
        // "widthxheight" resolution string.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"duration", "resolution"},
                "_data = ?", new String[] {out.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(clip.durationMs, row.getInt(0));
            assertEquals("320x240", row.getString(1));
        }
    }

    @Test
    public void savesWithoutTheRemovedAudioTrack() throws Exception {
        host.menu(R.id.menu_remove_audio);
        // Confirming the removal shows the audio_track_removed toast. The saved file then has no
        // sound track but keeps the full 6 s.
        host.click(BUTTON_POSITIVE);
        assertEquals(host.editor().getString(R.string.audio_track_removed), ShadowToast.getTextOfLatestToast());
        saveAs("silent");
        host.idle(Duration.ofSeconds(5));

        assertEquals(1, host.resultCode());
        Clip clip = Clip.read(new File(folder, "silent.mp4").getPath());
        assertFalse(clip.hasAudio);
        assertEquals(6000, clip.durationMs, 150);
    }

    @Test
    public void cancelDuringTheSaveEndsWithCode14() throws Exception {
        saveAs("cancelled");
        // While the save runs, the dialog on screen is the editor's progress dialog, and its
        // negative button cancels the save.
        assertTrue(host.dialog() instanceof ArcVEProgressDialog);
        host.click(BUTTON_NEGATIVE);
        host.idle(Duration.ofSeconds(1));

        // A cancelled save leaves no file behind and returns to the trim panel. Leaving with back
        // then reports result code 14.
        assertFalse(new File(folder, "cancelled.mp4").exists());
        assertEquals("00:00:06", host.text(R.id.trim_txt_progress_total_time));
        host.key(android.view.KeyEvent.KEYCODE_BACK);
        assertEquals(14, host.resultCode());
    }

    @Test
    public void theSaveNameIsChecked() throws Exception {
        // The name checks come in this order: an empty name gives one toast, a name with a colon
        // gives another, and an existing file raises the exists dialog. After that dialog's
        // negative button, a new name is accepted.
        saveAs("");
        assertEquals(host.editor().getString(R.string.video_save_name_none), ShadowToast.getTextOfLatestToast());
        host.enter("a:b");
        assertEquals(host.editor().getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
        // createNewFile must return true, so this fails if a taken.mp4 is already in the folder.
        assertTrue(new File(folder, "taken.mp4").createNewFile());
        host.enter("taken");
        assertEquals(host.editor().getString(R.string.target_file_exists_limited_off),
                shadowOf((android.app.AlertDialog) host.dialog()).getMessage().toString());
        host.click(BUTTON_NEGATIVE);
        host.enter("free");
        host.idle(Duration.ofSeconds(5));
        assertEquals(1, host.resultCode());
        assertTrue(new File(folder, "free.mp4").length() > 0);
    }

    @Test
    public void everyFileOfAFolderIsScannedBeforeTheListenerIsTold() throws Exception {
        File clip = Host.clip();
        // The copy puts a second file into the clip's folder, so the scan covers more than one
        // file. Files.copy throws if copy.mp4 already exists.
        Files.copy(clip.toPath(), new File(clip.getParentFile(), "copy.mp4").toPath());
        String[] told = {null};
        MediaScannerNotifier scanner = new MediaScannerNotifier(host.editor(), clip.getParent(), "video/mp4");
        scanner.registerMediaScannerNotifierListener((path, uri) -> told[0] = path + " " + uri);
        scanner.startScann(clip.getParent(), null, false);
        host.idle(Duration.ofMillis(10));
        assertTrue(told[0], told[0].startsWith(clip.getParent() + " content://media/"));
    }

    @Test
    public void limitedModeSavesToTheCallersOutputPath() throws Exception {
        // Closes the default editor so the test can relaunch it in limited mode with an outputPath
        // and a maxSize of 0.
        host.close();
        File output = new File(Host.clip().getParentFile(), "limited.mp4");
        Intent intent = Host.edit(Host.clip()).putExtra("limitationMode", true)
                .putExtra("outputPath", output.getPath()).putExtra("maxSize", 0L);
        host = Host.launch(intent);
        // In limited mode the done item saves straight to outputPath. With maxSize 0 the whole 6 s
        // clip is kept.
        host.menu(R.id.limited_trim_menu_done);
        host.idle(Duration.ofSeconds(5));

        assertEquals(1, host.resultCode());
        assertEquals(6000, Clip.read(output.getPath()).durationMs, 150);
        host.close();

        // a clip under a second that fits the size limit many times over: the whole clip, no limit
        File clip = new File(output.getParentFile(), "short.mp4");
        // The short clip comes from the test resources. Files.copy throws if short.mp4 already
        // exists.
        Files.copy(SaveTest.class.getResourceAsStream("/short.mp4"), clip.toPath());
        output = new File(clip.getParentFile(), "short-out.mp4");
        host = Host.launch(Host.edit(clip).putExtra("limitationMode", true)
                .putExtra("outputPath", output.getPath()).putExtra("maxSize", 400L));
        // With a maxSize of 400 the editor must still be open after launch, not finishing. The
        // save then keeps the whole clip of about 800 ms.
        assertFalse(host.launcher.get().isFinishing());
        host.menu(R.id.limited_trim_menu_done);
        host.idle(Duration.ofSeconds(3));

        assertEquals(1, host.resultCode());
        assertEquals(800, Clip.read(output.getPath()).durationMs, 150);
    }
}
