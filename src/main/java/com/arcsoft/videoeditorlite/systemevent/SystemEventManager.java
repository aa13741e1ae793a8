/*
 * Turns telephony, battery, storage, SD card and file-change notifications into numbered system
 * events for one ISystemEventListener, each with an input Bundle and an output Bundle. init()
 * starts the call-state listener and registers the battery, storage-low and SD card receivers on
 * the activity, and destroy() undoes this and drops the listener. SDCardManager calls back through
 * onSDCardEvent, and MediaFileObserver reaches update() through Observer. Every dispatch first
 * checks the listener for null, so events that come before setSystemEventListener or after
 * destroy() are dropped.
 */
package com.arcsoft.videoeditorlite.systemevent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.MVEComDef;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class SystemEventManager implements SDCardManager.SDCardEventListener, Observer{
	
	/**
	 * Set by an EJECT and cleared after the matching UNMOUNTED. It pairs the two so that
	 * remove-complete is reported only after about-to-remove.
	 */
	private boolean isSdcardEJECT = false;
	
	private Activity mActivity;
	private ISystemEventListener mSystemEventListener;
	private MediaFileObserver mMediaFileObserver;
	/**
	 * Prefix that checkInteresting matches reported paths against. It can be a file path even when
	 * the observer watches that file's parent directory.
	 */
	private String mMediaFileObserverPath;
	private SDCardManager mSDCardManager;
	private PhoneListener mPhoneListener;
	
	public SystemEventManager(Activity activity) {
		mActivity = activity;
	}
	
	public void setSystemEventListener(ISystemEventListener systemEventListener) {
		mSystemEventListener = systemEventListener;
	}
	
	/**
	 * Always returns 0. Call it once per instance, before destroy(), because destroy() unregisters
	 * each receiver registered here.
	 */
	public int init() {
		initPhoneManager();
		registerSystemEventReceiver();
		return 0;
	}
	
	public void destroy() {
		mMediaFileObserverPath = null;
		if(mMediaFileObserver != null) {
			mMediaFileObserver.stopWatching();
			mMediaFileObserver.destroy();
			mMediaFileObserver = null;
		}
		
		// The listener is cleared before the receivers are unregistered, so a broadcast still in
		// flight finds null and dispatches nothing.
		mSystemEventListener = null;
		
		if(mActivity != null) {
	        ((TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	        // These unregistrations assume registerSystemEventReceiver ran against this same
	        // activity.
	        mActivity.unregisterReceiver(mBatteryLowReceiver);
	        mActivity.unregisterReceiver(mDeviceStorageLowReceiver);
	        mActivity.unregisterReceiver(mSDCardManager.getSDCardReceiver());
		}
		
		// The SD card receiver was unregistered above through this manager, so the manager is
		// destroyed only after that.
		if(mSDCardManager != null) {
			mSDCardManager.destory();
			mSDCardManager = null;
		}
		mActivity = null;
		
	}
	
	/**
	 * The PhoneListener is kept, so that destroy() unregisters it.
	 */
	private void initPhoneManager() {
		if(mActivity != null) {
			TelephonyManager phoneMgr = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			mPhoneListener = new PhoneListener();
			phoneMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	/**
	 * Battery, storage-low and SD card receivers are registered here.
	 */
	public void registerSystemEventReceiver() {
		IntentFilter batteryLowIntentFilter = new IntentFilter();
        batteryLowIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryLowIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if(mActivity != null) {
            mActivity.registerReceiver(mBatteryLowReceiver, batteryLowIntentFilter);
            mActivity.registerReceiver(mDeviceStorageLowReceiver, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW));
        }
        
        mSDCardManager = new SDCardManager();
        mSDCardManager.registerSDCardEventListener(this);
        if(mActivity != null) {
        	mActivity.registerReceiver(mSDCardManager.getSDCardReceiver(), SDCardManager.getSDCardIntent());
        }
        
	}
	
	// 批电量变化信息响应接收
    private final BroadcastReceiver mBatteryLowReceiver = new BroadcastReceiver() {
        // Battery low is reported twice: by the system broadcast, and again on each change while
        // discharging below 15%, so the listener may get SYSEVENT_ID_LOWBATTERY many times.
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals(Intent.ACTION_BATTERY_LOW)) {
            	
            	if(mSystemEventListener != null) {
            		mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_LOWBATTERY, 
            				new Bundle(), new Bundle());
            	}

            } else if(strAction.equals(Intent.ACTION_BATTERY_CHANGED)) {                
                // 电池充电状态
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // 电池剩余电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                
                // 充电状态为放电和剩余电量小于15%的时候提示电池电量低
                if ((BatteryManager.BATTERY_STATUS_DISCHARGING == status) && 
                		(level < 15)) {
                	
                	// Example: a discharging intent with level 14 reaches this point and
                	// dispatches. Level 15 does not. A missing level extra reads as 100 and a
                	// missing status as 0, so neither one triggers.
                	if(mSystemEventListener != null) {
                		mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_LOWBATTERY, 
                				new Bundle(), new Bundle());
                	}
                } 
            }  
        }
    };
    
    
    // 存储空间低广播响应接收
    private final BroadcastReceiver mDeviceStorageLowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
            	
            	if(mSystemEventListener != null) {
            		mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_LOWMEMORY, 
            				new Bundle(), new Bundle());
            	}
            }
        }
    };
	
	
	public class PhoneListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only RINGING becomes SYSEVENT_ID_CALL. Going off-hook or back to idle sends nothing.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				
				if(mSystemEventListener != null) {
					mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_CALL, 
							new Bundle(), new Bundle());
				}
				
				break;
			default:
				break;
			}
			// The base class is still called after handling, for every state.
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	/**
	 * SD卡状态改变消息响应
	 */
	@Override
	public void onSDCardEvent(Constants.SDCardEvent sdcardEvent) {
		
		// Event IDs in the bundle: UMWP_DEVICEARRIVAL, UMWP_MEMORYCARDABOUT2REMOVE and
		// UMWP_DEVICEREMOVECOMPLETE. All go out as SYSEVENT_ID_DISKCHANGE.
		if(Constants.SDCardEvent.MOUNTED == sdcardEvent) {
			
			// On the disk-change path the input bundle is always empty. The details go in the
			// output bundle, with both flags false when the card arrives.
			Bundle mBundle = new Bundle();
			mBundle.putLong("diskchange_eventid", MVEComDef.UMWP_DEVICEARRIVAL);
			mBundle.putBoolean("diskchange_about_to_remove", false);
			mBundle.putBoolean("diskchange_remove_complete", false);
			mBundle.putString("diskchange_card_name", SDCardManager.getSDCardVolumeName());
			
			if(mSystemEventListener != null) {
        		mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_DISKCHANGE, 
        				new Bundle(), mBundle);
        	}
			
		} else if(Constants.SDCardEvent.EJECT == sdcardEvent) {
			// The flag is set before dispatch, so a later UNMOUNTED is accepted even if the
			// listener is null now.
			isSdcardEJECT = true;
			Bundle mBundle = new Bundle();
			mBundle.putLong("diskchange_eventid", MVEComDef.UMWP_MEMORYCARDABOUT2REMOVE);
			mBundle.putBoolean("diskchange_about_to_remove", true);
			mBundle.putBoolean("diskchange_remove_complete", false);
			mBundle.putString("diskchange_card_name", SDCardManager.getSDCardVolumeName());
			
			if(mSystemEventListener != null) {
        		mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_DISKCHANGE, 
        				new Bundle(), mBundle);
        	}
			
		} else if(Constants.SDCardEvent.UNMOUNTED == sdcardEvent && isSdcardEJECT) {
			
			// Reached only when EJECT came first. An UNMOUNTED with no EJECT before it sends
			// nothing. Example: EJECT then UNMOUNTED gives about-to-remove and then
			// remove-complete.
			Bundle mBundle = new Bundle();
			mBundle.putLong("diskchange_eventid", MVEComDef.UMWP_DEVICEREMOVECOMPLETE);
			mBundle.putBoolean("diskchange_about_to_remove", false);
			mBundle.putBoolean("diskchange_remove_complete", true);
			mBundle.putString("diskchange_card_name", SDCardManager.getSDCardVolumeName());
			
			if(mSystemEventListener != null) {
        		mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_DISKCHANGE, 
        				new Bundle(), mBundle);
        	}
			// Reset so that a second UNMOUNTED without a new EJECT is ignored.
			isSdcardEJECT = false;
		}
	}
	
	/**
	 * Keeps the screen on while flag is true.
	 */
	public void controlBackLight(boolean flag) {
		// Needs mActivity, so it must not be called after destroy() has nulled it.
		Window win = mActivity.getWindow();
		if (flag) {
			win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	
	/**
	 * If mediaPath is a file, its parent directory is watched, but events are filtered against
	 * mediaPath itself. Calling this again stops and replaces the old observer.
	 */
	public int initMediaFileObserver(String mediaPath, boolean includeSubDir) {

		// isFile() is false for a directory and also for a path that does not exist, so either one
		// is watched as the path itself.
		File mediaFile = new File(mediaPath);
		String observerParentPath;
		if(mediaFile.isFile()) {
			observerParentPath = mediaFile.getParent();
			
		} else {
			observerParentPath = mediaPath;
		}
		// Set before the observer starts, so the first events are filtered against the new path.
		mMediaFileObserverPath = mediaPath;
		
		// The previous observer is stopped and destroyed before it is replaced, so only one
		// directory is watched at a time.
		if(mMediaFileObserver != null) {
			mMediaFileObserver.stopWatching();
			mMediaFileObserver.destroy();
		}
		// This instance is passed as the Observer, which is how its changes arrive in update().
		mMediaFileObserver = new MediaFileObserver(observerParentPath, this);			
		mMediaFileObserver.startWatching();

		return 0;
	}
	
	/**
	 * Only stops watching. The observer and the filter path stay, and a later
	 * initMediaFileObserver or destroy() releases them. Always returns 0.
	 */
	public int destoryMediaFileObserver() {
		if(mMediaFileObserver != null) {
			mMediaFileObserver.stopWatching();
		}
		return 0;
	}

	// 4: deleted, 1: renamed
	private boolean checkInteresting(long eventId, String path1, String path2){
		boolean Interesting = false;
		if (mMediaFileObserverPath != null) {
			// The match ignores case. Example: with the filter path /sdcard/DCIM, deleting
			// /SDCard/dcim/a.mp4 counts.
			if (MVEComDef.UM_DELETE == eventId && path1.toLowerCase().startsWith(mMediaFileObserverPath.toLowerCase())) {
				Interesting = true;
			}else if (MVEComDef.UM_RENAMEITEM == eventId && path1.toLowerCase().startsWith(mMediaFileObserverPath.toLowerCase()) && !path1.equalsIgnoreCase(path2)) {
				Interesting = true;
			}
		}
		
		return Interesting;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Only bundles from MediaFileObserverProxy are handled; the original bundle is forwarded
		// as the output bundle of SYSEVENT_ID_FILECHANGE.
		if(observable instanceof MediaFileObserver.MediaFileObserverProxy) {
			
			if(data != null && data instanceof Bundle) {
				Bundle observedData = (Bundle)data;
				
				// Reads the keys the observer proxy fills in. A missing key gives 0 or null here.
				long eventId = observedData.getLong("filechange_eventid");
				String path1 = observedData.getString("filechange_item_name");
				String path2 = observedData.getString("filechange_item_name_2");
	
				if (checkInteresting(eventId, path1, path2)) {
					if (mSystemEventListener != null) {
						mSystemEventListener.OnSystemEvent(MVEComDef.SYSEVENT_ID_FILECHANGE,
								new Bundle(), observedData);
					}
				}
			}

		}
	}
}
