/*
 * Manages a stack of editor panels. It creates each panel on demand, records every switch on a
 * back stack, and forwards input, menu, dialog, native and system events to the panel whose ID is
 * current. switchPanel is the only method here that makes another panel current; handlePanelBack
 * and reStartFrom rebuild the stack and then call it, while saveStateOnLeave and
 * saveExtraStateOnLeave rewrite the Bundle on the top entry that a later back passes to enter.
 * mCurrentPanelID, mPanelMap and mPanelStack are shared by all of these, and several methods
 * require the top entry's ID to equal the current ID. The JNI and dialog init interfaces should be
 * set before the first switch, because panels get them only when created; destroy releases
 * everything and leaves the fields null.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;

import com.arcsoft.videoeditorlite.IPanelMediator;
import com.arcsoft.videoeditorlite.JNIInterface;
import com.arcsoft.videoeditorlite.util.ArcVEStack;
import com.arcsoft.videoeditorlite.util.MVEComDef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PanelController implements IPanelSwitcher, IPanelMediator{
    private Activity mActivity;
    private PanelFactory mPanelFactory;

    /**
     * Panels created so far, keyed by panel ID. switchPanel fills it lazily and reuses entries, so
     * each ID maps to one instance until destroy.
     */
    private Map<Integer, IPanel> mPanelMap;
    /**
     * One entry per panel entered, holding the Bundle it was entered with or the state saved on
     * leaving it. The top is the current panel, and lower entries are where a back returns to.
     */
    private ArcVEStack<PanelParameter> mPanelStack;
    private int mCurrentPanelID;

    /**
     * Handed to each new panel at creation, and used for the pause and pre-switch calls in
     * switchPanel.
     */
    private JNIInterface mJNIInterface;
    private ISingleChoiceDialogInit mISingleChoiceDialogInitInterface;
    private IProgressDialogInit mIProgressDialogInitInterface;
    private ITextEntryDialogInit mITextEntryDialogInitInterface;


    /**
     * Pairs a panel ID with its own copy of the Bundle used to enter that panel.
     */
    private class PanelParameter {
        private int mPanelID;
        private Bundle mInitParam;
        
        public PanelParameter(int panelID, Bundle initParam) {
            mPanelID = panelID;
            // Cloning here and in getInitParam means that adding, removing or replacing keys in
            // the caller's Bundle or in a returned copy leaves the stored one unchanged. initParam
            // must not be null.
            mInitParam = (Bundle)initParam.clone();
        }
        
        public int getPanelID() {
            return mPanelID;
        }
        
        public Bundle getInitParam() {
            return (Bundle)mInitParam.clone();
        }
        
        /**
         * if PanelParameter is not used, please invoke this method to release
         * memory.
         * 
         * @return 0
         */
        public int destroy() {
            if (mInitParam != null) {
                mInitParam.clear();
                mInitParam = null;
            }
            return 0;
        }
    }
    
    /**
     * Starts with the none panel current. No panel object exists for it yet; switchPanel creates
     * it on the first switch.
     */
    public PanelController(Activity activity) {
        mActivity = activity;
        mPanelFactory = new PanelFactory(mActivity);
        
        mPanelMap = new HashMap<Integer, IPanel>();
        mCurrentPanelID = MVEComDef.VE_LITE_PANEL_NONE;//Default panel ID
        
        mPanelStack = new ArcVEStack<PanelParameter>();
        // The bottom entry is always the none panel with an empty Bundle. handlePanelBack never
        // pops past it, and reStartFrom uses it to find the root.
        mPanelStack.push(new PanelParameter(mCurrentPanelID, new Bundle()));
    }
    
    /**
     * These setters only store the reference. Panels already created keep what they were given,
     * and only panels created afterwards receive the new value.
     */
    @Override
    public void setJNIInterface(JNIInterface jniInterface) {
        mJNIInterface = jniInterface;
    }
    
    @Override
    public void setSingleChoiceDialogInitInterface(
            ISingleChoiceDialogInit singleChoiceDialogInitInterface) {
        mISingleChoiceDialogInitInterface = singleChoiceDialogInitInterface;
    }
    
    @Override
    public void setProgressDialogInitInterface(
            IProgressDialogInit progressDialogInitInterface) {
        mIProgressDialogInitInterface = progressDialogInitInterface;
    }
    
    @Override
    public void setTextEntryDialogInitInterface(
            ITextEntryDialogInit textEntryDialogInitInterface) {
        mITextEntryDialogInitInterface = textEntryDialogInitInterface;
    }

    /**
     * Switches only when from is the current panel. Returns 0 on success, or -1 or the native
     * pre-switch result on failure, in which case the current panel and the stack are left
     * unchanged. Example: with NONE current and stack [NONE], switchPanel(NONE, A, p) creates both
     * panels and skips the pause because from is NONE; if Native_VEPreSwitchPanel(A) returns 0, it
     * leaves NONE, pushes (A, p) and enters A, giving [NONE, A].
     */
    @Override
    public int switchPanel(int from, int to, Bundle param) {
        // mPanelMap is null after destroy, so any switch then fails with -1.
        if (mPanelMap == null  || from != mCurrentPanelID) {
            return -1;
        }
        IPanel panelFrom = null;
        if (!mPanelMap.containsKey(from)) {
            panelFrom = mPanelFactory.createPanel(from, this);
            mPanelMap.put(from, panelFrom);
        } else {
            panelFrom = mPanelMap.get(from);
        }

        IPanel panelTo = null;
        // Only a newly created target receives the JNI and dialog init interfaces; a panel that
        // already exists keeps what it got when it was created.
        if (!mPanelMap.containsKey(to)) {
            panelTo = mPanelFactory.createPanel(to, this, from);
            panelTo.setJNIInterface(mJNIInterface);
            if (panelTo instanceof IHasSingleChoiceDialog) {
                ((IHasSingleChoiceDialog)panelTo).setSingleChoiceDialogInitInterface(mISingleChoiceDialogInitInterface);
            }
            if (panelTo instanceof IHasProgressDialog) {
                ((IHasProgressDialog)panelTo).setProgressDialogInitInterface(mIProgressDialogInitInterface);
            }
            if (panelTo instanceof IHasTextEntryDialog) {
                ((IHasTextEntryDialog)panelTo).setTextEntryDialogInitInterface(mITextEntryDialogInitInterface);
            }
            
            mPanelMap.put(to, panelTo);
        } else {
            panelTo = mPanelMap.get(to);
        }
        
       int res = -1;
       
       boolean ignorePreswitch = false;
       
        // A UC_PAUSE command is sent natively for the panel being left, unless that panel is the
        // none panel or TrimPanel.PlayWithMediaPlayer is set.
        if(from != MVEComDef.VE_LITE_PANEL_NONE && !TrimPanel.PlayWithMediaPlayer){
            mJNIInterface.Native_VEOnCommand(from,
                    MVEComDef.UC_PAUSE, null, null);
        }
        
        // param must not be null, because it is read here and cloned into the new stack entry.
        final boolean limitedMode = param.getBoolean("trim_limited_mode", 
                false);
        
        // Switching to the none panel, or to the save panel in trim limited mode, goes ahead even
        // if the native pre-switch call fails.
        if( (MVEComDef.VE_LITE_PANEL_SAVE == to && limitedMode) || (to == MVEComDef.VE_LITE_PANEL_NONE)) ignorePreswitch = true;
        
        // The native pre-switch call always runs, even when its result will be ignored.
        res = mJNIInterface.Native_VEPreSwitchPanel(to);

        // mCurrentPanelID and the stack are updated before enter. A panel that switches again from
        // inside enter therefore passes the from check, and its entry lands above this one.
        if (res == 0 || ignorePreswitch) {
            panelFrom.leave();

            mCurrentPanelID = to;
            mPanelStack.push(new PanelParameter(mCurrentPanelID, param));

            panelTo.enter(param);
            // Reports success even when a native failure was ignored.
            res = 0;
        }
        return res;
    }
    
    /**
     * Returns to the entry under the current one and re-enters that panel with its saved Bundle.
     * Example: with stack [NONE, A, B] and B current, handlePanelBack(B, null) pops B and A and
     * calls switchPanel(B, A, A's Bundle), which pushes a fresh A entry. The stack ends as [NONE,
     * A] and B's entry is released.
     */
    @Override
    public int handlePanelBack(int currentPanelID, Bundle extraParam) {
        int result = -1;
        if (currentPanelID != mCurrentPanelID
                || mPanelStack.isEmpty()) {//error param or destroy, switch fail.
            return result;
        }
        
        // The current entry is popped before the checks run, and pushed back when the back fails.
        PanelParameter currentPanelParameter = mPanelStack.pop();
        int currentPanel = currentPanelParameter.getPanelID();
        
        // Going back from the none panel never succeeds.
        if (currentPanel == MVEComDef.VE_LITE_PANEL_NONE //if current panel is null, switch fail.
                || currentPanelID != currentPanel  //if back from other panel, and current panel is not the stack top panel, switch fail.
                || mPanelStack.isEmpty()) {    //destroy
            mPanelStack.push(currentPanelParameter);
            return result;
        }
        
        // The previous entry is popped too, because switchPanel pushes a new entry for it.
        PanelParameter previousPanelParameter = mPanelStack.pop();
        int previousPanel = previousPanelParameter.getPanelID();
        // getInitParam returns a copy, so the keys added below affect only this re-entry and not
        // the entry pushed back on failure.
        Bundle previousPanelInitParameter = previousPanelParameter.getInitParam();
        
        if (MVEComDef.VE_LITE_PANEL_SAVE == currentPanelID) {
            // Coming back from the save panel tells the previous panel not to reload its UI. Values
            // in extraParam are applied afterwards and can override this.
            previousPanelInitParameter.putBoolean("reload_ui", false);
        }
        
        if (extraParam != null) {
            previousPanelInitParameter.putAll(extraParam);
        }
        
        result = switchPanel(currentPanel, previousPanel, previousPanelInitParameter);
        // A refused switch leaves the panel current, so both entries go back.
        if (result != 0) {
            mPanelStack.push(previousPanelParameter);
            mPanelStack.push(currentPanelParameter);
        } else {
            // On success nothing refers to the old top entry any more, so its Bundle is cleared.
            currentPanelParameter.destroy();
        }
        
        return result;
    }

    /**
     * Replaces the top entry's Bundle with stateOnLeave, so a later back to this panel enters it
     * with that state instead of the original one. Fails with -1 unless currentPanelID is both the
     * current panel and the top entry.
     */
    @Override
    public int saveStateOnLeave(int currentPanelID, Bundle stateOnLeave) {
        int result = 0;
        if (mPanelStack.isEmpty()
                || currentPanelID != mPanelStack.peek().getPanelID()
                || currentPanelID != mCurrentPanelID) {        //error param or destroy, save fail.
            result = -1;
        } else {
            mPanelStack.pop();
            mPanelStack.push(new PanelParameter(currentPanelID, stateOnLeave));
        }
        return result;
    }

    /**
     * Merges extraStateOnLeave into a copy of the top entry's Bundle, with its keys replacing
     * existing ones, and stores the result as the new top entry. With null, the entry is replaced
     * by an unchanged copy.
     */
    @Override
    public int saveExtraStateOnLeave(int currentPanelID, Bundle extraStateOnLeave) {
        int result = 0;
        if (currentPanelID != mPanelStack.peek().getPanelID() ||
                currentPanelID != mCurrentPanelID) {    //error param or destroy, save fail.
            result = -1;
        } else {
            PanelParameter currentPanelParameter = mPanelStack.pop();
            Bundle currentPanelInitParameter = currentPanelParameter.getInitParam();
            if (extraStateOnLeave != null) {
                currentPanelInitParameter.putAll(extraStateOnLeave);
            }
            
            mPanelStack.push(new PanelParameter(currentPanelID, currentPanelInitParameter));
        }
        return result;
    }

    /**
     * Drops every panel above the first one entered and re-enters that first panel with the Bundle
     * it was entered with. Example: for stack [NONE, A, B, C], a restart from C ends the loop with
     * currentPanelParameter = NONE and previousPanelParameter = A. C is left, the stack becomes
     * [NONE], and switchPanel(NONE, A, A's Bundle) makes it [NONE, A]. With only [NONE, C], C
     * itself is left and entered again.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int reStartFrom(int startPanelID){
        int result = -1;
        // Pops the top entry before checking it. A copy of the stack is kept, so that a failed
        // restart puts the stack back as it was.
        ArcVEStack<PanelParameter> savedPanelStack = (ArcVEStack<PanelParameter>)mPanelStack.clone();
        PanelParameter tempPanelParameter = mPanelStack.pop();
        PanelParameter previousPanelParameter = tempPanelParameter;
        PanelParameter currentPanelParameter = tempPanelParameter;
        int currentPanelID = tempPanelParameter.getPanelID();
        // Fails when startPanelID is not on top, or when the root was the only other entry.
        if(startPanelID != currentPanelID || mPanelStack.isEmpty()){
            mPanelStack = savedPanelStack;
            return result;
        }
        
        // unwind to the bottom of the stack, remembering the entry just above it
        while(!mPanelStack.isEmpty()){
            previousPanelParameter = currentPanelParameter;
            currentPanelParameter = mPanelStack.pop();
        }
        
        // A panel that was never created cannot be left, so the restart fails here before anything
        // changes.
        if(!mPanelMap.containsKey(startPanelID)){
            mPanelStack = savedPanelStack;
            return result;
        }
        
        IPanel panelLeave = mPanelMap.get(startPanelID);
        panelLeave.leave();
        
        int rootPanelID = currentPanelParameter.getPanelID();
        int endPanelID = previousPanelParameter.getPanelID();
        Bundle rootPanelInitParameter = previousPanelParameter.getInitParam();
        
        // Setting the root as current lets switchPanel's from check accept rootPanelID.
        mCurrentPanelID = rootPanelID;
        // The root entry stays at the bottom, under the entry that switchPanel pushes.
        mPanelStack.push(currentPanelParameter);
        
        result = switchPanel(rootPanelID, endPanelID, rootPanelInitParameter);
        // A refused switch returns to the panel that was left, with the stack as it was.
        if(result != 0){
            mPanelStack = savedPanelStack;
            mCurrentPanelID = startPanelID;
            // The left panel is entered again with a copy of its own top entry's Bundle.
            panelLeave.enter(tempPanelParameter.getInitParam());
        }
        
        return result;
    }

    /**
     * This method, and the progress, menu, dialog and input methods below, forward to a panel only
     * when it exists and implements the matching interface. Otherwise they return null, 0 or
     * false.
     */
    @Override
    public Surface getSurface(int panelId) {
        IPanel panel = mPanelMap.get(panelId);
        
        return (panel != null && panel instanceof IHasSurface) ? ((IHasSurface)panel).getSurface() : null;
    }

    /**
     * Looks up panelId rather than the current panel, so a panel that is not current can still
     * receive progress updates.
     */
    @Override
    public int updateProgress(int panelId, int currentTime, int totalTime) {
        IPanel currentPanel = mPanelMap.get(panelId);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasProgressBar){
            result = ((IHasProgressBar)currentPanel).updateProgress(panelId, currentTime, totalTime);
        }
        return result;
    }

    @Override
    public int onNativeCallback(int panelId, int eventId, Bundle wParam,
            Bundle lParam) {
        // Native callbacks for any panel other than the current one are dropped with -1, and so is
        // every callback while the none panel is current.
        if (panelId != mCurrentPanelID || mCurrentPanelID == MVEComDef.VE_LITE_PANEL_NONE) {
            return -1;
        }
        int result = 0;
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        if (currentPanel != null) {
            result = currentPanel.onNativeCallback(eventId, wParam, lParam);
        }

        return result;
    }

    /**
     * Returns -1 while the none panel is current, and 0 when the current panel was never created.
     */
    @Override
    public int OnSystemEvent(int eventId, Bundle param, Bundle extraParam) {
        if( mCurrentPanelID == MVEComDef.VE_LITE_PANEL_NONE){
            return -1;
        }
        int result = 0;

        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        if ( currentPanel != null) {
            result = currentPanel.OnSystemEvent(eventId, param,
                    extraParam);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        boolean result=false;
        if(currentPanel != null && currentPanel instanceof IHasOptionsMenu){
            result = ((IHasOptionsMenu)currentPanel).onPrepareOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public int onOptionsMenuClosed(Menu menu) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasOptionsMenu){
            result = ((IHasOptionsMenu)currentPanel).onOptionsMenuClosed(menu);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(Menu menu, MenuItem item) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        boolean result = false;
        if(currentPanel != null && currentPanel instanceof IHasOptionsMenu){
            result = ((IHasOptionsMenu)currentPanel).onOptionsItemSelected(menu, item);
        }
        return result;
    }

    /**
     * Returns 0 when the current panel has no options menu.
     */
    @Override
    public int getMenuResource() {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasOptionsMenu){
            result = ((IHasOptionsMenu)currentPanel).getMenuResource();
        }
        return result;
    }

    /**
     * Dialog callbacks go to whichever panel is current, with whichDialog passed through
     * unchanged; the controller does not track which panel opened the dialog.
     */
    @Override
    public int onMessageDialogClicked(DialogInterface dialog, int whichButton,
            int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasMessageDialog){
            result = ((IHasMessageDialog)currentPanel).onMessageDialogClicked(dialog, whichButton, whichDialog);
        }
        return result;
    }

    @Override
    public int onPrepareSingleChoiceDialog(int id, Dialog dialog,
            int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasSingleChoiceDialog){
            result = ((IHasSingleChoiceDialog)currentPanel).onPrepareSingleChoiceDialog(id,dialog,whichDialog);
        }
        return result;
    }

    @Override
    public int onSingleChoiceDialogItemSelected(DialogInterface dialog,
            int whichButton, int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasSingleChoiceDialog){
            result = ((IHasSingleChoiceDialog)currentPanel).onSingleChoiceDialogItemSelected(dialog, whichButton, whichDialog);
        }
        return result;
    }

    @Override
    public int onSingleChoiceDialogClicked(DialogInterface dialog,
            int whichButton, int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasSingleChoiceDialog){
            result = ((IHasSingleChoiceDialog)currentPanel).onSingleChoiceDialogClicked(dialog, whichButton, whichDialog);
        }
        return result;
    }

    @Override
    public int onProgressDialogCreated(Dialog dialog, int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasProgressDialog){
            result = ((IHasProgressDialog)currentPanel).onProgressDialogCreated(dialog, whichDialog);
        }
        return result;
    }

    @Override
    public int onPrepareProgressDialog(int id, Dialog dialog, int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasProgressDialog){
            result = ((IHasProgressDialog)currentPanel).onPrepareProgressDialog(id, dialog, whichDialog);
        }
        return result;
    }

    @Override
    public int onProgressDialogClicked(DialogInterface dialog, int whichButton,
            int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasProgressDialog){
            result = ((IHasProgressDialog)currentPanel).onProgressDialogClicked(dialog, whichButton, whichDialog);
        }
        return result;
    }

    @Override
    public int onProgressDialogCanceled(DialogInterface dialog, int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasProgressDialog){
            result = ((IHasProgressDialog)currentPanel).onProgressDialogCanceled(dialog, whichDialog);
        }
        return result;
    }

    @Override
    public int onPrepareTextEntryDialog(int id, Dialog dialog, int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasTextEntryDialog){
            result = ((IHasTextEntryDialog)currentPanel).onPrepareTextEntryDialog(id,dialog,whichDialog);
        }
        return result;
    }

    @Override
    public int onTextEntryDialogClicked(DialogInterface dialog, int whichButton,
            int whichDialog, String inputText) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasTextEntryDialog){
            result = ((IHasTextEntryDialog)currentPanel).onTextEntryDialogClicked(dialog, whichButton, whichDialog, inputText);
        }
        return result;
    }

    @Override
    public int onTextEntryDialogCanceled(DialogInterface dialog,
            int whichDialog, String inputText) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasTextEntryDialog){
            result = ((IHasTextEntryDialog)currentPanel).onTextEntryDialogCanceled(dialog, whichDialog, inputText);
        }
        return result;
    }
    
    @Override
    public int onSingleChoiceDialogCanceled(DialogInterface dialog, int whichDialog) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        int result = 0;
        if(currentPanel != null && currentPanel instanceof IHasSingleChoiceDialog){
            result = ((IHasSingleChoiceDialog)currentPanel).onSingleChoiceDialogCanceled(dialog, whichDialog);
        }
        return result;
    }

    /**
     * The key goes to the panel only if it also implements IKeyEvent; touch events likewise need
     * ITouchEvent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        boolean result = false;
        if(currentPanel != null && currentPanel instanceof IKeyEvent){
            result = currentPanel.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        boolean result = false;
        if(currentPanel != null && currentPanel instanceof IKeyEvent){
            result = currentPanel.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        boolean result = false;
        if(currentPanel != null && currentPanel instanceof ITouchEvent){
            result = currentPanel.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public int onConfigurationChanged(Configuration newConfig) {
        if( mCurrentPanelID == MVEComDef.VE_LITE_PANEL_NONE){
            return -1;
        }
        int result = 0;
        // With the save panel current, the panel under it on the stack gets the change first. The
        // stack is restored afterwards. A non-zero result stops the save panel from getting the
        // change.
        if(mCurrentPanelID == MVEComDef.VE_LITE_PANEL_SAVE) {
            // let the panel beneath the current one handle the change first
            PanelParameter currentPanelParameter = mPanelStack.pop();
            int previousPanelID = mPanelStack.peek().getPanelID();
            IPanel previousPanel = mPanelMap.get(previousPanelID);
            if (previousPanel != null) {
                result = previousPanel.onConfigurationChanged(newConfig);
            }
            mPanelStack.push(currentPanelParameter);
            if (result != 0) {
                return result;
            }
        }
        IPanel currentPanel = mPanelMap.get(mCurrentPanelID);
        if (currentPanel != null) {
            result = currentPanel.onConfigurationChanged(newConfig);
        }
        return result;
    }
     
    /**
     * Empties the stack and clears each entry's Bundle, drops the JNI and dialog references,
     * destroys every created panel and then the factory, and returns 0. Afterwards switchPanel
     * returns -1 because mPanelMap is null.
     */
    @Override
    public int destroy() {
        if (mPanelStack!= null) {
            while (!mPanelStack.isEmpty()) {
                PanelParameter panelParameter = mPanelStack.pop();
                panelParameter.destroy();
            }
            
            mPanelStack.clear();
            mPanelStack = null;
        }

        mITextEntryDialogInitInterface = null;
        mIProgressDialogInitInterface = null;
        mISingleChoiceDialogInitInterface = null;
        mJNIInterface = null;
        
        if (mPanelMap != null) {
            Iterator<Integer> it = mPanelMap.keySet().iterator();  
            while(it.hasNext()){  
                int  panelID = it.next();
                IPanel panel = mPanelMap.get(panelID);
                panel.destroy();
            } 
            mPanelMap.clear();
            mPanelMap = null;
        }
        
        if (mPanelFactory != null) {
            mPanelFactory.destroy();
            mPanelFactory = null;
        }

        mActivity = null;
        
        return 0;
    }

    /**
     * Passes the dialog state on to the current panel, if that panel has been created.
     */
    @Override
    public void setDlgState(boolean show) {
        IPanel curPanel = mPanelMap.get(mCurrentPanelID);
        if(curPanel != null){
            curPanel.setDlgState(show);
        }
    }
    
}
