/*
 * Runs the video trim screen. A trim bar with two thumbs picks the range to keep, a play button
 * previews it, and menus handle the title, audio removal and restore, resizing, frame extraction,
 * and moving on to the preview or save panels. Playback goes through a local MediaPlayer drawn on
 * the panel's surface, or through the native engine reached by mJNIInterface; the static
 * PlayWithMediaPlayer flag picks which. enter reads a Bundle of video facts and earlier trim
 * state, builds the resolution choices, inflates the views through init and switches the engine to
 * this panel; leave writes the same keys back for the next enter. Progress from a repeating timer
 * or from the engine flows into updateProgress, which moves the bar, stops play at the right trim
 * point and repositions the time labels, while surface callbacks rebuild the player and carry
 * pause state across in shared flags.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.videoeditorlite.R;
import com.arcsoft.videoeditorlite.VideoEditorLite;
import com.arcsoft.videoeditorlite.amplatform.MPTimer;
import com.arcsoft.videoeditorlite.systemevent.SDCardManager;
import com.arcsoft.videoeditorlite.util.ArcVEUtils;
import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.FileManager;
import com.arcsoft.videoeditorlite.util.LayoutDef;
import com.arcsoft.videoeditorlite.util.MVEComDef;
import com.arcsoft.videoeditorlite.view.ImageSurfaceView;
import com.arcsoft.videoeditorlite.widget.ArcVEProgressBar;
import com.arcsoft.videoeditorlite.widget.ArcVETrimBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own surface listener and as the callback target for the host's options menu and its
 * message, single-choice and text-entry dialogs; most of those callbacks end by calling doResume
 * or doPause so playback follows the dialog's life.
 */
