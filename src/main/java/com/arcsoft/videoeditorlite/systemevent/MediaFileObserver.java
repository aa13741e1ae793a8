package com.arcsoft.videoeditorlite.systemevent;

import android.os.Bundle;
import android.os.FileObserver;

import com.arcsoft.videoeditorlite.util.MVEComDef;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Watches a folder and tells its observer when a file in it is deleted (UM_DELETE) or moved or
 * renamed (UM_RENAMEITEM), with the file's full path; the new name is not known then.
 */
public class MediaFileObserver extends FileObserver {

	/**
	 * The Observable that hands each change to the observers as a Bundle.
	 */
	public static class MediaFileObserverProxy extends Observable {
		void notifyChange(Bundle change) {
			// Observable.notifyObservers does nothing unless setChanged was called first, so the
			// two calls must stay together and in this order.
			setChanged();
			notifyObservers(change);
		}
	}

	private final String mPath;
	private final MediaFileObserverProxy mProxy = new MediaFileObserverProxy();

	public MediaFileObserver(String path, Observer observer) {
		super(path, DELETE | DELETE_SELF | MOVED_FROM | MOVE_SELF);
		mPath = path;
		mProxy.addObserver(observer);
	}

	@Override
	public void onEvent(int event, String path) {
		// A null path means the event concerns the watched folder itself, so the folder's own path
		// is reported.
		String fullPath = path == null ? mPath : new File(mPath, path).getPath();
		// Masking with ALL_EVENTS drops extra flag bits, so an event on a folder still matches its
		// case.
		switch (event & ALL_EVENTS) {
		case DELETE:
		case DELETE_SELF:
			notifyChange(MVEComDef.UM_DELETE, fullPath, null);
			break;
		case MOVED_FROM:
		case MOVE_SELF:
			notifyChange(MVEComDef.UM_RENAMEITEM, fullPath, null);
			break;
		}
	}

	private void notifyChange(long eventId, String name, String name2) {
		Bundle change = new Bundle();
		change.putLong("filechange_eventid", eventId);
		change.putString("filechange_item_name", name);
		// The second name is always null here, so receivers must accept a null
		// "filechange_item_name_2".
		change.putString("filechange_item_name_2", name2);
		mProxy.notifyChange(change);
	}

	public void destroy() {
		mProxy.deleteObservers();
	}
}
