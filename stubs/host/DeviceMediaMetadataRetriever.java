/*
 * Stand-in for the device's frame grabber: for any time it gives a plain frame of the clip's size.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;

@Implements(MediaMetadataRetriever.class)
public class DeviceMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    private Clip clip;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        try {
            clip = Clip.read(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Every call gives the same dark grey frame of the clip's size and ignores the time and
     * option, where Android decodes the frame at that time.
     */
    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = Bitmap.createBitmap(clip.width, clip.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return getFrameAtTime(timeUs, option);
    }
}
