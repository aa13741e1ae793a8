/*
 * Runs a single-shot or repeating timer on a Handler's thread and reports each expiry to the
 * native TimerCallback, passing the stored proc and user-data ints back unchanged. Both setters
 * clear any pending run before posting, so at most one run is queued per instance.
 */
package com.arcsoft.videoeditorlite.amplatform;

import android.os.Handler;

public abstract class MPTimer extends Handler {

	private int m_dwTimeElapsed;
	private int m_pUserData;
	private boolean m_bRepeat;
	private int m_pfnTimerProc;

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			TimerCallback(m_pfnTimerProc,m_pUserData);
			// The repeat flag is read after the callback, so a TimerCancel made inside the
			// callback stops the next repost.
			if (m_bRepeat){
				postDelayed(mUpdateTimeTask, m_dwTimeElapsed);
			}	
		}
	};

	public MPTimer() {
	}
	
    /**
     * One-shot form: same as TimerSetEx with bRepeat false, so it also stops a running repeat.
     */
    public int TimerSet(int dwTimeElapsed,
                           int pfnTimerProc,
                            int pUserData){
		m_dwTimeElapsed = dwTimeElapsed;
		m_pUserData = pUserData;
		m_pfnTimerProc = pfnTimerProc;
		m_bRepeat = false;
		removeCallbacks(mUpdateTimeTask);
		postDelayed(mUpdateTimeTask, m_dwTimeElapsed);
		return 0;
	}

   public int TimerSetEx(int dwTimeElapsed,
                            boolean bRepeat,
                            int pfnTimerProc,
                            int pUserData){
		m_dwTimeElapsed = dwTimeElapsed;
		m_pUserData = pUserData;
		m_pfnTimerProc = pfnTimerProc;
		m_bRepeat = bRepeat;
		removeCallbacks(mUpdateTimeTask);
		postDelayed(mUpdateTimeTask, m_dwTimeElapsed);
		return 0;
	}

	public int TimerCancel (){
		// Clearing the flag matters as well as removing callbacks, in case a run is already in
		// progress.
		m_bRepeat = false;
		removeCallbacks(mUpdateTimeTask);
		return 0;
	}

	public native void TimerCallback(int pfnTimerProc,
                                     int pUserData);
}
