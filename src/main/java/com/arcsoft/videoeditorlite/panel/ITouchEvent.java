/*
 * Touch handling for a panel; true means the event was consumed.
 */
package com.arcsoft.videoeditorlite.panel;

import android.view.MotionEvent;

public interface ITouchEvent {
	public boolean onTouchEvent(MotionEvent event);
}
