/*
 * Key-down and key-up handling for a panel; true means the key was consumed.
 */
package com.arcsoft.videoeditorlite.panel;

import android.view.KeyEvent;

public interface IKeyEvent {
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public boolean onKeyUp(int keyCode, KeyEvent event);    
}
