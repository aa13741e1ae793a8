/*
 * Scans one saved file through a media scanner connection that the constructor opens. When the
 * scan completes, it hands the path, uri and the caller's Bundle to a ScanCompletedAction. The
 * connection is dropped in a finally block even if the action throws.
 */
package com.arcsoft.videoeditorlite.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

public class SavedMediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient
{

    public interface ScanCompletedAction{
       public void Action(String path, Uri uri,Bundle data);
    }

    private Context					mContext;
    private MediaScannerConnection	mConnection;
    private String                  mPath;  
    private String                  mMimeType;
    private Uri                  	mUri = null;
    private ScanCompletedAction		mAction = null;
    private Bundle					mextraInfo;
    
    public SavedMediaScannerNotifier(
    		Context context, String path, Bundle extraInfo,
            String mimeType,ScanCompletedAction action) {
        mContext = context;
        mPath = path;
        mMimeType = mimeType;
        mConnection = new MediaScannerConnection(context, this);
        mConnection.connect();
        this.mAction = action;
        mextraInfo  = extraInfo;
    }

    
    
    ///MediaScannerConnection.MediaScannerConnectionClient
    public void onMediaScannerConnected() {
    	mConnection.scanFile(mPath, mMimeType);
    }

    /**
     * A null action is skipped but the connection is still closed, so each instance performs one
     * scan.
     */
    public void onScanCompleted(String path, Uri uri) {
        try {
        	if (mAction != null) {
            	mAction.Action(path, uri,mextraInfo);
        	}
        } finally {
            mConnection.disconnect();
            mContext = null;
        }
    }
    
    public Uri getUri(){
    	return mUri;
    }
}
