package com.arcsoft.videoeditorlite.systemevent;

import android.os.Bundle;

/**
 * Receiver of system events forwarded by SystemEventManager, with inputs and outputs passed in
 * bundles.
 */
public interface ISystemEventListener {
	/**
	 * Notify the system message
	 * @param nEventID System event ID
	 * @param inBundle Input parameter
	 * @param outBundle Output parameters
	 * @return result code
	 */
	public int OnSystemEvent(int nEventID, Bundle inBundle, Bundle outBundle);
}
