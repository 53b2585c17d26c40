package com.s2m.md.meinmd.ui.adapter.actionbar;

import android.view.View;

/**
 * NavigationTab-like interface.
 * 
 * The given interface does not want to lift the old concept of NavigationTabs, 
 * it just offers the possibility to use NavigationTabs, context-related ItemLists and 
 * context-related Fragments through one and the same interface.
 * 
 *
 */
public interface ActionbarNavigationProvider {
	/**
	 * return the number of available elements
	 * @return the number of available elements
	 */
	public int getCount();
	
	/**
	 * return the element at the given index
	 * @param index
	 * @return the element at the given index
	 */
	public NavItem getItem(int index);
	
	/**
	 * Add a NavItem to the list. If the Tabs will be used, an associated title should be provided.
	 * @param navItem
	 */
	public void addNavItem(NavItem navItem);
	
	/**
	 * Add a NavItem to the list including a custom view. If the Tabs will be used, an 
	 * associated title should be provided.
	 * If the Tabs will be used, the View should be the related custom view, containing 
	 * custom icons and/or labels. If the View also shall be used to trigger the associated
	 * NavItem its OnClickListener has to be set up by the caller when the 
	 * setNavEventCallback method was called(!), the callback has the aim to trigger the 
	 * respective navigation actions.
	 * If the List will be used, the item is added without any additional view.
	 * 
	 * @param navItem
	 * @param itemView
	 */
	public void addNavItem(NavItem navItem, View itemView);
	
	/**
	 * provide the Provider with the callback it needs to callback the User
	 * @param callback
	 * @see NavigationEventCallback
	 */
	public void setNavEventCallback(NavigationEventCallback callback);
	
	/**
	 * This is the 'conversion neutral' Event to tell the client that a given Item got selected
	 * Anyway how that is visualized.
	 *
	 */
	public interface NavigationEventCallback {
		/**
		 * Reports which element was chosen, however it is shown: as a tab, a list entry or a
		 * custom view. Custom views only report here through the click listeners that the caller
		 * wires up after setNavEventCallback.
		 */
		public void onNavigationItemSelected(int position);
	}
}
