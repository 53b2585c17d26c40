/*
 * Builds and runs the navigation drawer of a BaseActivity. initSideMenu reads the entry titles and
 * icons from resources, wires up the drawer views and the ActionBarDrawerToggle, and, when an
 * account exists, loads the customer name and contracts in the background through CustomerCache. A
 * tap on a drawer entry maps its position to a tab id and asks the activity for an intent. That
 * intent is either launched at once or stored in launchAfterMenuClose for the drawer-closed
 * callback to launch. The host must forward onPostCreate, onConfigurationChanged and
 * onOptionsItemSelected to this object.
 */
package com.s2m.md.meinmd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.dao.Customer;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;
import com.s2m.md.meinmd.ui.adapter.SideMenuContractChooserAdapter;
import com.s2m.md.meinmd.ui.adapter.SideMenuListAdapter;
import com.s2m.md.meinmd.ui.adapter.SideMenuListAdapterItem;

import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.List;

public class SideMenu {

	/** Variables for the left side menu. **/
	protected DrawerLayout mDrawerLayout;
	/**
	 * Drawer entries; initSideMenu fills this list from the title and icon resource arrays.
	 */
	protected ListView mDrawerList;
	/**
	 * The drawer panel that the home button and closeDrawer open and close.
	 */
	protected LinearLayout mDrawerContainer;

	/** Navigation drawer configuration. **/
	public ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Holds the title of the last entry that closeDrawer marked as checked.
	 */
	private CharSequence mTitle;
	String[] drawerTitles;
	/**
	 * These icon arrays run parallel to drawerTitles. They are recycled once the items are built,
	 * so nothing may read them after initSideMenu.
	 */
	TypedArray drawerLeftIcons;
	TypedArray drawerRightIcons;
	private int[] drawerIcons;

	TextView mtxtCustomerName;
	TextView mtxtCustomerMsisdn;
	ImageView mimgUserDropDown;
	/**
	 * Contract chooser whose adapter holds only the contracts other than the selected one;
	 * swapMenuMode does nothing while it has no adapter or no items.
	 */
	ListView contractListView;

	Customer mCustomer;
	String mCustomerName;

	/**
	 * Overlay holding the contract chooser; swapMenuMode switches it between VISIBLE and
	 * INVISIBLE.
	 */
	LinearLayout userList;
	LinearLayout menuList;

	BaseActivity mActivity = null;

	/**
	 * Maps a drawer position to the tab id passed to genLauncherIntent, here position n to tab n.
	 * A position equal to the array length, 8, means logout.
	 */
	int activity_tabid[] = { 0, 1, 2, 3, 4, 5, 6, 7 };
	
	/**
	 * Intent waiting for the drawer to finish closing; the item click listener sets it and
	 * onDrawerClosed uses it once.
	 */
	Intent launchAfterMenuClose = null;

	/**
	 * Hidden so that a menu cannot be created without its host activity.
	 */
	private SideMenu() {
		
	}

