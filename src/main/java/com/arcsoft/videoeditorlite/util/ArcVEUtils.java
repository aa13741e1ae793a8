/*
 * Process-wide singleton holding an editing session's shared state and helper math: display and
 * status-bar sizes, edit and output paths, the original video's metadata, the launching intent's
 * limits, and the result code to report back. The Rect helpers compute aspect-preserving fit,
 * fill, crop and expand rectangles centred against the source size, then adjust small or odd
 * sizes. The code stored by setResultCode drives both showResultToast and sendResult. The stored
 * video and intent Bundles feed isVideoSmartRenderable and calculateLimitedDuration. destroy nulls
 * the formatter, time arguments and toast map and clears the singleton, so held references must
 * not format or toast afterwards, while getInstance then builds a fresh instance.
 */
package com.arcsoft.videoeditorlite.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import com.arcsoft.videoeditorlite.R;

import java.io.File;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ArcVEUtils {
    @SuppressWarnings("unused")
	private static final String TAG = "ArcVEUtils";
    /**
     * Created lazily by getInstance and reset to null by destroy.
     */
    private static ArcVEUtils myself = null;

    /**
     * Fallback heights used when no measured status bar height has been set.
     */
    private static final int TITLEBAR_HEIGHT = 25;
    private static final int STATUSBAR_HEIGHT = 25;
    
    private int mDisplayWidth = 0;
    private int mDisplayHeight = 0;
    /**
     * Zero means "not measured yet" and makes the getters substitute STATUSBAR_HEIGHT.
     */
    private int mStatusBarHeight = 0;
    
    private boolean mTitleFrameRefreshed = false;
    
    /**
     * Default path returned by getEditFilePath until setEditFilePath replaces it.
     */
    private String mEditFilePath = "/sdcard/videos/test.mp4";
    private String mOutputPath;
    private boolean mOriAudioTrackState = false;
    
    /**
     * The Formatter appends into this shared builder, so each formatting method clears it first to
     * return only its own string.
     */
    private StringBuilder mFormatBuilder =new StringBuilder();
    private Formatter mFormatter =new Formatter(mFormatBuilder, Locale.getDefault());
    /**
     * Five slots reused by makeTimeString to avoid allocating an array per call.
     */
    private Object[] mTimeArgs= new Object[5]; 
    
    /**
     * Starts at RESULT_NONE, which has no toast entry, so showResultToast returns -1 until
     * setResultCode is called.
     */
    private int mResultCode = Constants.RESULT_NONE;
    private String mResultFilePath = null;
    private Map<Integer, Integer> mResultToastMap = null;
    
    private Bundle mOriVideoInfo;
    private Bundle mOriIntentInfo;
    
    private static final String MUSIC_SERVICE_CMD = "com.android.music.musicservicecommand";
    private static final String CMDNAME = "command";
    private static final String CMDPAUSE = "pause";
    private ArcVEUtils()
    {
        // Maps result codes to message strings. RESULT_BATTERY_LOW and RESULT_MEMORY_LOW have no
        // entry and show no toast.
        mResultToastMap = new HashMap<Integer, Integer>();
        mResultToastMap.put(Constants.RESULT_SAVE_SUCCEED, R.string.save_successfully);
        mResultToastMap.put(Constants.RESULT_INVALID_PARAMETERS, R.string.invalid_parameters);
        mResultToastMap.put(Constants.RESULT_TARGET_FILE_EXISTS, R.string.target_file_exists_limited_on);
        mResultToastMap.put(Constants.RESULT_SOURCE_FILE_NOT_EXISTS, R.string.source_file_not_exists);
        mResultToastMap.put(Constants.RESULT_FILE_SIZE_LIMITATION_TOO_SMALL, R.string.limitation_too_small);
        mResultToastMap.put(Constants.RESULT_INVALID_FILE_OR_UNSUPPORTED_FORMAT, R.string.unsupported_video_format);
        mResultToastMap.put(Constants.RESULT_UNKNOWN_REASONS, R.string.unknown_error);
        mResultToastMap.put(Constants.RESULT_UNKONWN_IO_ERROR, R.string.producer_error_io);
        mResultToastMap.put(Constants.RESULT_CREATE_PATH_FAILED, R.string.producer_error_create_path);
        mResultToastMap.put(Constants.RESULT_CREATE_FILE_FAILED, R.string.producer_error_create_file);
        mResultToastMap.put(Constants.RESULT_STORAGE_SPACE_LOW, R.string.producer_error_size_exceeded);
        mResultToastMap.put(Constants.RESULT_SAVING_CANCELED, R.string.saving_canceled);
        mResultToastMap.put(Constants.RESULT_UNSUPPORTED_SCREENSIZE, R.string.unsupported_screen_size);
        mResultToastMap.put(Constants.RESULT_SDCARD_REMOVED, R.string.sdcard_removed);
        mResultToastMap.put(Constants.RESULT_FILE_SYSTEM_CHANGED, R.string.file_system_changed);
        
        // Both Bundles start empty, which makes isVideoSmartRenderable return false and
        // calculateLimitedDuration return 0 until the store methods are called.
        mOriVideoInfo = new Bundle();
        mOriIntentInfo = new Bundle();
    }
    
    /**
     * Returns the existing instance or creates one; after destroy the next call builds a new
     * instance with default state.
     */
    public static ArcVEUtils getInstance() {
        if(myself == null) {
            if(myself == null) {
                myself = new ArcVEUtils();
            }
        }
        return myself;
    }
    
    /**
     * Nulls the formatting state and toast map, so makeTimeString, stringForTime and
     * showResultToast throw NullPointerException on this instance afterwards; always returns 0.
     */
    public int destroy() {
        if (mResultToastMap != null){
            mResultToastMap.clear();
            mResultToastMap = null;
        }
        mOutputPath = null;
        mEditFilePath = null;
        mTimeArgs = null;
        mFormatter = null;
        mFormatBuilder = null;
        myself = null;
        return 0;
    }
    
    /**
     * Supplies five candidate values and lets the localized durationformat resource pick which
     * ones it prints.
     */
    public String makeTimeString(Context context, long secs) { 
        String durationformat = context.getString(
                R.string.durationformat);

        mFormatBuilder.setLength(0);

        final Object[] timeArgs = mTimeArgs; 
        // For secs = 3725 the slots hold 1 hour, 62 total minutes, 2 minutes within the hour, 3725
        // total seconds and 5 seconds within the minute.
        timeArgs[0] = secs/3600;
        timeArgs[1] = secs/60;
        timeArgs[2] = (secs/60)%60;
        timeArgs[3] = secs;
        timeArgs[4] = secs%60;

        return mFormatter.format(durationformat, timeArgs).toString(); 
    }
    
    /**
     * Formats as HH:MM:SS without wrapping hours, e.g. 3725 gives "01:02:05" and 90000 gives
     * "25:00:00".
     */
    public String stringForTime(int timeSec) {
        int totalSeconds = timeSec;
        
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        
        mFormatBuilder.setLength(0);
 
        String time = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        return time;
    }
    
    public void setDisplayWidth(int width) {
        mDisplayWidth = width;
    }
    
    /**
     * Returns the stored width as-is; nothing is subtracted for bars.
     */
    public int getFreeDisplayWidth() {
        return mDisplayWidth;
    }

    public void setDisplayHeight(int height) {
        mDisplayHeight = height;
    }
    
    public int getStatusBarHeight() {
        return mStatusBarHeight==0?STATUSBAR_HEIGHT:mStatusBarHeight;
    }
    
    public void setStatusBarHeight(int height) {
        mStatusBarHeight = height;
    }
    
    /**
     * Subtracts bar heights from the stored display height, e.g. 800 with both bars and no
     * measured status bar gives 800 - 25 - 25 = 750.
     */
    public int getFreeDisplayHeight(boolean statusbar_exist, boolean titlebar_exist) {
        int height = mDisplayHeight;
        
        if(statusbar_exist){
            height -= (mStatusBarHeight==0?STATUSBAR_HEIGHT:mStatusBarHeight);
        }
        
        if(titlebar_exist){
            height -= TITLEBAR_HEIGHT;
        }
        
        return height;
    }
    
    public static boolean fileExists(String filepath) 
    {
        File file = new File(filepath);
        return file.exists();
    }
    
    
    /**
     * Scales the source to fit inside the destination while keeping its aspect ratio, unless the
     * source is already strictly smaller in both dimensions, in which case it is kept unscaled.
     */
    public static Rect getFitinRect(Rect srcRect, Rect destRect)
    {
        Rect fitinRect = new Rect();
        
        if(srcRect.width()<destRect.width() && srcRect.height()<destRect.height()){
            // video frame is smaller than dest
            fitinRect.set(srcRect);
        }else{
            fitinRect.left = 0;
            fitinRect.top = 0;
            
            // Compares aspect ratios by cross-multiplying to avoid division, e.g. source 1280x720
            // against destination 640x480 gives 614400 > 460800, so the source is wider and
            // becomes 640x360.
            if(srcRect.width()*destRect.height() > srcRect.height()*destRect.width()){
                // video frame is wider
                fitinRect.right = destRect.width();
                fitinRect.bottom = srcRect.height()*destRect.width()/srcRect.width();
            }else{
                // video frame is higher
                fitinRect.right = srcRect.width()*destRect.height()/srcRect.height();
                fitinRect.bottom = destRect.height();
            }
        }
        
        // set the correct position
        int x_offset = srcRect.width() - fitinRect.width();
        int y_offset = srcRect.height() - fitinRect.height();
        
        // Offsets are measured against the source's size, so 640x360 from a 1280x720 source moves
        // by 320 and 180 to (320,180,960,540).
        fitinRect.left += x_offset/2;
        fitinRect.right += x_offset/2;
        fitinRect.top += y_offset/2;
        fitinRect.bottom += y_offset/2;
        // A width or height below 2 is fixed by setting right or bottom to the absolute coordinate
        // 2.
        if (fitinRect.width() < 2)
        {
        	fitinRect.right = 2;
        }
        if (fitinRect.height() < 2)
        {
        	fitinRect.bottom = 2;
        }
        // Odd sizes grow by one pixel to become even, e.g. a width of 359 becomes 360.
        if (fitinRect.width() % 2 != 0)
        {
        	fitinRect.right++;
        }
        
        if (fitinRect.height() % 2 != 0)
        {
        	fitinRect.bottom++;
        }
        return fitinRect;
    }
    
    /**
     * Scales the source to cover the destination while keeping its aspect ratio, so one side
     * matches the destination and the other overflows; smaller sources are kept as-is, as in
     * getFitinRect.
     */
    public static Rect getFitoutRect(Rect srcRect, Rect destRect)
    {
        Rect fitinRect = new Rect();
        
        if (srcRect.width()<destRect.width() && srcRect.height()<destRect.height())
        {
            // video frame is smaller than dest
            fitinRect.set(srcRect);
        }
        else
        {
            fitinRect.left = 0;
            fitinRect.top = 0;
            
            // Uses the destination's right and bottom coordinates as its width and height, which
            // only match when the destination starts at 0,0.
            if (srcRect.width()*destRect.height() > srcRect.height()*destRect.width())
            {
                // source picture is wider
            	fitinRect.bottom = destRect.bottom;
            	fitinRect.right = srcRect.width()*destRect.height()/srcRect.height();
            }
            else
            {
                //source picture is higher
                fitinRect.right = destRect.right;
                fitinRect.bottom = srcRect.height()*destRect.width()/srcRect.width();
            }
        }
        
        // set the correct position
        int x_offset = srcRect.width() - fitinRect.width();
        int y_offset = srcRect.height() - fitinRect.height();

        
        // For source 1280x720 and destination 640x480 the rect is 853x480; offsets 427/2 = 213 and
        // 240/2 = 120 give (213,120,1066,600), and the odd width then becomes 854.
        fitinRect.left += x_offset/2;
        fitinRect.right += x_offset/2;
        fitinRect.top += y_offset/2;
        fitinRect.bottom += y_offset/2;
        if (fitinRect.width() < 2)
        {
        	fitinRect.right = 2;
        }
        if (fitinRect.height() < 2)
        {
        	fitinRect.bottom = 2;
        }
        if (fitinRect.width() % 2 != 0)
        {
        	fitinRect.right++;
        }
        
        if (fitinRect.height() % 2 != 0)
        {
        	fitinRect.bottom++;
        }
        
        return fitinRect;
    }
    
    /**
     * Crops the source to the aspect ratio of fitoutRect, keeping its full height when it is wider
     * or its full width when it is taller.
     */
    public static Rect getScaledDownRect(Rect srcRect, Rect fitoutRect)
    {
        Rect scaleDownRect = new Rect();
        
        scaleDownRect.left = 0;
        scaleDownRect.top = 0;
        
        // Uses the source's right and bottom as its size, so the source is expected to start at
        // 0,0.
        if(srcRect.width()*fitoutRect.height() > srcRect.height()*fitoutRect.width()){
            // video frame is wider
            scaleDownRect.bottom = srcRect.bottom;
            scaleDownRect.right = srcRect.height()*fitoutRect.width()/fitoutRect.height();
        }else{
            // video frame is higher
            scaleDownRect.right = srcRect.right;
            scaleDownRect.bottom = srcRect.width()*fitoutRect.height()/fitoutRect.width();
        }
        
        // set the correct position
        int x_offset = srcRect.width() - scaleDownRect.width();
        int y_offset = srcRect.height() - scaleDownRect.height();
        
        // For source 1280x720 and a 640x480 ratio the crop is 720*640/480 = 960 wide, centred by
        // 160 to (160,0,1120,720).
        scaleDownRect.left += x_offset/2;
        scaleDownRect.right += x_offset/2;
        scaleDownRect.top += y_offset/2;
        scaleDownRect.bottom += y_offset/2;
        if (scaleDownRect.width() < 2){
        	scaleDownRect.right = 2;
        }
        if (scaleDownRect.height() < 2){
        	scaleDownRect.bottom = 2;
        }
        if (scaleDownRect.width() % 2 != 0)
        {
        	scaleDownRect.right++;
        }
        
        if (scaleDownRect.height() % 2 != 0)
        {
        	scaleDownRect.bottom++;
        }
        return scaleDownRect;
    }
    
    /**
     * Extends the source to the aspect ratio of fitoutRect, keeping its width when it is wider or
     * its height when it is taller, so the result can be larger than the source.
     */
    public static Rect getScaledUpRect(Rect srcRect, Rect fitoutRect)
    {
        Rect scaleUpRect = new Rect();
        
        scaleUpRect.left = 0;
        scaleUpRect.top = 0;
        
        if (srcRect.width()*fitoutRect.height() > srcRect.height()*fitoutRect.width())
        {
        	//source picture is wider
        	scaleUpRect.right = srcRect.right;
        	scaleUpRect.bottom = srcRect.width()*fitoutRect.height()/fitoutRect.width();
        	
        }
        else
        {
        	// source picture is higher
        	scaleUpRect.bottom = srcRect.bottom;
        	scaleUpRect.right = srcRect.height()*fitoutRect.width()/fitoutRect.height();
        		
        }
    
    	
        
        // set the correct position
        int x_offset = srcRect.width() - scaleUpRect.width();
        int y_offset = srcRect.height() - scaleUpRect.height();
        
        // For source 1280x720 and a 640x480 ratio the height becomes 1280*480/640 = 960; the
        // offset (720-960)/2 = -120 gives (0,-120,1280,840).
        scaleUpRect.left += x_offset/2;
        scaleUpRect.right += x_offset/2;
        scaleUpRect.top += y_offset/2;
        scaleUpRect.bottom += y_offset/2;
        if (scaleUpRect.width() < 2)
        {
        	scaleUpRect.right = 2;
        }
        if (scaleUpRect.height() < 2)
        {
        	scaleUpRect.bottom = 2;
        }
        if(scaleUpRect.width() % 2 != 0)
        {
        	scaleUpRect.right++;
        }
        
        if (scaleUpRect.height() % 2 != 0)
        {
        	scaleUpRect.bottom++;
        }
        
        return scaleUpRect;
    }
    
    /**
     * Width is taken from RESOL_VGA_CY and height from RESOL_VGA_CX, in that order.
     */
    public static Rect getMaxOutputRect()
    {
        Rect MaxOutputRect = new Rect(0,0,0,0);
        MaxOutputRect.set(0, 0, MVEComDef.RESOL_VGA_CY, MVEComDef.RESOL_VGA_CX);
        return MaxOutputRect;
    }
    
    public void setTitleFrameRefreshed(boolean refreshed)
    {
    	mTitleFrameRefreshed = refreshed;
    }
    
    public boolean isTitleFrameRefreshed()
    {
    	return mTitleFrameRefreshed;
    }
    /**
     * Returns -1 when the current result code has no message mapped and 0 otherwise, whether or
     * not a toast was shown.
     */
    public int showResultToast(Activity activity)
    {
        if (!mResultToastMap.containsKey(mResultCode))
        {
            return -1;
        }
        int strResult = mResultToastMap.get(mResultCode);
        String strMSG = activity.getString(strResult);
        if (strMSG != null)
        {
            Toast.makeText(activity, strMSG, Toast.LENGTH_SHORT).show();
        }
        return 0;
    }
    
    /**
     * Stores the code and path together; the code is later used by showResultToast and sendResult,
     * and the path is read back through GetResultFilePath.
     */
    public int setResultCode(int code, String path)
    {
        mResultCode = code;
        mResultFilePath = path;
        return 0;
    }
    
    public String GetResultFilePath()
    {
        return mResultFilePath;
    }
    
    /**
     * Result extras are attached only on success (RESULT_SAVE_SUCCEED). Other codes still set the
     * result with an empty intent.
     */
    public int sendResult(Activity activity, Bundle videoInfo)
    {
        Intent resultIntent = new Intent();
        // The videoinfo_* keys are copied under result* names; any missing key reads as 0.
        if (Constants.RESULT_SAVE_SUCCEED == mResultCode && videoInfo != null)
        {
        	int resultDuration = videoInfo.getInt("videoinfo_video_duration");
        	long resultFileSize = videoInfo.getLong("videoinfo_file_size");
        	int resultFrameWidth = videoInfo.getInt("videoinfo_frame_width");
        	int resultFrameHeight = videoInfo.getInt("videoinfo_frame_height");
        	
        	Bundle resultBundle = new Bundle();
        	resultBundle.putInt("resultDuration", resultDuration);
        	resultBundle.putLong("resultFileSize", resultFileSize);
        	resultBundle.putInt("resultFrameWidth", resultFrameWidth);
        	resultBundle.putInt("resultFrameHeight", resultFrameHeight);
        	
        	resultIntent.putExtras(resultBundle);
        }
        
        // The stored result code is passed straight through as the Activity result code.
        activity.setResult(mResultCode, resultIntent);
        return 0;
    }
    
    public int getResultCode()
    {
        return mResultCode;
    }
    
    public String getEditFilePath() {
        return mEditFilePath;
    }
    
    public void setEditFilePath(String path) {
        mEditFilePath = path;
    }
    
    public String getOutputPath() {
    	return mOutputPath;
    }
    
    public void setOutputPath(String path) {
    	mOutputPath = path;
    }
    
    public boolean getOriAudioTrackState() {
    	return mOriAudioTrackState;
    }
    
    public void setOriAudioTrackState(boolean bTrackOn) {
    	mOriAudioTrackState = bTrackOn;
    }
    
    /**
     * Broadcasts an intent with action MUSIC_SERVICE_CMD and command "pause"; any receiver
     * registered for that action may act on it.
     */
    public static void pauseAudioPlayback(Context context) {
   		System.out.println("pause other audio\r\n");
		Intent intent = new Intent(MUSIC_SERVICE_CMD);
		intent.putExtra(CMDNAME, CMDPAUSE);
		context.sendBroadcast(intent);
    }
    
    /**
     * putAll merges into the existing Bundle, so keys from earlier calls remain unless
     * overwritten.
     */
    public void storeOriVideoInfo(Bundle oriVideoInfo) {
    	mOriVideoInfo.putAll(oriVideoInfo);
    }
    
    /**
     * Returns the stored Bundle itself, so changes made by callers affect later calculations.
     */
    public Bundle getOriVideoInfo() {
    	return mOriVideoInfo;
    }
    
    public void storeOriIntentInfo(Bundle oriIntentInfo) {
    	mOriIntentInfo.putAll(oriIntentInfo);
    }
    
    public Bundle getOriIntentInfo() {
    	return mOriIntentInfo;
    }
    
    /**
     * True only when the stored format is MPEG4 and the requested size equals the original frame
     * size exactly; an empty info Bundle gives false.
     */
    public boolean isVideoSmartRenderable(int width, int height) {
    	boolean isVideoSmartRenderable = false;
    	
    	if (mOriVideoInfo!=null && !mOriVideoInfo.isEmpty()) {
    		int videoFormat = mOriVideoInfo.getInt("videoinfo_video_format");
    		int videoFrameWidth = mOriVideoInfo.getInt("videoinfo_frame_width");
            int videoFrameHeight = mOriVideoInfo.getInt("videoinfo_frame_height");
            isVideoSmartRenderable = (MVEComDef.MVE_VIDEOFORMAT_MPEG4 == videoFormat) && 
            		(width == videoFrameWidth) && (height == videoFrameHeight);
    	}
    	
    	return isVideoSmartRenderable;
    }
    
    /**
     * Estimates how long an output can run within the intent's size limit, then combines it with
     * the intent's duration limit; returns 0 if either stored Bundle is empty.
     */
    public int calculateLimitedDuration(int width, int height) {
    	int limitedDuration = 0;
    	
    	if (mOriIntentInfo != null && !mOriIntentInfo.isEmpty() 
    			&& mOriVideoInfo!=null && !mOriVideoInfo.isEmpty()) {
    		long limited_size = mOriIntentInfo.getLong("intentinfo_max_size");
            String strFullPath = mOriIntentInfo.getString("intentinfo_srcfilepath");
            long fileSize = FileManager.getFileSize(strFullPath);
            int videoDuration = mOriVideoInfo.getInt("videoinfo_video_duration");
            
            if (isVideoSmartRenderable(width, height)) {
            	// Scales the original duration by the limit-to-file-size ratio, e.g. limit 1000,
            	// duration 60000 and file size 4096000 give 1024000*60000/4096000 = 15000; a zero
            	// file size makes the double result Infinity (cast to Integer.MAX_VALUE) or NaN
            	// (cast to 0).
            	limitedDuration = (int) ((double) (limited_size * 1024) * videoDuration / fileSize);
            } else {
            	long videoBitrate = mOriVideoInfo.getInt("videoinfo_bitrate");
                long audioBitrate = mOriVideoInfo.getInt("videoinfo_audio_bitrate");
			
                // The re-encode estimate uses the default video bitrate for the target resolution
                // plus the original audio bitrate.
                long defaultBitrate = audioBitrate + getDefaultBitrateOfResulution(width, height);
                
                // Adjusts the plain ratio by original over default bitrate, e.g. the example above
                // with 512000 over 256000 gives 30000.
                limitedDuration = (int) ((double) (limited_size * 1024)
                        * videoDuration * videoBitrate / ((double) fileSize * defaultBitrate));
            }
            
            int intentDuration = mOriIntentInfo.getInt("intentinfo_max_duration");
            
            // With both limits positive the tighter one wins; otherwise max picks whichever limit
            // is set, e.g. a max size of 0 yields 0 here and so the intent's duration.
            if(limited_size > 0 && intentDuration > 0){
            	limitedDuration = Math.min(limitedDuration, intentDuration);
            }else{
				limitedDuration = Math.max(limitedDuration, intentDuration);
            }
    	}
    	
    	return limitedDuration;
    }

    /**
     * Returns 0 for non-positive sizes; otherwise it picks the QCIF, QVGA or VGA default bitrate
     * by frame area.
     */
    private long getDefaultBitrateOfResulution(int width, int height) {
    	long OneBitrate = 0;
    	if(width > 0 && height > 0)
    	{
    		int videoFrameSize = width*height;
            long frameSizeQcif = MVEComDef.RESOL_QCIF_CY*MVEComDef.RESOL_QCIF_CX;
    		long frameSizeQvga = MVEComDef.RESOL_QVGA_CY*MVEComDef.RESOL_QVGA_CX;
    		long frameSizeVga = MVEComDef.RESOL_VGA_CY*MVEComDef.RESOL_VGA_CX;
            // Thresholds sit at the midpoints between adjacent standard frame areas, so an area up
            // to halfway between QCIF and QVGA uses the QCIF rate.
            OneBitrate = (videoFrameSize <= (frameSizeQcif + frameSizeQvga) / 2)? MVEComDef.DEFAULT_OUTPUT_BITRATE_QCIF
                    : (videoFrameSize <= (frameSizeQvga + frameSizeVga) / 2)? MVEComDef.DEFAULT_OUTPUT_BITRATE_QVGA
                    		: MVEComDef.DEFAULT_OUTPUT_BITRATE_VGA;
    	}
		return OneBitrate;
	}
}