public class TrimPanel extends AbstractPanel
                       implements ImageSurfaceView.ImageSurfaceListener,
                                  IHasSurface, IHasProgressBar, 
                                  IHasOptionsMenu, IHasMessageDialog, 
                                  IHasSingleChoiceDialog,
                                  IHasTextEntryDialog {
	private static final String TAG = "TrimPanel";

    /**
     * Message codes for ControlViewEventHandler; showControlView posts CONTROL_VIEW_HIDE with a
     * delay, which is what hides the controls again after mControlAreaTimeout ms.
     */
    private static final int CONTROL_VIEW_SHOW = 1;
    private static final int CONTROL_VIEW_HIDE = 2;
    
    /**
     * Selects the playback path: true uses the MediaPlayer and the repeating timer, false sends
     * play, pause and seek commands to the native engine and takes progress from its
     * updateProgress callback. Being static and public, it is shared by every instance of the
     * panel.
     */
    public static boolean PlayWithMediaPlayer = true;
    
    /**
     * Compared with SDCardManager.getSDCardAvailableMemory() when a frame extraction fails; below
     * it the toast shows the size-exceeded message instead of the specific failure text.
     */
    private static final int MIN_FRAME_SIZE = 20480;
   
    /**
     * While a thumb is dragged outside the SEEK state, a seek is issued only when mSeekSkipCnt
     * equals this value: the counter runs 0 to 5, seeks at 5, then wraps to 0, so one progress
     * event in six moves the player.
     */
    private static final int SEEK_SKIP_NUM = 5;
	
	private boolean mIsImageSurfaceCreated = false;
	private ImageSurfaceView mImageSurfaceView = null;
	
	private View mControlView = null;
	private ImageButton mBTNPlayPause = null;
	private TextView mLeftTrimTimePicker = null;
	private TextView mRightTrimTimePicker = null;
	private TextView mProgressCurrentTime = null;
	private TextView mProgressTotalTime = null;
	private ArcVEProgressBar mProgressBar = null;

    /**
     * Set when the surface is destroyed during playback; onImageSurfaceCreated then calls
     * doResume, and startVideoPlayback starts straight away instead of first seeking to the left
     * trim point.
     */
    private boolean mIsPreivewPauseBySurfaceDestroyed = false;
	
	/**
	 * Player position in ms saved by doPause on the MediaPlayer path; doResume seeks to the larger
	 * of this and mTrimLeftPos.
	 */
	private int mCurPlaybackPos = 0;		

	private int mVideoFrameWidth = 0;
	private int mVideoFrameHeight = 0;
	/**
	 * Trim points in the same ms units as mVideoDuration, which enter sets as the bar's max;
	 * updateTrimTimePicker reloads both from the bar's thumbs, so the bar is the source of truth
	 * after the first drag.
	 */
	private int mTrimLeftPos = 0;	
	private int mTrimRightPos = 0;
	/**
	 * Pixel offsets of the two thumbs inside the bar's trim region, derived from the trim points
	 * in updateTrimTimePicker and used to place the time labels.
	 */
	private int mTrimLeftTimePos = 0;
	private int mTrimRightTimePos = 0;
	private boolean mIsPlaying = false;
	/**
	 * mPreviousIsPlaying is set by doPause when it actually paused, and mShouldResume records
	 * whether that pause should be undone by doResume; leave passes both on, and their conjunction
	 * becomes init_auto_play.
	 */
	private boolean mPreviousIsPlaying = false;
	private boolean mShouldResume = false;
    private boolean mHasAudioTrack = false;
    private boolean mAudioTrackRemoved = false;
    /**
     * True only when the source has audio and it has not been removed here; isVideoModified
     * compares it with the original track state to decide whether leaving needs a save prompt.
     */
    private boolean mHasAudioTrackStatus = false;

    private boolean mHasTitle = false;
    private boolean mTitleSaved = false;
    private String mTitle;
    private Bundle mTitleParam;
    private Bundle mSavedTitleInfo;
    
	/**
	 * In limited mode, the longest range the bar allows for the chosen output size, otherwise the
	 * full duration; mVideoLimitedSize travels with it to the save and preview panels.
	 */
	private int mVideoDuration = 0;	
	private int mVideoLimitedDuration = 0;
	private long mVideoLimitedSize = 0;
	private int  mMaxResolution = 0;
	/**
	 * Keys of the offered resolutions, index-aligned with the labels in
	 * mResizeSettingsDialogItems, so the index the dialog reports selects the key here.
	 */
	private List<Integer> mSupportResolutionList;
	private String[] mResizeSettingsDialogItems;
	/**
	 * mResizeSettingsDialogWhichItem follows the live selection in the dialog;
	 * mPreviousSettingsDialogWhichItem holds the last confirmed index so a negative button or
	 * cancel can roll back.
	 */
	private int mPreviousSettingsDialogWhichItem = 0;
	private int mResizeSettingsDialogWhichItem = 0;
	private Map<Integer, String> mSupportResolutionSummaryMap;
	/**
	 * Resolution key to a two-element size array; the original-size entry is zero-filled, which
	 * calculateLimitedDuration treats as a request to use the source video's own frame size.
	 */
	private Map<Integer, int[]> mSupportResolutionValueMap;

    private ProgressEventHandler mProgressEventHandler = null;
	private ControlViewEventHandler mControlViewEventHandler = null;
    /**
     * Target of a frame extraction, split by doExtractFrame into directory, base name and suffix;
     * only the base name is edited in the save dialog, and the three are joined again to build the
     * file path.
     */
    private String mExtractPath;
    private String mExtractName;
    private String mExtractSuffix;
    private int mExtractFrameNameMaxCount = 30;	
    private Map<Integer, String> mExtractEventMap;
    private int mTitleCharMaxCount = 99;
	
	//In Limited Mode
    private boolean mTrimLimitedMode = false;
    /**
     * In limited mode, whether the trim bar keeps its thumbs a fixed span apart, as reported by
     * isUnseparatedMode; when true, updateTrimTimePickerInfo sets mTrimRightPos to the left point
     * plus mVideoLimitedDuration.
     */
    private boolean mIsTrimUnseparated = false;
    private String mOutputPath;
	
	/**
	 * Delay in ms before the control view hides itself; enter replaces it with the
	 * controlarea_timeout value from the engine's ini parameters.
	 */
	private int mControlAreaTimeout = 6000;
	/**
	 * Set while a touch lands on the controls, so the surface background's listener resets it
	 * instead of also toggling the controls' visibility.
	 */
	private boolean mControlViewTouched = false;
	
	/**
	 * When true, the next preparation of the title dialog shows mReEnterTitleTempText instead of
	 * mTitle, then clears itself.
	 */
	private boolean mReEnterTitle = false;
	private String mReEnterTitleTempText = "";
	
	private boolean mInitAutoPlay = false;
	private int mInitPlaybackPos = 0;
	private boolean mIsSeeking = false;
	private boolean mIsDlgShowing = false;
	private boolean mIsMenuShowing = false;
	
	private ISingleChoiceDialogInit mISingleChoiceDialogInitInterface;
	private ITextEntryDialogInit mTextEntryDialogInitInterface;
	
	private MediaPlayer mMediaPlayer = null;
	private boolean mIsPrepared = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private boolean mIsVideoSizeKnown = false;
	/**
	 * Period in ms of the repeating timer that startVideoPlayback and onSeekComplete start to feed
	 * the player position into updateProgress.
	 */
	private final int TIMER_ELAPSED = 100;
	private ARCTimer   mhArcTimer;
	/**
	 * False from the moment a MediaPlayer seek is issued until onSeekComplete; while false, doSeek
	 * drops new seeks and startVideoPlayback defers the start by setting mbToPlay.
	 */
	private Boolean    mIsSeekComplete = true;
	/**
	 * Asks onSeekComplete to start the player once the pending seek has landed.
	 */
	private boolean    mbToPlay = false;
	/**
	 * mBGHided tracks whether the still-frame background is out of the way; mVideoShowed is set
	 * once playback starts, and after that init no longer shows the background.
	 */
	private boolean    mBGHided = true;
	private boolean    mVideoShowed = false;
	/**
	 * Last operation reported by the trim bar; TRIM stops updateProgress from moving the playhead
	 * and makes the current-time label show the left thumb's time.
	 */
	private int        mTrimSeekStatus = ArcVETrimBar.TRIMBAR_OPERATION_NONE;
	/**
	 * When true, updateProgress moves the bar's playhead to each reported position; it is cleared
	 * while the user seeks during playback so player reports don't fight the drag.
	 */
	private boolean    mSignalDependOnIsPlaying  = false;
	private int        mSeekSkipCnt = 0;
	/**
	 * Bar progress captured when play is pressed or from engine reports; if it is at or beyond the
	 * right trim point, the play button seeks back to the left point before starting.
	 */
	private long m_lOldUpdateProgressTime = 0;
	
	/**
	 * Set when a thumb drag ends; together with the TRIM state it makes the next play start from
	 * the left trim point, after which both are reset.
	 */
	private boolean  mbDoTrimed = false;

	/**
	 * Timer whose callback pushes the MediaPlayer's current position and the video duration into
	 * updateProgress on every tick.
	 */
	public class ARCTimer extends MPTimer {

        @Override
        public void TimerCallback(int pfnTimerProc,int pUserData)
        {
            if (mMediaPlayer  != null ) 
            {
                updateProgress(mMediaPlayer.getCurrentPosition(), mVideoDuration);
            }
        } 
	}
	
	/**
	 * Thin wrappers over MPTimer; the MediaPlayer path sets one repeating timer of TIMER_ELAPSED
	 * ms and cancels it through ARCTimerCancel on stop or cleanup.
	 */
	public ARCTimer ARCTimerCreate()
    {
        return new ARCTimer();
    }

    public int ARCTimerDestroy(ARCTimer hTimer)
    {  
        return 0;
    }

    public int ARCTimerCancel(ARCTimer hTimer)
    {
        return hTimer.TimerCancel();
    }

    public int ARCTimerSet(ARCTimer hTimer, int dwTimeElapsed, int pfnTimerProc, int pUserData)
    {
        return hTimer.TimerSet(dwTimeElapsed, pfnTimerProc,pUserData);
    }

    public int ARCTimerSetEx(ARCTimer hTimer, int dwTimeElapsed, boolean bRepeat, int pfnTimerProc, int pUserData)
    {
        return hTimer.TimerSetEx(dwTimeElapsed,  bRepeat,  pfnTimerProc,   pUserData);
    }
	
	/**
	 * Moves engine progress onto the looper it was built with. Messages come from
	 * updateProgress(panelId, position, duration); they reach the bar only when
	 * PlayWithMediaPlayer is false, since the MediaPlayer path is fed by its own timer.
	 */
	private class ProgressEventHandler extends Handler {
	    
	    public ProgressEventHandler(Looper looper) {
	        super(looper);
	    }
	    
	    @Override
	    public void handleMessage(Message msg) {    
	        if (((String)msg.obj).equals("From SessionEngineThread")) {
	            if (!PlayWithMediaPlayer)
	            {
	                Bundle progressData = msg.getData();
	                int position =  progressData.getInt("PROGRESS_CURRENT_POSITION");
	                int duration =  progressData.getInt("PROGRESS_TOTAL_DURATION");
	                updateProgress( position,  duration);
	            }
	        }
	    }
	}
	
	/**
	 * Runs show and hide requests for the control view on its looper; the delayed
	 * CONTROL_VIEW_HIDE posted by showControlView is what auto-hides the controls.
	 */
	private class ControlViewEventHandler extends Handler {
        
        public ControlViewEventHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {    
            switch (msg.what) {
                case CONTROL_VIEW_SHOW:
                    showControlView(mControlAreaTimeout);
                    break;
                case CONTROL_VIEW_HIDE:
                    hideControlView();
                    break;
            }
        }
    }
	
	public TrimPanel() {
        super();
    }
	
	public TrimPanel(Activity activity) {
        super(activity);
    }

	public TrimPanel(Activity activity, IPanelSwitcher panelController) {
		super(activity, panelController);
	}

    public TrimPanel(Activity activity, IPanelSwitcher panelController, int previousPanelID) {
        super(activity, panelController, previousPanelID);
    }
	
	 @Override
	 public int reset() {
		 return 0;
	 }
	 
	 /**
	  * Inflates the trim layout and rebuilds every view reference, so it must run before enter
	  * touches the play button or bar. The background image is made visible only until a frame has
	  * been played once.
	  */
	 @Override
	 public int init() {
		mActivity.setContentView(R.layout.trim_view);
		
		if (!mVideoShowed) {
		    mActivity.findViewById(R.id.image_view_background).setVisibility(View.VISIBLE);
		    mBGHided = false;
		}

        // The player is created before the surface exists; onImageSurfaceCreated attaches the
        // display and prepares it.
        if (PlayWithMediaPlayer)
        {
    	    //init MediaPlayer
    	    initMediaPlayer();
        }
	    
	    RelativeLayout l = (RelativeLayout)mActivity.findViewById(R.id.trim_surface_view_background);
	    l.setOnTouchListener(mSurfaceViewOnTouchListener);
	    initImageSurface();
		initControllerView();
		
        // Toast texts keyed by extract result code; onNativeCallback looks them up when an
        // extraction fails.
        mExtractEventMap = new HashMap<Integer, String>();
	    mExtractEventMap.put(MVEComDef.UMWP_ERR_IO, mActivity.getString(R.string.producer_error_io));
	    mExtractEventMap.put(MVEComDef.UMWP_ERR_SIZE_EXCEEDED, mActivity.getString(R.string.producer_error_size_exceeded));
	    mExtractEventMap.put(MVEComDef.UMWP_ERR_CREATE_PATH_FAIL, mActivity.getString(R.string.producer_error_create_path));
	    mExtractEventMap.put(MVEComDef.UMWP_ERR_CREATE_FILE_FAIL, mActivity.getString(R.string.producer_error_create_file));
		mExtractEventMap.put(MVEComDef.UMWP_ERR_EXTRACT_FAIL, mActivity.getString(R.string.extract_event_fail));
		mExtractEventMap.put(MVEComDef.UMWP_EVENT_EXTRACT_SUCCEED, mActivity.getString(R.string.extract_event_succeed));
        return 0;
	 }
	 
	 @SuppressWarnings("deprecation")
     private void initImageSurface() {
	     mImageSurfaceView = (ImageSurfaceView)mActivity.findViewById(R.id.trim_surface_view_image);
	     if (mImageSurfaceView != null)
	     {
            if (PlayWithMediaPlayer)
            {
                // Push-buffer surfaces let MediaPlayer render into the view on platforms that need
                // the type set; newer platforms set it themselves, which is why the setter is
                // deprecated.
                mImageSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                
                if (!mBGHided)
                {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(ArcVEUtils.getInstance().getEditFilePath());
                    Bitmap bitmap = retriever.getFrameAtTime(1);  
                    try {
                        retriever.release();
                    } catch (IOException e) {
                    }
                    ImageView bg = (ImageView)mActivity.findViewById(R.id.image_view_background);
                    bg.setImageBitmap(bitmap);
                }
            }
            
            mImageSurfaceView.setImageSurfaceListener(this);

	        // Stays false until onImageSurfaceCreated, so getSurface returns null until a real
	        // surface exists.
	        mIsImageSurfaceCreated = false;
	     }
	}
	
	 
    private void initControllerView() {
        mControlView = mActivity.findViewById(R.id.trim_container_control_view);
        mBTNPlayPause = (ImageButton)mActivity.findViewById(R.id.trim_btn_play_pause);
		mBTNPlayPause.setImageResource(R.drawable.play);
		// Pressing play first moves the player back to the left trim point when a drag just
		// finished or the last progress is at or past the right point: with left 2000 and right
		// 8000, old progress 8000 seeks to 2000 before doPlay. Pressing while playing pauses
		// without requesting a resume.
		mBTNPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if (!mIsPlaying)
				{
					//Record the old progress before playing.
					m_lOldUpdateProgressTime = ((ArcVETrimBar)mProgressBar).getProgress();
					if (mbDoTrimed && ArcVETrimBar.TRIMBAR_OPERATION_TRIM == mTrimSeekStatus)
					{
                        doSeek(mTrimLeftPos);
						mbDoTrimed = false;
						mTrimSeekStatus = ArcVETrimBar.TRIMBAR_OPERATION_NONE;					
					}
					//If old SeekPos is in the right thumb, do seek to mTrimLeftPos before do playing.
					if (!mIsPlaying && (m_lOldUpdateProgressTime >= mTrimRightPos) )
					{
					    doSeek(mTrimLeftPos);
					}
					mTrimSeekStatus = ArcVETrimBar.TRIMBAR_OPERATION_NONE;
					doPlay();
				}
				else
				{
					doPause(false);
				}
			}
		});
		
		// The two time labels above the thumbs, positioned absolutely by updateTrimTimePicker.
		mLeftTrimTimePicker = (TextView)mActivity.findViewById(R.id.tv_left_edit_time_picker);
		mRightTrimTimePicker = (TextView)mActivity.findViewById(R.id.tv_right_edit_time_picker);

		initProgressBar();

		// Bound to the looper of the thread running init, so delayed hide messages are handled
		// there.
		mControlViewEventHandler = new ControlViewEventHandler(Looper.myLooper());
		
		// Every control shares one touch listener, so a touch on any of them stops the surface
		// listener from toggling the controls and a drag keeps extending the hide timeout.
		mControlView.setOnTouchListener(mControlViewOnTouchListener);
		mBTNPlayPause.setOnTouchListener(mControlViewOnTouchListener);
		mProgressCurrentTime.setOnTouchListener(mControlViewOnTouchListener);
		mProgressTotalTime.setOnTouchListener(mControlViewOnTouchListener);
		mProgressBar.setOnTouchListener(mControlViewOnTouchListener);
		
        // Controls start visible with the auto-hide timer armed and with no touch recorded.
        showControlView(mControlAreaTimeout);
        mControlViewTouched = false;
    }
	
	 @SuppressWarnings("deprecation")
     private void initProgressBar()
	 {
		 mProgressCurrentTime = (TextView)mActivity.findViewById(R.id.trim_txt_progress_current_time);
		 mProgressTotalTime = (TextView)mActivity.findViewById(R.id.trim_txt_progress_total_time);

		 mProgressBar = (ArcVEProgressBar)mActivity.findViewById(R.id.trim_trim_bar);
		 if ( (mProgressBar instanceof ArcVETrimBar) )
		 {
			 ArcVETrimBar trimer = (ArcVETrimBar)(mProgressBar);
			 trimer.setOnSeekBarChangeListener(new ArcVETrimBar.OnSeekBarChangeListener() {
                
                // A trim drag pauses playback; a seek during playback clears the playhead signal
                // so timer reports don't move it under the finger; otherwise the signal follows
                // the play state. The old-progress marker is reset so play no longer sees a stale
                // end position.
                @Override
                public void onProgressChanged(ArcVETrimBar seekBar, int progress, boolean fromUser, int nState) 
                {
                    mTrimSeekStatus = nState;
                    m_lOldUpdateProgressTime = 0;
                    if (ArcVETrimBar.TRIMBAR_OPERATION_TRIM == mTrimSeekStatus)
                    {
                        doPause(false);
                    }
                    else if (mIsPlaying && ArcVETrimBar.TRIMBAR_OPERATION_SEEK == mTrimSeekStatus)
                    {
                        mSignalDependOnIsPlaying = false;
                    }
                    else
                    {
                        mSignalDependOnIsPlaying = mIsPlaying;
                    }
                    // In SEEK state every change seeks; during a trim drag the counter throttles
                    // it: counts 0 to 4 don't seek, 5 seeks, then the counter passes 5 and wraps
                    // to 0.
                    if (SEEK_SKIP_NUM == mSeekSkipCnt || ArcVETrimBar.TRIMBAR_OPERATION_SEEK == mTrimSeekStatus)
                    {
                        doSeek(progress);
                    }

                    mSeekSkipCnt++;
                    if (mSeekSkipCnt > SEEK_SKIP_NUM || mSeekSkipCnt < 0)
                    {
                        mSeekSkipCnt = 0;
                    }
                 }
             });

     	     trimer.setOnTrimBarChangeListener(new ArcVETrimBar.OnTrimBarChangeListener() {
     	         @Override
     	         public void onStartTrackingTouch(ArcVETrimBar trimBar) 
     	         {
     	             mSeekSkipCnt = 0;
     	         }

     	         @Override
     	         public void onStopTrackingTouch(ArcVETrimBar trimBar) 
     	         {
                     mSeekSkipCnt = 0;
     	             ArcVETrimBar seeker = (ArcVETrimBar)(mProgressBar);
     	             mTrimLeftPos = seeker.getLeftThumbPosition();
     	             mTrimRightPos = seeker.getRightThumbPosition();
     	             
     	             ((ArcVETrimBar)(mProgressBar)).setStartPos(mTrimLeftPos);
     	             ((ArcVETrimBar)(mProgressBar)).setStopPos(mTrimRightPos);
     	             
     	             mbDoTrimed = true;

     	             int retPos = 0;
     	             if (((ArcVETrimBar)(mProgressBar)).getLeftThumbTouched())
     	             {
     	                 if (mIsPlaying)
     	                     doPause(false);

     	                 // The MediaPlayer path snaps the thumb to the requested time; the engine
     	                 // path uses the time its synchronous seek actually reached.
     	                 if (PlayWithMediaPlayer)
     	                 {
     	                     retPos = mTrimLeftPos;
     	                 }
     	                 else
     	                 {
     	                     retPos =  doSeek(mTrimLeftPos);
     	                 }

     	                 // In limited mode the bar's limited span is re-initialised from the new
     	                 // left point before the thumb is snapped.
     	                 if (mTrimLimitedMode) {
     	                     (((ArcVETrimBar)mProgressBar)).trimToLeftLimitedInit(retPos);
     	                 }                         
     	                 ((ArcVETrimBar)(mProgressBar)).trimToLeft(retPos);
     	                 
     	                 mTrimSeekStatus = ArcVETrimBar.TRIMBAR_OPERATION_TRIM;
     	                 
     	                 ((ArcVETrimBar)(mProgressBar)).setLeftThumbTouched(false);
     	                 
     	                 updateTrimTimePicker();
     	             }

     	             if (((ArcVETrimBar)(mProgressBar)).getRightThumbTouched())
     	             {
     	                 if (mIsPlaying)
     	                     doPause(false);

     	                 if (PlayWithMediaPlayer)
     	                 {
     	                     retPos = mTrimRightPos;
     	                 }
     	                 else
     	                 {
     	                     retPos = doSeek(mTrimRightPos);
     	                 }
     	                 ((ArcVETrimBar)(mProgressBar)).trimToRight(retPos);
     	                 
     	                 mTrimSeekStatus = ArcVETrimBar.TRIMBAR_OPERATION_TRIM;
     	                 
     	                 ((ArcVETrimBar)(mProgressBar)).setRightThumbTouched(false);
     	                 
     	                 updateTrimTimePicker();
     	             }
     	         }
     	     });

             trimer.setOnTrimBarMeasuredFinishListener(new ArcVETrimBar.OnTrimBarMeasuredFinishListener() {
                 // Thumb positions depend on the bar's measured width, so they are applied here
                 // rather than in enter; the trim mode check is redone with the same limited
                 // duration.
                 @Override
                 public void onMeasuredFinish(ArcVETrimBar seekBar) {
                     //init trim left side thumb position
                     ((ArcVETrimBar)mProgressBar).trimToLeftInit(mTrimLeftPos);
                     //init trim right side thumb position
                     ((ArcVETrimBar)mProgressBar).trimToRightInit(mTrimRightPos);

                     //check trim mode
                     mIsTrimUnseparated = (((ArcVETrimBar)mProgressBar).isUnseparatedMode(mVideoLimitedDuration));
                 }
             });
     	     
     	     trimer.setOnDrawListener(new ArcVETrimBar.OnDrawListener() {
     	         @Override
     	         public void OnDraw(ArcVETrimBar trimBar, Canvas canvas) {
     	         }
     	     });
		 }
		 
		 mProgressEventHandler = new ProgressEventHandler(Looper.myLooper());
	 }



     /**
      * Called with ms values from the timer, the engine handler, enter and stopVideoPlayback.
      * Outside a trim drag it moves the playhead while playback is signalled or was paused, or
      * while seeking. It then enforces the range, sets the bar progress and refreshes both time
      * labels and the trim labels.
      */
     private void updateProgress(int position, int duration) {
         if(mProgressBar != null) {

             if (ArcVETrimBar.TRIMBAR_OPERATION_TRIM != mTrimSeekStatus) 
             {
                 if (mSignalDependOnIsPlaying || mPreviousIsPlaying)
                 {
                     ((ArcVETrimBar)mProgressBar).setProgressPrivate(position);
                 }
                 else if (ArcVETrimBar.TRIMBAR_OPERATION_SEEK == mTrimSeekStatus)
                 {
                     // A report arriving in SEEK state re-syncs the signal with the play state, so
                     // playhead tracking picks up again after the seek.
                     mSignalDependOnIsPlaying = mIsPlaying;
                     ((ArcVETrimBar)mProgressBar).setProgressPrivate(position);
                 }
             }

             // Stops at the kept range: while playing, reaching the right point pauses and seeks
             // to the left point, e.g. left 2000 and right 8000 with a report of 8030 ends at
             // 2000. While stopped, a report of 0 with a positive left point also seeks there and
             // hides the progress marker.
             if ((mIsPlaying && position >= mTrimRightPos) || (!mIsPlaying && position == 0 && position < mTrimLeftPos))
             {
                 doPause(false);
                 doSeek(mTrimLeftPos);
                 ((ArcVETrimBar)mProgressBar).setProgressPrivate(position);                    
                 ((ArcVETrimBar)mProgressBar).setProgressVisable(false);
             }
             
             ArcVEUtils utils = ArcVEUtils.getInstance();
             mProgressBar.setProgress(position);         
             // During a trim drag the current-time label shows the left thumb's time instead of
             // the player position.
             if (ArcVETrimBar.TRIMBAR_OPERATION_TRIM == mTrimSeekStatus)
             {
                 ArcVETrimBar seeker = (ArcVETrimBar)(mProgressBar);
                 position = seeker.getLeftThumbPosition();
             }
             // Positions are in ms and the labels take seconds: 65432 ms becomes 65 before
             // formatting.
             if (mProgressCurrentTime != null)
                 mProgressCurrentTime.setText(utils.stringForTime(position / 1000));
             
             if (mProgressTotalTime != null)
                 mProgressTotalTime.setText(utils.stringForTime(duration / 1000));
             
             updateTrimTimePicker();
         }
    }
	
	
    @Override
    public int destroy() {
        if (PlayWithMediaPlayer)
        {
            stopVideoPlayback();
            doCleanup();
        }

        mReEnterTitleTempText = null;
        mOutputPath = null;
        mExtractSuffix = null;
        mExtractName = null;
        mExtractPath = null;
	    if (mExtractEventMap != null) {
            mExtractEventMap.clear();
            mExtractEventMap = null;
        }
        mTextEntryDialogInitInterface = null;
        mISingleChoiceDialogInitInterface = null;
        mResizeSettingsDialogItems = null;
        if (mSavedTitleInfo != null) {
            mSavedTitleInfo.clear();
            mSavedTitleInfo = null;
        }
        if (mTitleParam != null) {
            mTitleParam.clear();
            mTitleParam = null;
        }        
        mTitle = null;

        mProgressTotalTime = null;
        mProgressCurrentTime = null;
        if (mProgressEventHandler != null) {
            // ProgressEventHandler only receives messages with what 1 from updateProgress(panelId,
            // ...), so this clears every pending progress update.
            mProgressEventHandler.removeMessages(1);
            mProgressEventHandler = null;
        }
        if (mProgressBar != null) {
            mProgressBar.destory();
            mProgressBar = null;
        }
        
        mBTNPlayPause = null;
        // Both codes are removed so a delayed hide cannot run against the cleared control view.
        if (mControlViewEventHandler != null) {
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_SHOW);
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_HIDE);
            mControlViewEventHandler = null;
        }
	    mControlView = null;

        if (mImageSurfaceView != null) {
            mImageSurfaceView.destroy();
            mImageSurfaceView = null;
        }

        if (mActivity != null) {
            ViewGroup root = (ViewGroup)mActivity.findViewById(android.R.id.content);
            if (root != null) {
                root.removeAllViews();
            }
        }
        return super.destroy();
    }
	 
	 @Override
	 public int enter(Bundle param) {
	     // A null Bundle is rejected before any field is changed.
	     if (param == null)
	         return -1;

	     int res = 0;
	     
	     ArcVEUtils utils = ArcVEUtils.getInstance();
	     mActivity.closeOptionsMenu();
	    
	     mHasAudioTrack = param.getBoolean("videoinfo_has_audiotrack"); 
	     mAudioTrackRemoved = param.getBoolean("audiotrack_removed"); 
	     mHasAudioTrackStatus = (mHasAudioTrack && !mAudioTrackRemoved) ? true : false;
	     mVideoDuration = param.getInt("videoinfo_video_duration");  
	     mVideoLimitedDuration = mVideoDuration;
         int trimLeft = param.getInt("trim_left");
         int trimRight = param.getInt("trim_right");
         // Zero or negative stored trim values mean no trim yet: left falls back to 0 and right to
         // the end of the video.
         mTrimLeftPos = trimLeft > 0 ? trimLeft : 0;
         mTrimRightPos = trimRight > 0 ? trimRight : mVideoDuration;
         
         mVideoFrameWidth = param.getInt("videoinfo_frame_width");
         mVideoFrameHeight = param.getInt("videoinfo_frame_height");
         
         mSupportResolutionSummaryMap = new HashMap<Integer, String>();
         mSupportResolutionSummaryMap.put(Constants.KEY_RESOLUTION_ORIG, mActivity.getString(R.string.resize_settings_original)); 
         mSupportResolutionSummaryMap.put(Constants.KEY_RESOLUTION_QCIF, mActivity.getString(R.string.resize_settings_qcif));
         mSupportResolutionSummaryMap.put(Constants.KEY_RESOLUTION_QVGA, mActivity.getString(R.string.resize_settings_qvga));
         mSupportResolutionSummaryMap.put(Constants.KEY_RESOLUTION_VGA, mActivity.getString(R.string.resize_settings_vga));

         mSupportResolutionValueMap = new HashMap<Integer, int[]>();
         mSupportResolutionValueMap.put(Constants.KEY_RESOLUTION_ORIG, new int[2]);
         mTrimLimitedMode = param.getBoolean("trim_limited_mode", false);
         if (mTrimLimitedMode) {
             int nHeight = 0;           
             // Limited mode rounds each scaled height up to a multiple of 16 by adding 15 and
             // clearing the low four bits: a computed 145 becomes 160, while 160 stays 160.
             nHeight = (mVideoFrameHeight * MVEComDef.RESOL_QCIF_CY / mVideoFrameWidth + 15) & (~0x0F);
             mSupportResolutionValueMap.put(Constants.KEY_RESOLUTION_QCIF, new int[] {MVEComDef.RESOL_QCIF_CY, nHeight});
             nHeight = (mVideoFrameHeight * MVEComDef.RESOL_QVGA_CY / mVideoFrameWidth + 15) & (~0x0F);
             mSupportResolutionValueMap.put(Constants.KEY_RESOLUTION_QVGA, new int[] {MVEComDef.RESOL_QVGA_CY, nHeight});
             nHeight = (mVideoFrameHeight * MVEComDef.RESOL_VGA_CY / mVideoFrameWidth + 15) & (~0x0F);
             mSupportResolutionValueMap.put(Constants.KEY_RESOLUTION_VGA, new int[] {MVEComDef.RESOL_VGA_CY, nHeight});
             
         } else {
             int nHeight = 0;
             // Normal mode rounds up to a multiple of 4 instead: a computed 145 becomes 148.
             nHeight = (mVideoFrameHeight * MVEComDef.RESOL_QCIF_CY / mVideoFrameWidth + 3) & (~0x03);
             mSupportResolutionValueMap.put(Constants.KEY_RESOLUTION_QCIF, new int[] {MVEComDef.RESOL_QCIF_CY, nHeight});
             nHeight = (mVideoFrameHeight * MVEComDef.RESOL_QVGA_CY / mVideoFrameWidth + 3) & (~0x03);
             mSupportResolutionValueMap.put(Constants.KEY_RESOLUTION_QVGA, new int[] {MVEComDef.RESOL_QVGA_CY, nHeight});
             nHeight = (mVideoFrameHeight * MVEComDef.RESOL_VGA_CY / mVideoFrameWidth + 3) & (~0x03);
             mSupportResolutionValueMap.put(Constants.KEY_RESOLUTION_VGA, new int[] {MVEComDef.RESOL_VGA_CY, nHeight});
         }
         
         mSupportResolutionList = new ArrayList<Integer>();
         // initResolutionSettings must fill mSupportResolutionList before calculateLimitedDuration
         // indexes it with the current choice, so the order of these calls matters.
         if (mTrimLimitedMode) {
             mMaxResolution = param.getInt("trim_max_resolution");
             initResolutionSettings(mMaxResolution, mVideoFrameWidth, mVideoFrameHeight);
             
             mVideoLimitedDuration = calculateLimitedDuration();
             // A positive limit shorter than MVEComDef.MIN_TRIM_DISTANCE can't hold a minimal
             // trim, so a result toast is shown and the activity finishes.
             if (mVideoLimitedDuration > 0 && mVideoLimitedDuration < MVEComDef.MIN_TRIM_DISTANCE) {
                 utils.setResultCode(Constants.RESULT_FILE_SIZE_LIMITATION_TOO_SMALL, null);
                 utils.showResultToast(mActivity);    
                 mActivity.finish();
                 return -1;
             }
             mOutputPath = param.getString("trim_outputpath");
             mVideoLimitedSize = param.getLong("trim_limited_size");
             
             // A limit longer than the video, or zero or negative, means no real limit: the whole
             // duration is allowed and the size limit is dropped to 0.
             if (mVideoLimitedDuration > mVideoDuration || mVideoLimitedDuration <= 0) {
                 mVideoLimitedDuration = mVideoDuration;
                 mVideoLimitedSize = 0;
             }
             
             // The right trim default becomes the limited duration instead of the full length, so
             // the initial range already fits the limit.
             int trimLeftLimited = trimLeft > 0 ? trimLeft : 0;
             int trimRightLimited = trimRight > 0 ? trimRight : mVideoLimitedDuration;
             mTrimLeftPos = trimLeftLimited;
             mTrimRightPos = trimRightLimited;
             
         } else {
             initResolutionSettings(Constants.KEY_RESOLUTION_ORIG, mVideoFrameWidth, mVideoFrameHeight);   
         }

         //has title
         mHasTitle = param.getBoolean("has_title", false);
         // Title state is copied into new Bundles, so later changes to the caller's Bundles don't
         // reach this panel.
         if (mHasTitle) {
             mTitle = param.getString("tilte_text");
             mTitleParam = new Bundle();
             mTitleParam.putAll(param.getBundle("title_frame_param"));
             
             mSavedTitleInfo = new Bundle();
             mSavedTitleInfo.putAll(param.getBundle("saved_text_info"));
         }
         mTitleSaved = param.getBoolean("tilte_saved", false);
         
         //init ini parameter
         Bundle controlAreaParam = new Bundle();
         // The control timeout comes from the engine's ini section; if it can't be read, enter
         // stops before any views are touched.
         if (mJNIInterface.Native_VEGetIniParameter(MVEComDef.MVE_INI_SECTION_CONTROLAREAPARAM, controlAreaParam) != 0)
             return -1;
         
         mControlAreaTimeout = controlAreaParam.getInt("controlarea_timeout");
         
	     // reload_ui defaults to true; with false the existing views are reused and init is
	     // skipped.
	     boolean reloadUI = param.getBoolean("reload_ui", true);
	     if (reloadUI)
	     {
             init();
	     }
	     // An audio track removed earlier is kept silent by muting the MediaPlayer, which plays
	     // the original file.
	     if (mAudioTrackRemoved && PlayWithMediaPlayer) {
            mMediaPlayer.setVolume(0, 0);
	     }
	     
	     // Pause state from a previous leave is restored so leave can hand it on again and
	     // doResume can act on it.
	     mShouldResume = param.getBoolean("should_resume", false);
	     mPreviousIsPlaying = param.getBoolean("is_previous_playing", false);
		 
	     mBTNPlayPause.setImageResource(R.drawable.play);
	     mIsPlaying = false;

         // The bar's max is the video duration, so thumb and progress values share the ms units of
         // the trim points.
         mProgressBar.setMax(mVideoDuration);
         ((ArcVETrimBar)(mProgressBar)).setStartPos(mTrimLeftPos);
         ((ArcVETrimBar)(mProgressBar)).setStopPos(mTrimRightPos);
	     ((ArcVETrimBar)(mProgressBar)).initLeftThumbPosition(mTrimLeftPos);
	     ((ArcVETrimBar)(mProgressBar)).initRightThumbPosition(mTrimRightPos);
         if (mTrimLimitedMode)
         {
             ((ArcVETrimBar)(mProgressBar)).setLimitedMode(mTrimLimitedMode);
             ((ArcVETrimBar)(mProgressBar)).initLimitedLen(mVideoLimitedDuration);
         }
         else
         {
             ((ArcVETrimBar)(mProgressBar)).initLimitedLen(mVideoLimitedDuration);
         }
	     
	     //Save out the current playback position and playback status.
	     mInitAutoPlay = PlayWithMediaPlayer ? false : param.getBoolean("init_auto_play",false);
	     // Auto play is forced off on the MediaPlayer path, where play starts only from the
	     // button; both values go to the engine in initParamTrim below.
	     mInitPlaybackPos = param.getInt("init_playback_pos" , 0);
	     
	     //Synchronize the PlayPos to the ProgressBar.
	     updateProgress(mInitPlaybackPos, mVideoDuration);
	     
	     //Notify the VE to load Resource.
	     Bundle initParamTrim = new Bundle();	   
	     // The engine receives the audio flags and the free display area as its drawing rectangle.
	     initParamTrim.putBoolean("has_audiotrack", mHasAudioTrack);
	     initParamTrim.putBoolean("audiotrack_removed", mAudioTrackRemoved);

	     initParamTrim.putInt("display_left", 0);
	     initParamTrim.putInt("display_top", 0);
	     initParamTrim.putInt("display_right", utils.getFreeDisplayWidth());
	     initParamTrim.putInt("display_bottom", utils.getFreeDisplayHeight(false, false));
	     
	     initParamTrim.putBoolean("init_auto_play", mInitAutoPlay);
	     initParamTrim.putInt("init_playback_pos", mInitPlaybackPos);	     
	     // enter returns the engine's panel switch result; the display context call that follows
	     // is not checked.
	     res = mJNIInterface.Native_VESwitchPanel(MVEComDef.VE_LITE_PANEL_TRIM, initParamTrim);
	     mJNIInterface.Native_VESetDisplayContext(0, 0, utils.getFreeDisplayWidth(), 
	             utils.getFreeDisplayHeight(false, false));
	     return res;
	 }
	 

    @Override
	 public int leave() {
		mIsPlaying = false;
        mSignalDependOnIsPlaying = false;
		Bundle stateOnLeave = new Bundle();
		stateOnLeave.putBoolean("videoinfo_has_audiotrack", mHasAudioTrack);
        stateOnLeave.putBoolean("audiotrack_removed", mAudioTrackRemoved);
		stateOnLeave.putInt("videoinfo_video_duration", mVideoDuration);
		stateOnLeave.putInt("trim_left", mTrimLeftPos);
		stateOnLeave.putInt("trim_right", mTrimRightPos);
		stateOnLeave.putInt("videoinfo_frame_width", mVideoFrameWidth);
		stateOnLeave.putInt("videoinfo_frame_height", mVideoFrameHeight); 
        if (mHasTitle) {
            stateOnLeave.putBoolean("has_title", true);
            stateOnLeave.putString("tilte_text", mTitle);
            stateOnLeave.putBundle("title_frame_param", mTitleParam);
            stateOnLeave.putBundle("saved_text_info", mSavedTitleInfo);
        }
        if (mTrimLimitedMode) {
            stateOnLeave.putBoolean("trim_limited_mode", mTrimLimitedMode);
            stateOnLeave.putString("trim_outputpath", mOutputPath);
            stateOnLeave.putInt("trim_limited_max_duration", mVideoLimitedDuration);
            stateOnLeave.putLong("trim_limited_size", mVideoLimitedSize);
            stateOnLeave.putInt("trim_max_resolution", mMaxResolution);
        }
		
		int curPlaybackPos = 0;

        if (PlayWithMediaPlayer)
        {
            if (mMediaPlayer != null)
            {
                curPlaybackPos = mMediaPlayer.getCurrentPosition();
            }
        }
        else
        {
    		curPlaybackPos = mJNIInterface.Native_VEGetCurPlaybackTime();		
    		if (curPlaybackPos < 0) {
    		    return -1;
    		}
        }
		stateOnLeave.putInt("init_playback_pos", curPlaybackPos);
		// Auto play on return is requested only when playback was paused with a pending resume.
		stateOnLeave.putBoolean("init_auto_play", (mPreviousIsPlaying && mShouldResume) ? true : false);

		stateOnLeave.putBoolean("is_previous_playing", mPreviousIsPlaying);
		stateOnLeave.putBoolean("should_resume", mShouldResume);
		
		mPanelController.saveStateOnLeave(getCurrentPanelID(), stateOnLeave);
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
	 
	/**
	 * A down touch on the video area toggles the controls unless the control listener already
	 * marked the touch, in which case the mark is cleared instead. Returning false lets the touch
	 * continue to normal handling.
	 */
	private View.OnTouchListener mSurfaceViewOnTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mControlViewTouched) {
                    toggleControlViewVisiblity();                   
                }
                else
                {
                    mControlViewTouched = false;
                }
                break;
                default:
            }
            return false;
        }
    };
    
    /**
     * Tracks touches on the controls: down and move set the mark, up clears it, and a move also
     * restarts the auto-hide timer. Returning false keeps the buttons' own click handling working.
     */
    private View.OnTouchListener mControlViewOnTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mControlViewTouched = false;
                break;
            case MotionEvent.ACTION_DOWN:
                mControlViewTouched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                showControlView(mControlAreaTimeout);
                mControlViewTouched = true;
                break;
                default:
            }
            return false;
        }
    };
 
	@Override
	public int onNativeCallback(int eventId, Bundle wParam, Bundle lParam) {
	    
	    ArcVEUtils utils = ArcVEUtils.getInstance();
	    switch (eventId) {
	    // Player stopped resets the play state. A producer error shows a toast and then falls
	    // through to the extract handling. An extract frame event goes straight to the extract
	    // handling. All other events are ignored.
	    case MVEComDef.UM_SN_PLAYER_STOPPED:
            mIsPlaying = false;
            mBTNPlayPause.setImageResource(R.drawable.play);
            return 0;
	    case MVEComDef.UM_SN_PRODUCER_ERROR:
            // Create-path and create-file failures show no result toast in limited mode; the
            // result code is left unchanged there.
            int producerErrorID = wParam.getInt("producer_error");
            switch(producerErrorID) {
            case MVEComDef.UMWP_ERR_IO:
                utils.setResultCode(Constants.RESULT_UNKONWN_IO_ERROR, null);
                utils.showResultToast(mActivity);
                break;
            case MVEComDef.UMWP_ERR_SIZE_EXCEEDED:
                utils.setResultCode(Constants.RESULT_STORAGE_SPACE_LOW, null);
                utils.showResultToast(mActivity);
                break;
            case MVEComDef.UMWP_ERR_CREATE_PATH_FAIL:
                if (!mTrimLimitedMode) {
                    utils.setResultCode(Constants.RESULT_CREATE_PATH_FAILED, null);
                    utils.showResultToast(mActivity);
                }
                break;
            case MVEComDef.UMWP_ERR_CREATE_FILE_FAIL:
                if (!mTrimLimitedMode) {
                    utils.setResultCode(Constants.RESULT_CREATE_FILE_FAILED, null);
                    utils.showResultToast(mActivity);
                }
                break;
            default: 
                }
            break;
        case MVEComDef.UM_SN_EXTRACT_FRAME_EVENT:
            break;
        default:
            return 0;
	    }

	    // Both events above go on to check the extract event code.
        int extractEventID = wParam.getInt("extract_event");
        switch (extractEventID) {
        case MVEComDef.UMWP_ERR_IO:
            String errorMessage;
            // For I/O, path and file failures, low free space on the SD card replaces the specific
            // message with the size-exceeded one.
            if (SDCardManager.getSDCardAvailableMemory() < MIN_FRAME_SIZE) {
                errorMessage = mActivity.getString(R.string.producer_error_size_exceeded);
            } else {
                errorMessage = mExtractEventMap.get(extractEventID);
            }
            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
            
            break;
        case MVEComDef.UMWP_ERR_SIZE_EXCEEDED:
            errorMessage = mExtractEventMap.get(extractEventID);
            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
            break;
        case MVEComDef.UMWP_ERR_CREATE_PATH_FAIL:
            if (SDCardManager.getSDCardAvailableMemory() < MIN_FRAME_SIZE) {
                errorMessage = mActivity.getString(R.string.producer_error_size_exceeded);
            } else {
                errorMessage = mExtractEventMap.get(extractEventID);
            }
            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
            break;
        case MVEComDef.UMWP_ERR_CREATE_FILE_FAIL:
            if (SDCardManager.getSDCardAvailableMemory() < MIN_FRAME_SIZE) {
                errorMessage = mActivity.getString(R.string.producer_error_size_exceeded);
            } else {
                errorMessage = mExtractEventMap.get(extractEventID);
            }
            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
            break;
        case MVEComDef.UMWP_ERR_EXTRACT_FAIL:
            errorMessage = mExtractEventMap.get(extractEventID);
            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
	    return 0;
	}
    
    @Override
    protected int getCurrentPanelID() {
        return MVEComDef.VE_LITE_PANEL_TRIM;
    }
    
    /**
     * Fills mSupportResolutionList with resolution keys and mResizeSettingsDialogItems with the
     * matching labels in the same order, then pushes the current choice to the engine. With
     * KEY_RESOLUTION_ORIG as the cap, every preset from QCIF to VGA is a candidate; otherwise
     * presets up to maxResolution are, and the original size is offered only when the source fits
     * the cap. Returns -1 without building the labels if the cap has no size entry.
     */
    private int initResolutionSettings(int maxResolution, int originalWidth, int originalHeight) {
        int res = 0;
        List<String> resolutionList = new ArrayList<String>();

        if (Constants.KEY_RESOLUTION_ORIG == maxResolution) {
            // The original size is dropped only in limited mode when the source is below the QCIF
            // constants in both width and height.
            if (!mTrimLimitedMode || originalWidth >= MVEComDef.RESOL_QCIF_CY || originalHeight >= MVEComDef.RESOL_QCIF_CX) {
                mSupportResolutionList.add(Constants.KEY_RESOLUTION_ORIG);
                resolutionList.add(mSupportResolutionSummaryMap.get(Constants.KEY_RESOLUTION_ORIG));
            }
            // The loop steps through the keys by increment, so it relies on the preset keys from
            // QCIF to VGA being consecutive integers.
            for (int i = Constants.KEY_RESOLUTION_QCIF; i <= Constants.KEY_RESOLUTION_VGA; i ++) {
                String resolution = mSupportResolutionSummaryMap.get(i);
                int[] curResolutionWH = mSupportResolutionValueMap.get(i);
                if (null == curResolutionWH || 2 != curResolutionWH.length) {
                    continue;
                }
                // A preset is offered when it is strictly smaller than the source in both
                // dimensions; if nothing has been offered yet, the first preset with a size is
                // added anyway, so the list isn't left empty.
                if ((curResolutionWH[0] < originalWidth
                        && curResolutionWH[1] < originalHeight) 
                        || 0 == resolutionList.size()) {
                    mSupportResolutionList.add(i);
                    resolutionList.add(resolution);
                }               
            }
        } else {
            // The cap must have a two-element size entry; otherwise no list is built and
            // setIniResolution is not reached.
            int[] maxResolutionWH = mSupportResolutionValueMap.get(maxResolution);
            if (null == maxResolutionWH || 2 != maxResolutionWH.length) {
                return -1;
            }
            
            if (originalWidth <= maxResolutionWH[0] 
                    && originalHeight <= maxResolutionWH[1]) {
                if (!mTrimLimitedMode || originalWidth >= MVEComDef.RESOL_QCIF_CY || originalHeight >= MVEComDef.RESOL_QCIF_CX) {
                    mSupportResolutionList.add(Constants.KEY_RESOLUTION_ORIG);
                    resolutionList.add(mSupportResolutionSummaryMap.get(Constants.KEY_RESOLUTION_ORIG));
                }               
            }

            for (int i = Constants.KEY_RESOLUTION_QCIF; i <= maxResolution; i ++) {
                String resolution = mSupportResolutionSummaryMap.get(i);
                int[] curResolutionWH = mSupportResolutionValueMap.get(i);
                if (null == curResolutionWH || 2 != curResolutionWH.length) {
                    continue;
                }
                if ((curResolutionWH[0] < originalWidth 
                        && curResolutionWH[1] < originalHeight) 
                        || 0 == resolutionList.size()) {
                    mSupportResolutionList.add(i);
                    resolutionList.add(resolution);
                }               
            }
        }
        // Labels are copied into an array because the single-choice dialog takes them in that
        // form.
        mResizeSettingsDialogItems = new String[resolutionList.size()];
        resolutionList.toArray(mResizeSettingsDialogItems);
    
        setIniResolution();
        return res;
    }
    

    /**
     * Sends the size of the currently selected resolution to the engine's producer parameters; for
     * the original size the zero-filled entry is sent as is.
     */
    private void setIniResolution() {
        int[] resizeWH = mSupportResolutionValueMap.get(mSupportResolutionList.get(mResizeSettingsDialogWhichItem));
        if(null != resizeWH && 2 == resizeWH.length) {
            Bundle producerParam = new Bundle();
            producerParam.putInt("resolution_width", resizeWH[0]);
            producerParam.putInt("resolution_height", resizeWH[1]);
            mJNIInterface.Native_VESetIniParameter(MVEComDef.MVE_INI_SECTION_PRODUCERPARAM, producerParam);
        }
    }
    
    /**
     * Applied after the resize dialog is confirmed: in limited mode the allowed span is recomputed
     * and the bar adjusted first, then the new size is sent to the engine.
     */
    private void onResize() {
        if (mTrimLimitedMode) {
            adjustLimitedDuration();            
        }
        setIniResolution();
    }
    
    /**
     * Asks ArcVEUtils for the longest duration that fits the limit at the selected output size,
     * stores it in mVideoLimitedDuration and returns it. A zero-filled size means the original, so
     * the source frame size from getOriVideoInfo is used. Returns -1 if the selected key has no
     * two-element size.
     */
    private int calculateLimitedDuration() {
        int res = -1;
        
        int[] resizeWH = mSupportResolutionValueMap.get(mSupportResolutionList.get(mResizeSettingsDialogWhichItem));
        if(null != resizeWH && 2 == resizeWH.length) {
            ArcVEUtils utils = ArcVEUtils.getInstance();
            if (0 == resizeWH[0] && 0 == resizeWH[1]) {
                Bundle oriVideoInfo = utils.getOriVideoInfo();
                int videoFrameWidth = oriVideoInfo.getInt("videoinfo_frame_width");
                int videoFrameHeight = oriVideoInfo.getInt("videoinfo_frame_height");
                mVideoLimitedDuration = utils.calculateLimitedDuration(videoFrameWidth, videoFrameHeight);
            } else {
                mVideoLimitedDuration = utils.calculateLimitedDuration(resizeWH[0], resizeWH[1]);
            }
            res = mVideoLimitedDuration;
        }
        
        return res;
    }
    
    /**
     * Recomputes the limit, resizes the bar's limited span to it and re-checks whether the thumbs
     * now move as one.
     */
    private void adjustLimitedDuration() {
        mVideoLimitedDuration = calculateLimitedDuration();
        
        ((ArcVETrimBar)(mProgressBar)).adjustLimitedLen(mVideoLimitedDuration);
        mIsTrimUnseparated = (((ArcVETrimBar)mProgressBar).isUnseparatedMode(mVideoLimitedDuration));
    }
    
    private void toggleControlViewVisiblity() {
        if (mControlView.getVisibility() == View.VISIBLE) {
            hideControlView();
        }
        else
        {
            showControlView(mControlAreaTimeout);
        }
    }
    
    /**
     * Makes the controls visible, in front and focused, and arms a single delayed hide: any
     * earlier pending hide is removed before the new one is sent, so the timeout counts from the
     * latest call. A timeout of zero or less leaves them visible.
     */
    private void showControlView(int timeout) {
        if (mControlView == null || mControlViewEventHandler == null) 
            return;
        
        mControlView.setVisibility(View.VISIBLE);
        mControlView.bringToFront();
        mControlView.setFocusable(true);
        mControlView.setFocusableInTouchMode(true);
        if (mControlView.isFocusable() && mControlView.isFocusableInTouchMode()) {
            mControlView.requestFocus();
        }
                
        if (timeout > 0) {
            Message msg = mControlViewEventHandler.obtainMessage(CONTROL_VIEW_HIDE);
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_HIDE);
            mControlViewEventHandler.sendMessageDelayed(msg, timeout);
        }
    }
    
    /**
     * Hiding also clears the touch mark so the next tap on the video toggles normally.
     */
    private void hideControlView() {
        if (mControlView != null) {
            mControlView.setVisibility(View.INVISIBLE);
        }
        mControlViewTouched = false;
    }
    
    /**
     * Prepares an extraction in the engine, reads the target path, splits it into directory, base
     * name and suffix, reads the name length limit and opens the name dialog. The first non-zero
     * result stops the chain and is returned.
     */
    private int doExtractFrame() {
        int res = mJNIInterface.Native_VEPreExtractFrame();
        if (res == 0) {
            StringBuffer extractPathBuffer = new StringBuffer();
            StringBuffer extractFullPathNameBuffer = new StringBuffer();
            res = mJNIInterface.Native_VEGetExtractFramePath(extractPathBuffer, extractFullPathNameBuffer);
            if (res == 0) {
                mExtractPath = extractPathBuffer.toString();
                String saveFullPathName = extractFullPathNameBuffer.toString();
                // The name is what follows the directory up to the last dot, and the suffix is the
                // rest: with directory dir/ and full path dir/frame.jpg, the name is frame and the
                // suffix .jpg.
                String saveName = saveFullPathName.substring(mExtractPath.length());
                mExtractName = saveName.substring(0, saveName.lastIndexOf('.'));
                mExtractSuffix = saveName.substring(mExtractName.length());
                
                Bundle extractFrameParam = new Bundle();
                res = mJNIInterface.Native_VEGetIniParameter(MVEComDef.MVE_INI_SECTION_FRAMEGRABBING, extractFrameParam);
                if (res != 0) {
                    res = -1;
                }else {
                    mExtractFrameNameMaxCount = extractFrameParam.getInt("extract_frame_name_max_len");
                    if (null != mTextEntryDialogInitInterface) {
                        mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(
                                Constants.DIALOG_INPUT_TEXT_SAVE, 
                                mExtractFrameNameMaxCount);
                    }
                    showDlg(Constants.DIALOG_INPUT_TEXT_SAVE);
                }
            }
        }
        return res;
    }

     /**
      * Back or cancel: if the trim differs from the starting state, the save-on-exit dialog
      * decides; otherwise the panel exits at once.
      */
     private int doCancel()
	 {
		 boolean bModified = isVideoModified();
		 if (bModified)
		 {
			 showDlg(Constants.DIALOG_SAVE_ON_EXIT);
		 }
		 else
		 {
			 doExit();
		 }
		 return 0;
	 }
	 
	 /**
	  * Marks the result as cancelled, stops and releases the MediaPlayer, and asks the panel
	  * controller to return to the previous panel with an empty Bundle.
	  */
	 private int doExit()
	 {
		 int res = 0;

		 ArcVEUtils utils = ArcVEUtils.getInstance();
		 // RESULT_NONE is replaced with RESULT_SAVING_CANCELED. Any other code only produces the
		 // "saving canceled" toast.
		 if (utils.getResultCode() == Constants.RESULT_NONE) 
		 {
		     utils.setResultCode(Constants.RESULT_SAVING_CANCELED, null);
		 }
		 else
		 {
		     Toast.makeText(mActivity, mActivity.getString(R.string.saving_canceled), Toast.LENGTH_SHORT).show();
		 }
		 
         if (PlayWithMediaPlayer)
         {
             stopVideoPlayback();
             doCleanup();
         }
         
		 mPanelController.handlePanelBack(getCurrentPanelID(), new Bundle());
		 return res;
	 }
	 
	 /**
	  * Seeks to progress ms and returns the position it counts as reached. On the MediaPlayer path
	  * a seek is issued only when the previous one completed and the player exists; otherwise 0 is
	  * returned. The engine path seeks synchronously and returns the position from retSeekData.
	  */
	 private int doSeek(int progress)
    {
        mIsSeeking = true;

        Bundle seekData = new Bundle();
        seekData.putInt("seek_to", progress);
        Bundle retSeekData = new Bundle();

        // Always true, so the UC_SEEK branch is never taken.
        boolean bSyncSeekTo = true;

        int retPos = 0;
        if (bSyncSeekTo)
        {
            if (PlayWithMediaPlayer)
            {
                if (mMediaPlayer != null)
                {
                    if (mIsSeekComplete) {
                        mIsSeekComplete = false;
                        // A target of 0 is sent as 1 ms.
                        mMediaPlayer.seekTo( (progress == 0)? 1: progress);
                        retPos = progress;
                        mMediaPlayer.isPlaying();
                    }
                }
            }
            else
            {
                mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_SYNC_SEEK_TO, retSeekData, seekData);
                retPos = retSeekData.getInt("seek_to");
            }
        }else{
            mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_SEEK, retSeekData, seekData);
        }
        
        return retPos;
    }
	 
	 /**
	  * Starts playback and, on success, sets the play flags and shows the pause icon. On the
	  * MediaPlayer path it returns -1 if the player isn't prepared, leaving the state as not
	  * playing; on the engine path a failed UC_PLAY result is returned unchanged.
	  */
	 private int doPlay()
	 {
	     mIsSeeking = false;
	     int res = 0;
	     if (PlayWithMediaPlayer)
	     {
	         startVideoPlayback();
	         if (!mIsPrepared){
	             return -1;
	         }
	     }
	     else if (mJNIInterface != null)
	     {
             res = mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_PLAY, null, null);
             if (res != 0){
                 return res;
             }
	     }
	     mIsPlaying = true;
         mSignalDependOnIsPlaying = true; 
         if (mBTNPlayPause != null)
             mBTNPlayPause.setImageResource(R.drawable.pause);
         return res;
	 }


	 /**
	  * Does nothing unless playing. Otherwise it pauses the player or engine, saves the
	  * MediaPlayer position for doResume, marks the pause, and stores shouldResume so doResume
	  * knows whether to restart; an engine failure returns early with the flags unchanged.
	  */
	 private int doPause(boolean shouldResume)
	 {
	     mIsSeeking = false;
	     int res = 0;
		 if (mIsPlaying) 
		 {
		     if (PlayWithMediaPlayer)
		     {
		         if (mMediaPlayer != null
	                     && mMediaPlayer.isPlaying())
		         {
                     mMediaPlayer.pause();
                     mCurPlaybackPos = mMediaPlayer.getCurrentPosition();
		         }
		     }
		     else if (mJNIInterface != null)
		     {
                 res = mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_PAUSE, null, null);
                 if (res != 0) {
                     return res;
                 }
		     }
		     
             mPreviousIsPlaying = true;
             mIsPlaying = false; 
             mSignalDependOnIsPlaying = false;
	         mShouldResume = shouldResume;
	         
             if (mBTNPlayPause != null)
            	 mBTNPlayPause.setImageResource(R.drawable.play);
		 }
		 
         return res;
	 }

     /**
      * Restarts playback only after a pause that asked for it, then seeks to the saved position
      * but not before the left trim point. After a surface loss without such a pause, it only
      * seeks.
      */
     private int doResume()
     {
         mIsSeeking = false;
         int res = 0;
         if (mPreviousIsPlaying && mShouldResume) 
         {
             // doPlay runs while mPreviousIsPlaying is still true, which makes startVideoPlayback
             // start from the current position instead of seeking to the left point; the flags are
             // cleared only afterwards.
             res = doPlay();
             mPreviousIsPlaying = false;
             mShouldResume = false;
             doSeek(Math.max(mCurPlaybackPos, mTrimLeftPos));
         }
         else
         if (mIsPrepared && mIsPreivewPauseBySurfaceDestroyed) 
         {
             doSeek(Math.max(mCurPlaybackPos, mTrimLeftPos));
         }

         return res;
     }
	 
	 /**
	  * Tells the engine to destroy this panel's session; only on success is the MediaPlayer
	  * stopped and the play button reset. The engine's result is returned.
	  */
	 private int doLeave()
	 {
	     int res = mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_DESTROY, null, null);
	     if (res == 0) 
         {
            if (PlayWithMediaPlayer)
            {
                stopVideoPlayback();
            }
	         if (mIsPlaying)
	             mPreviousIsPlaying = true;
	         mIsPlaying = false; 
	         mBTNPlayPause.setImageResource(R.drawable.play);
         }
	     return res;
	 }

	 /**
	  * Outside limited mode any moved thumb, a title, a non-default size or changed audio counts
	  * as a change: left 0 and right equal to a 10000 ms duration with nothing else changed is
	  * unmodified, while right at 9000 is modified. In limited mode only the thumbs, measured
	  * against the limited duration, and the size count.
	  */
	 private boolean isVideoModified() 
	 {
		 boolean modified = false;
		 if (!mTrimLimitedMode) {
		     ArcVEUtils utils = ArcVEUtils.getInstance();
	         boolean oriAudioTrackState = utils.getOriAudioTrackState();
	         modified = (mTrimLeftPos > 0 || mTrimRightPos < mVideoDuration
	                 || mHasTitle
	                 || mResizeSettingsDialogWhichItem != 0
	                 || mHasAudioTrackStatus != oriAudioTrackState) ? true : false;
		 } else {
		     modified = (mTrimLeftPos > 0 
		             || mTrimRightPos < mVideoLimitedDuration 
		             || mResizeSettingsDialogWhichItem != 0) ? true : false;
		 }
		 return modified;
	 }

	/**
	 * Dismisses the loading dialog, derives the status bar height from the free display height and
	 * the shorter surface side, and notifies the engine of the surface change.
	 */
	@Override
	public void onImageSurfaceChanged(SurfaceHolder holder, int format,
	        int width, int height) {
	    ((VideoEditorLite) mActivity).dismissProgressDialog();
	    ArcVEUtils utils = ArcVEUtils.getInstance();
	    // With a free height of 480 and an 800x442 surface, the status bar is 38 and the engine's
	    // display context becomes 800x442; when the heights already match, neither is changed.
	    int nStatusBarHeight = utils.getFreeDisplayHeight(false, false) - Math.min(width, height);
	    int iOldDisplayHeight = utils.getFreeDisplayHeight(false, false);        
        if (iOldDisplayHeight != Math.min(width, height)) {
            utils.setStatusBarHeight(nStatusBarHeight);
            mJNIInterface.Native_VESetDisplayContext(0, 0, width, height);
        }
        int iSurfaceWidth = width + 15;
        iSurfaceWidth = (iSurfaceWidth >> 4) << 4;
        mJNIInterface.Native_VEOnSurfaceEvent(Constants.SURFACE_CHANGE, getCurrentPanelID());
	}
	@Override
	public void onImageSurfaceCreated(SurfaceHolder holder) {
		mIsImageSurfaceCreated = true;
		mJNIInterface.Native_VEOnSurfaceEvent(Constants.SURFACE_CREATE, getCurrentPanelID());

        if (PlayWithMediaPlayer)
        {
            initMediaPlayer();
        }
		
        if (PlayWithMediaPlayer && mMediaPlayer != null)
        {
            mMediaPlayer.setDisplay(mImageSurfaceView.getHolder());
            
            // The player is prepared once per surface. A failure resets the player and leaves
            // mIsPrepared false, so play does nothing and the next surface tries again.
            if (!mIsPrepared)
            {
                try {
                    mMediaPlayer.setDataSource(ArcVEUtils.getInstance().getEditFilePath());
                    mMediaPlayer.prepare();
                    mIsPrepared = true;
                } catch (Exception ex) {
                    mIsPrepared = false;
                    mMediaPlayer.reset();
                }
            }
        }
		
		if (mIsPreivewPauseBySurfaceDestroyed)
		{
		    doResume();
		}
	}
	@Override
	public void onImageSurfaceDestroyed(SurfaceHolder holder) 
	{
		boolean shoudResume = false;
		if (mIsPlaying)
		{
			shoudResume = true;
			doPause(shoudResume);
			mIsPreivewPauseBySurfaceDestroyed = true;
		}
		
        if (PlayWithMediaPlayer)
        {
            // stopVideoPlayback clears the resume flags, so the decision is taken before it runs
            // and written back afterwards for doResume on the next surface.
            shoudResume = (mPreviousIsPlaying && mShouldResume) ? true : false;
            stopVideoPlayback();
            doCleanup();
            mShouldResume = shoudResume;
            mPreviousIsPlaying = shoudResume;
        }
		mJNIInterface.Native_VEOnSurfaceEvent(Constants.SURFACE_DESTORY, getCurrentPanelID());
		mIsImageSurfaceCreated = false;
	}

    /**
     * Writes the two trim times, in seconds, into the labels.
     */
    private void updateTrimTimePickerInfo(int left, int right)
    {
        ArcVEUtils utils = ArcVEUtils.getInstance();
        if (mLeftTrimTimePicker != null)
        {
            
            mLeftTrimTimePicker.setText(utils.stringForTime(left / 1000));
        }
        
        if (mRightTrimTimePicker != null)
        {
            if (mTrimLimitedMode && mIsTrimUnseparated) {
                mTrimRightPos = mTrimLeftPos + mVideoLimitedDuration;
            }
            mRightTrimTimePicker.setText(utils.stringForTime(right / 1000));
        }
    }
	
	/**
	 * Reloads the trim points from the thumbs, converts them to pixel offsets inside the trim
	 * region, and places the labels with offsets from LayoutDef for the screen type. Overlapping
	 * labels are pushed apart equally, then the pair is shifted to stay within the region's
	 * bounds.
	 */
	private void updateTrimTimePicker()
	{
        if (mProgressBar != null
                && mLeftTrimTimePicker != null
                && mRightTrimTimePicker != null)
        {
    		mTrimLeftPos = ((ArcVETrimBar)(mProgressBar)).getLeftThumbPosition();
    		mTrimRightPos = ((ArcVETrimBar)(mProgressBar)).getRightThumbPosition();
    		
    		LayoutDef layoutDef = LayoutDef.getInstance();
    	      
    		int available = ((ArcVETrimBar)(mProgressBar)).getTrimRegionWidth();
    		int leftPickerPos;
    		int rightPickerPos;
    		
    		float fLeftPos = mTrimLeftPos;
    		float fRightPos = mTrimRightPos;
    		
    		// Each point becomes a fraction of the bar's max times the region width: with max
    		// 10000, left 2000, right 2500 and a 300 pixel region, the offsets are 60 and 75.
    		fLeftPos = fLeftPos / ((ArcVETrimBar)(mProgressBar)).getMax();
    		fRightPos = fRightPos / ((ArcVETrimBar)(mProgressBar)).getMax();
    		mTrimLeftTimePos = (int)(available * fLeftPos);
    		mTrimRightTimePos = (int)(available * fRightPos);
    		
    		updateTrimTimePickerInfo(mTrimLeftPos, mTrimRightPos);
    		leftPickerPos = mTrimLeftTimePos;
    		rightPickerPos = mTrimRightTimePos;		
    		
    		int nLeftOs = LayoutDef.LEFT_TRIMTIMEPICKER_OFFSET[layoutDef.getScreenType()];
    		int nRightOs = LayoutDef.RIGHT_TRIMTIMEPICKER_OFFSET[layoutDef.getScreenType()];	
    		int nTopOs = LayoutDef.TOP_TRIMTIMEPICKER_OFFSET[layoutDef.getScreenType()];			
    		int nWidth =    LayoutDef.TRIMTIMEPICKER_WIDTH[layoutDef.getScreenType()];
    		int nHeight = LayoutDef.TRIMTIMEPICKER_HEIGHT[layoutDef.getScreenType()];
    
    		leftPickerPos += nLeftOs;
    		rightPickerPos += nRightOs;
    		int LeftestPos = nLeftOs;
    		int RightestPos = nRightOs + available;
    		
    		
    		mLeftTrimTimePicker.setVisibility(View.VISIBLE);
    		mRightTrimTimePicker.setVisibility(View.VISIBLE);
    			
    		// With zero offsets and a label width of 40, labels at 60 and 75 overlap by 25, so
    		// left moves 12 back and right 12 forward, to 48 and 87.
    		int offset = (leftPickerPos + nWidth) - rightPickerPos;
    		if (offset > 0)
    		{
    			leftPickerPos -= offset / 2;
    			rightPickerPos += offset / 2;
    		}
    		// If the left label starts before the region's left edge, both labels shift right by
    		// the excess; the next step shifts both left if the right label passes the far edge.
    		offset = LeftestPos - leftPickerPos;
    		if (offset > 0)
    		{
    			leftPickerPos += offset;
    			rightPickerPos += offset;
    		}
    		offset = rightPickerPos - RightestPos;
    		if (offset > 0)
    		{
    			leftPickerPos -= offset;
    			rightPickerPos -= offset;
    		}	
    		
    		mLeftTrimTimePicker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, nHeight, leftPickerPos, nTopOs));
    		mRightTrimTimePicker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, nHeight, rightPickerPos, nTopOs));
        }
	}


    /**
     * Null until onImageSurfaceCreated, and again after onImageSurfaceDestroyed.
     */
    @Override
    public Surface getSurface() {
        return mIsImageSurfaceCreated ? mImageSurfaceView.getSurface() : null;
    }

    @Override
    public int updateProgress(int panelId, int position, int duration) {
        if (mIsSeeking && ArcVETrimBar.TRIMBAR_OPERATION_SEEK == mTrimSeekStatus)
        {
            mSignalDependOnIsPlaying = false;
        }
        else
        if (mSignalDependOnIsPlaying)
        {
            m_lOldUpdateProgressTime = position;
        }
        
        if (mProgressEventHandler != null) {
            Message msg = mProgressEventHandler.obtainMessage(1, 1, 1, "From SessionEngineThread");
    
            Bundle data = new Bundle();
            data.putInt("PROGRESS_CURRENT_POSITION", position);
            data.putInt("PROGRESS_TOTAL_DURATION", duration);
            msg.setData(data);
            mProgressEventHandler.sendMessage(msg);
        }
        return 0;
    }
    
    @Override
    public int getMenuResource() {
        // Limited mode uses its own menu with done, resize and cancel items.
        int res = mTrimLimitedMode ? R.menu.menu_trim_limited : R.menu.menu_trim;
        return res;
    }


    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mIsMenuShowing = true;
        if (!mTrimLimitedMode) {
            ArcVEUtils utils = ArcVEUtils.getInstance();
            boolean oriAudioTrackState = utils.getOriAudioTrackState();
            menu.findItem(R.id.menu_remove_audio).setEnabled(oriAudioTrackState);
            if (oriAudioTrackState) {
                menu.findItem(R.id.menu_remove_audio).setVisible(!mAudioTrackRemoved);
                menu.findItem(R.id.menu_restore_audio).setVisible(mAudioTrackRemoved);
            }
            menu.findItem(R.id.menu_add_title).setVisible(!mHasTitle);
            menu.findItem(R.id.menu_edit_title).setVisible(mHasTitle);
            menu.findItem(R.id.menu_remove_title).setVisible(mHasTitle);
        }
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(Menu menu, MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.trim_menu_save:
		    showDlg(Constants.DIALOG_PREVIEW_TINT);
		    break;
		case R.id.menu_about:
		    mPanelController.switchPanel(mCurrentPanelID, MVEComDef.VE_LITE_PANEL_ABOUT, new Bundle());
		    break;
		case R.id.menu_extract_frame:
		    {
		        doExtractFrame();
		    }
		    break;
		case R.id.menu_add_title:
			Bundle titlePanelInitParam = new Bundle();
			mJNIInterface.Native_VEGetTextParameter(titlePanelInitParam);
			// The title length limit is refreshed from the engine's text parameters before the
			// dialog is shown; editing reuses the limit stored here.
			mTitleCharMaxCount = titlePanelInitParam.getInt("text_param_max_text_count");
			if (null != mTextEntryDialogInitInterface) {
			    mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(
	                    Constants.DIALOG_ADD_TITLE, 
	                    mTitleCharMaxCount);
			}
			showDlg(Constants.DIALOG_ADD_TITLE);
			break;
		case R.id.menu_edit_title:
		    if (null != mTextEntryDialogInitInterface) {
                mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(
                        Constants.DIALOG_ADD_TITLE, 
                        mTitleCharMaxCount);
            }
		    showDlg(Constants.DIALOG_ADD_TITLE);
			break;
		case R.id.menu_remove_title:
			showDlg(Constants.DIALOG_REMOVE_TITLE_CONFIRM);
			break;
        // The resize dialog is primed with the current labels and selection each time it opens.
        case R.id.menu_resize:
            mISingleChoiceDialogInitInterface.setSingleChoiceDialogInitItem(
                    Constants.DIALOG_RESIZE_SETTINGS, 
                    mResizeSettingsDialogWhichItem);
            mISingleChoiceDialogInitInterface.setSingleChoiceDialogItems(
                    Constants.DIALOG_RESIZE_SETTINGS, 
                    mResizeSettingsDialogItems);
            showDlg(Constants.DIALOG_RESIZE_SETTINGS);
            break;
		case R.id.menu_remove_audio:
			showDlg(Constants.DIALOG_REMOVE_AUDIOTRACK_CONFIRM);
			break;
		case R.id.menu_restore_audio:
		    // Restoring audio also unmutes the MediaPlayer, which plays the original file, and
		    // then resumes a pending pause.
		    mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_RESTORE_AUDIOTRACK, null, null);
		    mHasAudioTrackStatus = true;
    	    mAudioTrackRemoved = false;
    	    
            if (PlayWithMediaPlayer)
            {
                mMediaPlayer.setVolume(1f, 1f);
            }            
    	    Toast.makeText(mActivity, R.string.audio_track_replaced, Toast.LENGTH_SHORT).show();
    	    
    	    doResume();
		    break;
	    case R.id.limited_trim_menu_done:
	        save();
	        break;
        case R.id.limited_trim_menu_resize:
            mISingleChoiceDialogInitInterface.setSingleChoiceDialogInitItem(
                    Constants.DIALOG_RESIZE_SETTINGS, 
                    mResizeSettingsDialogWhichItem);
            mISingleChoiceDialogInitInterface.setSingleChoiceDialogItems(
                    Constants.DIALOG_RESIZE_SETTINGS, 
                    mResizeSettingsDialogItems);
            showDlg(Constants.DIALOG_RESIZE_SETTINGS);
            break;
        case R.id.limited_trim_menu_cancel:
                doCancel();
            break;
		default:
			res = false;
			break;
		}
		return res;
	}


    @Override
    public int onMessageDialogClicked(DialogInterface dialog, int whichButton,
            int whichDialog) {
        // The preview tint dialog's negative button goes to the save panel and its positive button
        // to the preview panel, both with the trim range, audio and title state, plus the limit
        // fields in limited mode.
        if (whichDialog == Constants.DIALOG_PREVIEW_TINT) {
            switch (whichButton) {
            case Dialog.BUTTON_NEGATIVE:
                Bundle savePanelInitParam = new Bundle();
                savePanelInitParam.putBoolean("audiotrack_removed", mAudioTrackRemoved);
                savePanelInitParam.putBoolean("has_title", mHasTitle);
                savePanelInitParam.putInt("trim_left", mTrimLeftPos);
                savePanelInitParam.putInt("trim_right", mTrimRightPos);
                if (mHasTitle) {
                    savePanelInitParam.putBundle("title_frame_param", mTitleParam);
                }
                if (mTrimLimitedMode) {
                    savePanelInitParam.putBoolean("trim_limited_mode", mTrimLimitedMode);
                    savePanelInitParam.putString("trim_outputpath", mOutputPath);
                    savePanelInitParam.putInt("trim_limited_max_duration", mVideoLimitedDuration);
                    savePanelInitParam.putLong("trim_limited_size", mVideoLimitedSize);
                }
                return mPanelController.switchPanel(mCurrentPanelID, MVEComDef.VE_LITE_PANEL_SAVE, savePanelInitParam);
            case Dialog.BUTTON_POSITIVE:
                Bundle previewPanelInitParam = new Bundle();
                previewPanelInitParam.putBoolean("audiotrack_removed", mAudioTrackRemoved);
                previewPanelInitParam.putBoolean("has_title", mHasTitle);
                previewPanelInitParam.putInt("trim_left", mTrimLeftPos);
                previewPanelInitParam.putInt("trim_right", mTrimRightPos);
                if (mHasTitle) {
                    previewPanelInitParam.putBundle("title_frame_param", mTitleParam);
                }
                if (mTrimLimitedMode) {
                    previewPanelInitParam.putBoolean("trim_limited_mode", mTrimLimitedMode);
                    previewPanelInitParam.putString("trim_outputpath", mOutputPath);
                    previewPanelInitParam.putInt("trim_limited_max_duration", mVideoLimitedDuration);
                    previewPanelInitParam.putLong("trim_limited_size", mVideoLimitedSize);
                }
                return mPanelController.switchPanel(mCurrentPanelID, MVEComDef.VE_LITE_PANEL_PREVIEW, previewPanelInitParam);
            default:
                break;
            }
        } else if (whichDialog == Constants.DIALOG_REMOVE_AUDIOTRACK_CONFIRM) {
            switch (whichButton) {
            case Dialog.BUTTON_POSITIVE:
                mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_REMOVE_AUDIOTRACK, null, null);
                mHasAudioTrackStatus = false;
                mAudioTrackRemoved = true;
                if (PlayWithMediaPlayer)
                {
                    mMediaPlayer.setVolume(0, 0);
                }
                Toast.makeText(mActivity, R.string.audio_track_removed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            doResume();
        } else if (whichDialog == Constants.DIALOG_REMOVE_TITLE_CONFIRM) {
            switch (whichButton) {
            case Dialog.BUTTON_POSITIVE:
                mHasTitle = false;
                mTitle = null;
                Toast.makeText(mActivity, R.string.title_reomved, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            doResume();
        } else if (whichDialog == Constants.DIALOG_VIDEO_FILE_EXISTS) {
            switch (whichButton) {
            case Dialog.BUTTON_POSITIVE:
                // Overwriting deletes the old file and its database entry before saving; a failed
                // save returns 1 without the toast or a resume.
                String strPath = mExtractPath + mExtractName + mExtractSuffix;
                File file = new File(strPath);
                file.delete();
                ((VideoEditorLite) mActivity).deleteFileFromDB(strPath);
                if (saveFrame() != 0) {
                    return 1;
                }
                Toast.makeText(mActivity, mActivity.getString(R.string.frame_saved), Toast.LENGTH_SHORT).show();
                doResume();
                break;
            case Dialog.BUTTON_NEGATIVE:
                showDlg(Constants.DIALOG_INPUT_TEXT_SAVE);
                break;
            }
        } else if(whichDialog == Constants.DIALOG_SAVE_ON_EXIT) { 
            switch (whichButton) {
            case Dialog.BUTTON_POSITIVE:
                save();
                break;
            case Dialog.BUTTON_NEUTRAL:
                ArcVEUtils.getInstance().setResultCode(Constants.RESULT_SAVING_CANCELED, null);
                doExit();
                break;
            }
        }
        return 0;
    }

    @Override
    public int setSingleChoiceDialogInitInterface(
            ISingleChoiceDialogInit singleChoiceDialogInitInterface) {
        if(null == singleChoiceDialogInitInterface)
            return -1;
        
        mISingleChoiceDialogInitInterface = singleChoiceDialogInitInterface;
        return 0;
    }


    @Override
    public int onSingleChoiceDialogItemSelected(DialogInterface dialog,
            int whichButton, int whichDialog) {
        if(whichDialog == Constants.DIALOG_RESIZE_SETTINGS){
            mResizeSettingsDialogWhichItem = whichButton;
        }
        return 0;
    }


    @Override
    public int onSingleChoiceDialogClicked(DialogInterface dialog,
            int whichButton, int whichDialog) {
        if(whichDialog == Constants.DIALOG_RESIZE_SETTINGS) {    
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    mPreviousSettingsDialogWhichItem = mResizeSettingsDialogWhichItem;
                    onResize();
                    mActivity.removeDialog(whichDialog);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    mResizeSettingsDialogWhichItem = mPreviousSettingsDialogWhichItem;
                    mActivity.removeDialog(whichDialog);
                    break;
            }
            doResume();
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            doCancel();
            res = true;
            break;
        }
        return res;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            doResume();   
            break;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    @Override
    public int onTextEntryDialogClicked(DialogInterface dialog, int whichButton,
            int whichDialog, String inputText) {
        // Ignores clicks that arrive after the dialog is no longer showing, so a repeated click
        // cannot switch panels or save a second time.
        synchronized (dialog) {
            if (((Dialog)dialog).isShowing() == false)
                return 0;
            
            if (whichDialog == Constants.DIALOG_ADD_TITLE) {
                switch (whichButton) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Empty or whitespace-only titles reopen the dialog with empty text after
                        // a toast.
                        if (inputText == null || inputText.length() == 0) {
                            mReEnterTitleTempText = "";
                            Toast.makeText(mActivity, mActivity.getString(R.string.video_title_none), Toast.LENGTH_SHORT).show();
                            reEnterTextTitle();
                            return 0;
                        }
                        String title = inputText.trim();
                        if (title == null || title.length() == 0) {
                            mReEnterTitleTempText = "";
                            Toast.makeText(mActivity, mActivity.getString(R.string.video_title_none), Toast.LENGTH_SHORT).show();
                            reEnterTextTitle();
                            return 0;
                        }
                        
                        // A new and an edited title both take the size choices and text limit
                        // from the engine's text parameters.
                        Bundle titlePanelInitParam = new Bundle();
                        mJNIInterface.Native_VEGetTextParameter(titlePanelInitParam);
                        if (mHasTitle) {
                            titlePanelInitParam.putBoolean("edit_title", true);
                            // The change flag compares the untrimmed input with the stored title,
                            // and the untrimmed input is what goes to the title panel.
                            titlePanelInitParam.putBoolean("edit_title_changed", inputText.contentEquals(mTitle) ? false : true);
                            titlePanelInitParam.putBundle("saved_text_info", mSavedTitleInfo);
                        }
                        titlePanelInitParam.putString("add_title_text", inputText);
                        
                        return mPanelController.switchPanel(mCurrentPanelID, MVEComDef.VE_LITE_PANEL_TITLE, titlePanelInitParam);
                    case DialogInterface.BUTTON_NEGATIVE:
                        doResume();
                        break;
                }
            } else if (whichDialog == Constants.DIALOG_INPUT_TEXT_SAVE) {
                switch (whichButton) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (inputText == null || inputText.length() == 0) {
                            mExtractName = "";
                            Toast.makeText(mActivity, mActivity.getString(R.string.video_save_name_none), Toast.LENGTH_SHORT).show();
                            reEnterTextSave();
                            return 0;
                        }
                        String extractName = inputText.trim();
                        if (extractName == null || extractName.length() == 0) {
                            mExtractName = "";
                            Toast.makeText(mActivity, mActivity.getString(R.string.video_save_name_none), Toast.LENGTH_SHORT).show();
                            reEnterTextSave();
                            return 0;
                        }
                        
                        // Names containing path separators, wildcards, quotes, a pipe or a newline
                        // are refused and the dialog reopens with the entered name.
                        if (!FileManager.isValidFile(extractName, "/\\:*?<>|\"\n")) {
                            mExtractName = extractName;
                            Toast.makeText(mActivity, mActivity.getString(R.string.invalid_file_name), Toast.LENGTH_SHORT).show();
                            reEnterTextSave();
                            return 0;
                        } if (FileManager.isFileExists(mExtractPath + extractName + mExtractSuffix)) {
                            mExtractName = extractName;
                            // The dialog is removed first so it is rebuilt rather than reused.
                            mActivity.removeDialog(Constants.DIALOG_VIDEO_FILE_EXISTS);
                            showDlg(Constants.DIALOG_VIDEO_FILE_EXISTS);
                        } else {
                            mExtractName = extractName;
                            if (saveFrame() != 0) {
                                return 1;
                            }
                            Toast.makeText(mActivity, mActivity.getString(R.string.frame_saved), Toast.LENGTH_SHORT).show();
                            doResume();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        doResume();
                        break;
                }
            }
            return 0;
        }
    }

    /**
     * Removes the name dialog so it is rebuilt, reapplies the length limit and shows it again with
     * mExtractName as its text.
     */
    private void reEnterTextSave() {
        mActivity.removeDialog(Constants.DIALOG_INPUT_TEXT_SAVE);
        mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(
                Constants.DIALOG_INPUT_TEXT_SAVE, 
                mExtractFrameNameMaxCount);
        showDlg(Constants.DIALOG_INPUT_TEXT_SAVE);
    }

    /**
     * Marks a re-entry so onPrepareTextEntryDialog shows the temporary text, then rebuilds and
     * shows the title dialog.
     */
    private void reEnterTextTitle() {
        mReEnterTitle = true;
        mActivity.removeDialog(Constants.DIALOG_ADD_TITLE);
        if (null != mTextEntryDialogInitInterface) {
            mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(
                    Constants.DIALOG_ADD_TITLE, 
                    mTitleCharMaxCount);
        }
        showDlg(Constants.DIALOG_ADD_TITLE);
    }

    @Override
    public int setTextEntryDialogInitInterface(
            ITextEntryDialogInit textEntryDialogInitInterface) {
        if(null == textEntryDialogInitInterface)
            return -1;
        
        mTextEntryDialogInitInterface = textEntryDialogInitInterface;
        return 0;
    }

    @Override
    public int onPrepareTextEntryDialog(int id, Dialog dialog, int whichDialog) {
        if (dialog == null )
            return -1;
        if (whichDialog == Constants.DIALOG_ADD_TITLE) {
            EditText et = (EditText)dialog.findViewById(R.id.input_text_edit);
            if (mReEnterTitle) {
                et.setText(mReEnterTitleTempText);
                Selection.setSelection(et.getText(), et.getText().length());
                mReEnterTitle = false;
            } else {
                et.setText(mTitle);
                Selection.setSelection(et.getText(), et.getText().length());
            }
            et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mTitleCharMaxCount)});
        } else if (whichDialog == Constants.DIALOG_INPUT_TEXT_SAVE) {
            EditText et = (EditText)dialog.findViewById(R.id.input_text_edit);
            et.setText(mExtractName);
            Selection.setSelection(et.getText(), et.getText().length());
            et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mExtractFrameNameMaxCount)});
        }
        
        return 0;
    }

    @Override
    public int onPrepareSingleChoiceDialog(int id, Dialog dialog,
            int whichDialog) {
        mISingleChoiceDialogInitInterface.setSingleChoiceDialogItems(
                Constants.DIALOG_RESIZE_SETTINGS, 
                mResizeSettingsDialogItems);
        mISingleChoiceDialogInitInterface.setSingleChoiceDialogInitItem(
                Constants.DIALOG_RESIZE_SETTINGS, 
                mResizeSettingsDialogWhichItem);
        return 0;
    }


    @Override
    public int onTextEntryDialogCanceled(DialogInterface dialog, int whichDialog, String inputText) {
        if (dialog == null ) {
            return -1;
        }
        
        if (whichDialog == Constants.DIALOG_INPUT_TEXT_SAVE) {
            doResume();
        } else if (whichDialog == Constants.DIALOG_ADD_TITLE) {
            doResume();
        }

        return 0;
    }


    @Override
    public int onOptionsMenuClosed(Menu menu) {
        mIsMenuShowing = false;
        return 0;
    }


    @Override
    public int onSingleChoiceDialogCanceled(DialogInterface dialog,
            int whichDialog) {
        if(whichDialog == Constants.DIALOG_RESIZE_SETTINGS){    
            mResizeSettingsDialogWhichItem = mPreviousSettingsDialogWhichItem;
            mActivity.removeDialog(whichDialog);
            doResume();
        }
        return 0;
    }

    @Override
    public int OnSystemEvent(int eventId, Bundle param, Bundle param2) {
        switch (eventId) {
        case MVEComDef.SYSEVENT_ID_FOCUSCHANGE:
            boolean hasFocus = param2.getBoolean("has_focus", true);
            if (hasFocus)
            {
                doResume();
            }
            else
            {
                doPause(true);
            }
            break;
        case MVEComDef.SYSEVENT_ID_DISKCHANGE:
            ArcVEUtils utils = ArcVEUtils.getInstance();
            boolean aboutToRemove = param2.getBoolean("diskchange_about_to_remove", false);
            boolean removeComplete = param2.getBoolean("diskchange_remove_complete", false);
            // The session is torn down only when the edited file is on the SD card and removal is
            // announced but not yet done.
            if (SDCardManager.isSDCardPath(utils.getEditFilePath()) && aboutToRemove && !removeComplete) {
                doLeave();
                showDlg(Constants.DIALOG_DISKCHANGE);
            }
            break;
        case MVEComDef.SYSEVENT_ID_FILECHANGE:
            doLeave();
            break;
        case MVEComDef.SYSEVENT_ID_CALL:
            doPause(true);
            break;
        case MVEComDef.SYSEVENT_ID_LOWBATTERY:
        case MVEComDef.SYSEVENT_ID_LOWMEMORY:
            boolean userConfirmed = param.getBoolean("user_confirmed", false);
            if (userConfirmed) {
                doLeave();
            } else {
                doPause(true);                
            }
            break;
        case MVEComDef.SYSEVENT_ID_SMS:
            doPause(true);
            showDlg(Constants.DIALOG_SMS_RECEIVED);
            break;
        case MVEComDef.SYSEVENT_ID_MMS:
            doPause(true);
            showDlg(Constants.DIALOG_MMS_RECEIVED);
            break;
        }
        return 0;
    }

    @Override
    public int onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            switch(newConfig.orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                doPause(true);
                hideControlView();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!mIsDlgShowing && !mIsMenuShowing)
                    doResume();               
                if (mControlView != null && !mIsDlgShowing && !mIsMenuShowing &&
                        mControlView.getVisibility() == View.INVISIBLE) {
                    showControlView(mControlAreaTimeout);
                }
                break;
            }
        }
        return 0;
    }
    
    /**
     * Marks a dialog as showing; the mark is cleared through setDlgState and blocks resume on
     * rotation meanwhile.
     */
    private void showDlg(int nDlgId)
    {
        if (mActivity != null)
        {
            mActivity.showDialog(nDlgId);
            setDlgState(true);
        }
    }
    
    @Override
    public void setDlgState(boolean show)
    {
        mIsDlgShowing = show;
    }
    
    /**
     * Creates the player once and wires its listeners; an existing player is left untouched.
     * Display setup needs both the prepared and the size callbacks, a completed seek can start
     * deferred playback, and errors trigger a re-prepare.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopVideoPlayback();
                    }
                });

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mIsVideoReadyToBePlayed = true;
                        // Whichever of the prepared and size callbacks comes second sizes the
                        // surface view to the video.
                        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
                            setDisplayRect();
                        }
                    }
                });

                mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.v(TAG, "onVideoSizeChanged called");
                        // Zero sizes are ignored; valid ones also overwrite the frame size that
                        // enter read from param.
                        if (width == 0 || height == 0) {
                            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
                            return;
                        }
                        mIsVideoSizeKnown = true;
                        mVideoFrameWidth = width;
                        mVideoFrameHeight = height;
                        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
                            setDisplayRect();
                        }
                    }
                });
                
                mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        Log.d(TAG, "_tag onSeekComplete " + mp.getCurrentPosition() + " mbToPlay=" + mbToPlay );
                        // Completes the seek gate and starts a play that startVideoPlayback
                        // deferred, creating the progress timer if it isn't running.
                        mIsSeekComplete = true;
                        if (mbToPlay){
                            mMediaPlayer.start();
                            mVideoShowed = true;
                            
                            if (mhArcTimer == null) {
                                mhArcTimer =  ARCTimerCreate();
                                ARCTimerSetEx(mhArcTimer, TIMER_ELAPSED, true, 1, 1);
                            }
                            mbToPlay = false;
                        }
                    }
                });

                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Stops, resets and re-prepares the same file so the player can be used
                        // again.
                        Log.e(TAG, "onError what=" + what);
                        stopVideoPlayback();
                        
                        try {
                            mp.reset();
                            mp.setDataSource(ArcVEUtils.getInstance().getEditFilePath());
                            mp.prepare();
    					} catch (Exception e) {
    					    e.printStackTrace();
    					}
                            
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener.
                            return true;
                    }
                });
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fits the video inside the surface view keeping its aspect ratio: a 640x360 video on an
     * 800x480 view compares 307200 with 288000, is wider, and becomes 800x450.
     */
    private void setDisplayRect() {
        int width = mImageSurfaceView.getWidth();
        int height = mImageSurfaceView.getHeight();
        
        int videoW = mMediaPlayer.getVideoWidth();
        int videoH = mMediaPlayer.getVideoHeight();
        
        Log.d(TAG, "onImageSurfaceChanged src width=" + videoW + " height=" + videoH + " w2=" + width + " h2=" + height );
        android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        if (videoW * height > videoH * width) {
            lp.width = width;
            lp.height = Math.round((float) (videoH * width) / videoW);
        } else {
            lp.width = Math.round((float) (videoW * height) / videoH);
            lp.height = height;
        }
        mImageSurfaceView.setLayoutParams(lp);
    }
    
    /**
     * Does nothing until the player has reported both prepared and a video size. It mutes a
     * removed audio track, then starts now or after a seek: a fresh start with a positive left
     * point seeks there first and lets onSeekComplete start, while a start after a pause or
     * surface loss begins in place. The background image is hidden once playback begins.
     */
    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {

            if (!mIsPrepared)
            {
                try {
                    mMediaPlayer.prepare();
                    mIsPrepared = true;
                } catch (Exception ex) {
                    mIsPrepared = false;
                }
            }

            if (mAudioTrackRemoved) {
                mMediaPlayer.setVolume(0, 0);
            }
            
            // While an earlier seek is still running, the start is deferred to onSeekComplete
            // through mbToPlay.
            if (mIsSeekComplete){
                mVideoShowed = true;
                if (!mPreviousIsPlaying)
                {
                    // A first play with left point 0 starts at once; with left 2000 it seeks to
                    // 2000 and starts when the seek completes.
                    if (mIsPreivewPauseBySurfaceDestroyed || mTrimLeftPos <= 0)
                    {
                        mMediaPlayer.start();
                        mIsPreivewPauseBySurfaceDestroyed = false;
                    }
                    else
                    {
                        mbToPlay = true;
                        mIsSeekComplete = false;
                        mMediaPlayer.seekTo((mTrimLeftPos == 0) ? 1 : mTrimLeftPos);
                    }
                    Log.d(TAG, "_tag 1 seekTo " + mTrimLeftPos);
                }
                else
                {
                    mMediaPlayer.start();
                }
                // One repeating timer feeds updateProgress; it is created only if none is running.
                if (mhArcTimer == null) {
                    mhArcTimer =  ARCTimerCreate();
                    ARCTimerSetEx(mhArcTimer, TIMER_ELAPSED, true, 1, 1);
                }
            }else{
                mbToPlay = true;
            }

            if (!mBGHided)
            {
                mActivity.findViewById(R.id.image_view_background).setVisibility(View.GONE);
                mBGHided = true;
            }
        }
    }

    /**
     * Stops the progress timer and resets all play, pause and resume flags and the button. The
     * player itself is not paused or released here; doCleanup releases it.
     */
    public void stopVideoPlayback() {
        Log.v(TAG, "stopVideoPlayback");
        if (mhArcTimer != null)
        {
            ARCTimerCancel(mhArcTimer);
            mhArcTimer = null;
        }
        // Runs before the flags are cleared; if not playing with a positive left point,
        // updateProgress seeks the player back to the left point.
        updateProgress(0, mVideoDuration);
        
        // The mute for a removed track is lifted here; startVideoPlayback mutes again on the next
        // start.
        if (mMediaPlayer != null && mAudioTrackRemoved)
        {
            mMediaPlayer.setVolume(1f, 1f);
        }
        mIsSeekComplete = true;
        mPreviousIsPlaying = false;
        mIsPlaying = false; 
        mSignalDependOnIsPlaying = false;
        mShouldResume = false;
        if (mBTNPlayPause != null)
            mBTNPlayPause.setImageResource(R.drawable.play);
    }
    
    /**
     * Cancels the timer, detaches the listeners and releases the player; clearing mIsPrepared
     * makes the next surface prepare the new player.
     */
    private void doCleanup() {
        if (mMediaPlayer != null) {
            if (mhArcTimer != null)
            {
                ARCTimerCancel(mhArcTimer);
                mhArcTimer = null;
            }
            // Remove any outstanding Listener references to free up MediaPlayer resources right away.
            releaseMediaPlayerListeners();
            
            // Free the MediaPlayer resources
            mMediaPlayer.release();
            mMediaPlayer = null;
            mIsPrepared = false;
        }
    }
    
    
    private void releaseMediaPlayerListeners(){
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
        }
    }
    
    /**
     * Goes to the save panel with the trim range, audio and title state; limited mode adds the
     * output path, limits and the MPEG-4 format.
     */
    private void save() {
        Bundle savePanelInitParam = new Bundle();
        savePanelInitParam.putBoolean("audiotrack_removed", mAudioTrackRemoved);
        savePanelInitParam.putBoolean("has_title", mHasTitle);
        savePanelInitParam.putInt("trim_left", mTrimLeftPos);
        savePanelInitParam.putInt("trim_right", mTrimRightPos);
        if (mHasTitle) {
            savePanelInitParam.putBundle("title_frame_param", mTitleParam);
        }
        if (mTrimLimitedMode) {
            savePanelInitParam.putBoolean("trim_limited_mode", mTrimLimitedMode);
            savePanelInitParam.putString("trim_outputpath", mOutputPath);
            savePanelInitParam.putInt("trim_limited_max_duration", mVideoLimitedDuration);
            savePanelInitParam.putLong("trim_limited_size", mVideoLimitedSize);
            savePanelInitParam.putInt("trim_video_format", MVEComDef.MVE_VIDEOFORMAT_MPEG4);
        }

        mPanelController.switchPanel(mCurrentPanelID, MVEComDef.VE_LITE_PANEL_SAVE, savePanelInitParam);
    }
    
    /**
     * Writes the frame at the current position to the chosen path. The MediaPlayer path decodes it
     * from the file and stores a JPEG; the engine path extracts it by name. Returns 1 on a write
     * error, the engine's code if it fails, otherwise 0.
     */
    private int saveFrame() {
        int res = 0;
        if (PlayWithMediaPlayer)
        {
            if (mMediaPlayer != null)
            {
                Bitmap bmp = null;
                
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(ArcVEUtils.getInstance().getEditFilePath());
                
                // The player position in ms is capped at the duration and converted to
                // microseconds for getFrameAtTime: 4200 ms becomes 4200000.
                bmp = retriever.getFrameAtTime(
                        Math.min(mMediaPlayer.getCurrentPosition(), mVideoDuration) * 1000L);  
                try {
                    retriever.release();
                } catch (IOException e) {
                }
                if (bmp != null)
                {
                    try {
                        String fullpath = mExtractPath + mExtractName + mExtractSuffix;
                        File f = new File(fullpath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        try {
                            // JPEG at quality 100; the stream is closed even if compressing fails,
                            // and the file is added to the activity's database only after a
                            // successful write.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                        } finally {
                            fOut.close();
                        }
                        ((VideoEditorLite)mActivity).addFileToDB(fullpath);
                     } catch (IOException e) {
                         return 1;
                     }
                     finally
                     {
                         // The bitmap is recycled after saving or failing, since it is not kept.
                         bmp.recycle();
                     }
                }
            }
        }
        else
        {
            // The engine path passes only the base name; the engine owns the path and suffix it
            // reported to doExtractFrame.
            res = mJNIInterface.Native_VEExtractFrame(mExtractName);
            if (res != 0)
                return res;
        }
        return 0;
    }
}
