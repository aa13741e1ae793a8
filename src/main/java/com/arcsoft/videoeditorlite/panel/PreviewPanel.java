/*
 * Runs the video preview screen: plays the edited clip through engine calls on mJNIInterface,
 * shows an overlay with a play/pause button and progress bar that hides itself after a timeout,
 * and offers a menu item that moves on to the save panel. enter() reads the trim and title
 * settings, can rebuild the views through init(), hands the engine a display rectangle, then calls
 * doResume(). Three flags drive playback: mIsPlaying, mPreviousIsPlaying and mShouldResume.
 * doPause(true) sets up a later restart and doResume() acts only when both saved flags are true.
 * Progress reports arrive through updateProgress(panelId, ...) and are posted to a Handler, which
 * writes them to the views on its looper thread; leave() hands the playback state to the panel
 * controller.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.arcsoft.videoeditorlite.R;
import com.arcsoft.videoeditorlite.systemevent.SDCardManager;
import com.arcsoft.videoeditorlite.util.ArcVEUtils;
import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.MVEComDef;
import com.arcsoft.videoeditorlite.view.ImageSurfaceView;
import com.arcsoft.videoeditorlite.widget.ArcVEProgressBar;
import com.arcsoft.videoeditorlite.widget.ArcVETrimBar;

/**
 * Gets surface callbacks from ImageSurfaceView and exposes the surface, progress reporting and an
 * options menu to the code that drives panels.
 */
