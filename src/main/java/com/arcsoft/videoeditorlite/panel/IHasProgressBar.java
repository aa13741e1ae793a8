package com.arcsoft.videoeditorlite.panel;

/**
 * Lets a panel update a dialog's progress as current of total steps.
 */
public interface IHasProgressBar {
	public int updateProgress(int nDialogID, int nCurSteps, int nTotalSteps);
}
