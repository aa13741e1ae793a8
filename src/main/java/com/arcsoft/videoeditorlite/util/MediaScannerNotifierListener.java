/*
 * Receives the requested path and the uri of its last scanned file.
 */
package com.arcsoft.videoeditorlite.util;

import android.net.Uri;

public interface MediaScannerNotifierListener {
    public void onScanCompleted(String path, Uri uri);
}