public class PreviewPanel extends AbstractPanel
        implements ImageSurfaceView.ImageSurfaceListener, IHasSurface, IHasProgressBar, IHasOptionsMenu {
    
    /**
     * Message codes that ControlViewEventHandler handles; showControlView posts CONTROL_VIEW_HIDE
     * delayed so the overlay disappears after the timeout.
     */
    private static final int CONTROL_VIEW_SHOW = 1;
    private static final int CONTROL_VIEW_HIDE = 2;

    private static final String TAG = "PreviewPanel";
    
    private ImageSurfaceView mImageSurfaceView;
    /**
     * getSurface returns null while this is false, so the surface is handed out only between the
     * created and destroyed callbacks.
     */
    private boolean mIsImageSurfaceCreated;

    private View mControlView;
    private ImageButton mBTNPlayPause;
    private TextView mProgressCurrentTime;
    private TextView mProgressTotalTime;
    private ArcVEProgressBar mProgressBar;
    
    /**
     * Copied from the enter parameters and passed on, unchanged, to the engine and to the save
     * panel.
     */
    private boolean mAudioTrackRemoved;
    private boolean mHasTitle;
    private Bundle mTitleParam;
    /**
     * The trimmed span in the same unit as mVideoDuration, for example left 2000 and right 12000
     * give a duration of 10000.
     */
    private int mTrimLeftPos;
    private int mTrimRightPos;

    private boolean mIsPlaying = false; // 标志位：是否播放中
    private boolean mPreviousIsPlaying = false; // 标志位：显示播放按钮前是否播放中
    private boolean mShouldResume = false; // 标志位：进入后台后是否重启播放
    private int mVideoDuration = 0; // 媒体文件时长（ms）
    
    /**
     * Default only; enter replaces it with the controlarea_timeout value from the engine's ini
     * section.
     */
    private int mControlAreaTimeout = 6*1000; // 控制区域消失超时时间（ms）
    
    // 视频超过限制
	private boolean mTrimLimitedMode = false;
	private String mOutputPath;
	private int mVideoLimitedDuration = 0;
    private long mVideoLimitedSize = 0;    

    /**
     * Read from the enter parameters; leave writes the current position and resume decision back
     * under the same keys.
     */
    private boolean mInitAutoPlay = true;
    private int mInitPlaybackPos = 0;
    
    private ControlViewEventHandler mControlViewEventHandler;
    private ProgressEventHandler mProgressEventHandler;

    private boolean mIsMenuShowing = false;

    /**
     * A down press on the video toggles the overlay. If the same press already reached the
     * overlay, mControlViewTouched is set, so this listener only clears it and the overlay does
     * not hide. It returns false so the event is never consumed.
     */
    private View.OnTouchListener mSurfaceViewOnTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mControlViewTouched == false) {
                    toggleControlViewVisiblity();
                } else {
                    mControlViewTouched = false;
                }
                break;
            default:
                break;
            }
            return false;
        }
    };
    
    private boolean mControlViewTouched;
    /**
     * Every down or move on the overlay or its children keeps it visible and restarts the hide
     * timer. Returning false lets the button and bar still handle the touch.
     */
    private View.OnTouchListener mControlViewOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showControlView(mControlAreaTimeout);
                mControlViewTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                mControlViewTouched = false;
            default:
                break;
            }
            return false;
        }
    };
    
    /**
     * Set true in init and cleared only by a back key down. Because of this, onKeyUp acts on back
     * only when the matching down was seen by this panel.
     */
    private boolean mEatBackKey;

    public PreviewPanel() {
        // Nothing to do.
    }

    public PreviewPanel(Activity activity) {
        super(activity);
    }
    
    public PreviewPanel(Activity activity, IPanelSwitcher panelController) {
        super(activity, panelController);
    }

    public PreviewPanel(Activity activity, IPanelSwitcher panelController, int previousPanelID) {
        super(activity, panelController, previousPanelID);
    }

    @Override
    public int reset() {
        return 0;
    }
    
    @Override
    public int init() {
        // The layout must be set first, because both helpers below look up their views with
        // findViewById on it.
        mActivity.setContentView(R.layout.preview_view);
        
        initImageSurface();
        initControllerView();
        
        mEatBackKey = true;
        
        return 0;
    }
    
    private void initImageSurface() {
        mImageSurfaceView = (ImageSurfaceView) mActivity.findViewById(R.id.preview_surface_view_image);
        if (null != mImageSurfaceView) {
            mImageSurfaceView.setImageSurfaceListener(this);
            mImageSurfaceView.setOnTouchListener(mSurfaceViewOnTouchListener);
            mIsImageSurfaceCreated = false;
        }
    }
    
    private void initControllerView() {
        mControlView = mActivity.findViewById(R.id.preview_container_control_view);
        mBTNPlayPause = (ImageButton) mActivity.findViewById(R.id.preview_btn_play_pause);
        // Starts on the play icon; enter then switches it to match the initial autoplay choice.
        mBTNPlayPause.setImageResource(R.drawable.play);
        mBTNPlayPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mIsPlaying == false) {
                    doPlay();
                } else {
                    doPause(false);
                }
            }
        });

        initProgressBar();

        // Both handlers bind to the calling thread's looper, so init must run on a thread that has
        // one, normally the UI thread.
        mControlViewEventHandler = new ControlViewEventHandler(Looper.myLooper());
        mControlView.setOnTouchListener(mControlViewOnTouchListener);
        // The same listener goes on each child, so touching any part of the overlay restarts the
        // hide timer.
        mBTNPlayPause.setOnTouchListener(mControlViewOnTouchListener);
        mProgressCurrentTime.setOnTouchListener(mControlViewOnTouchListener);
        mProgressTotalTime.setOnTouchListener(mControlViewOnTouchListener);
        mProgressBar.setOnTouchListener(mControlViewOnTouchListener);

        // Shows the overlay at start and schedules it to hide after the current timeout.
        showControlView(mControlAreaTimeout);

        mControlViewTouched = false;
    }
    
    private void initProgressBar() {
        mProgressCurrentTime = (TextView) mActivity.findViewById(R.id.preview_txt_progress_current_time);
        mProgressTotalTime = (TextView) mActivity.findViewById(R.id.preview_txt_progress_total_time);
        mProgressBar = (ArcVEProgressBar) mActivity.findViewById(R.id.seek_bar);
        // Only a trim bar gets these listeners: it is switched to plain seek mode, and each
        // progress change is sent to the engine as a synchronous seek under the key seek_to.
        if (mProgressBar instanceof ArcVETrimBar) {
            ArcVETrimBar trimer = (ArcVETrimBar)mProgressBar;
            trimer.SetIsTrimBar(false);
            trimer.setOnSeekBarChangeListener(new ArcVETrimBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(ArcVETrimBar seekBar, int progress, boolean fromUser, int nState) {
                    Bundle seekData = new Bundle();
                    seekData.putInt("seek_to", progress);
                    mJNIInterface.Native_VEOnCommand(MVEComDef.VE_LITE_PANEL_TRIM, MVEComDef.UC_SYNC_SEEK_TO, new Bundle(), seekData);
                }
            });
            trimer.setOnTrimBarChangeListener(new ArcVETrimBar.OnTrimBarChangeListener() {
                @Override
                public void onStartTrackingTouch(ArcVETrimBar trimBar) {
                    
                }
                
                @Override
                public void onStopTrackingTouch(ArcVETrimBar trimBar) {
                    
                }
            });
        }

        // Receives the progress messages posted by updateProgress(panelId, position, duration).
        mProgressEventHandler = new ProgressEventHandler(Looper.myLooper());
    }
    
    /**
     * Positions are in milliseconds and the labels show whole seconds by integer division, so
     * 65432 becomes 65 before formatting.
     */
    private void updateProgress(int position, int duration) {
        ArcVEUtils utils = ArcVEUtils.getInstance();
        
        mProgressBar.setProgress(position);
        if (null != mProgressCurrentTime) {
            mProgressCurrentTime.setText(utils.stringForTime(position / 1000));
        }
        if (null != mProgressTotalTime) {
            mProgressTotalTime.setText(utils.stringForTime(duration / 1000));
        }
    }
    
    
    /**
     * Pending messages are removed before the handlers and views are dropped, so a delayed hide
     * cannot reach nulled views. On the progress handler this removes code 1, the code progress
     * messages use.
     */
    @Override
    public int destroy() {
        mOutputPath = null;
        
        if (null != mTitleParam) {
            mTitleParam.clear();  
            mTitleParam = null;
        }
        
        mProgressTotalTime = null;
        mProgressCurrentTime = null;
        if (null != mProgressEventHandler) {
            mProgressEventHandler.removeMessages(CONTROL_VIEW_SHOW);
            mProgressEventHandler = null;
        }
        if (null != mProgressBar) {
            mProgressBar.destory();
            mProgressBar = null;
        }
        mBTNPlayPause = null;
        if (null != mControlViewEventHandler) {
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_SHOW);
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_HIDE);
            mControlViewEventHandler = null;
        }
        mControlView = null;

        if (null != mImageSurfaceView) {
            mImageSurfaceView.destroy();
            mImageSurfaceView = null;
        }
        
        // Clears the content root so the next panel's layout starts from an empty container.
        if (null != mActivity) {
            ViewGroup root = (ViewGroup) mActivity.findViewById(android.R.id.content);
            if (null != root) {
                root.removeAllViews();
            }
        }
        
        return super.destroy();
    }

    /**
     * Returns -1 on a null parameter bundle or a failed ini read; in those cases nothing else
     * happens. Otherwise it returns the engine's panel-switch result, and the later setup runs
     * only when that result is 0.
     */
    @Override
    public int enter(Bundle param) {
        int result = 0;
        
        if (null == param) {
            result = -1;
        }
        else {
            mAudioTrackRemoved = param.getBoolean("audiotrack_removed");         
            mHasTitle= param.getBoolean("has_title");
            mTrimLeftPos = param.getInt("trim_left");
            mTrimRightPos = param.getInt("trim_right");
            // Trimmed length only; the title frame length is added after the engine accepts the
            // switch.
            mVideoDuration = mTrimRightPos - mTrimLeftPos;
            
            if (mHasTitle) {
                mTitleParam = new Bundle();
                mTitleParam.putAll(param.getBundle("title_frame_param"));
            }
            
            Bundle controlAreaParam = new Bundle();
            if (mJNIInterface.Native_VEGetIniParameter(MVEComDef.MVE_INI_SECTION_CONTROLAREAPARAM, controlAreaParam) != 0) {
                result = -1;
            } else {
                mControlAreaTimeout = controlAreaParam.getInt("controlarea_timeout");
                boolean reEnter = param.getBoolean("re_enter", false);
                boolean reloadUI = param.getBoolean("reload_ui", true);
                // When reload_ui is false, the views from an earlier init are reused, so init must
                // have run at least once before, or mBTNPlayPause below is null.
                if (reloadUI) {
                    init();
                }
                
                mInitAutoPlay = param.getBoolean("init_auto_play", true);
                // A re-entry always shows play. Otherwise the icon follows init_auto_play, and the
                // same flag goes to the engine below rather than through a doPlay call.
                if (reEnter) {
                    mBTNPlayPause.setImageResource(R.drawable.play);
                    mIsPlaying = false;
                } else if (mInitAutoPlay) {
                    mBTNPlayPause.setImageResource(R.drawable.pause);
                    mIsPlaying = true;
                } else {
                    mBTNPlayPause.setImageResource(R.drawable.play);
                    mIsPlaying = false;
                }
                
                mInitPlaybackPos = param.getInt("init_playback_pos", 0);
                
                ArcVEUtils utils = ArcVEUtils.getInstance();
                
                Bundle initParamPreview = new Bundle();
                initParamPreview.putBoolean("audiotrack_removed", mAudioTrackRemoved);
                initParamPreview.putBoolean("has_title", mHasTitle);
                initParamPreview.putInt("trim_left", mTrimLeftPos);
                initParamPreview.putInt("trim_right", mTrimRightPos);
                
                // 显示区域
                initParamPreview.putInt("display_left", 0);
                initParamPreview.putInt("display_top", 0);
                // The display rectangle covers the whole free display area, starting at the
                // top-left corner.
                initParamPreview.putInt("display_right", utils.getFreeDisplayWidth());
                initParamPreview.putInt("display_bottom", 
                        utils.getFreeDisplayHeight(false, false));
                
                initParamPreview.putBoolean("init_auto_play", mInitAutoPlay);
                initParamPreview.putInt("init_playback_pos", mInitPlaybackPos);
     
                if (mHasTitle) {
                    initParamPreview.putBoolean("title_frame_refreshed", utils.isTitleFrameRefreshed()); // 从title panel回
                                                                                                         // 来后如果没有更新
                                                                                                         // title frame则
                                                                                                         // 不需要刷新title
                                                                                                         // frame
                    initParamPreview.putAll(mTitleParam);
                }
                
                result = mJNIInterface.Native_VESwitchPanel(getCurrentPanelID(), initParamPreview);

                if (result == 0) {

                    if (mHasTitle) {
                        // For example, a 10000 ms trimmed span plus a 3000 ms title frame gives a
                        // bar maximum of 13000.
                        mVideoDuration += mJNIInterface.Native_VEGetTitleFrameDuration();
                    }
                    
                    mTrimLimitedMode = param.getBoolean("trim_limited_mode", false);
                    if (mTrimLimitedMode) {
                    	mOutputPath = param.getString("trim_outputpath");
                    	mVideoLimitedDuration = param.getInt("trim_limited_max_duration");
                    	mVideoLimitedSize = param.getLong("trim_limited_size");
                    }
                    
                    mShouldResume = param.getBoolean("should_resume", false);
                    mPreviousIsPlaying = param.getBoolean("is_previous_playing", false);
                    
                    mProgressBar.setMax(mVideoDuration);
                    updateProgress(mInitPlaybackPos, mVideoDuration);
                    
                    mJNIInterface.Native_VESetDisplayContext(0, 0, utils.getFreeDisplayWidth(),
                            utils.getFreeDisplayHeight(false, false));

                    // This plays only if both should_resume and is_previous_playing came in true,
                    // meaning the panel was paused by a system event while it was playing.
                    doResume(); // Resume play.
                    
                }
            }
        }
        
        return result;
    }

    /**
     * A negative playback time from the engine returns -1 and saves nothing. Otherwise the
     * position is saved, and autoplay is saved as true only when a restart was pending.
     */
    @Override
    public int leave() {
        int result = 0;
        
        Bundle stateOnLeave = new Bundle();

        int curPlaybackPos = mJNIInterface.Native_VEGetCurPlaybackTime();
        if (curPlaybackPos < 0) {
            result = -1;
        }
        else {
            stateOnLeave.putInt("init_playback_pos", curPlaybackPos);
            stateOnLeave.putBoolean("init_auto_play", mPreviousIsPlaying && mShouldResume);

            stateOnLeave.putBoolean("is_previous_playing", mPreviousIsPlaying);
            stateOnLeave.putBoolean("should_resume", mShouldResume);

            // 保存离开时的播放状态
            mPanelController.saveExtraStateOnLeave(getCurrentPanelID(), stateOnLeave);
        }

        return result;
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
     * Always returns 0. A stop from the engine resets the button to play, and producer errors are
     * mapped to a result code and shown as a toast.
     */
    @Override
    public int onNativeCallback(int eventId, Bundle wParam, Bundle lParam) {
        
        switch (eventId) {
        case MVEComDef.UM_SN_PLAYER_STOPPED: // 播放结束
            mIsPlaying = false;
            mBTNPlayPause.setImageResource(R.drawable.play);
            break;

        case MVEComDef.UM_SN_PRODUCER_ERROR: // 播放出错

            ArcVEUtils utils = ArcVEUtils.getInstance();

            int producerErrorID = wParam.getInt("producer_error");
            switch (producerErrorID) {
            case MVEComDef.UMWP_ERR_IO:
                utils.setResultCode(Constants.RESULT_UNKONWN_IO_ERROR, null);
                utils.showResultToast(mActivity);       
                break;
            case MVEComDef.UMWP_ERR_SIZE_EXCEEDED:
                utils.setResultCode(Constants.RESULT_STORAGE_SPACE_LOW, null);
                utils.showResultToast(mActivity);
                break;
            // In trim limited mode, path and file creation failures are left without a toast.
            case MVEComDef.UMWP_ERR_CREATE_PATH_FAIL:
                // In trim limited mode, create path and create file errors are not shown as toasts.
                if (!mTrimLimitedMode)
                {
                	utils.setResultCode(Constants.RESULT_CREATE_PATH_FAILED, null);
                	utils.showResultToast(mActivity); 
                }
                
                break;
            case MVEComDef.UMWP_ERR_CREATE_FILE_FAIL:
                if (!mTrimLimitedMode)
                {
                	utils.setResultCode(Constants.RESULT_CREATE_FILE_FAILED, null);
                	utils.showResultToast(mActivity); 
                }   
                
                break;
            default:
                break;
            }

            break;

        default:
            break;
        }

        return 0;
    }

    @Override
    protected int getCurrentPanelID() {
        return MVEComDef.VE_LITE_PANEL_PREVIEW;
    }
    
    private void toggleControlViewVisiblity() {
        if (mControlView.getVisibility() == View.VISIBLE) {
            hideControlView();
        }
        else {
            showControlView(mControlAreaTimeout);
        }
    }

    /**
     * A timeout above zero replaces any pending hide with a new one, so repeated touches push the
     * hide back. A timeout of zero or less leaves the overlay up until it is toggled.
     */
    private void showControlView(int timeout) {
        mControlView.setVisibility(View.VISIBLE);
        mControlView.bringToFront();
        mControlView.setFocusable(true);
        mControlView.setFocusableInTouchMode(true);
        if (mControlView.isFocusable() && mControlView.isFocusableInTouchMode()) {
            mControlView.requestFocus();
        }
        if(timeout > 0){
            Message msg = mControlViewEventHandler.obtainMessage(CONTROL_VIEW_HIDE);
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_HIDE);
            mControlViewEventHandler.sendMessageDelayed(msg, timeout);
        }
    }

    private void hideControlView() {
        mControlView.setVisibility(View.INVISIBLE);
        // Clears the flag so the next press on the video is treated as a toggle.
        mControlViewTouched = false;
    }
    
    /**
     * 
     * @return 0成功，不为0为其他
     */
    private int doPlay() {
        // The flag and icon change only when the engine accepts the command, so a failed play
        // leaves the play button shown.
        int res = mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_PLAY, null, null);
        if (res == 0) {
            mIsPlaying = true;
            mBTNPlayPause.setImageResource(R.drawable.pause);
        }

        return res;
    }

    /**
     * 
     * @param shouldResume 重启播放时是否播放，也就是是否设置pause标识
     * @return 0成功，不为0为其他
     */
    private int doPause(boolean shouldResume) {
        int res = 0;

        if (mIsPlaying) {
            res = mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_PAUSE, null, null);
            if (res == 0) {
                mPreviousIsPlaying = mIsPlaying; // Save status.
                mIsPlaying = false;
                mShouldResume = shouldResume;
                mBTNPlayPause.setImageResource(R.drawable.play);
            }
        }

        return res;
    }

    /**
     * 恢复播放
     * @return 0成功，不为0为其他
     */
    private int doResume() {
        // Both flags are cleared before playing, so a second call does nothing until the next
        // doPause(true).
        int res = 0;

        if (mPreviousIsPlaying && mShouldResume) {
            mPreviousIsPlaying = false;
            mShouldResume = false;
            res = doPlay();
        }

        return res;
    }

    /**
     * 要离开panel
     * @return 0成功，不为0为其他
     */
    private int doLeave() {
        // On success it records that playback was running but leaves mShouldResume unchanged, so
        // doResume restarts playback only if an earlier pause set that flag.
        int res = mJNIInterface.Native_VEOnCommand(getCurrentPanelID(), MVEComDef.UC_DESTROY, null, null);
        if (res == 0) {
            if (mIsPlaying) {
                mPreviousIsPlaying = true;
            }
            mIsPlaying = false;
            mBTNPlayPause.setImageResource(R.drawable.play);
        }

        return res;
    }
    
    
    

    /* Override from ImageSurfaceListener : Begin */

    @Override
	public void onImageSurfaceChanged(SurfaceHolder holder, int format, int width, int height){
		
		// If the surface height differs from the free display height, the gap becomes the status
		// bar height; for example, 800 free and 762 surface give 38. The engine display is then
		// resized to the surface.
		ArcVEUtils utils = ArcVEUtils.getInstance();
		int statusBarHeight = 0;

		int nStatusBarHeight = utils.getFreeDisplayHeight(false, false) - height;
		int iOldDisplayHeight = utils.getFreeDisplayHeight(false, false);
		
		if(iOldDisplayHeight != height){
			// Surface高度变化时更新状态栏高度和显示区域
			statusBarHeight = nStatusBarHeight;
			utils.setStatusBarHeight(statusBarHeight);
			mJNIInterface.Native_VESetDisplayContext(0, 0, width, 
					height);
		}
		
		// 宽度向上对齐到16的倍数
		if ((width & 0xf) != 0) {
			// Rounds the width up to a multiple of 16; for example, 854 becomes (869 >> 4) << 4 =
			// 864. Only the layout gets the rounded width.
			width = (width + 15) >> 4 << 4;
		}
		mImageSurfaceView.setLayoutParams(0, statusBarHeight, width, height);
		
		mJNIInterface.Native_VEOnSurfaceEvent(Constants.SURFACE_CHANGE, getCurrentPanelID());
	}
    
    @Override
    public void onImageSurfaceCreated(SurfaceHolder holder) {
        // The flag is set before the engine is told, so getSurface returns the surface from then
        // on.
        mIsImageSurfaceCreated = true;
        mJNIInterface.Native_VEOnSurfaceEvent(Constants.SURFACE_CREATE, getCurrentPanelID());
    }
    
    @Override
    public void onImageSurfaceDestroyed(SurfaceHolder holder) {
        // Pauses with the resume flag set, so playback that was running restarts on the next
        // doResume once the screen is back.
        doPause(true);

        mJNIInterface.Native_VEOnSurfaceEvent(Constants.SURFACE_DESTORY, getCurrentPanelID());
        mIsImageSurfaceCreated = false;
    }

    /* Override from ImageSurfaceListener : End */


    /* Override from IHasSurface : Begin */

    @Override
    public Surface getSurface() {
        return mIsImageSurfaceCreated ? mImageSurfaceView.getSurface() : null;
    }

    /* Override from IHasSurface : End */



    /* Override from IHasProgressBar : Begin */

    @Override
    public int updateProgress(int panelId, int position, int duration) {
        // panelId is unused. The data is posted as a message instead of touching views here, and
        // the handler accepts only messages whose obj equals this string.
        String obj = "From SessionEngineThread";
        Message msg = mProgressEventHandler.obtainMessage(1, 1, 1, obj);
        Bundle data = new Bundle();
        data.putInt("PROGRESS_CURRENT_POSITION", position);
        data.putInt("PROGRESS_TOTAL_DURATION", duration);
        msg.setData(data);
        
        mProgressEventHandler.sendMessage(msg);
        
        return 0;
    }

    /* Override from IHasProgressBar : End */
    

    /* Override from IHasOptionsMenu : Begin */

    @Override
    public int getMenuResource() {
        return R.menu.menu_preview;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the menu is open, a change to landscape neither resumes playback nor reopens the
        // overlay.
        mIsMenuShowing = true;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(Menu menu, MenuItem item) {
        boolean bResult = true;

        int id = item.getItemId();
        switch (id) {
            
        case R.id.preivew_menu_save:
        {
            // Carries the same trim, title and limit keys that enter reads, so the save panel gets
            // the full edit description.
            Bundle savePanelInitParam = new Bundle();
            savePanelInitParam.putBoolean("audiotrack_removed", mAudioTrackRemoved);
            savePanelInitParam.putBoolean("has_title", mHasTitle);
            savePanelInitParam.putInt("trim_left", mTrimLeftPos);
            savePanelInitParam.putInt("trim_right", mTrimRightPos);
            
            if(mHasTitle){
                savePanelInitParam.putBundle("title_frame_param", mTitleParam);
            }
            
            // 视频超过限制
            if(mTrimLimitedMode){
            	savePanelInitParam.putBoolean("trim_limited_mode", mTrimLimitedMode);
            	savePanelInitParam.putString("trim_outputpath", mOutputPath);
            	savePanelInitParam.putInt("trim_limited_max_duration",mVideoLimitedDuration);
            	savePanelInitParam.putLong("trim_limited_size", mVideoLimitedSize);
            }
            

            // Returns false if the switch fails or the item is not the save item.
            if (mPanelController.switchPanel(mCurrentPanelID, MVEComDef.VE_LITE_PANEL_SAVE, savePanelInitParam) < 0) {
                bResult = false;
            }
            break;
        }
        default:
            bResult = false;
            break;
        }

        return bResult;
    }

    @Override
    public int onOptionsMenuClosed(Menu menu) {

        mIsMenuShowing = false;
        return 0;
    }

    /* Override from IHasOptionsMenu : End */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Consumes the back press and arms onKeyUp to handle the release.
            mEatBackKey = false;
            bResult = true;
            break;
        default:
            break;
        }
        
        return bResult;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bResult = false;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // A pending restart is resumed before the back navigation; the flag is re-armed so a
            // later release without a press is ignored.
            doResume();
            
            if (!mEatBackKey) {
                mEatBackKey = true;
                Bundle extraParam = new Bundle();
                if (mHasTitle) {
                    extraParam.putBundle("title_frame_param", mTitleParam);
                }
                mPanelController.handlePanelBack(getCurrentPanelID(), extraParam);
                bResult = true;
            }
            
            break;
        default:
            break;
        }
        
        return bResult;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public int OnSystemEvent(int eventID, Bundle wParam, Bundle lParam) {
        
        switch (eventID) {
        case MVEComDef.SYSEVENT_ID_FOCUSCHANGE: // 焦点变化
        {
            // Gaining focus resumes playback; losing it pauses with the resume flag set.
            boolean hasFocus = lParam.getBoolean("has_focus", true);
            
            if (hasFocus) {
                doResume();
            } else {
                doPause(true);
            }
            break;
        }
        case MVEComDef.SYSEVENT_ID_DISKCHANGE: { // SD卡变化
        	
            ArcVEUtils utils = ArcVEUtils.getInstance();
            
            boolean bAboutToRemove = lParam.getBoolean("diskchange_about_to_remove", false);
            boolean bRemoveComplete = lParam.getBoolean("diskchange_remove_complete", false);
            // Acts only when the edited file is on the SD card and a removal is pending but not
            // yet complete; it then stops the engine and shows the disk-change dialog.
            if (SDCardManager.isSDCardPath(utils.getEditFilePath())){
            	if (bAboutToRemove && !bRemoveComplete) {
                    doLeave();
                    
                    mActivity.showDialog(Constants.DIALOG_DISKCHANGE);
                }
            }
            
            break;
        }
        case MVEComDef.SYSEVENT_ID_FILECHANGE:
            doLeave();
            break;
        case MVEComDef.SYSEVENT_ID_CALL:
            doPause(true);
            break;
        case MVEComDef.SYSEVENT_ID_LOWBATTERY:
        case MVEComDef.SYSEVENT_ID_LOWMEMORY: {
            // If the user confirmed, the engine is stopped; otherwise playback only pauses with a
            // restart pending.
            boolean bUserConfirm = wParam.getBoolean("user_confirmed", false);
            if (bUserConfirm) {
                doLeave();
            } else {
                doPause(true);
            }
            break;
        }
        // Pauses with a restart pending and shows the matching message dialog.
        case MVEComDef.SYSEVENT_ID_SMS: {
        	doPause(true);
        	mActivity.showDialog(Constants.DIALOG_SMS_RECEIVED);
        	break;
        }
        case MVEComDef.SYSEVENT_ID_MMS: {

        	doPause(true);
        	mActivity.showDialog(Constants.DIALOG_MMS_RECEIVED);
        	break;
        }
        default:
            break;
        }
        return 0;
    }


    /**
     * Runs on the init thread's looper, so the delayed hide posted by showControlView changes
     * views on that thread.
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
            default:
                break;
            }
        }
    }

    /**
     * 内部辅助类，用于刷新进度条
     */
    public class ProgressEventHandler extends Handler {
        public ProgressEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Matches only messages built by updateProgress(panelId, position, duration), then
            // reads the position and duration that method stored.
            String obj = "From SessionEngineThread";
            
            if (((String)msg.obj).equals(obj))
            {
                Bundle progressData = msg.getData();
                int position = progressData.getInt("PROGRESS_CURRENT_POSITION");
                int duration = progressData.getInt("PROGRESS_TOTAL_DURATION");
                
                updateProgress(position,duration);
            }
        }
    }

    @Override
    public int onConfigurationChanged(Configuration newConfig) {
    	// Landscape brings back the video and the overlay and resumes playback unless the menu is
    	// open; portrait pauses with a restart pending and hides both. Other orientations change
    	// nothing.
    	if(newConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE){
    		
    		if(!mIsMenuShowing){
    			doResume();
    		}

            if (mImageSurfaceView.getVisibility() == View.INVISIBLE) {
                mImageSurfaceView.setVisibility(View.VISIBLE);
            }
            if (!mIsMenuShowing && mControlView.getVisibility() == View.INVISIBLE) {
                showControlView(mControlAreaTimeout);
            }
        }
        else if(newConfig.orientation ==  Configuration.ORIENTATION_PORTRAIT){
        	doPause(true);
            mImageSurfaceView.setVisibility(View.INVISIBLE);
            hideControlView();
        }

        return 0;
    }

    @Override
    public void setDlgState(boolean isShowing) {
        
    }

}
