/*
 * Stand-in for the device's media scanner service: a connection that connects, adds each scanned
 * file on the card as a row of the media store and reports it scanned, each step on the main
 * thread.
 */
package host;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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

    @Implementation
    protected void scanFile(String path, String mimeType) {
        // Runs without a connection; the device's connection throws IllegalStateException if
        // scanFile comes before connect.
        main.post(() -> client.onScanCompleted(path, rowFor(path, mimeType)));
    }

    /**
     * A file on the card keeps the row that the media store holds for it, or gets a new one, which
     * the media store names from its folder and name. Other files get none.
     */
    private Uri rowFor(String path, String mimeType) {
        String card = Environment.getExternalStorageDirectory().getPath() + "/";
        File file = new File(path);
        if (!file.isFile() || !path.startsWith(card)) {
            return null;
        }
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor row = context.getContentResolver().query(files, new String[] {MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[] {path}, null)) {
            if (row != null && row.moveToFirst()) {
                return ContentUris.withAppendedId(files, row.getLong(0));
            }
        }
        String type = mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(path);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, type);
        // The row has only a name, type and folder, not the size, duration or other tags a
        // device's scanner reads from the file.
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getParent().substring(card.length()) + "/");
        return context.getContentResolver().insert(collection(type), row);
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
