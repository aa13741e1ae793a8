/*
 * Lets a panel react to message-dialog button clicks, identified by dialog event ID.
 */
package com.arcsoft.videoeditorlite.panel;

import android.content.DialogInterface;

public interface IHasMessageDialog {
	public int onMessageDialogClicked(DialogInterface dlgInterface,
			int ButtonType, int DialogEventID);
}
