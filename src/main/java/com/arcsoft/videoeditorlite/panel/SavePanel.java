/*
 * Drives the save of the edited video. enter reads the session state from a Bundle and splits the
 * output path into folder, base name and suffix. In normal mode it then asks for a name through
 * the text-entry dialog; in trim-limited mode it goes straight to the progress dialog. Creating
 * that dialog is what starts the save: onProgressDialogCreated hands the output path, trim range,
 * limits and title data to Native_VESwitchPanel. Progress reports are posted to a Handler made in
 * init, and results arrive through onNativeCallback. Each exit goes through handlePanelBack, and
 * setProgressDialogInitInterface must be called before enter because enter calls setMaxProgress.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.arcsoft.videoeditorlite.R;
import com.arcsoft.videoeditorlite.systemevent.SDCardManager;
import com.arcsoft.videoeditorlite.util.ArcVEUtils;
import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.FileManager;
import com.arcsoft.videoeditorlite.util.MVEComDef;
import com.arcsoft.videoeditorlite.widget.ArcVEProgressDialog;

public class SavePanel extends AbstractPanel implements IHasProgressDialog, IHasTextEntryDialog, IHasMessageDialog
{
    /**
     * Progress runs on a 0..100 scale. Reaching it dismisses the dialog and schedules the activity
     * to finish.
     */
    private final static int MAX_PROGRESS = 100;
    /**
     * The delayed finish message uses what 0. Progress messages use what 1 and are also tagged by
     * their obj string.
     */
    private static final int MSG_FINISH = 0;
    private ArcVEProgressDialog mProgressDialog;
    private IProgressDialogInit mIProgressDialogInitInterface;
    private ProgressDialogEventHandler mProgressDialogEventHandler;
    private ITextEntryDialogInit mTextEntryDialogInitInterface;
    /**
     * This is the last position applied to the bar. handleMessage moves the bar by the difference
     * from it, so it must be 0 whenever the dialog starts again at 0.
     */
    private int mCurrentProgress;
    private boolean mAudioTrackRemoved;
    private boolean mHasTitle;
    /**
     * Holds a copy of the caller's title_frame_param, merged into the save parameters when
     * mHasTitle is set.
     */
    private Bundle mTitleParam;
    private int mTrimLeftPos = 0;
    private int mTrimRightPos = 0;
    private int mVideoFormat;
    private boolean mTrimLimitedMode = false;
    private int mVideoLimitedDuration = 0;
    private long mVideoLimitedSize = 0;
    /**
     * Folder, ending in '/' when one was found. Joined with mSaveName and mSaveSuffix, it forms
     * the full output path.
     */
    private String mSavePath;
    private String mSaveName;
    /**
     * The suffix starts with the last '.' of the file name, or is empty when trim-limited mode
     * gets a path with no dot.
     */
    private String mSaveSuffix;
    /**
     * Maximum length of the save name. It starts at 30, is replaced from the INI section in normal
     * mode, and is applied as a LengthFilter.
     */
    private int mSaveNameMaxCount = 30;
    /**
     * Set once the progress dialog exists and the save has been started. OnSystemEvent uses it for
     * SD card removal.
     */
    private boolean mIsSaving = false;
    private int mPlayProgress = 0;
    private boolean mShouldResume = false;
    private boolean mPreviousIsPlaying = false;

    public SavePanel()
    {
        super();
    }

    public SavePanel(Activity aActivity)
    {
        super(aActivity);
    }

    public SavePanel(Activity aActivity, IPanelSwitcher panelController)
    {
        super(aActivity, panelController);
    }

    public SavePanel(Activity aActivity, IPanelSwitcher panelController, int previousPanelID)
    {
        super(aActivity, panelController, previousPanelID);
    }

    @Override
    public int reset()
    {
        return 0;
    }

    @Override
    public int init()
    {
        // The Handler is bound to the looper of the calling thread, so progress posted by
        // updateProgress is handled there. enter calls init, so each entry gets a new handler.
        mProgressDialogEventHandler = new ProgressDialogEventHandler(Looper.myLooper());

        return 0;
    }

    @Override
    public int destroy()
    {
        mSaveSuffix = null;
        mSaveName = null;
        mSavePath = null;

        if(mTitleParam != null)
        {
            mTitleParam.clear();
            mTitleParam = null;
        }

        mTextEntryDialogInitInterface = null;
        mIProgressDialogInitInterface = null;

        if(mProgressDialogEventHandler != null)
        {
            // Drops queued progress messages, which use what 1, before the handler is released.
            mProgressDialogEventHandler.removeMessages(1);
            mProgressDialogEventHandler = null;
        }

        mProgressDialog = null;

        return super.destroy();
    }

    @Override
    public int enter(Bundle aInputParam)
    {
        // Without a parameter bundle nothing is set up, and entry fails before init.
        if (null == aInputParam)
        {
            return -1;
        }

        init();
        mIsSaving = false;

        // get parameters
        mShouldResume = aInputParam.getBoolean("should_resume", false);
        // The playback position and play state are read only when resume is requested.
        // handlePanelBack sends them back only in that case.
        if(mShouldResume)
        {
            mPlayProgress = aInputParam.getInt("current_progress", 0);
            mPreviousIsPlaying = aInputParam.getBoolean("is_previous_playing", false);
        }
        mAudioTrackRemoved = aInputParam.getBoolean("audiotrack_removed");
        mHasTitle = aInputParam.getBoolean("has_title");

        //for trim related
        mTrimLeftPos = aInputParam.getInt("trim_left");
        mTrimRightPos = aInputParam.getInt("trim_right");
        mVideoFormat = aInputParam.getInt("trim_video_format", 0);
        mTrimLimitedMode = aInputParam.getBoolean("trim_limited_mode", false);
        if(mTrimLimitedMode)
        {
            mVideoLimitedDuration = aInputParam.getInt("trim_limited_max_duration");
            mVideoLimitedSize = aInputParam.getLong("trim_limited_size");
            String outputPath = aInputParam.getString("trim_outputpath");
            // Example: "/sdcard/v/clip.mp4" gives suffix ".mp4", path "/sdcard/v/" and name
            // "clip". With no '/' at all, the path is "" and the name starts at index 0.
            int index = outputPath.lastIndexOf('.');
            if(index < 0)
            {
                mSaveSuffix = "";
            }
            else
            {
                mSaveSuffix = outputPath.substring(index);
            }

            mSavePath = outputPath.substring(0, outputPath.lastIndexOf('/') + 1);
            mSaveName = outputPath.substring(mSavePath.length(), outputPath.length() - mSaveSuffix.length());
        }
        else
        {
            // get initial save path
            StringBuffer initSavePath = new StringBuffer();
            StringBuffer initSaveFullPathName = new StringBuffer();
            // The JNI call fills two buffers, the initial folder and the full default path. The
            // file name is whatever follows the folder.
            mJNIInterface.Native_VEGetInitSavePath(initSavePath, initSaveFullPathName);
            mSavePath = initSavePath.toString();
            String saveFullPathName = initSaveFullPathName.toString();
            String saveFileName = saveFullPathName.substring(mSavePath.length());
            // The default file name must contain a '.'. The name is the part before the last dot,
            // and the suffix is the rest, dot included.
            mSaveName = saveFileName.substring(0, saveFileName.lastIndexOf('.'));
            mSaveSuffix = saveFileName.substring(mSaveName.length());

            // get ini related maxlen
            Bundle INIParamBundle = new Bundle();
            // A nonzero result from reading the producer section aborts entry with -1 before any
            // dialog is shown.
            if (0 != mJNIInterface.Native_VEGetIniParameter(MVEComDef.MVE_INI_SECTION_PRODUCERPARAM, INIParamBundle))
            {
                return -1;
            }
            mSaveNameMaxCount = INIParamBundle.getInt("save_name_max_len");
            // The limit is pushed to the dialog only if the text-entry interface is already set.
            // reEnterText and onPrepareTextEntryDialog apply it again later.
            if(mTextEntryDialogInitInterface != null)
            {
                mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(Constants.DIALOG_INPUT_TEXT_SAVE,
                        mSaveNameMaxCount);
            }
        }
        // get title parameters
        if(mHasTitle)
        {
            mTitleParam = new Bundle();
            // putAll copies the caller's entries into a Bundle this panel owns, so destroy can
            // clear it.
            mTitleParam.putAll(aInputParam.getBundle("title_frame_param"));
        }

        // setMaxProgress
        mCurrentProgress = 0;
        setMaxProgress(MAX_PROGRESS);

        // Normal mode asks for a name first (DIALOG_INPUT_TEXT_SAVE). Trim-limited mode saves
        // straight away, unless the target exists; in that case it goes back with
        // RESULT_TARGET_FILE_EXISTS and without re-entering.
        if(!mTrimLimitedMode)
        {
            mActivity.showDialog(Constants.DIALOG_INPUT_TEXT_SAVE);
        }
        else
        {
            String outPath = mSavePath + mSaveName + mSaveSuffix;
            if(FileManager.isFileExists(outPath))
            {
                ArcVEUtils veUtils = ArcVEUtils.getInstance();
                veUtils.setResultCode(Constants.RESULT_TARGET_FILE_EXISTS, null);
                veUtils.showResultToast(mActivity);
                // Passing false sends the saved playback state back and tells the controller not
                // to re-enter this panel.
                handlePanelBack(false);
            }
            else
            {
                showProgressDialog();
            }
        }

        return 0;
    }

    @Override
    public int leave()
    {
        // Teardown happens only if a progress dialog was created. removeDialog makes the activity
        // rebuild the dialog on its next showDialog, so onProgressDialogCreated runs again and
        // starts a new save.
        if(mProgressDialog != null)
        {
            mProgressDialogEventHandler.removeMessages(1);
            mActivity.removeDialog(Constants.DIALOG_SAVE_PROGRESS);
            mProgressDialog = null;
        }

        return 0;
    }

    @Override
    public int onCommand(int aCommandID, Bundle aInputParam, Bundle aOutputParam)
    {
        return 0;
    }

    @Override
    public int onNotify(int aNotifyID, Bundle aInputParam, Bundle aOutputParam)
    {
        return 0;
    }

    @Override
    public int onNativeCallback(int aCallbackID, Bundle aInputParam, Bundle aOutputParam)
    {
        switch (aCallbackID)
        {
            case MVEComDef.UM_SN_PRODUCER_ERROR:
                ArcVEUtils veUtils = ArcVEUtils.getInstance();
                // The producer_error code chooses the result code. Every error branch that leaves
                // first stops the progress updates and closes the dialog.
                int msgID = aInputParam.getInt("producer_error");
                switch (msgID)
                {
                    case MVEComDef.UMWP_ERR_IO:
                        // prompt the user that no enough space to save video
                        if(mProgressDialog != null)
                        {
                            mProgressDialogEventHandler.removeMessages(1);
                            mProgressDialog.dismiss();
                            mActivity.removeDialog(Constants.DIALOG_SAVE_PROGRESS);
                        }

                        // After the result is recorded and toasted, the panel goes back with
                        // re_enter true, so no playback state is returned.
                        veUtils.setResultCode(Constants.RESULT_UNKONWN_IO_ERROR, null);
                        veUtils.showResultToast(mActivity);
                        return handlePanelBack(true);

                    case MVEComDef.UMWP_ERR_SIZE_EXCEEDED:
                        // prompt the user that the edit file has error
                        if(mProgressDialog != null)
                        {
                            mProgressDialogEventHandler.removeMessages(1);
                            mProgressDialog.dismiss();
                            mActivity.removeDialog(Constants.DIALOG_SAVE_PROGRESS);
                        }

                        veUtils.setResultCode(Constants.RESULT_STORAGE_SPACE_LOW, null);
                        veUtils.showResultToast(mActivity);
                        return handlePanelBack(true);

                    // In trim-limited mode this case and the next one do nothing here. The method
                    // returns 0 and the progress dialog stays open.
                    case MVEComDef.UMWP_ERR_CREATE_PATH_FAIL:
                        // prompt the user that the save name has error
                        if(!mTrimLimitedMode)
                        {
                            if(mProgressDialog != null)
                            {
                                mProgressDialogEventHandler.removeMessages(1);
                                mProgressDialog.dismiss();
                                mActivity.removeDialog(Constants.DIALOG_SAVE_PROGRESS);
                            }

                            veUtils.setResultCode(Constants.RESULT_CREATE_PATH_FAILED, null);
                            veUtils.showResultToast(mActivity);
                            return handlePanelBack(true);
                        }
                        break;
                    case MVEComDef.UMWP_ERR_CREATE_FILE_FAIL:
                        // prompt the user that the save name exists
                        if(!mTrimLimitedMode)
                        {
                            if(mProgressDialog != null)
                            {
                                mProgressDialogEventHandler.removeMessages(1);
                                mProgressDialog.dismiss();
                                mActivity.removeDialog(Constants.DIALOG_SAVE_PROGRESS);
                            }

                            veUtils.setResultCode(Constants.RESULT_CREATE_FILE_FAILED, null);
                            veUtils.showResultToast(mActivity);
                            return handlePanelBack(true);
                        }
                        break;
                    // Success records the full output path with the result code but does not leave
                    // the panel. The progress handler closes the dialog at MAX_PROGRESS and
                    // finishes the activity.
                    case MVEComDef.UMWP_ERR_NONE:
                        Toast.makeText(mActivity, mActivity.getString(R.string.video_saved),
                                Toast.LENGTH_SHORT).show();
                        veUtils.setResultCode(Constants.RESULT_SAVE_SUCCEED,
                                                mSavePath + mSaveName + mSaveSuffix);
                        break;
                }
                break;
        }

        return 0;
    }

    @Override
    protected int getCurrentPanelID()
    {
        return MVEComDef.VE_LITE_PANEL_SAVE;
    }

    /**
     * Builds the Bundle for the panel controller. reEnter true omits the resume fields. The
     * trim-limited fields are always included in that mode so the caller can restore them.
     */
    private int handlePanelBack(boolean reEnter)
    {
        Bundle outputParam = new Bundle();
        outputParam.putBoolean("re_enter", reEnter);
        if(!reEnter && mShouldResume)
        {

            outputParam.putInt("current_progress", mPlayProgress);
            outputParam.putBoolean("is_previous_playing", mPreviousIsPlaying);
            outputParam.putBoolean("should_resume", mShouldResume);
        }
        if(mTrimLimitedMode)
        {
            String outPath = mSavePath + mSaveName + mSaveSuffix;
            outputParam.putBoolean("trim_limited_mode", mTrimLimitedMode);
            outputParam.putString("trim_outputpath", outPath);
            outputParam.putInt("trim_limited_max_duration", mVideoLimitedDuration);
            outputParam.putLong("trim_limited_size", mVideoLimitedSize);
        }
        return mPanelController.handlePanelBack(getCurrentPanelID(), outputParam);
    }

    private int doLeave()
    {
        // Sends UC_DESTROY for this panel through the JNI interface. It is used when a file or
        // disk change, or a confirmed low-resource event, forces the save to stop.
        return mJNIInterface.Native_VEOnCommand(getCurrentPanelID(),
                MVEComDef.UC_DESTROY, null, null);
    }

    private int doCancel()
    {
        // Sends UC_CANCEL for this panel. It is used when a low-battery or low-memory event was
        // not confirmed by the user.
        return mJNIInterface.Native_VEOnCommand(getCurrentPanelID(),
                MVEComDef.UC_CANCEL, null, null);
    }

    private int showProgressDialog()
    {
        int res = 0;
        String path = mSavePath + mSaveName + mSaveSuffix;
        // If the target is on the SD card and no card is present, a toast is shown and the panel
        // goes back with -1. The progress dialog, and with it the save, never starts.
        if((SDCardManager.isSDCardPath(path)) && !SDCardManager.hasSDCard())
        {
            Toast.makeText(mActivity, R.string.sdcard_not_in,
                    Toast.LENGTH_SHORT).show();
            handlePanelBack(false);
            res = -1;
        }
        else
        {
            mActivity.showDialog(Constants.DIALOG_SAVE_PROGRESS);
        }

        return res;
    }

    public int setMaxProgress(int max)
    {
        // There is no null check, so the progress-dialog interface must already be set.
        mIProgressDialogInitInterface.setProgressDialogInitMax(Constants.DIALOG_SAVE_PROGRESS, max);

        return 0;
    }

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(int aKeyCode, KeyEvent aEvent)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent)
    {
        return false;
    }

    @Override
    public int setProgressDialogInitInterface(IProgressDialogInit progressDialogInitInterface)
    {
        // A null interface is rejected and the earlier one is kept.
        if (null == progressDialogInitInterface)
        {
            return -1;
        }
        mIProgressDialogInitInterface = progressDialogInitInterface;

        return 0;
    }

    @Override
    public int onProgressDialogClicked(DialogInterface dialog, int which, int dialogID)
    {
        if (Constants.DIALOG_SAVE_PROGRESS == dialogID)
        {
            switch(which)
            {
                // Only the negative button cancels: it records RESULT_SAVING_CANCELED and goes
                // back with re_enter true. Other buttons are ignored.
                case DialogInterface.BUTTON_NEGATIVE:
                    ArcVEUtils.getInstance().setResultCode(Constants.RESULT_SAVING_CANCELED, null);
                    handlePanelBack(true);
                    break;

                default:
                    break;
            }
        }

        return 0;
    }

    @Override
    public int onProgressDialogCanceled(DialogInterface dialog, int dialogID)
    {
        // Cancelling the dialog, for example with the back key, is treated like the negative
        // button.
        if (Constants.DIALOG_SAVE_PROGRESS == dialogID)
        {
            ArcVEUtils.getInstance().setResultCode(Constants.RESULT_SAVING_CANCELED, null);
            handlePanelBack(true);
            return 0;
        }
        return 0;
    }

    @Override
    public int updateProgress(int panelID, int currPosition, int duration)
    {
        // handleMessage matches this obj string to tell progress apart from MSG_FINISH. what 1
        // matches the removeMessages(1) calls, and the handler reads only the current position.
        String objFrom = "From SessionEngineThread";
        Message msg = mProgressDialogEventHandler.obtainMessage(1, 1, 1, objFrom);
        Bundle bundle = new Bundle();
        bundle.putInt("PROGRESS_CURRENT_POSITION", currPosition);
        bundle.putInt("PROGRESS_TOTAL_DURATION", duration);
        msg.setData(bundle);
        mProgressDialogEventHandler.sendMessage(msg);

        return 0;
    }

    @Override
    public int onPrepareProgressDialog(int id, Dialog dialog, int dialogID)
    {
        // Each time the dialog is shown it restarts at 0 of MAX_PROGRESS. Any other dialog gets
        // -1.
        if ((null != dialog) && (Constants.DIALOG_SAVE_PROGRESS == dialogID)
                && (dialog instanceof ArcVEProgressDialog))
        {
            ((ArcVEProgressDialog)dialog).setProgress(0);
            ((ArcVEProgressDialog)dialog).setMax(MAX_PROGRESS);
        }
        else
        {
            return -1;
        }

        return 0;
    }

    @Override
    public int onProgressDialogCreated(Dialog dialog, int dialogID)
    {
        // Only an ArcVEProgressDialog for DIALOG_SAVE_PROGRESS starts a save. Anything else
        // returns -1 and nothing is sent to the JNI side.
        if (null == dialog || Constants.DIALOG_SAVE_PROGRESS != dialogID
                || false == (dialog instanceof ArcVEProgressDialog))
        {
            return -1;
        }

        mProgressDialog = (ArcVEProgressDialog)dialog;

        mIsSaving = true;

        // set save parameters
        ArcVEUtils veUtils = ArcVEUtils.getInstance();
        Bundle initParam = new Bundle();
        String saveFullPathName = mSavePath + mSaveName + mSaveSuffix;
        // The output path is stored globally so that the disk-change handling in OnSystemEvent can
        // check whether it is on the SD card.
        veUtils.setOutputPath(saveFullPathName);
        initParam.putString("save_name", saveFullPathName);
        initParam.putBoolean("audiotrack_removed", mAudioTrackRemoved);
        initParam.putBoolean("has_title", mHasTitle);
        // In normal mode both limits stay at their zero defaults. The size is sent as 0 because 0
        // minus the reserve is not positive, and a limit no larger than the reserve is likewise
        // sent unchanged.
        initParam.putInt("trim_limited_max_duration", mVideoLimitedDuration);
        // keep 30 KB in reserve when the size limit allows it
        initParam.putLong("trim_limited_size",
                (mVideoLimitedSize - Constants.FILE_LIMITED_SIZE_MIN > 0) ?
                (mVideoLimitedSize - Constants.FILE_LIMITED_SIZE_MIN):mVideoLimitedSize);
        initParam.putInt("trim_left", mTrimLeftPos);
        initParam.putInt("trim_right", mTrimRightPos);
        initParam.putInt("display_left", 0);
        initParam.putInt("display_top", 0);
        // The display rectangle runs from (0,0) to the free display width and height.
        initParam.putInt("display_right", veUtils.getFreeDisplayWidth());
        initParam.putInt("display_bottom", veUtils.getFreeDisplayHeight(false, false));
        // The format key is sent only when it is nonzero. 0 is the default used when enter found
        // no trim_video_format.
        if(mVideoFormat != 0)
        {
            initParam.putInt("trim_video_format", mVideoFormat);
        }

        // if has title, add title parameters
        if(mHasTitle)
        {
            initParam.putBoolean("title_frame_refreshed",
                                         veUtils.isTitleFrameRefreshed());
            // The title entries are added last, so any key they share with the entries above
            // overrides them.
            initParam.putAll(mTitleParam);
        }

        // Switching the JNI side to the save panel with these parameters starts the save. Its
        // result is returned to the dialog code.
        return mJNIInterface.Native_VESwitchPanel(MVEComDef.VE_LITE_PANEL_SAVE, initParam);
    }

    private class ProgressDialogEventHandler extends Handler
    {
        public ProgressDialogEventHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            String objFrom = "From SessionEngineThread";
            // Progress messages are recognised by their obj string. The delayed finish message has
            // a null obj and falls through to the what check.
            if((null != msg.obj) && ((String)msg.obj).equals(objFrom))
            {
                Bundle bundle = msg.getData();
                int currentPosition = bundle.getInt("PROGRESS_CURRENT_POSITION");

                if(null != mProgressDialog)
                {
                    // Example: with the bar at 40 and a report of 55, the bar moves by 15. A lower
                    // report moves it back.
                    mProgressDialog.incrementProgressBy(currentPosition - mCurrentProgress);
                }
                mCurrentProgress = currentPosition;
                // At 100 or more the dialog is dismissed and the activity is finished 3000 ms
                // later. The null check stops this from repeating after leave clears the dialog.
                if (mCurrentProgress >= MAX_PROGRESS && null != mProgressDialog)
                {
                    mProgressDialog.dismiss();
                    mProgressDialogEventHandler.sendEmptyMessageDelayed(MSG_FINISH, 3000);
                }
            }
            else if (msg.what == MSG_FINISH)
            {
                if (null != mActivity)
                {
                    mActivity.finish();
                }
            }
        }
    }

    @Override
    public int onMessageDialogClicked(DialogInterface dialog, int which, int dialogID)
    {
        // mSaveName already holds the typed name. Positive saves over the existing file with it,
        // and negative opens name entry again, prefilled with that name.
        if(dialogID == Constants.DIALOG_VIDEO_FILE_EXISTS)
        {
            switch(which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    showProgressDialog();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    mActivity.showDialog(Constants.DIALOG_INPUT_TEXT_SAVE);
                    break;

                default:
                    break;
            }
        }

        return 0;
    }

    @Override
    public int onConfigurationChanged(Configuration newConfig)
    {
        return 0;
    }

    @Override
    public int onTextEntryDialogClicked(DialogInterface dialog, int which,
            int dialogID, String textValue)
    {
        if(dialogID == Constants.DIALOG_INPUT_TEXT_SAVE)
        {
            // Clicks that arrive when the dialog is no longer showing are ignored. Locking on the
            // dialog keeps two clicks from running this check at the same time.
            synchronized (dialog)
            {
                if(!((Dialog)dialog).isShowing())
                {
                    return 0;
                }

                String name;
                switch(which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Empty input clears the name, shows a toast and opens the dialog again.
                        if(textValue == null || textValue.length() == 0)
                        {
                            mSaveName = "";
                            Toast.makeText(mActivity, mActivity.getString(R.string.video_save_name_none), Toast.LENGTH_SHORT).show();
                            reEnterText();
                            break;
                        }

                        // After trimming, a name made only of spaces is empty and is handled like
                        // empty input.
                        name = textValue.trim();
                        if(name == null || name.length() == 0)
                        {
                            mSaveName = "";
                            Toast.makeText(mActivity, mActivity.getString(R.string.video_save_name_none), Toast.LENGTH_SHORT).show();
                            reEnterText();
                            break;
                        }

                        // check whether input name is invalid filename
                        if(!FileManager.isValidFile(name, "/\\:*?<>|\"\n"))
                        {
                            // The rejected name is kept, so the dialog that opens again shows it
                            // for editing.
                            mSaveName = name;
                            Toast.makeText(mActivity, mActivity.getString(R.string.invalid_file_name), Toast.LENGTH_SHORT).show();
                            reEnterText();
                        } // check whether file exists
                        else if(FileManager.isFileExists(mSavePath + name + mSaveSuffix))
                        {
                            mSaveName = name;
                            // Removing the dialog first makes the activity build the confirmation
                            // dialog anew each time.
                            mActivity.removeDialog(Constants.DIALOG_VIDEO_FILE_EXISTS);
                            mActivity.showDialog(Constants.DIALOG_VIDEO_FILE_EXISTS);
                        }
                        else
                        {
                            mSaveName = name;
                            // show save progress dialog
                            showProgressDialog();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Negative leaves the panel without re-entering, so the playback state can
                        // be restored.
                        return handlePanelBack(false);
                }
            }
        }
        return 0;
    }

    private void reEnterText()
    {
        // Removing DIALOG_INPUT_TEXT_SAVE first forces it to be rebuilt. The length limit is then
        // applied again before it is shown.
        mActivity.removeDialog(Constants.DIALOG_INPUT_TEXT_SAVE);
        // mSaveName is left as set by the caller, so onPrepareTextEntryDialog prefills the rebuilt
        // dialog with it.
        mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(Constants.DIALOG_INPUT_TEXT_SAVE,
                mSaveNameMaxCount);
        mActivity.showDialog(Constants.DIALOG_INPUT_TEXT_SAVE);
    }

    @Override
    public int setTextEntryDialogInitInterface(
            ITextEntryDialogInit textEntryDialogInitInterface)
    {
        if(textEntryDialogInitInterface == null)
        {
            return -1;
        }
        mTextEntryDialogInitInterface = textEntryDialogInitInterface;
        return 0;
    }

    @Override
    public int onPrepareTextEntryDialog(int id, Dialog dialog, int dialogID)
    {
        if((dialog == null) || (dialogID != Constants.DIALOG_INPUT_TEXT_SAVE))
        {
            return -1;
        }

        // Prefills the current name, puts the cursor at its end and caps further typing at
        // mSaveNameMaxCount.
        EditText et = (EditText) dialog.findViewById(R.id.input_text_edit);
        et.setText(mSaveName);
        Selection.setSelection(et.getText(), et.getText().length());
        et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mSaveNameMaxCount)});
        return 0;
    }

    @Override
    public void setDlgState(boolean isShow)
    {

    }

    @Override
    public int onTextEntryDialogCanceled(DialogInterface dialog,
            int dialogID, String textValue)
    {
        if(dialogID == Constants.DIALOG_INPUT_TEXT_SAVE)
        {
            // Cancelling name entry is handled like the negative button.
            return handlePanelBack(false);
        }
        return 0;
    }

    @Override
    public int OnSystemEvent(int type, Bundle aInputParam, Bundle aOutputParam)
    {
        switch (type)
        {
            case MVEComDef.SYSEVENT_ID_FILECHANGE:
                // A file change always stops the save with UC_DESTROY.
                doLeave();
                break;

            case MVEComDef.SYSEVENT_ID_LOWBATTERY:
            case MVEComDef.SYSEVENT_ID_LOWMEMORY:
                // Low battery or memory destroys the save only if the user confirmed it. Otherwise
                // it only cancels.
                if (aInputParam.getBoolean("user_confirmed", false) == true)
                {
                    doLeave();
                }
                else
                {
                    doCancel();
                }
                break;

            case MVEComDef.SYSEVENT_ID_SMS:
                mActivity.showDialog(Constants.DIALOG_SMS_RECEIVED);
                break;

            case MVEComDef.SYSEVENT_ID_MMS:
                mActivity.showDialog(Constants.DIALOG_MMS_RECEIVED);
                break;

            case MVEComDef.SYSEVENT_ID_DISKCHANGE:
                ArcVEUtils veUtils = ArcVEUtils.getInstance();

                // Both flags are read from aOutputParam, not from aInputParam.
                boolean bAbout2remove = aOutputParam.getBoolean("diskchange_about_to_remove", false);
                boolean bRemoveComplete = aOutputParam.getBoolean("diskchange_remove_complete", false);
                // The check applies when the file being edited is on the SD card, or when the
                // output is there and a save has started. Only an imminent, not yet finished
                // removal stops the save and shows the disk-change dialog.
                if(
                    (SDCardManager.isSDCardPath(veUtils.getEditFilePath())) ||
                    (SDCardManager.isSDCardPath(veUtils.getOutputPath()) && mIsSaving)
                )
                {
                    if(bAbout2remove && !bRemoveComplete)
                    {
                        doLeave();
                        mActivity.showDialog(Constants.DIALOG_DISKCHANGE);
                    }
                }
                break;
        }
        return 0;
    }
}
