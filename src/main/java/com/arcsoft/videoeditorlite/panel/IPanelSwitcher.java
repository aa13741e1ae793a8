/*
 * Switches between panels, handles back navigation, saves panel state on leave and restarts from a
 * given panel.
 */
package com.arcsoft.videoeditorlite.panel;

import android.os.Bundle;

public interface IPanelSwitcher {
	public int switchPanel(int nPanelID, int nPrePanelID, Bundle enterParam);
	public int handlePanelBack(int nCurPanelID, Bundle bundleParam);
	public int saveStateOnLeave(int nPanelID, Bundle state);
	public int saveExtraStateOnLeave(int nPanelID, Bundle state);
	public int reStartFrom(int nPanelID);
}
