/*
 * Callbacks for single-choice dialogs: the panel gets an init interface to set items and the
 * initial selection, then is told of preparation, cancel, button clicks and item choices.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Dialog;
import android.content.DialogInterface;

public interface IHasSingleChoiceDialog {
	public int setSingleChoiceDialogInitInterface(ISingleChoiceDialogInit pInterface);
	public int onPrepareSingleChoiceDialog(int dialogID, Dialog dialog, int nCustomEventID);
    public int onSingleChoiceDialogCanceled(DialogInterface dlgInterface, int DialogEventID);
    public int onSingleChoiceDialogClicked(DialogInterface dlgInterface, int ButtonType, int DialogEventID);
    public int onSingleChoiceDialogItemSelected(DialogInterface dlgInterface, int nItemIndex, int DialogEventID);
}
