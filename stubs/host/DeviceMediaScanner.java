/*
 * Stand-in for the device's media scanner service: a connection that connects, adds each scanned
 * file on the card as a row of the media store and reports it scanned, each step on the main
 * thread.
 */
package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.net.URLConnection;

@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner extends ShadowMediaScannerConnection {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private MediaScannerConnection.MediaScannerConnectionClient client;
    private boolean connected;

    @Implementation
    protected void __constructor__(Context context, MediaScannerConnection.MediaScannerConnectionClient client) {
        this.context = context;
        this.client = client;
    }

    @Implementation
    protected void connect() {
        main.post(() -> {
            connected = true;
            client.onMediaScannerConnected();
        });
    }

    @Implementation
    protected void disconnect() {
        connected = false;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    /** Files on the card get a row, which the media store names from its folder and name. */
    @Implementation
    protected void scanFile(String path, String mimeType) {
        main.post(() -> {
            String card = Environment.getExternalStorageDirectory().getPath() + "/";
            File file = new File(path);
            Uri uri = null;
            if (file.isFile() && path.startsWith(card)) {
                String type = mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(path);
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                row.put(MediaStore.MediaColumns.MIME_TYPE, type);
                row.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getParent().substring(card.length()) + "/");
                uri = context.getContentResolver().insert(collection(type), row);
            }
            client.onScanCompleted(path, uri);
        });
    }

    private static Uri collection(String type) {
        if (type.startsWith("video/")) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type.startsWith("image/")) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type.startsWith("audio/")) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri("external");
    }
}
