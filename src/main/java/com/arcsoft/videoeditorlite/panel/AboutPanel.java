/*
 * Shows the about screen inside the editor activity and keeps the native engine and panel
 * controller informed. init sets the layout and version text; enter rebuilds it unless told not
 * to; leave hands the native playback time to the controller; destroy empties the content view
 * before the base class drops its references. Back keys go to the controller, native producer
 * errors become result codes with a toast, and storage, file, battery, memory and message events
 * lead to the native destroy command through doLeave or to activity dialogs.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.videoeditorlite.R;
import com.arcsoft.videoeditorlite.systemevent.SDCardManager;
import com.arcsoft.videoeditorlite.util.ArcVEUtils;
import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.MVEComDef;

public class AboutPanel extends AbstractPanel {
	private static final String TAG = "AboutPanel";

	public AboutPanel() {

	}

	public AboutPanel(Activity activity) {
		super(activity);
	}

	public AboutPanel(Activity activity, IPanelSwitcher panelController) {
		super(activity, panelController);
	}

	public AboutPanel(Activity activity, IPanelSwitcher panelController,
			int nPrevPanelID) {
		super(activity, panelController, nPrevPanelID);
	}

	@Override
	public int reset() {
		return 0;
	}

	@Override
	public int init() {
		// setContentView replaces the whole content view, which destroy later clears by emptying
		// android.R.id.content.
		mActivity.setContentView(R.layout.about);

		TextView txtVersion = (TextView) mActivity
				.findViewById(R.id.txtview_version);
		// A layout without the version view is tolerated and simply shows no version.
		if (txtVersion != null) {
			txtVersion.setText("v3.2.0.11");
		}

		return 0;
	}

	@Override
	public int destroy() {
		// The views are removed before super.destroy because that call sets mActivity to null.
		if (mActivity != null) {
			ViewGroup root = (ViewGroup) mActivity
					.findViewById(android.R.id.content);
			if (root != null) {
				root.removeAllViews();
			}
		}
		return super.destroy();
	}

	@Override
	public int enter(Bundle param) {

		// A null bundle is rejected with -1 and the UI is left as it is.
		if (param == null) {
			return -1;
		}

		@SuppressWarnings("unused")
		boolean reEnter = param.getBoolean("re_enter", false);
		// reload_ui defaults to true, so a bundle without that key rebuilds the layout.
		boolean isReloadUI = param.getBoolean("reload_ui", true);
		if (isReloadUI) {
			init();
		}

		ArcVEUtils arcVeUtils = ArcVEUtils.getInstance();

		// set display bottom
		Bundle param2 = new Bundle();
		param2.putInt("display_bottom", arcVeUtils.getFreeDisplayHeight(false, false));

		return 0;
	}

	@Override
	public int leave() {
		Bundle leaveParam = new Bundle();
		int iPlaybackPos = mJNIInterface.Native_VEGetCurPlaybackTime();
		// A negative playback time returns -1 and nothing is saved. For example, 1500 is stored
		// under init_playback_pos and passed to the controller for this panel ID.
		if (iPlaybackPos < 0) {
			return -1;
		}
		leaveParam.putInt("init_playback_pos", iPlaybackPos);
		mPanelController.saveExtraStateOnLeave(getCurrentPanelID(), leaveParam);

		return 0;
	}

	@Override
	public int onCommand(int command, Bundle wParam, Bundle lParam) {
		return 0;
	}

	@Override
	public int onNotify(int notify, Bundle wParam, Bundle lParam) {
		return 0;
	}

	@Override
	public int onNativeCallback(int nCallbackFuncID, Bundle wParam,
			Bundle lParam) {
		switch (nCallbackFuncID) {

		case MVEComDef.UM_SN_PRODUCER_ERROR:
			ArcVEUtils veUtils = ArcVEUtils.getInstance();
			// wParam must be non-null here; error IDs other than the two handled ones produce no
			// result code or toast.
			int producerErrorID = wParam
					.getInt("producer_error");
			switch (producerErrorID) {
			case MVEComDef.UMWP_ERR_IO:
				veUtils.setResultCode(Constants.RESULT_UNKONWN_IO_ERROR, null);
				veUtils.showResultToast(mActivity);
				break;
			case MVEComDef.UMWP_ERR_SIZE_EXCEEDED:
				veUtils.setResultCode(Constants.RESULT_STORAGE_SPACE_LOW,
						null);
				veUtils.showResultToast(mActivity);
				break;
			}
			break;
		default:
			break;
		} // end switch

		return 0;
	}

	@Override
	protected int getCurrentPanelID() {
		// The panel ID is fixed; the base constructor stores it in mCurrentPanelID.
		return MVEComDef.VE_LITE_PANEL_ABOUT;
	}

	private int doLeave() {
		// Sends UC_DESTROY for this panel to the native layer with no parameters and returns the
		// native result.
		return mJNIInterface.Native_VEOnCommand(getCurrentPanelID(),
				MVEComDef.UC_DESTROY, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		switch (keyCode) {
		// Back is consumed and passed to the controller with an empty bundle; every other key
		// returns false so the activity handles it.
		case KeyEvent.KEYCODE_BACK:

			Bundle bundle = new Bundle();
			mPanelController.handlePanelBack(getCurrentPanelID(), bundle);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public int OnSystemEvent(int Event, Bundle wParam, Bundle lParam) {

		switch (Event) {
		case MVEComDef.SYSEVENT_ID_FOCUSCHANGE: {
			// lParam must be non-null for focus and disk events, as it is read without a check.
			boolean bHasFocus = lParam.getBoolean("has_focus", true);
			if (bHasFocus) {
			}
		}
			break;
		case MVEComDef.SYSEVENT_ID_DISKCHANGE: {
			ArcVEUtils utils = ArcVEUtils.getInstance();
			boolean bAboutToRemove;
			boolean bRemoveComplete;
			bAboutToRemove = lParam.getBoolean("diskchange_about_to_remove",
					false);
			bRemoveComplete = lParam.getBoolean("diskchange_remove_complete",
					false);

			// Only edits on the SD card react, and only at the about-to-remove stage before
			// removal completes; for example, about_to_remove true with remove_complete false
			// triggers doLeave and then the disk-change dialog.
			if (SDCardManager.isSDCardPath(utils.getEditFilePath())) {
				if (bAboutToRemove && !(bRemoveComplete)) {
					doLeave();
					mActivity.showDialog(Constants.DIALOG_DISKCHANGE);
				}
			}
		}
			break;
		case MVEComDef.SYSEVENT_ID_FILECHANGE: {
			// Any file-change event leaves unconditionally.
			doLeave();
		}
			break;
		case MVEComDef.SYSEVENT_ID_LOWBATTERY:
		case MVEComDef.SYSEVENT_ID_LOWMEMORY: {
			// Low battery and low memory cause a leave only when the user has confirmed in a
			// dialog.
			boolean bInDlg = wParam.getBoolean("user_confirmed", false);
			if ( bInDlg )
				doLeave();
		}
			break;
		case MVEComDef.SYSEVENT_ID_SMS: {
			// SMS and MMS events only show a dialog; the native side is not told.
			mActivity.showDialog(Constants.DIALOG_SMS_RECEIVED);
		}
			break;
		case MVEComDef.SYSEVENT_ID_MMS: {
			mActivity.showDialog(Constants.DIALOG_MMS_RECEIVED);
		}
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void setDlgState(boolean bShow) {

	}

	@Override
	public int onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		return 0;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up and touch events are never consumed by this panel.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
