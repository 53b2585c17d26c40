package com.s2m.md.meinmd.ui.adapter.actionbar;

import android.os.Bundle;

/**
 * represents the Designtime configuration for one of the NavTabs,
 * used to declare Tabs and their related content and views. 
 * This design description will then be passed into an object of type @ActionbarNavigationProvider .
 * A regular use case looks like:
 * 
 *  actionbarProvider.addNavItem(navigationItem1);
 *  actionbarProvider.addNavItem(navigationItem2);
 * 
 *
 */
public class NavItem {
	/**
	 * Marker for a title or icon that the item does not have. The value -1 cannot be confused with
	 * a generated resource id.
	 */
	public static final int NO_RESOURCE = -1;

	/**
	 * the position of the item
	 */
	public final int index;
	/**
	 * the label the item shall have, if that don't suits the Tabs purpose, set to NavItem.NO_RESOURCE 
	 */
	public final int title;
	/**
	 * the icon the item contains, if that don't suits the Tabs purpose, set to NavItem.NO_RESOURCE 
	 */
	public final int icon;
	/**
	 * The Fragments metadata
	 */
	public final Class<?> fragmentClass;
	/**
	 * The Fragments arguments
	 */
	public final Bundle args;
	
	
	/**
	 * Package-private, so items can only be built inside this package. The Bundle is stored by
	 * reference, so later changes to it show through args.
	 */
	NavItem(final int _tabIndex, final Class<?> _fragmentClass, final Bundle _args,
			final int _title, final int _icon) {
		fragmentClass = _fragmentClass;
		args = _args;
		index = _tabIndex;
		title = _title;
		icon = _icon;
	}

	
}
