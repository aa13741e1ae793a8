/*
 * Sets a progress dialog's maximum value by dialog ID.
 */
package com.arcsoft.videoeditorlite.panel;

public interface IProgressDialogInit {
	public int setProgressDialogInitMax(int dialogID, int nMax);
}
