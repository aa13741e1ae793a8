/*
 * Callbacks through which a panel sets up, prepares and reacts to progress dialogs, each
 * identified by a dialog or event ID, on top of progress updates.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Dialog;
import android.content.DialogInterface;

public interface IHasProgressDialog extends IHasProgressBar {
    /**
     * The init interface lets the panel set each dialog's maximum before it is shown.
     */
    public int setProgressDialogInitInterface(IProgressDialogInit pInterface);
	public int onPrepareProgressDialog(int dialogID, Dialog dialog, int nCustomEventID);
	public int onProgressDialogCanceled(DialogInterface dlgInterface, int DialogEventID);
	public int onProgressDialogClicked(DialogInterface dlgInterface, int ButtonType, int DialogEventID);
	public int onProgressDialogCreated(Dialog dlgInterface, int DialogEventID);
}
