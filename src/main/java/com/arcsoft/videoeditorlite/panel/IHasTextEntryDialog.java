/*
 * Callbacks for text-entry dialogs, with the typed text passed on cancel and click, plus an init
 * interface for the maximum character count.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Dialog;
import android.content.DialogInterface;

public interface IHasTextEntryDialog {
    public int setTextEntryDialogInitInterface(ITextEntryDialogInit pInterface);
    public int onPrepareTextEntryDialog(int dialogID, Dialog dialog, int nCustomEventID);
    public int onTextEntryDialogCanceled(DialogInterface dlgInterface, int DialogEventID, String strCharInput);
    public int onTextEntryDialogClicked(DialogInterface dlgInterface, int ButtonType, int DialogEventID, String strCharInput);
}
