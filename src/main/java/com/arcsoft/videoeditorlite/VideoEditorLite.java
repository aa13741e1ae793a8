/*
 * Hosts a native video editing engine inside an Android activity. At launch it checks the intent's
 * source file and the optional limited-mode extras, then the screen size and free memory, creates
 * the engine, and opens the trim panel through a panel controller. After that it is a hub: key,
 * touch, menu, dialog and system events go to the panel controller, and the controller and native
 * code call back through the JNIInterface methods, which wrap private native calls. Dialogs are
 * built by id in onCreateDialog, and the panel sets their items, selection, maximum and text
 * limits beforehand through the dialog init interfaces. The shared ArcVEUtils singleton carries
 * the result code, paths and video info, and finish() reports the result.
 */
package com.arcsoft.videoeditorlite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.videoeditorlite.amplatform.MPMessage;
import com.arcsoft.videoeditorlite.amplatform.MPTimer;
import com.arcsoft.videoeditorlite.panel.IProgressDialogInit;
import com.arcsoft.videoeditorlite.panel.ISingleChoiceDialogInit;
import com.arcsoft.videoeditorlite.panel.ITextEntryDialogInit;
import com.arcsoft.videoeditorlite.panel.PanelController;
import com.arcsoft.videoeditorlite.systemevent.ISystemEventListener;
import com.arcsoft.videoeditorlite.systemevent.SystemEventManager;
import com.arcsoft.videoeditorlite.util.ArcVEDBHelper;
import com.arcsoft.videoeditorlite.util.ArcVEUtils;
import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.FileManager;
import com.arcsoft.videoeditorlite.util.LayoutDef;
import com.arcsoft.videoeditorlite.util.MVEComDef;
import com.arcsoft.videoeditorlite.util.RuntimeConfig;
import com.arcsoft.videoeditorlite.widget.ArcVEProgressDialog;

import java.util.Calendar;

/**
 * The four dialog and system-event interfaces are passed to the panel controller in onCreate, so
 * the controller calls back into this activity to set up dialogs, and SystemEventManager delivers
 * events to OnSystemEvent.
 */
