/*
 * Sets a single-choice dialog's items and initial selection by dialog ID.
 */
package com.arcsoft.videoeditorlite.panel;

public interface ISingleChoiceDialogInit {
	public int setSingleChoiceDialogInitItem(int dialogID, int nIndex);
	public int setSingleChoiceDialogItems(int dialogID, String[] Items);
}
