/*
 * Contract for one editor screen: lifecycle calls, commands, notifications, native callbacks,
 * keys, touch and system events, plus wiring to its activity, controller and native interface.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.arcsoft.videoeditorlite.JNIInterface;
import com.arcsoft.videoeditorlite.systemevent.ISystemEventListener;

public interface IPanel extends IKeyEvent, ITouchEvent, ISystemEventListener{
	public int reset();
	public int init();
	/**
	 * enter can reload the UI from its bundle; leave saves state before the controller switches
	 * away.
	 */
	public int enter(Bundle param);
	public int leave();
	public int onCommand(int command, Bundle wParam, Bundle lParam);
	public int onNotify(int notify, Bundle wParam,Bundle lParam);
	public int onNativeCallback(int nCallbackFuncID, Bundle wParam, Bundle lParam);
	public int destroy();
	public int initCurrentActivity(Activity activity);
	public void registerPanelController(IPanelSwitcher panelController);
	public void setJNIInterface(JNIInterface jniInterface);
	public void setPreviousPanelID(int nPrevPanelID);
	public void setDlgState(boolean bShow);
	
	public int onConfigurationChanged(Configuration newConfig);
	
}
