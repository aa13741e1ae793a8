/*
 * A placeholder panel that stands for no panel. Entering it finishes the activity, and every other
 * lifecycle, command, input and configuration method does nothing and returns 0 or false. Its ID,
 * VE_LITE_PANEL_NONE, is the one PanelController starts with and keeps at the bottom of its back
 * stack.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.arcsoft.videoeditorlite.util.MVEComDef;

public class NonePanel extends AbstractPanel{
    private static final String TAG = "NonePanel";

    public NonePanel() {
    }
    
    public NonePanel(Activity activity) {
        super(activity);
    }

    public NonePanel(Activity activity, IPanelSwitcher panelController) {
        super(activity, panelController);
    }

    public NonePanel(Activity activity, IPanelSwitcher panelController,
            int previousPanelID) {
        super(activity, panelController, previousPanelID);
    }

    /**
     * There is nothing to reset or set up, so reset and init report success with 0 straight away.
     */
    @Override
    public int reset() {
        return 0;
    }

    @Override
    public int init() {
        return 0;
    }

    /**
     * Only runs the base class's cleanup; this panel holds no state of its own.
     */
    @Override
    public int destroy() {
        return super.destroy();
    }

    @Override
    public int enter(Bundle param) {
        // Entering this panel closes the whole activity, so switching to the none panel ends the
        // editor instead of showing a screen.
        mActivity.finish();
        return 0;
    }

    @Override
    public int leave() {
        return 0;
    }

    @Override
    public int onCommand(int cmd, Bundle wParam, Bundle lParam) {
        return 0;
    }

    @Override
    public int onNotify(int msg, Bundle wParam, Bundle lParam) {
        return 0;
    }

    @Override
    public int onNativeCallback(int eventId, Bundle wParam, Bundle lParam) {
        return 0;
    }

    /**
     * Returns VE_LITE_PANEL_NONE, the ID that PanelController checks to drop native callbacks,
     * system events and configuration changes while this panel is current.
     */
    @Override
    protected int getCurrentPanelID() {
        return MVEComDef.VE_LITE_PANEL_NONE;
    }

    /**
     * Key and touch handlers return false, so events are reported as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int OnSystemEvent(int eventId, Bundle param, Bundle extraParam) {
        return 0;
    }

    @Override
    public int onConfigurationChanged(Configuration newConfig) {
        return 0;
    }

    @Override
    public void setDlgState(boolean show){

    }
}
