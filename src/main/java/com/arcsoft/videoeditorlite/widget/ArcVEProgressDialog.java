package com.arcsoft.videoeditorlite.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The save progress dialog: an AlertDialog with a horizontal progress bar and its calls.
 */
public class ArcVEProgressDialog extends ProgressDialog {
    /**
     * This behaves as a plain ProgressDialog, so style and range must be set on the instance.
     */
    public ArcVEProgressDialog(Context context) {
        super(context);
    }
}
