package com.arcsoft.videoeditorlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The start: opens the editor on a video through its launcher, prints what the screen shows and
 * writes target/screenshot.png. Run with: mvn -q test -Dtest=Start [-Dclip=/path/to/video.mp4]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = Host.launch(Host.edit(Host.clip()));
        host.idle(Duration.ofMillis(1000));
        System.out.print(host.describe());
        // The editor can be null or already destroyed, for instance when launch ended at once.
        // Only a live editor is screenshotted.
        if (host.editor != null && !host.editor.get().isDestroyed()) {
            host.screenshot(new File("target/screenshot.png"));
        }
    }
}
