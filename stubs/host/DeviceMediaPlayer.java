/*
 * Stand-in for the device's media player: Robolectric's player, told the clip's duration from the
 * file itself, that reports the clip's video size after prepare, as a device does.
 */
package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    @RealObject private MediaPlayer player;
    private Clip clip;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;

    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        clip = Clip.read(path);
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo(clip.durationMs, 0));
        super.setDataSource(path);
    }

    @Implementation
    protected void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    @Implementation
    protected void prepare() {
        super.prepare();
        getHandler().post(() -> {
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(player, clip.width, clip.height);
            }
        });
    }

    /**
     * Gives the clip's width as soon as a data source is set, even before prepare, where Android
     * gives 0 until the width is known.
     */
    @Override
    @Implementation
    protected int getVideoWidth() {
        return clip == null ? 0 : clip.width;
    }

    @Override
    @Implementation
    protected int getVideoHeight() {
        return clip == null ? 0 : clip.height;
    }
}