public class VideoEditorLite extends Activity
	implements JNIInterface, ISingleChoiceDialogInit, IProgressDialogInit, ITextEntryDialogInit, ISystemEventListener{

    /**
     * The menu last inflated from the panel's menu resource. onPrepareOptionsMenu clears it before
     * rebuilding, and onDestroy clears it too.
     */
    private Menu mMenu;
    /**
     * Initial checked index of DIALOG_RESIZE_SETTINGS. The panel sets it through
     * setSingleChoiceDialogInitItem, and a tap on an item updates it. It is read only when the
     * dialog is created.
     */
    private int mResizeSettingsDialogWhichItem = 0;
    /**
     * Items for the resize dialog, supplied by the panel through setSingleChoiceDialogItems. The
     * font size and duration dialogs use string-array resources instead.
     */
    private String[] mResizeSettingsDialogItems;
    private int mFontSizeDialogWhichItem = 0;
    private int mDurationDialogWhichItem = 0;

    /**
     * Maximum for DIALOG_SAVE_PROGRESS. setProgressDialogInitMax sets it, and onCreateDialog reads
     * it.
     */
    private int mSaveProgressDialogMax = 0;
    /**
     * Length limit for the save-name field. With the default 0, the LengthFilter accepts no
     * characters, so setTextEntryDialogCharMaxCount must run before the dialog is first created.
     */
    private int mSaveDialogCharMaxCount = 0;
    private int mAddTitleDialogCharMaxCount = 0;
    /**
     * True only between a successful VECreate and VEDestroy. It decides whether onDestroy destroys
     * the engine and whether the close broadcast finishes the activity.
     */
    private boolean mVECreated = false;
    /**
     * Lets unregisterBroadcastReceiver skip the call when nothing was registered, since
     * unregisterReceiver throws IllegalArgumentException for an unknown receiver.
     */
    private boolean mVECloseBroadcastReceiverRegistered = false;

    /**
     * mDisplayWidth, mDisplayHeight and mDisplayOrientation are set in setScreenOrientation and
     * returned by the getters near the end of the class.
     */
    private int mDisplayWidth;
	private int mDisplayHeight;
	private int mDisplayOrientation;
	private LayoutDef m_LayoutDef = null;
	
	private ArcVEDBHelper mDBHelper;
	private SystemEventManager mSystemEventManager;
	private IPanelMediator mPanelController;		
	private Dialog mProgressDlg = null;

    /**
     * Static, so it counts every instance in the process. onCreate increments it first, and
     * onDestroy decrements it last.
     */
    private static long smActiveInstanceCount = 0;
	private static final String TAG = "VideoEditorLite";
	/**
	 * When the intent has no data URI, the source URI is read from EXTRA_STREAM, but only when the
	 * intent carries this action.
	 */
	public static final String VELITE_INTERNAL_ACTION = "com.arcsoft.videoeditorlite.intent.action.EDIT";
	/**
	 * Bound to the main looper in onCreate. It moves file-change events from the observer thread
	 * to the UI thread.
	 */
	private FileObserverEventHandler mFOEventHandle;
	
	//the resolution that the product support
	private static final int[][] SUPPORT_DEVICE_RESOLUTION_ARRAY = {
															 		{1280, 800},
																	{1280, 720},
																	{1184, 720},
																	{1196, 720},
																	{960, 540},
																	{854, 480},
																	{800, 480},
																	{640, 480},
																	{480, 320}
																   };
	static {
		// The libraries load by absolute path, in the listed order. A failure only logs and skips
		// the remaining loads, so the class still initialises and the first native call fails
		// later with UnsatisfiedLinkError.
		try{
		    System.load("/system/lib/libarcplatform.so");
		    System.load("/system/lib/libadkutils.so");
            System.load("/system/lib/libamcm.so");
		    System.load("/system/lib/libvideoeditorlite.so");
        }catch(UnsatisfiedLinkError e){
    		Log.e("VideoEditorJNIError", e.getMessage());
        }
	}
	
	/**
	 * Launch parameters parsed by retrieveIntentInfo. In limited mode, the size extra is later
	 * scaled by 1024, and maxDuration is scaled in place by TIME_ONE_SECOND.
	 */
	private class IntentInfo
	{
		String srcFilePath;
		String dstFilePath;
		boolean isLimitedMode;
		/**
		 * Read from the "maxSize" extra. 0 skips the minimum-size check. Otherwise the value times
		 * 1024 must exceed FILE_LIMITED_SIZE_MIN, and that same product is passed to the trim
		 * panel.
		 */
		long	maxSize;
		/**
		 * Holds seconds as read, then the same value times TIME_ONE_SECOND once validation passes.
		 */
		int		maxDuration;
		/**
		 * Must lie from KEY_RESOLUTION_ORIG to KEY_RESOLUTION_VGA inclusive, or the launch fails
		 * with RESULT_INVALID_PARAMETERS.
		 */
		int		maxResolution;
	}
		
	/**
	 * Startup runs as a chain of checks: instance count, memory, intent, screen, engine creation,
	 * format support. Each failing step sets a result code, usually shows a toast, and calls
	 * finish(). The overridden finish() sends that result to the caller. Only after every check
	 * passes are the receiver, event manager, file observer and panel controller set up, and the
	 * trim panel opened.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		//display init progress dialog
		Thread initThread = new Thread(){
			// The dialog gets its own looper thread so it can be shown while the UI thread
			// continues with the slow engine setup below. It stays up until dismissProgressDialog
			// dismisses it.
			public void run(){
				//launch init progress dialog
				Looper.prepare();
				// A local reference, as dismissProgressDialog may clear the field at any time.
				final Dialog progressDlg = mProgressDlg = new Dialog(VideoEditorLite.this, R.style.Theme_square_progress_dialog);
				progressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDlg.setContentView(R.layout.progress_dialog_2);			
				// Dismissing the dialog also ends this thread's loop.
				progressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						Looper.myLooper().quit();
					}
				});
				progressDlg.show();
				// An early exit may have finished the activity before the dialog was up.
				if(isFinishing())
					progressDlg.dismiss();
				// Blocks this thread and delivers the dialog's events until the dismiss listener
				// quits the looper.
				Looper.loop();
			}
		};
		// The thread starts before any check. Every exit path, early or not, therefore reaches
		// onDestroy with this dialog possibly still showing.
		initThread.start();
		
		Log.i(TAG, "Version: v3.2.0.11");
		// ArcVEUtils is a process-wide singleton shared with the panel code, which reads the
		// result code, paths and stored video info from it.
		ArcVEUtils utils = ArcVEUtils.getInstance();
		// One active instance is allowed. A second instance reports RESULT_SAVING_CANCELED and
		// closes.
		smActiveInstanceCount++;
		// Trace: the first instance raises the count to 1 and continues. A second raises it to 2
		// and leaves; its onDestroy sees 2, skips utils.destroy, and brings the count back to 1.
		if(smActiveInstanceCount > 1){
			utils.setResultCode(Constants.RESULT_SAVING_CANCELED, null);	
			this.finish();
			return;
		}
		
		// There is no finish() here. DIALOG_LOWMEMORY_ONSTART stays up, and its Exit button sets
		// RESULT_MEMORY_LOW and finishes.
		if(checkLowMemory()){
			// Returning here leaves mVECreated false and mPanelController null. onDestroy then
			// skips engine teardown, and OnSystemEvent ignores all events.
			showDialog(Constants.DIALOG_LOWMEMORY_ONSTART);
			return;
		}
		// RESULT_NONE is the default from here on. Later error paths overwrite it before they
		// finish().
		utils.setResultCode(Constants.RESULT_NONE, null);
		IntentInfo intentInfo = new IntentInfo();
		// retrieveIntentInfo has already set the result, shown the toast and called finish() on
		// any error, so a nonzero return only needs to stop onCreate.
		int errRetCode = retrieveIntentInfo(savedInstanceState, intentInfo);
		if(errRetCode != 0)
			return;
		// Copies the parsed parameters into a Bundle held by ArcVEUtils. Here maxDuration is
		// already scaled, and maxSize is not.
		storeIntentInfo(intentInfo);
		
		// Besides checking the size, this forces landscape and sets up LayoutDef. It runs before
		// the engine exists, so a failure here leaves no native state to release.
		if(initDeviceDisplay() != 0){
			utils.setResultCode(Constants.RESULT_UNSUPPORTED_SCREENSIZE, null);
			utils.showResultToast(VideoEditorLite.this);
			this.finish();
			return;
		}
		// A nonzero return is treated as failure. The second argument is 1 when
		// RuntimeConfig.SURFACE_16_ALIGN is set and 0 otherwise. The source path may be null when
		// the intent carried no URI.
		int iRet = VECreate(intentInfo.srcFilePath, RuntimeConfig.SURFACE_16_ALIGN ? 1 : 0);
		if(iRet != 0){
			utils.setResultCode(Constants.RESULT_UNKNOWN_REASONS, null);
			utils.showResultToast(VideoEditorLite.this);
			this.finish();
			return;
		}
		// Set as soon as creation succeeds, so that onDestroy still calls VEDestroy when the
		// support check just below fails.
		mVECreated = true;
		if(!VEIsVideoSupported(intentInfo.srcFilePath)){
			utils.setResultCode(Constants.RESULT_INVALID_FILE_OR_UNSUPPORTED_FORMAT, null);
			utils.showResultToast(VideoEditorLite.this);
			this.finish();
			return;
		}
		// Registered only after the engine exists. The receiver would ignore close requests before
		// that anyway, because it checks mVECreated.
		registerBroadcastReceiver();
		
		mDBHelper = new ArcVEDBHelper(this);
		// The manager is initialised and then given this activity as listener, so its events reach
		// OnSystemEvent below.
		mSystemEventManager = new SystemEventManager(this);
		mSystemEventManager.init();
    	mSystemEventManager.setSystemEventListener(this);
		// The observer watches the source file, and its callbacks arrive as
		// SYSEVENT_ID_FILECHANGE. With no source path, no observer is set up.
		if(intentInfo.srcFilePath!=null)
			mSystemEventManager.initMediaFileObserver( intentInfo.srcFilePath ,false);
        // onCreate runs on the UI thread, so myLooper() here is the main looper. That is what
        // makes the handler deliver file events on the UI thread.
        mFOEventHandle =
    		new FileObserverEventHandler(android.os.Looper.myLooper());
        
		// The same activity serves as the JNI bridge and as all three dialog init interfaces. The
		// controller reaches the native engine only through the Native_ wrappers below.
		mPanelController = new PanelController(this);
		mPanelController.setJNIInterface(this);
		mPanelController.setSingleChoiceDialogInitInterface(this);
		mPanelController.setProgressDialogInitInterface(this);
		mPanelController.setTextEntryDialogInitInterface(this);

		// The trim panel opens only when the bundle holds something. The bundle always holds the
		// trim defaults, so in practice it is never empty.
		Bundle initParam = getTrimPanelInitParam(intentInfo);
		if(initParam != null && !initParam.isEmpty()){
			// start on the trim panel
			mPanelController.switchPanel(MVEComDef.VE_LITE_PANEL_NONE, MVEComDef.VE_LITE_PANEL_TRIM, initParam);
		}
	}
	
	/**
	 * The field is cleared after dismissing, so repeated calls do nothing. Dismissal fires the
	 * listener set in onCreate, which quits the init thread's looper and lets that thread end.
	 */
	public void dismissProgressDialog(){
		if(mProgressDlg != null){
			mProgressDlg.dismiss();
            mProgressDlg = null;
        }
	}
	
	/**
	 * Source URI priority: a saved "uri" entry in the state bundle, then the intent data, then
	 * EXTRA_STREAM under VELITE_INTERNAL_ACTION. Having no URI at all is not an error here, and
	 * srcFilePath stays null. Returns -1 after finishing on invalid input, and 0 otherwise.
	 */
	private int retrieveIntentInfo(Bundle savedInstanceState, IntentInfo intentInfo)
	{
		System.out.println(this.getIntent().toString());
		ArcVEUtils utils = ArcVEUtils.getInstance();
		Uri mUri = this.getIntent().getData();
		
		if(savedInstanceState != null && savedInstanceState.containsKey("uri"))
		{
			mUri = Uri.parse(savedInstanceState.getString("uri"));
		} 
		if (mUri == null) 
		{
			String action =  this.getIntent().getAction();
			if(action != null && action.equals(VELITE_INTERNAL_ACTION))
			{
				mUri = this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			}
		}
		
		//display uri			
		System.out.println("mUri + " + mUri);
		if(mUri != null)
		{
			if (mUri.toString().startsWith("content://file")) // content://file/...
				intentInfo.srcFilePath = mUri.getPath();
			else if(mUri.toString().startsWith("content://media"))
				intentInfo.srcFilePath = GetPathByMediaUri(mUri);
			else if (mUri.toString().startsWith("file://"))
				intentInfo.srcFilePath = mUri.getPath();
			
			System.out.println("=============" + intentInfo.srcFilePath);
			// The path must be non-empty and free of the listed characters. It must also exist,
			// which is checked next and reported as RESULT_SOURCE_FILE_NOT_EXISTS.
			if(intentInfo.srcFilePath == null
				|| intentInfo.srcFilePath.length() <= 0
				|| !FileManager.isValidFile(intentInfo.srcFilePath, "\\:*?<>|\"\n"))
			{
				utils.setResultCode(Constants.RESULT_INVALID_PARAMETERS, null);	
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}
			if(!FileManager.isFileExists(intentInfo.srcFilePath))
			{
				utils.setResultCode(Constants.RESULT_SOURCE_FILE_NOT_EXISTS, null);	
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}
			// The output path is reset to empty for every source and replaced only in limited
			// mode.
			utils.setEditFilePath(intentInfo.srcFilePath);
			utils.setOutputPath("");
		}
		
		// With no extras, the defaults in IntentInfo stand: not limited, no output path, zero
		// limits.
		Bundle bdl = this.getIntent().getExtras();
		if(bdl==null || bdl.isEmpty())
			return 0;
		
		//limited mode
		intentInfo.isLimitedMode = bdl.getBoolean("limitationMode");
		System.out.println("=============" + intentInfo.isLimitedMode);
		// getBoolean yields false when "limitationMode" is absent, so limited mode needs the extra
		// set to true.
		if(intentInfo.isLimitedMode)
		{
			intentInfo.dstFilePath = bdl.getString("outputPath");
			System.out.println("=============" + intentInfo.dstFilePath);
			// Missing numeric extras read as 0. A missing maxSize therefore skips the size-minimum
			// check, and a missing maxDuration stays 0.
			intentInfo.maxSize = bdl.getLong("maxSize");
			System.out.println("=============" + intentInfo.maxSize);
			intentInfo.maxDuration = bdl.getInt("maxDuration");
			System.out.println("=============" + intentInfo.maxDuration);
			intentInfo.maxResolution = bdl.getInt("maxResolution");				
			System.out.println("=============" + intentInfo.maxResolution);
			
			// The output path must be non-empty and valid (RESULT_INVALID_PARAMETERS). It must also
			// not exist yet (RESULT_TARGET_FILE_EXISTS), so an existing file is never overwritten.
			if(intentInfo.dstFilePath == null
				|| intentInfo.dstFilePath.length() <= 0
				|| !FileManager.isValidFile(intentInfo.dstFilePath, "\\:*?<>|\"\n"))
			{
				utils.setResultCode(Constants.RESULT_INVALID_PARAMETERS, null);	
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}							
			else if(FileManager.isFileExists(intentInfo.dstFilePath))
			{
				utils.setResultCode(Constants.RESULT_TARGET_FILE_EXISTS, null);	
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}
			utils.setOutputPath(intentInfo.dstFilePath);
			
				
			// The resolution check runs after setOutputPath, so a failure here leaves the output
			// path already stored in ArcVEUtils.
			if(intentInfo.maxResolution<Constants.KEY_RESOLUTION_ORIG || intentInfo.maxResolution>Constants.KEY_RESOLUTION_VGA)
			{
				utils.setResultCode(Constants.RESULT_INVALID_PARAMETERS, null);	
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}
			// Trace: maxSize -1 is invalid, and 0 skips the minimum. 100 is compared as 102400
			// against FILE_LIMITED_SIZE_MIN, and equal or below that fails with
			// RESULT_FILE_SIZE_LIMITATION_TOO_SMALL.
			if(intentInfo.maxSize < 0)
			{
				utils.setResultCode(Constants.RESULT_INVALID_PARAMETERS, null);
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}
			else if(0 != intentInfo.maxSize && intentInfo.maxSize*1024 <= Constants.FILE_LIMITED_SIZE_MIN)
			{
				utils.setResultCode(Constants.RESULT_FILE_SIZE_LIMITATION_TOO_SMALL, null);
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}
			
			
			if(intentInfo.maxDuration < 0){
				utils.setResultCode(Constants.RESULT_INVALID_PARAMETERS, null);
				utils.showResultToast(VideoEditorLite.this);
				this.finish();
				return -1;
			}					
			// For example, 30 becomes 30 * TIME_ONE_SECOND. The scaled value is only stored with
			// the intent info; the trim panel's duration limit comes from calculateLimitedDuration
			// instead.
			intentInfo.maxDuration *= MVEComDef.TIME_ONE_SECOND;
		}
		
		return 0;
	}

	/**
	 * Keys use the "intentinfo_" prefix. A null source or output path is stored as null.
	 */
	private void storeIntentInfo(IntentInfo intentInfo)
	{
		Bundle intentInfoBundle = new Bundle();
		intentInfoBundle.putString("intentinfo_srcfilepath", intentInfo.srcFilePath);
		intentInfoBundle.putString("intentinfo_dstfilepath", intentInfo.dstFilePath);
		intentInfoBundle.putBoolean("intentinfo_is_limited_mode", intentInfo.isLimitedMode);
		intentInfoBundle.putLong("intentinfo_max_size", intentInfo.maxSize);
		intentInfoBundle.putInt("intentinfo_max_duration", intentInfo.maxDuration);
		intentInfoBundle.putInt("intentinfo_max_resolution", intentInfo.maxResolution);
		
		ArcVEUtils utils = ArcVEUtils.getInstance();
		utils.storeOriIntentInfo(intentInfoBundle);
	}
	
	/**
	 * One Bundle carries both the video info filled by the engine and the trim defaults. It is
	 * stored as the original video info before the trim keys are added, so it is never empty when
	 * returned.
	 */
	private Bundle getTrimPanelInitParam(IntentInfo intentInfo)
	{
		ArcVEUtils utils = ArcVEUtils.getInstance();
		//store video information
		Bundle trimPanelInitParam = new Bundle();
		// Called with a null file name, and its status is ignored. Keys it does not fill read back
		// as defaults, for example frame width 0.
		VEGetVideoInfo(null, trimPanelInitParam);
		utils.storeOriVideoInfo(trimPanelInitParam);
		utils.setOriAudioTrackState(trimPanelInitParam.getBoolean("videoinfo_has_audiotrack", false));

		//set trim default values
		trimPanelInitParam.putInt("trim_left", 0);
		// Both trim bounds start at 0. The trim panel decides what 0 means.
		trimPanelInitParam.putInt("trim_right", 0);
		trimPanelInitParam.putBoolean("trim_limited_mode", intentInfo.isLimitedMode);
		if(intentInfo.isLimitedMode)
		{
			int videoFrameWidth = trimPanelInitParam.getInt("videoinfo_frame_width");
			int videoFrameHeight = trimPanelInitParam.getInt("videoinfo_frame_height");
			// The limited duration comes from the frame size through ArcVEUtils, not from the
			// maxDuration extra.
			int limitedDuration = utils.calculateLimitedDuration(videoFrameWidth, videoFrameHeight);
			trimPanelInitParam.putString("trim_outputpath", intentInfo.dstFilePath);
			// Scaled by 1024 here, the same factor used in the minimum-size check.
			trimPanelInitParam.putLong("trim_limited_size", intentInfo.maxSize*1024);
			trimPanelInitParam.putInt("trim_limited_max_duration", limitedDuration);
			trimPanelInitParam.putInt("trim_max_resolution", intentInfo.maxResolution);
		}
		
		return trimPanelInitParam;
	}
	
	/**
	 * Returns null when the URI is null or not a media URI, when no resolver exists, or when the
	 * query gives no row. Otherwise it returns the "_data" column of the first row.
	 */
	private String GetPathByMediaUri(Uri mediaUri)
	{
		String retPath = null;
		if(mediaUri == null)
		{
		}
		else if (!mediaUri.toString().startsWith("content://media"))
		{			
		}
		else{
			Cursor cursor = null;
			try
			{
				ContentResolver resolver = this.getContentResolver();
				if(resolver != null)
				{
					cursor = resolver.query(mediaUri, new String[]{"_data"}, null, null, null);
				}
				// moveToFirst is false for an empty result, which leaves retPath null.
				if(cursor != null && cursor.moveToFirst())
				{
					retPath = cursor.getString(0);
				}
			}
			finally
			{
				// The finally block closes the cursor even if getString throws.
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
		
		return retPath;
	}
	
	/**
	 * The activity listens for this action. The receiver also requires the "notify" extra
	 * described on it.
	 */
	private void registerBroadcastReceiver(){
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.arcsoft.videoeditorlite.closeactivity");
		this.registerReceiver(mVECloseBroadcastReceiver, broadcastFilter);
		mVECloseBroadcastReceiverRegistered = true;	
	}
	
	private void unregisterBroadcastReceiver(){
		if(mVECloseBroadcastReceiverRegistered){
			this.unregisterReceiver(mVECloseBroadcastReceiver);
			mVECloseBroadcastReceiverRegistered = false;
		}
	}
	
	/**
	 * This receiver acts only when notify equals "closeactivity" and the engine has been created.
	 * It then finishes with RESULT_SAVING_CANCELED.
	 */
	private BroadcastReceiver mVECloseBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			// getStringExtra returns null when the extra is missing, and the constant-first equals
			// then gives false.
			String notify = intent.getStringExtra("notify");
			if("closeactivity".equals(notify)){
				if(mVECreated){
					ArcVEUtils utils = ArcVEUtils.getInstance();
					utils.setResultCode(Constants.RESULT_SAVING_CANCELED, null);	
					VideoEditorLite.this.finish();
				}
			}
		}
	};
	
	/**
	 * Every exit goes through here, including the early failures in onCreate, so the caller always
	 * gets the result code set beforehand. When ArcVEUtils holds a non-empty result file path,
	 * that file's info is attached. A nonzero info status sends null instead.
	 */
	@Override
	public void finish(){
		ArcVEUtils utils = ArcVEUtils.getInstance();
		Bundle targetFileInfo = null;
		String resultFilePath= utils.GetResultFilePath();
		if(resultFilePath != null && resultFilePath.length() > 0)
		{
			targetFileInfo = new Bundle();
			if(VEGetVideoInfo(resultFilePath, targetFileInfo) != 0)
				targetFileInfo = null;
		}		
		// The result is handed over before super.finish(), while the activity is still live.
		utils.sendResult(this, targetFileInfo);
		super.finish();
	}
	
	/**
	 * Release order: init dialog, engine, menu, database, queued file events, system event
	 * manager, panel controller, shared utils, receiver, and finally the instance count. Every
	 * step is guarded, so an activity that left onCreate early also passes through here.
	 */
	@Override
	protected void onDestroy() {   
		// An early exit leaves the init progress dialog up.
		dismissProgressDialog();
		// The flag is cleared right after, so VEDestroy runs at most once per created engine.
		if(mVECreated){
			VEDestroy();
			mVECreated = false;
		}
		if(mMenu != null){
        	mMenu.clear();
        	mMenu = null;
        }

		if(mDBHelper != null){
			mDBHelper.destroy();
			mDBHelper = null;
		}
		
		// A file observer event still queued would reach the panel controller after it is gone.
		if(mFOEventHandle != null)
			mFOEventHandle.removeMessages(1);
		mFOEventHandle = null;
		// The media file observer is removed before the manager itself is destroyed.
		if(mSystemEventManager != null){
	    	mSystemEventManager.destoryMediaFileObserver();
			mSystemEventManager.destroy();
			mSystemEventManager = null;
		}
		
		// After this, OnSystemEvent and mDlgDismissLisr find mPanelController null and do nothing.
		if(mPanelController != null){
			mPanelController.destroy();
			mPanelController = null;
		}
		
		
		mResizeSettingsDialogItems = null;
		ArcVEUtils utils = ArcVEUtils.getInstance();
		// The utils are shared: a second instance that was turned away leaves them to the first.
		if(utils != null && smActiveInstanceCount == 1){
			utils.destroy();
		}
		unregisterBroadcastReceiver();	
		super.onDestroy();
		// Decremented after super.onDestroy. The count check above therefore still sees this
		// instance.
		smActiveInstanceCount--;
        System.gc();
    }

	
	/**
	 * Returns -1 when the default display's size is not in SUPPORT_DEVICE_RESOLUTION_ARRAY, and 0
	 * after setting orientation and layout.
	 */
	@SuppressWarnings("deprecation")
	private int initDeviceDisplay() {
		//get window manager
		WindowManager windowManager = getWindowManager();
		int screenWidth;
		int screenHeight;
		int screenOrientation;

		// The no-title feature must be requested before any content view is set, which holds
		// because this runs early in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//get display
		Display display = windowManager.getDefaultDisplay();
		//base on the display, get the screen width and screen height and screen orientation
		screenWidth = display.getWidth();
		// These raw sizes are checked in either orientation. They are passed on to set up the
		// layout.
		screenHeight = display.getHeight();
		screenOrientation = display.getOrientation();

		//if the resolution of this device is not in the defined resolution array
		if(isDeviceResolutionSupported(screenWidth, screenHeight) == false){
			return -1;
		}
		                      
		//to set the screen orientation
		setScreenOrientation(screenWidth, screenHeight, screenOrientation);
		
	    // initialize layout
	    m_LayoutDef = LayoutDef.getInstance();
	    m_LayoutDef.setScreenType(screenWidth, screenHeight);
	    
	    return 0;
	}
	
	/**
	 * Matches either orientation. 1280x800 and 800x1280 both match the first row, while 1024x600
	 * matches no row and returns false.
	 */
	private boolean isDeviceResolutionSupported(int screenWidth, int screenHeight)
	{
		for(int i = 0; i < SUPPORT_DEVICE_RESOLUTION_ARRAY.length; i++){
			if((screenWidth == SUPPORT_DEVICE_RESOLUTION_ARRAY[i][0] && screenHeight == SUPPORT_DEVICE_RESOLUTION_ARRAY[i][1])
					|| (screenWidth == SUPPORT_DEVICE_RESOLUTION_ARRAY[i][1] && screenHeight == SUPPORT_DEVICE_RESOLUTION_ARRAY[i][0])){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The activity is always locked to landscape whatever the current orientation.
	 * mDisplayOrientation stays 2 afterwards.
	 */
	@SuppressWarnings("deprecation")
	private void setScreenOrientation(int screenWidth, int screenHeight, int screenOrientation){
		mDisplayOrientation = 0;
		// always run in landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mDisplayOrientation = 2;
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		// Width and height are read again after the landscape request and given to ArcVEUtils.
		// They are also what getDisplayWidth and getDisplayHeight return.
		mDisplayWidth = display.getWidth();
		mDisplayHeight =  display.getHeight();
		
		ArcVEUtils utils = ArcVEUtils.getInstance();
		utils.setDisplayWidth(mDisplayWidth);
		utils.setDisplayHeight(mDisplayHeight);
		System.out.println("===After rotate==========" + "Screen width = " + mDisplayWidth + " Screen height = " + mDisplayHeight + " Screen orientation = " + mDisplayOrientation);
	}
	
	/**
	 * Compares available system memory, as reported by ActivityManager, against
	 * LOW_MEMORY_THRESHOLD. Exactly at the threshold counts as not low.
	 */
	private boolean checkLowMemory(){
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);    
        ActivityManager.MemoryInfo ammi = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(ammi);
        return ammi.availMem < Constants.LOW_MEMORY_THRESHOLD;
	}

	/**
	 * The panel sees the new configuration before the framework handles it. The null check covers
	 * an activity that left onCreate early.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(mPanelController != null)
            mPanelController.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * The panel gets each key first, and a true return consumes it. Otherwise the default handling
	 * applies, for example Back finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(mPanelController != null && mPanelController.onKeyDown(keyCode, event))
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(mPanelController != null && mPanelController.onKeyUp(keyCode, event))
			return true;
		else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent (MotionEvent event){
		if(mPanelController != null && mPanelController.onTouchEvent(event))
			return true;
		else
			return super.onTouchEvent(event);
	}
	
    /**
     * Runs before every showDialog of an existing managed dialog. The six listed ids let the panel
     * refresh the reused instance. The id is passed twice, once as the dialog id and once as the
     * kind. All other ids are shown unchanged.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog){     
    	switch(id){
		case Constants.DIALOG_RESIZE_SETTINGS:
			mPanelController.onPrepareSingleChoiceDialog(id, dialog, Constants.DIALOG_RESIZE_SETTINGS);
			break;
		case Constants.DIALOG_FONT_SIZE:
			mPanelController.onPrepareSingleChoiceDialog(id, dialog, Constants.DIALOG_FONT_SIZE);
			break;
		case Constants.DIALOG_DURATION:
			mPanelController.onPrepareSingleChoiceDialog(id, dialog, Constants.DIALOG_DURATION);
			break;
		case Constants.DIALOG_SAVE_PROGRESS:
			mPanelController.onPrepareProgressDialog(id, dialog, Constants.DIALOG_SAVE_PROGRESS);
			break;
		case Constants.DIALOG_INPUT_TEXT_SAVE:
			mPanelController.onPrepareTextEntryDialog(id, dialog, Constants.DIALOG_INPUT_TEXT_SAVE);
			break;
		case Constants.DIALOG_ADD_TITLE:
			mPanelController.onPrepareTextEntryDialog(id, dialog, Constants.DIALOG_ADD_TITLE);
			break;
    	}
    	super.onPrepareDialog(id, dialog);
    }
	
	/**
	 * Runs only the first time an id is shown. Later shows reuse the instance, so the items,
	 * checked index, progress maximum and length limits read here are fixed at creation unless
	 * onPrepareDialog changes them. An unknown id returns null. Every dialog built here gets
	 * mDlgDismissLisr.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dlg = null;
		switch (id) {
		// Both buttons go to the panel under the same id, which tells them apart by whichButton.
		case Constants.DIALOG_VIDEO_FILE_EXISTS:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
			.setMessage(getString(R.string.target_file_exists_limited_off))
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {					
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_VIDEO_FILE_EXISTS);
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_VIDEO_FILE_EXISTS);
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;
		
		case Constants.DIALOG_RESIZE_SETTINGS:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.single_choice_dialog_resize)				
			.setSingleChoiceItems(mResizeSettingsDialogItems, mResizeSettingsDialogWhichItem, new DialogInterface.OnClickListener() {
				// The tapped index is saved as well as forwarded, so it is checked again if the
				// dialog is ever rebuilt.
				public void onClick(DialogInterface dialog, int whichButton) {
					mResizeSettingsDialogWhichItem = whichButton;
					mPanelController.onSingleChoiceDialogItemSelected(dialog, whichButton, Constants.DIALOG_RESIZE_SETTINGS);
				}
				
			})
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mPanelController.onSingleChoiceDialogClicked(dialog, whichButton, Constants.DIALOG_RESIZE_SETTINGS);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int whichButton) {
					mPanelController.onSingleChoiceDialogClicked(dialog, whichButton, Constants.DIALOG_RESIZE_SETTINGS);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mPanelController.onSingleChoiceDialogCanceled(dialog, Constants.DIALOG_RESIZE_SETTINGS);
				}
			})
			.create();
			// The full-screen flag keeps the status bar hidden while the single-choice dialog is
			// up. The font size and duration dialogs do the same.
			dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;
			
		// Same pattern as the resize dialog, but the items come from a string-array resource and
		// the checked index from mFontSizeDialogWhichItem.
		case Constants.DIALOG_FONT_SIZE:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.single_choice_dialog_fontsize)				
			.setSingleChoiceItems(R.array.select_dialog_font_size, mFontSizeDialogWhichItem, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mFontSizeDialogWhichItem = whichButton;
							mPanelController.onSingleChoiceDialogItemSelected(dialog, whichButton, Constants.DIALOG_FONT_SIZE);
						}
					})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {	
							mPanelController.onSingleChoiceDialogClicked(dialog, whichButton, Constants.DIALOG_FONT_SIZE);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface dialog, int whichButton) {	
							mPanelController.onSingleChoiceDialogClicked(dialog, whichButton, Constants.DIALOG_FONT_SIZE);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mPanelController.onSingleChoiceDialogCanceled(dialog, Constants.DIALOG_FONT_SIZE);
						}
					})
					.create();
			dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;
			
		case Constants.DIALOG_DURATION:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.single_choice_dialog_duration)				
			.setSingleChoiceItems(R.array.select_dialog_duration, mDurationDialogWhichItem, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mDurationDialogWhichItem = whichButton;
							mPanelController.onSingleChoiceDialogItemSelected(dialog, whichButton, Constants.DIALOG_DURATION);
						}
					})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {		
							mPanelController.onSingleChoiceDialogClicked(dialog, whichButton, Constants.DIALOG_DURATION);					
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface dialog, int whichButton) {
							mPanelController.onSingleChoiceDialogClicked(dialog, whichButton, Constants.DIALOG_DURATION);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mPanelController.onSingleChoiceDialogCanceled(dialog, Constants.DIALOG_DURATION);
						}
					})
					.create();
			dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;
		
		case Constants.DIALOG_SAVE_PROGRESS:
			// The progress dialog's cancel listener and Cancel button both go to the panel. The
			// panel also receives the dialog instance itself, so it can drive the progress.
			ArcVEProgressDialog progressDlg = new ArcVEProgressDialog(this);
			dlg = progressDlg;
			progressDlg.setTitle(R.string.progress_dialog_title_save);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The maximum is read only when the dialog is first created, so
			// setProgressDialogInitMax must run before the first showDialog(DIALOG_SAVE_PROGRESS).
			progressDlg.setMax(mSaveProgressDialogMax);
			progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mPanelController.onProgressDialogCanceled(dialog, Constants.DIALOG_SAVE_PROGRESS);
				}
			});
			progressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, 
					this.getText(R.string.cancel), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onProgressDialogClicked(dialog, whichButton, Constants.DIALOG_SAVE_PROGRESS);
				}
			});
			mPanelController.onProgressDialogCreated(dlg, 2);
			progressDlg.setOnDismissListener(mDlgDismissLisr);
			break;			

		case Constants.DIALOG_ADD_TITLE:{
			LayoutInflater factory = LayoutInflater.from(this);
	        // The layout is shared with the save-name dialog. Only the hint text, the title and
	        // the length limit differ.
	        final View addTitleView = factory.inflate(R.layout.input_text, null);
			TextView et = (TextView)addTitleView.findViewById(R.id.input_text_hint);
	        et.setText(R.string.add_title_dialog_hint);
	        final EditText etTitle = (EditText)addTitleView.findViewById(R.id.input_text_edit);
	        etTitle.setMaxLines(1);
			// With a single line, moving focus down jumps from the field to the positive button
			// (button1).
			etTitle.setNextFocusDownId(android.R.id.button1);
			// Reads the limit at creation time. An EditText keeps this filter for the dialog's
			// life, so later limit changes apply only if the dialog is rebuilt.
			etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mAddTitleDialogCharMaxCount)});

	        dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.add_title_dialog_title)
			.setView(addTitleView)
	        .setPositiveButton(R.string.ok, new AlertDialog.OnClickListener(){
	        	public void onClick(DialogInterface dialog, int whichButton){
					// Text is read before clearing, so the panel gets what was typed. Clearing
					// then empties the field for the next show of this reused dialog.
					String inputText = etTitle.getText().toString();
					mPanelController.onTextEntryDialogClicked(dialog, whichButton, Constants.DIALOG_ADD_TITLE, inputText);
					etTitle.getText().clear();		    
	        	}
	        })
	        .setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which){
					String inputText = etTitle.getText().toString();
					mPanelController.onTextEntryDialogClicked(dialog, which, Constants.DIALOG_ADD_TITLE, inputText);
					etTitle.getText().clear();	            
	        	}
	        })
	        .create();
	        dlg.setOnDismissListener(mDlgDismissLisr);
		}
			break;

		// Unlike the add-title dialog, this one also reports Back cancellation to the panel,
		// together with the typed text.
		case Constants.DIALOG_INPUT_TEXT_SAVE:{
			LayoutInflater factory = LayoutInflater.from(this);
	        final View inputTextView = factory.inflate(R.layout.input_text, null);
	        TextView et = (TextView)inputTextView.findViewById(R.id.input_text_hint);
	        et.setText(R.string.input_text_dialog_hint);
	        final EditText etTitle = (EditText)inputTextView.findViewById(R.id.input_text_edit);
	        etTitle.setMaxLines(1);
	        etTitle.setNextFocusDownId(android.R.id.button1);
			etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mSaveDialogCharMaxCount)});

	        dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.input_text_dialog_title_save)
			.setView(inputTextView)
	        .setPositiveButton(R.string.ok, new AlertDialog.OnClickListener(){
	        	public void onClick(DialogInterface dialog, int whichButton){
					String inputText = etTitle.getText().toString();
					mPanelController.onTextEntryDialogClicked(dialog, whichButton, Constants.DIALOG_INPUT_TEXT_SAVE, inputText);
					etTitle.getText().clear();		    	            
	        	}
	        })
	        .setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which){
					String inputText = etTitle.getText().toString();
					mPanelController.onTextEntryDialogClicked(dialog, which, Constants.DIALOG_INPUT_TEXT_SAVE, inputText);
					etTitle.getText().clear();	           
	        	}
	        })
	        .setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancellation passes the current text as well, then clears it the same way
					// the buttons do.
					String inputText = etTitle.getText().toString();
					mPanelController.onTextEntryDialogCanceled(dialog, Constants.DIALOG_INPUT_TEXT_SAVE, inputText);
					etTitle.getText().clear();	
				}
	        })
	        .create();
	        dlg.setOnDismissListener(mDlgDismissLisr);
		}
			break;

		case Constants.DIALOG_REMOVE_AUDIOTRACK_CONFIRM:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
			.setMessage(R.string.remove_audio_track)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {					
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_REMOVE_AUDIOTRACK_CONFIRM);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_REMOVE_AUDIOTRACK_CONFIRM);
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;

		case Constants.DIALOG_REMOVE_TITLE_CONFIRM:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
			.setMessage(R.string.remove_title)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {					
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_REMOVE_TITLE_CONFIRM);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_REMOVE_TITLE_CONFIRM);
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;

		// Not cancelable, so Back cannot close it. Exit is the only way out, and it ends the
		// activity.
		case Constants.DIALOG_LOWBATTERY:
			dlg = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(R.string.app_dialog_title)
	        .setMessage(R.string.IDS_MSG_BREAK_DURING_RUN)
	        .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle wParam = new Bundle();
					wParam.putBoolean("user_confirmed", true);
		            // The panel is told about the event again before exit. RESULT_BATTERY_LOW is
		            // then reported through finish().
		            mPanelController.OnSystemEvent(MVEComDef.SYSEVENT_ID_LOWBATTERY, wParam, new Bundle());
		            ArcVEUtils utils = ArcVEUtils.getInstance();
		            utils.setResultCode(Constants.RESULT_BATTERY_LOW, null);	
					VideoEditorLite.this.finish();
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;

		// Unlike the battery dialog this one is cancelable: Back only closes it, and the panel is
		// not told. Only Exit reports RESULT_MEMORY_LOW.
		case Constants.DIALOG_LOWMEMORY:{
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
	        .setMessage(R.string.IDS_MSG_RAM_LOW_DURING_RUN)
	        .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle wParam = new Bundle();
					wParam.putBoolean("user_confirmed", true);
		            // Same exit pattern as DIALOG_LOWBATTERY, with SYSEVENT_ID_LOWMEMORY and
		            // RESULT_MEMORY_LOW.
		            mPanelController.OnSystemEvent(MVEComDef.SYSEVENT_ID_LOWMEMORY, wParam, new Bundle());
					ArcVEUtils utils = ArcVEUtils.getInstance();
					utils.setResultCode(Constants.RESULT_MEMORY_LOW, null);	
					VideoEditorLite.this.finish();
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);}
			break;

		// Shown from onCreate before any engine exists. Exit only sets RESULT_MEMORY_LOW and
		// finishes, and nothing goes to the panel.
		case Constants.DIALOG_LOWMEMORY_ONSTART:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
			.setMessage(R.string.IDS_MSG_RAM_LOW)
			.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					ArcVEUtils utils = ArcVEUtils.getInstance();
					utils.setResultCode(Constants.RESULT_MEMORY_LOW, null);
					VideoEditorLite.this.finish();
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;

		// The disk-change and file-change dialogs are both non-cancelable, with Exit as the only
		// button. Each reports its own result code.
		case Constants.DIALOG_DISKCHANGE:
			dlg = new AlertDialog.Builder(this)
			.setCancelable( false )
			.setTitle(R.string.app_dialog_title)
	        .setMessage(R.string.sdcard_removed)
	        .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ArcVEUtils.getInstance().setResultCode(Constants.RESULT_SDCARD_REMOVED, null);
					VideoEditorLite.this.finish();
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;


		case Constants.DIALOG_FILECHANGE:
			dlg = new AlertDialog.Builder(this)
			.setCancelable( false )
			.setTitle(R.string.app_dialog_title)
	        .setMessage(R.string.file_system_changed)
	        .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ArcVEUtils.getInstance().setResultCode(Constants.RESULT_FILE_SYSTEM_CHANGED, null);
					VideoEditorLite.this.finish();
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;
			
		// The three buttons (yes, no, cancel) all go to the panel under DIALOG_SAVE_ON_EXIT, which
		// tells them apart by whichButton.
		case Constants.DIALOG_SAVE_ON_EXIT:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
			.setMessage(R.string.save_on_exit)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_SAVE_ON_EXIT);				
				}
			})
			.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_SAVE_ON_EXIT);				
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {	            
				public void onClick(DialogInterface dialog, int which) {	
					mPanelController.onMessageDialogClicked(dialog, which, Constants.DIALOG_SAVE_ON_EXIT);				
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;
			
		// Same three-button pattern as DIALOG_SAVE_ON_EXIT, under its own id.
		case Constants.DIALOG_SAVE_TITLE_ON_EXIT:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
			.setMessage(R.string.save_title_on_exit)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_SAVE_TITLE_ON_EXIT);				
				}
			})
			.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_SAVE_TITLE_ON_EXIT);				
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {	            
				public void onClick(DialogInterface dialog, int which) {	
					mPanelController.onMessageDialogClicked(dialog, which, Constants.DIALOG_SAVE_TITLE_ON_EXIT);				
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;
			
		// Yes and No both go to the panel under this id, which tells them apart by whichButton.
		case Constants.DIALOG_PREVIEW_TINT:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.app_dialog_title)
			.setMessage(R.string.preview_before_save)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_PREVIEW_TINT);					
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int whichButton) {
					mPanelController.onMessageDialogClicked(dialog, whichButton, Constants.DIALOG_PREVIEW_TINT);					
				}
			})
			.create();
			dlg.setOnDismissListener(mDlgDismissLisr);
			break;		
		}
		return dlg;
	}
	
    /**
     * Every dialog built above carries this listener, so the panel always learns that no dialog is
     * showing. The null check covers dismissals after onDestroy cleared the controller.
     */
    DialogInterface.OnDismissListener mDlgDismissLisr = new DialogInterface.OnDismissListener(){
    	@Override
    	public void onDismiss(DialogInterface dialog){
    		if(mPanelController != null)
    			mPanelController.setDlgState(false);
    	}
    };
        
	/**
	 * The menu is rebuilt before each display from the panel's current resource. A resource id of
	 * 0 or less leaves it empty and keeps mMenu pointing at the old, already-cleared menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		if(mMenu != null)
        	mMenu.clear();
		int menuRes = mPanelController != null ? mPanelController.getMenuResource() : 0;
		if(menuRes > 0){
			mMenu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(menuRes, menu);
			mPanelController.onPrepareOptionsMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * The panel receives the menu kept in mMenu along with the item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		return mPanelController.onOptionsItemSelected(mMenu, item);
	}
	
	/**
	 * The panel is told first, then the framework.
	 */
	@Override
	public void onOptionsMenuClosed(Menu menu){
		mPanelController.onOptionsMenuClosed(menu);
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Only DIALOG_RESIZE_SETTINGS takes items; other ids are ignored. Always returns 0. The items
	 * must be set before the dialog's first creation.
	 */
	@Override
	public int setSingleChoiceDialogItems(int whichDialog, String[] dialogItems) {
		if(whichDialog == Constants.DIALOG_RESIZE_SETTINGS){
			mResizeSettingsDialogItems = dialogItems;
		}
		return 0;
	}
	
	/**
	 * Stores the checked index for the resize, font size or duration dialog; other ids are
	 * ignored. Always returns 0.
	 */
	@Override
	public int setSingleChoiceDialogInitItem(int whichDialog, int whichDialogItem) {
		if(whichDialog == Constants.DIALOG_RESIZE_SETTINGS){
			mResizeSettingsDialogWhichItem = whichDialogItem;
		}else if(whichDialog == Constants.DIALOG_FONT_SIZE){
			mFontSizeDialogWhichItem = whichDialogItem;
		}else if(whichDialog == Constants.DIALOG_DURATION){
			mDurationDialogWhichItem = whichDialogItem;
		}
		return 0;
	}
	
	/**
	 * Only DIALOG_SAVE_PROGRESS uses the value. Always returns 0.
	 */
	@Override
	public int setProgressDialogInitMax(int whichDialog, int maxProgress) {
		if(whichDialog == Constants.DIALOG_SAVE_PROGRESS){
			mSaveProgressDialogMax = maxProgress;
		}
		return 0;
	}
	
	/**
	 * Sets the character limit for the save-name or add-title field; other ids are ignored. Always
	 * returns 0.
	 */
	@Override
	public int setTextEntryDialogCharMaxCount(int whichDialog, int maxCount) {
		if(whichDialog == Constants.DIALOG_INPUT_TEXT_SAVE){
			mSaveDialogCharMaxCount = maxCount;
		}else if(whichDialog == Constants.DIALOG_ADD_TITLE){
			mAddTitleDialogCharMaxCount  = maxCount;
		}
		return 0;
	}
	
	/**
	 * Goes through OnSystemEvent, so nothing happens when the panel controller is null.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		Bundle lparam = new Bundle();
		lparam.putBoolean("has_focus", hasFocus);
        // Focus changes go to the panel as SYSEVENT_ID_FOCUSCHANGE, with has_focus in lParam.
        OnSystemEvent(MVEComDef.SYSEVENT_ID_FOCUSCHANGE, new Bundle(), lparam);
        super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Shows the same dialog as SYSEVENT_ID_LOWMEMORY, but without first telling the panel.
	 */
	@Override	
    public void onLowMemory() {	
   		 // A low-memory warning while running shows DIALOG_LOWMEMORY, which offers only exit.
   		 showDialog(Constants.DIALOG_LOWMEMORY);
		 super.onLowMemory();
    }
	@Override
	public int OnSystemEvent(int event, Bundle wParam, Bundle lParam) {
		// Events not listed here are ignored and return 0. SYSEVENT_ID_FOCUSCHANGE and
		// SYSEVENT_ID_CALL return the panel's result; all others return 0. With no panel controller
		// (an early exit in onCreate), every event is ignored.
		if(mPanelController == null)
			return 0;
		switch(event){
		case MVEComDef.SYSEVENT_ID_FOCUSCHANGE:
		case MVEComDef.SYSEVENT_ID_CALL:
			return mPanelController.OnSystemEvent(event, wParam, lParam);
		case MVEComDef.SYSEVENT_ID_DISKCHANGE:
			mPanelController.OnSystemEvent(event, wParam, lParam);
    		break;
		// File observer callbacks arrive off the UI thread. They are posted to the main-looper
		// handler, so the panel call and showDialog(DIALOG_FILECHANGE) run on the UI thread.
		case MVEComDef.SYSEVENT_ID_FILECHANGE: // forwarded to the UI thread
				// The string tag in obj is what handleMessage checks. The message code 1 is also
				// the one onDestroy removes from the queue.
				String msgString = "From FileObserverThread";
				Message msg=mFOEventHandle.obtainMessage(1, 1, 1, msgString);
				msg.setData(lParam);
				mFOEventHandle.sendMessage(msg);
    		break;
		case MVEComDef.SYSEVENT_ID_LOWBATTERY:
    		mPanelController.OnSystemEvent(event, wParam, lParam);
    		// Low battery also shows the non-cancelable exit DIALOG_LOWBATTERY.
    		showDialog(Constants.DIALOG_LOWBATTERY);
    		break;
		// The panel is told first, then the exit dialog is shown. The dialog is the same one
		// onLowMemory shows.
		case MVEComDef.SYSEVENT_ID_LOWMEMORY:
			mPanelController.OnSystemEvent(event, wParam, lParam);
			showDialog(Constants.DIALOG_LOWMEMORY);
    		break;
		case MVEComDef.SYSEVENT_ID_SMS:
			mPanelController.OnSystemEvent(event, wParam, lParam);
			break;
		case MVEComDef.SYSEVENT_ID_MMS:
			mPanelController.OnSystemEvent(event, wParam, lParam);
			break;
		}
		return 0;
	}
	
	/**
	 * Runs on the main looper given in onCreate. It acts only on messages tagged by OnSystemEvent:
	 * it passes their data bundle to the panel as lParam, then shows the exit dialog.
	 */
	public class FileObserverEventHandler extends Handler {
        public FileObserverEventHandler(Looper loop) {
        	super(loop);
        }
  
        @Override
        public void handleMessage(Message msg) {
     	   String msgString = "From FileObserverThread";
           // Any message whose obj is not that tag is ignored.
           if(((String)msg.obj).equals(msgString))
          {
	    	   Bundle lParam = msg.getData();
	           mPanelController.OnSystemEvent(MVEComDef.SYSEVENT_ID_FILECHANGE, new Bundle(), lParam);
	           showDialog(Constants.DIALOG_FILECHANGE);
          }
       }
	}

	/**
	 * The surface for a panel is held by the panel controller.
	 */
	public Surface getSurface(int panelID){
		return mPanelController.getSurface(panelID);
	}
	
	public int getDisplayWidth() {
		return mDisplayWidth;
	}
	public int getDisplayHeight() {
		return mDisplayHeight;
	}
	public int getDisplayOrientation() {
		return mDisplayOrientation;
	}
	/**
	 * Forwarded to SystemEventManager, which is null when onCreate left early.
	 */
	public void controlBackLight(boolean bControl) {
		mSystemEventManager.controlBackLight(bControl);
	}
	/**
	 * When the player starts, ArcVEUtils.pauseAudioPlayback is called first. Every callback then
	 * reaches the panel controller.
	 */
	public void onNativeCallback(int panelID, int WndMsg, Bundle WParam, Bundle LParam) {
		if(MVEComDef.UM_SN_PLAYER_START == WndMsg  )
			ArcVEUtils.pauseAudioPlayback(this);
		mPanelController.onNativeCallback(panelID, WndMsg, WParam, LParam);
	}
	public void updateProgress(int panelID, int id, int progress) {
		mPanelController.updateProgress(panelID, id, progress);
	}
	public boolean createDirectory(String name) {
		return FileManager.createDirectory(name);
	}
	/**
	 * Read-only media also counts as present. Any other storage state gives false.
	 */
	public boolean checkSDCardIn() {
		String stateString = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(stateString)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(stateString);
	}
	/**
	 * Calendar months start at 0, so the month gets 1 added; March reads as 2 and is stored as 3.
	 * All other fields are stored as read.
	 */
	public Bundle getSystemTime() {
		Calendar calendar = Calendar.getInstance();
		long nYear = calendar.get(Calendar.YEAR);
		long nMonth = calendar.get(Calendar.MONTH);
		long nDayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
		long nHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		long nMinute = calendar.get(Calendar.MINUTE);
		long nSecond = calendar.get(Calendar.SECOND);
		long nMillisecond = calendar.get(Calendar.MILLISECOND);

		Bundle systemTime = new Bundle();
		systemTime.putLong("systemtime_year", nYear);
		systemTime.putLong("systemtime_month", nMonth + 1);
		systemTime.putLong("systemtime_day_of_month", nDayofMonth);
		systemTime.putLong("systemtime_hour_of_day", nHourOfDay);		
		systemTime.putLong("systemtime_minute", nMinute);
		systemTime.putLong("systemtime_second", nSecond);
		systemTime.putLong("systemtime_millisecond", nMillisecond);
		return systemTime;
	}
	/**
	 * The file's info is read through the engine, and the status is ignored. The DB helper
	 * receives whatever the bundle holds.
	 */
	public void addFileToDB(String fullFileName) {
		Bundle targetFileInfo=new Bundle();			
		VEGetVideoInfo(fullFileName, targetFileInfo);	
		mDBHelper.addMediaFileToSpecDBByFullPath(fullFileName, targetFileInfo);
	}
	public void deleteFileFromDB(String fullFileName) {
		mDBHelper.delete(fullFileName);
	}
	/**
	 * The flag is inverted: a stored frame marks the title frame as not refreshed, and false marks
	 * it refreshed.
	 */
	public void titleFrameStored(boolean bStored)
	{
		ArcVEUtils utils = ArcVEUtils.getInstance();
		utils.setTitleFrameRefreshed(!bStored);
	}

	//MPAdapter
	public ARCMessage ARCMessageCreate(){
		// Message and timer objects are plain inner objects, so their destroy methods only return
		// 0. Posted messages come back through ARCMessage.HandleMessage into the native handler.
		return new ARCMessage();
	}
	public int ARCMessageDestroy(ARCMessage hMessage){
		return 0;
	}
	/**
	 * Returns whatever MPMessage.PostMessage returns.
	 */
	public int ARCMessagePost(ARCMessage hMessage, int Msg, int wParam, int lParam, Object obj) {
		return hMessage.PostMessage(Msg, wParam, lParam, obj);
	}
	public ARCTimer ARCTimerCreate(){
		return new ARCTimer();
	}
	public int ARCTimerDestroy(ARCTimer hTimer){
		return 0;
	}
	/**
	 * The timer methods forward to MPTimer and return its status. Callbacks come back through
	 * ARCTimer.TimerCallback into native code.
	 */
	public int ARCTimerCancel(ARCTimer hTimer){
		return hTimer.TimerCancel();
	}
	public int ARCTimerSet(ARCTimer hTimer, int dwTimeElapsed, int pfnTimerProc, int pUserData){
		return hTimer.TimerSet(dwTimeElapsed, pfnTimerProc, pUserData);
	}
	public int ARCTimerSetEx(ARCTimer hTimer, int dwTimeElapsed, boolean bRepeat, int pfnTimerProc, int pUserData){
		return hTimer.TimerSetEx(dwTimeElapsed, bRepeat, pfnTimerProc, pUserData);
	}
	/**
	 * Starts a new thread at once. That thread passes both integers back to the native
	 * VEThreadProc, and its return value is dropped. The Thread object serves as the native side's
	 * handle.
	 */
	public Thread ARCThreadCreate (int pfnTimerProc, int pUserData){
		Runnable ThreadProc = new Runnable(){
			public void run(){
				VEThreadProc(pfnTimerProc, pUserData);
			}
		};
		Thread hThread = new Thread(ThreadProc);
		hThread.start();
		return hThread;
	}
	/**
	 * Blocks until the thread ends if it is still running. An interrupted join is swallowed, and
	 * the result is 0 either way.
	 */
	public int ARCThreadExit (Thread hThread){
		if(hThread.isAlive()){
			try{
				hThread.join();
			}catch(Exception e){}
		}
		return 0;
	}
	
	public int ARCThreadDestroy(Thread hThread){
		return 0;
	}
	/**
	 * Sleeps the calling thread and ignores the handle. An interruption ends the sleep early and
	 * is swallowed.
	 */
	public int ARCThreadSleep(Thread hThread, int dwSleepTime){
		try{
			Thread.sleep(dwSleepTime);
		}catch(Exception exception){}
		return 0;
	}
	/**
	 * Resume and suspend share this activity's monitor, not the given thread. A suspend blocks its
	 * caller in wait() until a resume calls notify(), which wakes one waiter. A resume with no
	 * thread waiting has no effect.
	 */
	public synchronized int ARCThreadResume(Thread hThread){
		notify();
		return 0;
	}
	/**
	 * An interrupted wait prints its trace and returns 0 as if resumed.
	 */
	public synchronized int ARCThreadSuspend(Thread hThread){
		try{
			wait();	
		}catch(InterruptedException iEx){
			iEx.printStackTrace();
		}
		return 0;
	}
	
	//native method wrapper
	@Override
	public int Native_VEPreSwitchPanel(int targetPanelID){
		// Like every Native_ method below, this passes its arguments straight to the private
		// native method and returns its result.
		return VEPreSwitchPanel(targetPanelID);
	}
	@Override
	public int Native_VESwitchPanel(int targetPanelID, Bundle initParam){
		return VESwitchPanel(targetPanelID, initParam);
	}
	@Override
	public int Native_VEOnCommand(int panelID, int cmdID, Bundle WParam, Bundle LParam){
		return VEOnCommand(panelID, cmdID, WParam, LParam);
	}
	@Override
	public int Native_VEOnNotify(int panelID, int eventID, Bundle WParam, Bundle LParam){
		return VEOnNotify(panelID, eventID, WParam, LParam);
	}
	@Override
	public int Native_VESetDisplayContext(int OffsetX, int OffsetY, int CurrentWidth, int CurrentHeight) {
		return VESetDisplayContext(OffsetX,OffsetY,CurrentWidth,CurrentHeight);
	}
	@Override
	public int Native_VEApplyOutputProperty(){
		return VEApplyOutputProperty();
	}
	@Override
	public int Native_VEGetVideoInfo(String fileName, Bundle outputInfo){
		return VEGetVideoInfo(fileName, outputInfo);
	}
	@Override
	public boolean Native_VEIsVideoSupported(String fileName){
		return VEIsVideoSupported(fileName);
	}
	@Override
	public int Native_VEGetCurPlaybackTime(){
		return VEGetCurPlaybackTime();
	}
	/**
	 * The interface takes (eventID, panelID), but the native method takes (panelID, eventID), so
	 * the arguments are swapped here.
	 */
	@Override
	public void Native_VEOnSurfaceEvent(int eventID, int panelID){
		VEOnSurfaceEvent(panelID, eventID);
	}
	@Override
	public int Native_VEOnResize(int width, int height) {
		return VEOnResize(width, height);
	}
	@Override
	public void Native_VEGetResizeSettingsResolution(Bundle resolution) {
		VEGetResizeSettingsResolution(resolution);
	}
	@Override
	public void Native_VEGetTextParameter(Bundle parameter) {
		VEGetTextParameter(parameter);
	}
	@Override
	public int Native_VEGetTitleFrameDuration() {
		return VEGetTitleFrameDuration();
	}
	@Override
	public int Native_VEPreExtractFrame() {
		return VEPreExtractFrame();
	}
	@Override
	public int Native_VEExtractFrame(String saveFileName) {
		return VEExtractFrame(saveFileName);
	}
	
	@Override
	public int Native_VEGetExtractFramePath(StringBuffer savePath, StringBuffer saveFullPathName) {
		return VEGetExtractFramePath(savePath, saveFullPathName);
	}
	
	@Override
	public int Native_VEGetInitSavePath(StringBuffer savePath, StringBuffer saveFullPathName) {
		return VEGetInitSavePath(savePath, saveFullPathName);
	}
	@Override
	public int Native_VEGetIniParameter(int id, Bundle resolution) {
		return VEGetIniParameter(id, resolution);
	}
	@Override
	public int Native_VESetIniParameter(int id, Bundle resolution) {
		return VESetIniParameter(id, resolution);
	}
		
	//JNI
	private native int VECreate(String filePath, int b16Align);
	/**
	 * These natives bind to the libraries loaded in the static block. VEDestroy releases what
	 * VECreate built, and onDestroy calls it only while mVECreated is true.
	 */
	private native int VEDestroy();
	private native int VESetDisplayContext(int OffsetX, int OffsetY, int CurrentWidth, int CurrentHeight);
	private native int VEApplyOutputProperty();
	private native int VEPreSwitchPanel(int targetPanelID);
	private native int VESwitchPanel(int targetPanelID, Bundle initParam);
	private native int VEOnCommand(int panelID, int cmdID, Bundle WParam, Bundle LParam);
	private native int VEOnNotify(int panelID, int eventID, Bundle WParam, Bundle LParam);
	private native void VEOnSurfaceEvent(int panelID, int eventID);
	private native int VEOnResize(int width, int height);
	private native int VEGetVideoInfo(String fileName, Bundle outputInfo);
	private native boolean VEIsVideoSupported(String fileName);
	private native int VEGetCurPlaybackTime();
	private native void VEGetResizeSettingsResolution(Bundle resolution);
	private native void VEGetTextParameter(Bundle parameter);
	private native int VEGetTitleFrameDuration();
	private native int VEPreExtractFrame();
	private native int VEExtractFrame(String saveFileName);
	private native int VEGetExtractFramePath(StringBuffer savePath, StringBuffer saveFullPathName);
	private native int VEGetInitSavePath(StringBuffer savePath, StringBuffer saveFullPathName);
	private native int VEGetIniParameter(int iniSection, Bundle resolution);
	private native int VESetIniParameter(int iniSection, Bundle resolution);
	
    /**
     * An inner class, so each handled message reaches the native handler through this activity,
     * along with the Handler that carried it.
     */
    public class ARCMessage extends MPMessage{
    	@Override
    	public void HandleMessage(Handler itselft, int Msg, int wParam, int lParam, Object obj){
    		VEHandleMessage(itselft, Msg, wParam, lParam, obj);
    	}
    }
    /**
     * Each timer expiry passes its two integers back to the native VETimerCallback.
     */
    public class ARCTimer extends MPTimer{
    	@Override
    	public void TimerCallback(int pfnTimerProc, int pUserData){
    		VETimerCallback(pfnTimerProc, pUserData);
    	}
    }
    
	//JNI
    private native void VEHandleMessage (Handler arcMsg, int Msg, int wParam, int lParam, Object obj);
    /**
     * The natives that serve ARCMessage, ARCTimer and ARCThreadCreate.
     */
    private native void VETimerCallback(int pfnTimerProc, int pUserData);
    private native int VEThreadProc(int pfnTimerProc, int pUserData);
    
}
