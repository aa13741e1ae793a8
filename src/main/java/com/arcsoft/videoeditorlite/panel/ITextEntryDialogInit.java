/*
 * Sets a text-entry dialog's maximum character count by dialog ID.
 */
package com.arcsoft.videoeditorlite.panel;

public interface ITextEntryDialogInit {
	public int setTextEntryDialogCharMaxCount(int dialogID, int nMaxCount);
}