	public SideMenu(BaseActivity baseActivity) {
		this.mActivity = baseActivity;
	}
	
	
	/**
	 * Must run after the layout holding the drawer views is in place, because each view is looked
	 * up by id and used right away.
	 */
	public void initSideMenu(final Activity activity)
	{
		drawerTitles = activity.getResources().getStringArray(R.array.sideMenu_Entrys);
		drawerLeftIcons = activity.getResources().obtainTypedArray(R.array.sideMenu_Entrys_icon_left);
		drawerRightIcons = activity.getResources().obtainTypedArray(R.array.sideMenu_Entrys_icon_right);

		mActivity.needSideMenu = true;

		mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		mDrawerContainer = (LinearLayout) activity.findViewById(R.id.left_drawer);
		mDrawerList = (ListView) activity.findViewById(R.id.left_drawer_list);
		mtxtCustomerName = (TextView) activity.findViewById(R.id.name);
		mtxtCustomerMsisdn = (TextView) activity.findViewById(R.id.msisdn);
		mimgUserDropDown = (ImageView) activity.findViewById(R.id.img_select_user_dropdown);

		userList = (LinearLayout) activity.findViewById(R.id.user_list);
		menuList = (LinearLayout) activity.findViewById(R.id.menu_list);

		userList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mDrawerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		menuList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mtxtCustomerName.setVisibility(View.GONE);
		// mimgUserDropDown must already be found here, because setContractSelectorState changes
		// its visibility. The arrow stays hidden until loadUserList finds other contracts.
		setContractSelectorState(View.GONE);

		// The chooser starts collapsed, hidden in the same INVISIBLE state that swapMenuMode uses.
		userList.setVisibility(View.INVISIBLE);
		userList.clearAnimation();

		contractListView = (ListView) mActivity.findViewById(R.id.contractListView);

		setContractSelectorState(View.GONE);

		// consume clicks on the user list so they don't reach the views below
		userList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		View sidemenu_userinfo = mActivity.findViewById(R.id.sidemenu_userinfo);

		final SimpleAccountManager sam = SimpleAccountManager.getInstance();
		sidemenu_userinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without an account the header closes the drawer with entry 0 checked and opens
				// login; with an account it toggles the contract chooser.
				if (!sam.hasAccount())
				{
					closeDrawer(0);
					mActivity.callLoginActivity(false);
				}
				else
				{
					swapMenuMode(true);
				}
			}
		});

		if (sam.hasAccount()) 
		{
			loadUserList();
		}

		mDrawerList.invalidate();

		List<SideMenuListAdapterItem> items = new ArrayList<SideMenuListAdapterItem>();

		// Without an account the last title is left out; for 9 titles that gives 9 items with an
		// account and 8 without.
		int to = (drawerTitles.length - (sam.hasAccount() ? 0 : 1));
		
		for (int i = 0; i < to; i++) {
			SideMenuListAdapterItem item = new SideMenuListAdapterItem(drawerTitles[i], drawerLeftIcons.getResourceId(i, -1), drawerRightIcons.getResourceId(i, -1));
			items.add(item);
		}
		// Recycled only after the loop, which is the last reader of these arrays.
		drawerLeftIcons.recycle();
		drawerRightIcons.recycle();

		// With an account the header shows the customer's name; otherwise the number field shows
		// the login prompt.
		if (sam.hasAccount())
			loadMyAccount(false);
		else
			mtxtCustomerMsisdn.setText(R.string.txt_sidemenu_login);

		    SideMenuListAdapter mMenuAdapter = new SideMenuListAdapter(mActivity, items);

		mDrawerList.setAdapter(mMenuAdapter);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// enable ActionBar app icon to behave as action to toggle nav drawer
		mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper
		// interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(mActivity, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_actionbar_burger, /* nav drawer image to replace 'Up' caret
										 */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /*
							 * "close drawer" description for accessibility
							 */
		) {
			
			public void onDrawerClosed(View view) 
			{				
				// Collapses the contract chooser without animation, so the drawer next opens on
				// the menu.
				if (userList.getVisibility() == View.VISIBLE)
					swapMenuMode(false);

				// Launches the deferred page once, then clears it so a later close does not launch
				// it again.
				if (launchAfterMenuClose != null)
				{
					Thread loadNextPage = new Thread() {
						
						public void run()
						{
							try {
								Thread.sleep(1300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							launchPage(launchAfterMenuClose);							
						}						
					};
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					launchPage(launchAfterMenuClose);
					launchAfterMenuClose = null;
					
				}
			}
		
			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) 
			{
				// Hides the soft keyboard whenever the drawer settles open.
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/** Actually launch the view for the selected side menu entry **/ 
	private void launchPage(Intent intentToLaunch)
	{				
		boolean isTopLevelActivity = false;
		
		// Decided by the target's short class name; a name containing TopLevelNavigationActivity
		// counts as a top-level page.
		isTopLevelActivity = (intentToLaunch.getComponent().getShortClassName().indexOf("TopLevelNavigationActivity") >= 0);
		
		// A new activity is started only for a non-top-level page while an account exists; every
		// other case goes to the current activity's handleIntent.
		if (!isTopLevelActivity && SimpleAccountManager.getInstance().hasAccount())
		{
			mActivity.startActivity(intentToLaunch);
		}
		else
		{
			// top level pages and users without account are handled by the current activity
			mActivity.handleIntent(intentToLaunch);
		}
	}
	
	/** Clean up menu after usage **/
	public void onCleanup() 
	{
		// Forces the entry list and the drawer to redraw.
		mDrawerList.invalidateViews();
		mDrawerLayout.invalidate();
	}

	private void swapMenuMode(final boolean animation) {

		// check for an empty list and just return if so
		if (contractListView.getAdapter() == null || contractListView.getAdapter().getCount() < 1)
			return;
		else
			setContractSelectorState(View.VISIBLE);

		// Hiding: the listener sets INVISIBLE only when bottom_to_top ends, so the slide stays on
		// screen while it runs.
		if (userList.getVisibility() == View.VISIBLE) {
			final Animation ani = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_to_top);

			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					userList.setVisibility(View.INVISIBLE);
				}
			});

			if (animation)
				userList.startAnimation(ani);
			else
				userList.setVisibility(View.INVISIBLE);

			mimgUserDropDown.setImageResource(R.drawable.ico_actionbar_down);
		} else {

			// Showing: the view becomes visible now, and the top_to_bottom animation starts from a
			// Runnable posted to the view.
			if (animation) {
				final Animation ani = AnimationUtils.loadAnimation(mActivity, R.anim.top_to_bottom);

				ani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						userList.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						userList.setVisibility(View.VISIBLE);
					}
				});

				userList.post(new Runnable() {
					@Override
					public void run() {
						userList.startAnimation(ani);
					}
				});

				userList.setVisibility(View.VISIBLE);

			} else {
				userList.setVisibility(View.VISIBLE);
			}

			// The arrow points up while the chooser is open and down while it is closed.
			mimgUserDropDown.setImageResource(R.drawable.ico_actionbar_top);
		}
	}

	void loadUserList() {
		// Fetches the UserSession in the background. The chooser is built only for a non-null
		// session that has a customer.
		new CustomerCache().getObjectInBackground(mActivity, new RequestListener<UserSession>() {

			public void onSuccess(UserSession userSession) {
				if (userSession != null) {
					createUserList(userSession);
				}
			}

			private void createUserList(final UserSession userSession) {
				Customer customer = userSession.getCustomer();
				if (customer == null) {
					Log.e("SideMenu", "Customer object is null. Unable to show contract list");
					return;
				}

				final List<ContractInfo> list = customer.getContractInfos();

				// Defaults to the first contract when none matches the selected id. For example,
				// contracts [A, B, C] with B selected give position 1 and a dropdown of [A, C].
				// With no match they give position 0 and all three in the dropdown.
				int position = 0;
				final String selectedId = SimpleAccountManager.getInstance().getSelectedContractId();

				// separate the selected contract from the others
				final int len = list.size();
				List<ContractInfo> dropDownlist = new ArrayList<ContractInfo>();

				ContractInfo info;
				for (int i = 0; i < len; i++) {
					info = list.get(i);
					if (info.getId().equals(selectedId)) {
						position = i;
					} else
						dropDownlist.add(info);
				}

				// Guards the lookup, so an empty contract list leaves the header text unchanged.
				if (list.size() > 0)
					mtxtCustomerMsisdn.setText(list.get(position).getMsisdn());

				List<String> listNames = new ArrayList<String>(dropDownlist.size());

				if (dropDownlist.size() > 0)
					setContractSelectorState(View.VISIBLE);

				// One name per dropdown entry, each a copy of the customer name shown in the
				// header at this moment.
				for (int i = 0; i < dropDownlist.size(); i++) {
					listNames.add(new String(mtxtCustomerName.getText().toString()));
				}

				SideMenuContractChooserAdapter adapter = new SideMenuContractChooserAdapter(mActivity.getActionBar().getThemedContext(), dropDownlist, listNames);

				contractListView.setAdapter(adapter);

				contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

						// Collapses the chooser first, whether or not the change below succeeds.
						swapMenuMode(true);
						ContractInfo contractsInfo = (ContractInfo) arg0.getAdapter().getItem(pos);
						final String contractId = contractsInfo.getId();
						String msisdn = contractsInfo.getMsisdn();

						// Only a change that the account manager accepts is tracked, reported to
						// the activity and shown. Rebuilding then moves the old selection into the
						// dropdown and takes the new one out.
						if (SimpleAccountManager.getInstance().setSelectedContract(contractId, msisdn)) {
							mActivity.trackEvent("ChangeContract", null);
							mActivity.onSelectedContractChanged(contractsInfo);
							mtxtCustomerMsisdn.setText(msisdn);
							createUserList(userSession);
						}
					}
				});
			}

			@Override
			public void onError(Throwable error) {
				// A failed fetch is shown as a crouton; the chooser keeps whatever adapter it
				// already had.
				ErrorHelper.reportErrorInCrouton(mActivity, true, error);
			}
		});
	}

	private void loadMyAccount(final boolean enforceServerRequest) {
		// The overlay shown here is hidden in the adapter's onCleanup.
		mActivity.showProgressOverlay();

		CancelableRequestAdapter<UserSession> adapter = new CancelableRequestAdapter<UserSession>(mActivity) {

			@Override
			public void onCleanup() {
				mActivity.hideProgressOverlay();
			}

			@Override
			public void onSuccess(UserSession object) {
				// Returns with the header unchanged when no customer data arrived.
				if (object == null || object.getCustomer() == null)
					return;
				Customer customer = object.getCustomer();
				mCustomerName = customer.getFirstname() + " " + customer.getLastname();
				mCustomer = customer;

				mtxtCustomerName.setText(mCustomerName);
				mtxtCustomerName.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(Throwable error) {
				// On failure the header falls back to the login prompt and hides both the name and
				// the contract arrow.
				ErrorHelper.reportErrorInCrouton(mActivity, true, error);
				mtxtCustomerMsisdn.setText(R.string.txt_sidemenu_login);
				mtxtCustomerName.setVisibility(View.GONE);
				setContractSelectorState(View.GONE);
			}

		};

		CustomerCache cCache = new CustomerCache();
		// enforceServerRequest is passed through to CustomerCache; initSideMenu passes false.
		cCache.getObjectInBackground(mActivity.getApplicationContext(), enforceServerRequest, adapter.getRequestListener());
	}

	private void setContractSelectorState(int state) {
		mimgUserDropDown.setVisibility(state);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the home button is handled here: it toggles the drawer and returns true, while
		// every other item returns false for the activity to handle.
		if (item.getItemId() == android.R.id.home && mDrawerContainer != null) {
			if (mDrawerLayout.isDrawerOpen(mDrawerContainer))
				mDrawerLayout.closeDrawer(mDrawerContainer);
			else
				mDrawerLayout.openDrawer(mDrawerContainer);

			return true;
		} else {
			return false;

		}
	}

	/** Closes the drawer and marks the given entry as checked */
	private void closeDrawer(final int position) {

		mDrawerLayout.closeDrawer(mDrawerContainer);
		mDrawerList.setItemChecked(position, true);

		// Throws for a position past the end of drawerTitles.
		mTitle = drawerTitles[position];
		mActivity.getActionBar().setDisplayShowTitleEnabled(true);
	}

	/** The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intentToLaunch = null;
			
			// Positions 0 to 7 get an intent from the activity. Position 8 logs out and gets none,
			// so the drawer just closes.
			if (position >= 0 && position < activity_tabid.length && activity_tabid[position] >= 0) {
				intentToLaunch = mActivity.genLauncherIntent(activity_tabid[position], drawerTitles[position]);
			}
			else if (position == activity_tabid.length)
			{
				mActivity.userLogout();
			}
			
			if (intentToLaunch != null)
			{								
				int tab = activity_tabid[position];				
				
				// By Java precedence this reads as (no account and goodies) or tips or contact.
				// Those pages wait for onDrawerClosed; all others launch at once while the drawer
				// closes.
				if ((!SimpleAccountManager.getInstance().hasAccount() && tab == TopLevelNavigationActivity.TAB_GOODIES) || tab == TopLevelNavigationActivity.TAB_TIPS || tab == TopLevelNavigationActivity.TAB_CONTACT)
				{	
					// store next activity to launch once the drawer has closed
					
					launchAfterMenuClose = intentToLaunch;
					closeDrawer(position);
				}
				else // if tab == 0 or tab == 1 or tab == 2 or tab == 4 || tab == 7
				{
					// or if user is logged in
					launchAfterMenuClose = null;					
					closeDrawer(position);
					launchPage(intentToLaunch);
				}				
			}
			else
				closeDrawer(position);
		}
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	public void onPostCreate(Bundle savedInstanceState) {
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	public String[] getDrawerTitles() {
		return drawerTitles;
	}

	public String getDrawerTitle(int no) {
		// Throws ArrayIndexOutOfBoundsException for an index outside the titles, and
		// NullPointerException before initSideMenu has run.
		return drawerTitles[no];
	}

	public void onConfigurationChanged(Configuration newConfig) {

		// The null check lets the host forward this before initSideMenu has built the toggle.
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}
}
