/*
 * Stand-in for the device's media scanner service: a connection that connects, adds each scanned
 * file as a row of the media store and reports it scanned, each step on the main thread.
 */
package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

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

    @Implementation
    protected void scanFile(String path, String mimeType) {
        main.post(() -> {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, path);
            row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
            client.onScanCompleted(path, uri);
        });
    }
}
