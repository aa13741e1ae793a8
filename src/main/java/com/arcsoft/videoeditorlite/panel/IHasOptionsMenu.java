package com.arcsoft.videoeditorlite.panel;

import android.view.Menu;
import android.view.MenuItem;

public interface IHasOptionsMenu {

	public int getMenuResource();
	/**
	 * Prepare the Screen's standard options menu to be displayed.
	 * 
	 * @param menu
	 *            The standard options menu to be displayed. This should be set
	 *            to the menu defined by the resource {@link #getMenuResource()}.
	 * 
	 * @return You must return true for the menu to be displayed, or false to
	 *         suppress showing the menu.
	 */
	public boolean onPrepareOptionsMenu(Menu menu);
	
	/**
	 * This hook is called whenever an item in your options menu is selected.
	 * 
	 * @param optionsMenu
	 *            The options menu to be handled. This should be set to the menu
	 *            defined by the resource {@link #getMenuResource()}.
	 * 
	 * @param item
	 *            The selected item.
	 * 
	 * @return You may return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 */
	public boolean onOptionsItemSelected(Menu optionsMenu, MenuItem item);
	
	/**
	 * This hook is called whenever the options menu is being closed (either by
	 * the user canceling the menu with the back/menu button, or when an item is
	 * selected).
	 * 
	 * @param optionsMenu
	 *            The options menu that is being closed.
	 */
	public int onOptionsMenuClosed(Menu optionsMenu);	
}
