/*
 * Maps the external storage's media broadcasts to Constants.SDCardEvent values for a single
 * listener, and answers static questions about the card. The caller registers getSDCardReceiver()
 * with the filter from getSDCardIntent(); each broadcast then goes through toEvent and, when it
 * maps and a listener is set, on to onSDCardEvent. registerSDCardEventListener replaces any
 * earlier listener, and destory clears it, so broadcasts that arrive after that are dropped.
 */
package com.arcsoft.videoeditorlite.systemevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.arcsoft.videoeditorlite.util.Constants;

/**
 * Turns the media broadcasts of the external storage into SDCardEvents for one listener, and
 * answers questions about the card.
 */
public class SDCardManager {

	public interface SDCardEventListener {
		void onSDCardEvent(Constants.SDCardEvent sdcardEvent);
	}

	private SDCardEventListener mListener;

	private final BroadcastReceiver mSDCardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Constants.SDCardEvent event = toEvent(intent.getAction());
			// Actions outside the six mapped ones give null and are ignored, as is every broadcast
			// that arrives while no listener is set.
			if (event != null && mListener != null) {
				mListener.onSDCardEvent(event);
			}
		}
	};

	private static Constants.SDCardEvent toEvent(String action) {
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
			return Constants.SDCardEvent.MOUNTED;
		if (Intent.ACTION_MEDIA_EJECT.equals(action))
			return Constants.SDCardEvent.EJECT;
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
			return Constants.SDCardEvent.UNMOUNTED;
		if (Intent.ACTION_MEDIA_REMOVED.equals(action))
			return Constants.SDCardEvent.REMOVED;
		if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action))
			return Constants.SDCardEvent.BAD_REMOVAL;
		if (Intent.ACTION_MEDIA_SHARED.equals(action))
			return Constants.SDCardEvent.SHARED;
		return null;
	}

	public void registerSDCardEventListener(SDCardEventListener listener) {
		mListener = listener;
	}

	public BroadcastReceiver getSDCardReceiver() {
		return mSDCardReceiver;
	}

	public void destory() {
		mListener = null;
	}

	public static IntentFilter getSDCardIntent() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file: URI as their data, and a filter without a data scheme
		// matches only intents that have no data, so without this line none of them would arrive.
		filter.addDataScheme("file");
		return filter;
	}

	public static String getSDCardVolumeName() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getDataVolumeName() {
		return Environment.getDataDirectory().getPath();
	}

	public static boolean isSDCardPath(String path) {
		// Both sides are lower-cased, so this is a case-insensitive prefix test against the card's
		// root path.
		return path != null && path.toLowerCase().startsWith(getSDCardVolumeName().toLowerCase());
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on the card, 0 without one.
	 */
	public static long getSDCardAvailableMemory() {
		if (!hasSDCard())
			return 0;
		StatFs stat = new StatFs(getSDCardVolumeName());
		// The block count is widened to long before the multiply: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, which is beyond the int range.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
