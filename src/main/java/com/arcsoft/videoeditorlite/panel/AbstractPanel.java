/*
 * Holds what every panel shares: the host activity, the panel controller, the previous panel ID
 * and the native interface. All constructors chain to the three-argument one, which calls the
 * subclass getCurrentPanelID while subclass fields are still unset, so that method must return a
 * value that needs none of them. setJNIInterface must be called before any method that uses
 * mJNIInterface, and destroy drops all three references.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;

import com.arcsoft.videoeditorlite.JNIInterface;

public abstract class AbstractPanel implements IPanel {

	protected IPanelSwitcher mPanelController;

	protected Activity mActivity;

	protected int mPreviousPanelID;

	protected int mCurrentPanelID;

	protected JNIInterface mJNIInterface;

	public AbstractPanel() {
		// Previous panel ID defaults to 0 when none is given.
		this(null, null, 0);
	}

	public AbstractPanel(Activity activity) {
		this(activity, null, 0);
	}

	public AbstractPanel(Activity activity, IPanelSwitcher panelController) {
		this(activity, panelController, 0);
	}

	public AbstractPanel(Activity activity, IPanelSwitcher panelController,
			int nPrevPanelID) {
		mActivity = activity;
		mPanelController = panelController;
		mPreviousPanelID = nPrevPanelID;

		mCurrentPanelID = getCurrentPanelID();
	}

	@Override
	public int initCurrentActivity(Activity activity) {
		// Lets a panel be reattached to a new activity instance without rebuilding it.
		mActivity = activity;
		return 0;
	}

	public void registerPanelController(IPanelSwitcher panelController) {
		mPanelController = panelController;
	}

	@Override
	public void setJNIInterface(JNIInterface jniInterface) {
		mJNIInterface = jniInterface;
	}

	public int getPreviousPanelID() {
		return mPreviousPanelID;
	}

	public void setPreviousPanelID(int nPrevPanelID) {
		mPreviousPanelID = nPrevPanelID;
	}

	abstract protected int getCurrentPanelID();

	@Override
	public int destroy() {

		// After this, methods using the activity, controller or native interface would fail until
		// they are set again.
		mJNIInterface = null;
		mPanelController = null;
		mActivity = null;

		return 0;
	}
}
