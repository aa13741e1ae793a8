package com.arcsoft.videoeditorlite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;

import com.arcsoft.videoeditorlite.panel.IProgressDialogInit;
import com.arcsoft.videoeditorlite.panel.ISingleChoiceDialogInit;
import com.arcsoft.videoeditorlite.panel.ITextEntryDialogInit;

/**
 * One implementation serves each panel; the device, menu, dialog and native events below are all
 * forwarded to it.
 */
public interface IPanelMediator
{
    /**
     * The four setters take the collaborators it calls back into.
     */
    void setJNIInterface( JNIInterface jniInterface );
    void setSingleChoiceDialogInitInterface( ISingleChoiceDialogInit initInterface );
    void setTextEntryDialogInitInterface( ITextEntryDialogInit initInterface );
    void setProgressDialogInitInterface( IProgressDialogInit initInterface );
    
    void setDlgState( boolean state );
    
    //these interface functions are used to sync device events with panel event
    boolean onKeyUp(int keyCode, KeyEvent msg);
    boolean onKeyDown(int keyCode, KeyEvent msg);
    int onConfigurationChanged(Configuration newConfig);
    boolean onTouchEvent(MotionEvent event);
    
    //these interface functions are used to sync menu event with panel
    int getMenuResource();
    boolean onPrepareOptionsMenu(Menu menu);
    boolean onOptionsItemSelected( Menu menu, MenuItem item );
    int onOptionsMenuClosed(Menu menu);
    
    //this interface function is used to sync switch panel event with panel 
    int switchPanel(int target, int mode, Bundle data);

    //this interface function is used to get surface object
    Surface getSurface(int surfaceID);
    
    /**
     * Takes two separate bundles, option and dataFromNative, so options never share keys with
     * native results.
     */
    int onNativeCallback( int ID, int property, Bundle option, Bundle dataFromNative );
    
    //these interface functions are used to prepare and handler dialog events
    int onPrepareSingleChoiceDialog(int ID, Dialog dialog, int selectItem);
    /**
     * Prepare methods take the dialog ID first, while the click, select and cancel callbacks take
     * it last; keep the order when adding a callback.
     */
    int onSingleChoiceDialogClicked(DialogInterface dialog, int which, int ID);
    int onSingleChoiceDialogItemSelected(DialogInterface dialog, int which, int ID);
    int onSingleChoiceDialogCanceled(DialogInterface dialog, int ID);
    
    /**
     * The prepare call for text entry passes the length limit for the entry.
     */
    int onPrepareTextEntryDialog(int ID, Dialog dialog, int textEntryLengthLimitation);
    int onTextEntryDialogClicked(DialogInterface dialog, int which, int ID, String string);
    /**
     * Cancel still receives the entered string, so a handler can keep what was typed.
     */
    int onTextEntryDialogCanceled(DialogInterface dialog, int ID, String string);
    
    int onPrepareProgressDialog(int ID, Dialog dialog, int initProgress);
    /**
     * Unlike the other progress callbacks, creation gets a Dialog rather than a DialogInterface.
     */
    int onProgressDialogCreated(Dialog dialog, int ID);
    int onProgressDialogCanceled(DialogInterface dialog, int ID);
    int onProgressDialogClicked(DialogInterface dialog, int which, int ID);

    /**
     * Keyed by panel ID, not dialog ID, unlike the other dialog callbacks.
     */
    int updateProgress(int panelID, int info, int ext);
    int onMessageDialogClicked(DialogInterface dialog, int which, int ID);
    
    //these interface functions are used to process panel system event and device event
    int destroy();
    /**
     * The only method written with an explicit public modifier; interface members are public
     * either way.
     */
    public int OnSystemEvent(int ID, Bundle notifyInfo, Bundle notifyInfoExt);
}
