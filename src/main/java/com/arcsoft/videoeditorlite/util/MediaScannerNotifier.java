/*
 * Feeds files to the platform media scanner one at a time. setParameters turns a path into
 * mFileList: the single file, the direct files of a directory, or every file found recursively.
 * startScann then connects, onMediaScannerConnected scans entry 0, and each onScanCompleted
 * advances mCurrentFile and scans the next entry. When the last entry finishes with a uri, the
 * listener gets the original path and that uri. The connection is then dropped and the context and
 * listener are cleared.
 */
package com.arcsoft.videoeditorlite.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// This class scans a file, or the files of a directory, for media with the specified MIME type.
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    private Context                 mContext;
    private MediaScannerConnection  mConnection;
    private String                  mPath = null;
    private String[]                mFileList;
    private String                  mMimeType = null;
    private volatile int            mCurrentFile;
    
    // MediaScannerNotifier callback
    private MediaScannerNotifierListener    mCallback;

    /**
     * Builds the list recursively (handleSubDir true) but does not connect, so startScann is still
     * needed to begin.
     */
    public MediaScannerNotifier(Context context, String path,
                                String mimeType) {
        mContext = context;
        mFileList   = null;
        mCurrentFile = 0;
        setParameters(path, mimeType, true);
        mConnection = new MediaScannerConnection(context, this);
    }

    public void registerMediaScannerNotifierListener(MediaScannerNotifierListener callback) {
        mCallback = callback;
    }

    /**
     * A null or empty path or MIME type leaves the previous value in place, so a later call can
     * change just one of them.
     */
    public void setParameters(String path, String mimeType, boolean handleSubDir) {
        if ((path != null) && (path.length() > 0)) {
            mPath = path;
            handlePath(handleSubDir);
        }

        if ((mimeType != null) && (mimeType.length() > 0)) {
            mMimeType = mimeType;
        }
    }

    // handlePath() has to be executed before calling connection.connect()
    private void handlePath(boolean handleSubDir) {
        File                root = new File(mPath);
        
        // A path that is neither a file nor a directory leaves mFileList unchanged.
        if (root != null && root.isFile()) {
            mFileList = new String[1];
            mFileList[0] = mPath;
        } else if (root != null && root.isDirectory()) {
            // Non-recursive mode keeps only regular files directly under the directory, and
            // mFileList is replaced only when at least one is found.
            if (handleSubDir == false) {
                File[]              files;
                List<String>        fileList;
                int                 i;

                files = root.listFiles();
                fileList = new ArrayList<String>();
                for (i=0; files != null && i<files.length; i++) {
                    if (files[i].isFile()) {
                        fileList.add(files[i].getAbsolutePath());
                    }
                }
                
                if (fileList.size() > 0) {
                    mFileList = new String[fileList.size()];
                    fileList.toArray(mFileList);
                }
            } else {
                FileManager         fm = new FileManager();
                StringBuilder       dirList;
                String              separator;
                
                // FileManager returns one joined string that is split back into paths, and
                // String.split treats the separator as a regular expression.
                dirList = fm.retriveAllFile(mPath);
                if (dirList != null) {
                    separator = fm.getSeparator();
                    mFileList = dirList.toString().split(separator);
                }
            }
        }
    }

    public void startScann(String path, String mimeType, boolean handleSubDir) {
        setParameters(path, mimeType, handleSubDir);
        // connect returns before the scan begins, and the scan starts in onMediaScannerConnected
        // using the list built by the call above.
        mConnection.connect();
    }

    public void onMediaScannerConnected() {
        // With an empty or missing list nothing is scanned and onScanCompleted never fires, so
        // the connection is dropped here.
        if ((mFileList != null) && (mFileList.length > 0)) {
            mCurrentFile = 0;
            mConnection.scanFile(mFileList[mCurrentFile], mMimeType);
        } else {
            mConnection.disconnect();
        }
    }

    public void onScanCompleted(String path, Uri uri) {
        // Computed before mCurrentFile can advance, so it describes the file that just finished.
        // With three files it is true only when index 2 completes.
        boolean lastFile = mCurrentFile >= mFileList.length - 1;
        try {
            // A file with no uri still advances the scan, but if it is the last one the listener
            // is not called at all.
            if (uri != null) {
                if (mCurrentFile < mFileList.length - 1) {
                    mCurrentFile++;
                    mConnection.scanFile(mFileList[mCurrentFile], mMimeType);
                } else {
                    mCallback.onScanCompleted(mPath, uri);
                }
            } else {
                if (mCurrentFile < mFileList.length - 1) {
                    mCurrentFile++;
                    mConnection.scanFile(mFileList[mCurrentFile], mMimeType);
                }
            }
        } finally {
            // The connection is dropped and the listener cleared once the last file is done.
            if (lastFile) {
                mConnection.disconnect();
                mContext = null;
                mCallback = null;
            }
        }
    }
}
