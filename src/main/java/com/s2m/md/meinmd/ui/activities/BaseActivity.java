package com.s2m.md.meinmd.ui.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.CancelableRequestAdapterHolder;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.gcm.PushalotService;
import com.s2m.md.meinmd.ui.LoginEventListener;
import com.s2m.md.meinmd.ui.SideMenu;
import com.s2m.md.meinmd.ui.adapter.ContractChooserSpinnerAdapter;
import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/**
 * Base class for all of our app Activities
 * 
 */

public abstract class BaseActivity extends FragmentActivity implements CancelableRequestAdapterHolder, LoginEventListener {

    /**
     * Result channel for go-to-market dialog
     */
    public static final int RC_DIALOG_GO_TO_MARKET = 512;

    /**
     * Reauthorization dialog ID
     */
    protected static final int DIALOG_ID_REAUTHORIZATION = 4097;

    /**
     * Activity not found dialog ID
     */
    public static final int DIALOG_ID_ACTIVITY_NOT_FOUND = 4098;

    private static final String TAG = "BaseActivity";

    /**
     * Current fragment, set through setCurrentFragment and kept in step with the back stack
     */
    private BaseFragment currentFragment;

    /**
     * Container that setCurrentFragment puts its fragments into, 0 until it is first called
     */
    private int currentFragmentContainer;

    /**
     * Fragment manager
     */
    private FragmentManager fragmentManager;

    /**
     * A request adapter that is automatically cancelled when onStop is called
     */
    private CancelableRequestAdapter<?> cancelableRequestAdapter;

    /**
     * Dialog overlay for login required
     */
    private View loginRequiredOverlayDialog;

    /**
     * Login button in the login required screen overlay
     */
    Button loginRequiredOverlayLogin;

    /**
     * Dialog overlay for progress
     */
    private View progressOverlayDialog;

    /**
     * Progress spinner for the progress overlay
     */
    private ProgressBar progressOverlaySpinner;

    /**
     * Progress caption in the progress overlay
     */
    private TextView progressOverlayTitle;

    /**
     * Progress content in the progress overlay
     */
    private TextView progressOverlayContent;

    /**
     * Reauthorization broadcast receiver - only active while activity is in resumed state
     */
    private BroadcastReceiver reauthorizationBroadcastReceiver;

    /**
     * Spinner to switch between contracts
     */
    private Spinner contractChooser;

    /**
     * MenuItem for contractChooser
     */
    private MenuItem mContractChooserItem;

    /**
     * Listener for Spinner selections.
     */
    private final AdapterView.OnItemSelectedListener selectedListener = new ContractSelectionListener();

    /**
     * True, if the activity's UI is currently visible.
     */
    private boolean uiVisible = false;


    /**
     * Root view holding the screen overlay dialogs
     */
    private View screenOverlay;

    /**
     * Indicates that side menu needs to be initiated
     *
     * */
    public boolean needSideMenu = true;

    /**
     * Intent to be handled after a successful login
     * */
    public Intent intentToLaunchAfterLogin = null;

    /**
     * if attached to window
     */
    private boolean attachedToWindow = false;

    /**
     * if running
     */
    private boolean running = false;

    /**
     * Login Activity will be called. If it's already presented, just set the launchAfter param.
     *
     * */
    public void callLoginActivity(boolean causedByHttpUnauthorized, int theTabLaunchedAfter){
        // Already on the login screen, so no second one is stacked. Only the target tab changes,
        // and -1 means "no tab requested" and keeps the current launchAfter.
        if(this instanceof LoginActivity){
            MdLog.d(getClass().getSimpleName(), "already log activity. change launch after log tab to "+theTabLaunchedAfter);
            if(theTabLaunchedAfter!=-1)
                ((LoginActivity)this).launchAfter = theTabLaunchedAfter;
        }
        else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("com.s2m.md.meinmd.ui.activities.LoginActivity.causedByHttpForbidden", causedByHttpUnauthorized);
            if(theTabLaunchedAfter != -1)
                intent.putExtra("launchafter", theTabLaunchedAfter);
            // Request code 1000 must match the check in onActivityResult, which is where a
            // successful login is handled.
            startActivityForResult(intent, Intents.REQ_CODE_LOGIN);
        }
    }

    public void callLoginActivity(boolean causedByHttpUnauthorized){
        callLoginActivity(causedByHttpUnauthorized, -1);
    }

    protected void setActionBarBlade() {
        getActionBar().setLogo(R.drawable.ic_actionbar_blade);
    }

    public void setActionBarBackText(int aResourceId) {
        ActionBar actionBar = getActionBar();
        actionBar.setLogo(R.drawable.ic_actionbar_blade);
        actionBar.setDisplayShowTitleEnabled(false);
        // 0 means "no title resource"; the title area is then left as it was.
        if (aResourceId != 0) {
            setActionBarTitle(aResourceId);
        }
    }

    public void setActionBarTitle(int stringId) {
        setActionBarTitle(getResources().getString(stringId));
    }

    /**
     * A TextView holding the actionbar's title text
     */
    private TextView mtvActionBarTitle;

    protected void setActionBarTitle(CharSequence title) {

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Each call inflates a fresh custom view and replaces the previous one. mtvActionBarTitle
        // always points at the latest view.
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.ab_custome_title, null);
        mtvActionBarTitle = (TextView) v.findViewById(R.id.title);
        // A null title keeps the layout's own default text.
        if (title != null) {
            mtvActionBarTitle.setText(title);
        }
        mtvActionBarTitle.setTypeface(FontLoader.loadTypeface(this, R.raw.roboto_regular));
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected CharSequence getActionBarTitle() {
        // null until setActionBarTitle has been called at least once.
        return mtvActionBarTitle != null ? mtvActionBarTitle.getText() : null;
    }

    /**
     * Cancel the current request
     */
    @Override
    public void cancelCancelableRequestAdapter() {
        if (cancelableRequestAdapter != null) {
            cancelableRequestAdapter.cancel();
        }
    }

    /**
     * List of listeners listening for changes in the visibility of the activity's UI
     */
    private final List<UiVisibilityChangeListener> uiVisibilityChangeListeners = new ArrayList<UiVisibilityChangeListener>();

    /**
     * bind views resource
     */
    protected abstract void findViewIds();

    /**
     * clear views resources while finishing activity
     * */
    protected abstract void clearViews();

    /**
     * Reload data - typically when pulling down data at once or when new data is input.
     * <p>
     * This method performs the loading of data in a non-blocking way (i.e. the method returns immediatelly). This
     * method can, however, be called if the most recent datasets are already available on the mobile device. In this
     * case, it simply "commits" the latest data to the system.
     * 
     * @param anForceReload
     *            Whether any availability checks on local storages should be performed. If set to true, the datasets
     *            must be loaded one the server.
     */
    public void loadData(boolean anForceReload) {
        // Implementation in child classes
    }

    /**
     * Performs a forced reload of all data in the activity to fetch anything that's changed on the server
     */
    public abstract void forceReload();

    public abstract void onUpNavigation();


    /**
     * log something, declare it as debug by log class
     *
     * @param aLogMessage
     *            The log message to add to the log file if debugging is activated.
     */
    public void log(String aLogMessage) {
        MdLog.d(this.getClass().getSimpleName(), aLogMessage);
    }

    @Override
    public void newCancelableRequestAdapter(CancelableRequestAdapter<?> aRequestAdapter) {
        cancelableRequestAdapter = aRequestAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MdLog.d(this.getClass().getSimpleName(), "handle intent in " + this.toString() + " onactivityresult " + resultCode + " "+intentToLaunchAfterLogin);

        // 1000 is the login request started by callLoginActivity.
        if (requestCode == Intents.REQ_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                // The order matters: the contract list is refreshed first, then the side menu is
                // rebuilt for the logged-in state, and only then is the pending intent started.
                // Without a pending intent the user lands on the tab the login screen returns in
                // "launchafter" (tab 0 if none), titled from the side menu.
                reloadContractChooser();
                onLoginStateChanged(true);
                if(intentToLaunchAfterLogin != null) {
                    handleIntent(intentToLaunchAfterLogin);
                }else {
                    int tab = Math.max(0, data.getIntExtra("launchafter", 0));
                    Intent intent = genLauncherIntent(tab, sideMenu.getDrawerTitle(tab));
                    handleIntent(intent);
                }
            }
        } else if (requestCode == RC_DIALOG_GO_TO_MARKET) {
            if (resultCode == RESULT_OK) {
                // User said OK, so send him to market
                try {
                    // Opens the store search for the PDF reader. ActivityNotFoundException is
                    // thrown when no app on the device handles the market: scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=id:com.adobe.reader")));
                } catch (ActivityNotFoundException e) {
                    // No market app on device - show alternative dialog

                    Intent intent = new Intent(this, DialogActivity.class);
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.iconDrawableResourceId",
                            android.R.drawable.ic_dialog_alert);
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.title", getString(R.string.dialog_no_market_title));
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.content", getString(R.string.dialog_no_market_content));
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.confirmationMode",
                            DialogActivity.ConfirmationMode.OK.id);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Created here because onPostCreate, onConfigurationChanged and the login/logout paths use
        // sideMenu without a null check.
        sideMenu = new SideMenu(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(R.drawable.ic_actionbar_logo);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        }
        fragmentManager = getSupportFragmentManager();
        // A pop puts an earlier fragment back into the container; currentFragment follows it.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (currentFragmentContainer != 0) {
                    currentFragment = (BaseFragment) fragmentManager.findFragmentById(currentFragmentContainer);
                }
            }
        });

        // Guarded by a static flag, so the update manager is registered at most once per process,
        // not once per activity.
        checkForUpdates();
    }

    /**
     * Creates the reauthorization and activity not found dialogs.
     * 
     * @see android.support.v4.app.FragmentActivity#onCreateDialog(int)
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int anId) {

        AlertDialog.Builder builder;
        Dialog dialog = null;
        builder = new AlertDialog.Builder(this);
        switch (anId) {
            case DIALOG_ID_REAUTHORIZATION:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.txt_base_activity_reauthorization_dialog_title);
                builder.setMessage(R.string.txt_base_activity_reauthorization_dialog_message);
                builder.setNeutralButton(R.string.txt_base_activity_reauthorization_dialog_ok, null);
                builder.setCancelable(true);
                dialog = builder.create();
                break;
            case DIALOG_ID_ACTIVITY_NOT_FOUND:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.txt_base_activity_activity_not_found_dialog_title);
                builder.setMessage(R.string.txt_base_activity_activity_not_found_dialog_message);
                builder.setNeutralButton(R.string.txt_base_activity_activity_not_found_dialog_ok, null);
                builder.setCancelable(true);
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(anId);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        // The base class offers no options menu. Subclasses that inflate one must include
        // menu_loginout, because onPrepareOptionsMenu looks it up.
        return false;
    }

    @Override
    public void onLoginStateChanged(boolean isLogin){
        MdLog.d(getClass().getSimpleName(), "onLoginStateChanged initSideMenu. needsidemenu "+needSideMenu);
        if(needSideMenu) {
            initSideMenu(this);
        }

        // On logout the user is sent to tab 0. This activity is not finished here.
        if(!isLogin){
            Intent intent = genLauncherIntent(TopLevelNavigationActivity.TAB_CURRENT_COSTS, sideMenu.getDrawerTitle(TopLevelNavigationActivity.TAB_CURRENT_COSTS));
            startActivity(intent);
        }
    }

    /**
     * Init side menu
     *
     * */
    protected void initSideMenu(BaseActivity activity){
        sideMenu.initSideMenu(activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem anItem) {

        boolean result = true;
        // The side menu gets the first chance at the item; the switch runs only if it did not
        // consume it. Home and refresh report the event as handled.
        if (!sideMenu.onOptionsItemSelected(anItem)) {
            switch (anItem.getItemId()) {
                case android.R.id.home:
                    trackEvent("NavigateUp",null);
                    onUpNavigation();
                    break;
                case R.id.menu_refresh:
                    trackEvent("MenuRefresh",null);
                    forceReload();
                    break;
                case R.id.menu_loginout:
                    if (SimpleAccountManager.getInstance().hasAccount()) {
                        trackEvent("MenuLogout",null);
                        userLogout();
                    } else {
                        trackEvent("MenuLogin",null);
                        callLoginActivity(false);
                    }
                    result = super.onOptionsItemSelected(anItem);
                    break;
                default:
                    result = super.onOptionsItemSelected(anItem);
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu aMenu) {
        reloadLoginOut(aMenu);
        return super.onPrepareOptionsMenu(aMenu);
    }

    @Override
    protected void onResume() {

        // running must be set before updateUIVisibility, which combines it with attachedToWindow.
        running = true;
        updateUIVisibility();

        super.onResume();

        checkForCrashes();

        reloadContractChooser();

        // A new receiver is made on every resume and dropped in onPause. This keeps
        // reauthorization handling limited to the resumed state. register and unregister must stay
        // paired, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        reauthorizationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context aContext, Intent anIntent) {

                // A reauthorization broadcast message is received
                // Handle the situation in a subclass method
                onReauthorization();
            }
        };

        registerReceiver(reauthorizationBroadcastReceiver,
                new IntentFilter("de.md.meinmd.REAUTHORIZATION"));

        // false lets subclasses reuse locally available data on each resume instead of forcing a
        // server load.
        loadData(false);
    }

    @Override
    protected void onPause() {

        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(reauthorizationBroadcastReceiver);

        running = false;
        updateUIVisibility();

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Only the most recently registered adapter is held. newCancelableRequestAdapter replaces
        // the previous one without cancelling it, so only the last one is cancelled here.
        cancelCancelableRequestAdapter();
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Posted to the main looper so the visibility check runs after the attach has finished. If
        // the activity was already resumed, this is the point where uiVisible first becomes true.
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                updateUIVisibility();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        updateUIVisibility();
    }

    /**
     * Method called when the user changes the contract to be displayed.
     * <p>
     * This is called from the spinner's onItemSelected method; it calls {@link #loadData(boolean)} and notifies the
     * current fragment. Subclasses can overwrite this method to handle that situation.
     * 
     * @param aContractsInfo
     *            Now selected {@link ContractInfo} instance
     */
    public void onSelectedContractChanged(ContractInfo aContractsInfo) {
        loadData(false);
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment!=null && currentFragment.isAdded())
            currentFragment.onSelectedContractChanged(aContractsInfo);
    }

    /**
     * Add a listener listening to the visibility of the activity's UI
     * 
     * @param aListener
     *            The UiVisibilityChangedListener instance to add
     */
    public void addUiVisibilityChangeListener(UiVisibilityChangeListener aListener) {
        uiVisibilityChangeListeners.add(aListener);
    }

    /**
     * Remove a listener listening to the visibility of the activity's UI
     * 
     * @param aListener
     *            The UiVisibilityChangedListener instance to remove
     */
    public void removeUiVisibilityChangeListener(UiVisibilityChangeListener aListener) {
        uiVisibilityChangeListeners.remove(aListener);
    }

    /**
     * Update the UI visibility and notify all our listeners if it was changed
     */
    public void updateUIVisibility() {
        boolean oldUiVisible = uiVisible;
        // Visible means resumed and attached at the same time. For example, onResume before attach
        // gives false, and the posted check after attach gives true. Listeners hear only about
        // actual changes.
        uiVisible = running && attachedToWindow;
        if (uiVisible != oldUiVisible) {
            // A listener must not add or remove listeners inside this callback, because changing
            // the ArrayList during the for-each throws ConcurrentModificationException.
            for(UiVisibilityChangeListener listener : uiVisibilityChangeListeners) {
                listener.activityUiVisibilityChanged(uiVisible);
            }
        }
    }

    /**
     * Returns true if the activity's UI is currently visible and false if possibly not
     * 
     * @return True if the activity's UI is currently visible and false if possibly not
     */
    public boolean isUiVisible() {
        return uiVisible;
    }

    /* setCurrentFragment */
    public void setCurrentFragment(int aResourceId, BaseFragment aFragment) {
        setCurrentFragment(aResourceId, aFragment, false);
    }

    /* replace the currently displayed fragment */
    public void setCurrentFragment(int aResourceId, BaseFragment aFragment, boolean backStacked) {
        // Identity check: setting the fragment that is already current does nothing, so the same
        // instance is never added twice.
        if (currentFragment != aFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // aFragment must not be null; getClass() is called on it before anything else.
            Log.d("acme", aFragment.getClass().getName());
            // replace takes out whatever sits in the container, also a fragment the activity put
            // there itself (TopLevelNavigationActivity's tabs).
            transaction.replace(aResourceId, aFragment);
            currentFragmentContainer = aResourceId;

            // add to the top of the backstack
            if (backStacked) {
                transaction.addToBackStack(null);
            }
            // Commits even after the state has been saved instead of throwing. The change can then
            // be lost if the activity is restored.
            transaction.commitAllowingStateLoss();

            // save the current active fragment
            currentFragment = aFragment;
        }
    }

    /* get current Fragment */
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Hides the login required screen overlay.
     */
    public void hideLoginRequiredOverlay() {
        if (loginRequiredOverlayDialog != null) {
            loginRequiredOverlayDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the not allowed screen overlay.
     */
    public void hideNotAllowedOverlay() {
        if (notAllowedOverlayDialog != null) {
            notAllowedOverlayDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress screen overlay.
     */
    public void hideProgressOverlay() {
        // The count never goes below 0, and the overlay hides only when the count reaches 0. For
        // example, show, show, hide leaves the count at 1 and the overlay visible; the next hide
        // takes it to 0 and hides it. Extra hides at 0 do nothing.
        if (progressOverlayRefCount > 0
                && 0 == --progressOverlayRefCount) {
            // The overlay view exists only after createScreenOverlay has run.
            if (progressOverlayDialog == null) {
                return;
            }
            progressOverlayDialog.setVisibility(View.GONE);
        }
        MdLog.d(getClass().getSimpleName(), "progressOverlayRefCount decreased to " + progressOverlayRefCount);
    }

    /**
     * The SelectionListener, if any contract is selected.
     */
    private class ContractSelectionListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> aAdapterView, View aView, int aPosition, long anId) {
            ContractInfo contractsInfo = (ContractInfo) aAdapterView.getAdapter().getItem(aPosition);
            String contractId = contractsInfo.getId();
            String msisdn = contractsInfo.getMsisdn();
            // Tracking and the reload run only when setSelectedContract returns true.
            if (SimpleAccountManager.getInstance().setSelectedContract(contractId, msisdn)) {
                trackEvent("ChangeContract", null);
                onSelectedContractChanged(contractsInfo);
            }
        }

        public void onNothingSelected(AdapterView<?> aAdapterView) {
            // Ignore this
        }
    }

    /**
     * Updates the displayed ContractChooser content
     * 
     * @param aContractInfos
     *            The list of contracts to be displayed as ContractInfo instances
     */
    private void updateContractChooser(List<ContractInfo> aContractInfos) {

        ContractChooserSpinnerAdapter contractsChooserAdapter = new ContractChooserSpinnerAdapter(getActionBar()
                .getThemedContext(), R.layout.simple_list_item_1, R.id.simple_list_item_content, aContractInfos);

        // Get the index of the currently selected contract
        String selectedMSISDN = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
        // Falls back to the first entry when the stored MSISDN matches no contract, including when
        // it is null. With an empty list the loop is skipped and index 0 is selected on an empty
        // adapter.
        int selectedIndex = 0;
        int contractCount = aContractInfos.size();
        for (int i = 0; i < contractCount; i++) {
            if (aContractInfos.get(i).getMsisdn().equals(selectedMSISDN)) {
                selectedIndex = i;
                break;
            }
        }

        // The adapter must be set before setSelection; otherwise the index refers to the old
        // adapter.
        contractChooser.setAdapter(contractsChooserAdapter);
        contractChooser.setSelection(selectedIndex);
        contractsChooserAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the contract chooser based on current {@link SimpleAccountManager} contract list
     */
    protected void reloadContractChooser() {

        // If menu isn't initialized yet, return quietly
        if (contractChooser == null) {
            return;
        }

        // If there is no account, clear the UI and return
        if (!SimpleAccountManager.getInstance().hasAccount()) {
            // With no account the chooser is emptied instead of keeping the previous user's
            // contracts.
            List<ContractInfo> contractInfo = new ArrayList<ContractInfo>(0);
            updateContractChooser(contractInfo);
            return;
        }

        // Load the current user session
        new CustomerCache().getObjectInBackground(this, new RequestListener<UserSession>() {

            @Override
            public void onError(Throwable aThrowable) {
                // Add a crouton and update the contract chooser (to empty contract list)
                ErrorHelper.reportErrorInCrouton(BaseActivity.this, true, aThrowable);
                List<ContractInfo> contractInfo = new ArrayList<ContractInfo>(0);
                updateContractChooser(contractInfo);
            }

            @Override
            public void onSuccess(UserSession aUserSession) {

                // Update the contract chooser
                List<ContractInfo> contractInfos;
                // A null session is shown as an empty contract list.
                if (aUserSession == null) {
                    contractInfos = new ArrayList<ContractInfo>(0);
                } else {
                    contractInfos = aUserSession.getCustomer().getContractInfos();
                }
                updateContractChooser(contractInfos);
            }
        });

    }

    /**
     * Reloads the menu item for login/out state
     */
    private void reloadLoginOut(Menu aMenu) {
        // The item is used without a null check, so every menu prepared here must contain
        // menu_loginout.
        MenuItem loginoutItem = aMenu.findItem(R.id.menu_loginout);

        if (SimpleAccountManager.getInstance().hasAccount()) {
            loginoutItem.setTitle(R.string.menu_logout);
        } else {
            loginoutItem.setTitle(R.string.menu_login);
        }
    }

    /**
     * Called when a reauthorization broadcast is received while the activity is resumed
     */
    protected abstract void onReauthorization();

    /**
     * Displays the login required overlay screen over the whole activity
     * 
     */
    public void showLoginRequiredOverlay() {
        // createScreenOverlay guarantees that the overlay views exist before they are used.
        createScreenOverlay();
        loginRequiredOverlayDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Displays the not allowed overlay screen over the whole activity
     * 
     */
    public void showNotAllowedOverlay() {
        createScreenOverlay();
        notAllowedOverlayDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Dialog overlay for not allowed
     */
    private View notAllowedOverlayDialog;

    Button notAllowedOverlayBack;

    /**
     * Built once and laid over the whole activity with addContentView. Call it only after
     * setContentView, because a later setContentView clears the content frame and the overlay
     * would be lost while screenOverlay stays non-null.
     */
    private void createScreenOverlay() {
        if(screenOverlay==null) {
            screenOverlay = LayoutInflater.from(this).inflate(R.layout.screen_overlay, null);
            FontLoader.apply(screenOverlay, FontLoader.HoloFont.ROBOTO);

            loginRequiredOverlayDialog = screenOverlay.findViewById(R.id.screen_overlay_login_required_dialog);
            // All three overlays start hidden; each show method makes its own overlay visible.
            loginRequiredOverlayDialog.setVisibility(View.GONE);
            loginRequiredOverlayLogin = (Button)loginRequiredOverlayDialog.findViewById(R.id.screen_overlay_login_required_dialog_login);
            loginRequiredOverlayLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only on clicks from the login button itself.
                    if(v==loginRequiredOverlayLogin) {
                        trackEvent("OverlayLogin", null);
                        hideLoginRequiredOverlay();
                        callLoginActivity(false);
                    }
                }
            });

            notAllowedOverlayDialog = screenOverlay.findViewById(R.id.screen_overlay_not_allowed_dialog);
            notAllowedOverlayDialog.setVisibility(View.GONE);
            notAllowedOverlayBack = (Button)notAllowedOverlayDialog.findViewById(R.id.screen_overlay_not_allowed_dialog_login);
            notAllowedOverlayBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v==notAllowedOverlayBack) {
                        onBackPressed();
                    }
                }
            });

            progressOverlayDialog = screenOverlay.findViewById(R.id.screen_overlay_progress_dialog);
            progressOverlayDialog.setVisibility(View.GONE);
            progressOverlaySpinner = (ProgressBar)progressOverlayDialog.findViewById(R.id.screen_overlay_progress_dialog_spinner);
            // The progress range is 0 to 100, starting at 0.
            progressOverlaySpinner.setMax(100);
            progressOverlaySpinner.setProgress(0);
            progressOverlayTitle = (TextView)progressOverlayDialog.findViewById(R.id.screen_overlay_progress_dialog_title);
            progressOverlayContent = (TextView)progressOverlayDialog.findViewById(R.id.screen_overlay_progress_dialog_content);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(screenOverlay, layoutParams);
        }
    }

    /**
     * Progress overlay reference count, incremented whenever a process that wants the screen overlay is started and
     * decremented when this process has finished. Only when this value becomes 0, the overlay is removed
     */
    private int progressOverlayRefCount = 0;

    /**
     * Displays the "progress" screen overlay over the whole activity
     */
    public void showProgressOverlay() {
        showProgressOverlay(R.string.progress_overlay_default_title, R.string.progress_overlay_default_content);
    }

    /**
     * Displays the "progress" screen overlay over the whole activity
     * 
     * @param aTitleResourceId
     *            The resource ID of the string containing the progress overlay title
     * @param aContentResourceId
     *            The resource ID of the string containing the progress overlay content message
     */
    public void showProgressOverlay(int aTitleResourceId, int aContentResourceId) {
        showProgressOverlay(getString(aTitleResourceId), getString(aContentResourceId));
    }

    /**
     * Displays the "progress" screen overlay over the whole activity
     * 
     * @param aTitle
     *            The progress overlay title
     * @param aContent
     *            The progress overlay content message
     */
    public void showProgressOverlay(String aTitle, String aContent) {
        // Post-increment: only the first caller (count 0 to 1) shows the overlay and sets its
        // texts. Nested callers just raise the count, and their title and content are ignored.
        // Each call must be balanced by one hideProgressOverlay.
        if (progressOverlayRefCount++ == 0) {
            createScreenOverlay();
            progressOverlayDialog.setVisibility(View.VISIBLE);

            progressOverlayTitle.setText(aTitle);
            progressOverlayTitle.setTypeface(Typeface.DEFAULT_BOLD);
            progressOverlayContent.setText(aContent);
        }
        MdLog.d(getClass().getSimpleName(), "progressOverlayRefCount increased to " + progressOverlayRefCount);
    }

    /**
     * Displays a PDF file on the device.
     * 
     * @param aPdfFile
     *            The PDF file to be displayed
     * @return True, if any content was displayed and false, if no app was found
     */
    public boolean showPdf(File aPdfFile) {

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // Uses a file: URI for the given file. Returns false instead of throwing when no app can
        // view PDFs.
        pdfIntent.setDataAndType(Uri.fromFile(aPdfFile), "application/pdf");
        try {
            startActivity(pdfIntent);
            return true;
        } catch (ActivityNotFoundException noViewerExists) {
            return false;
        }
    }

    protected String getLastScreenName() {
        return CustomerServiceApp.getLastScreenName();
    }

    public void trackEvent(String action,String label){
        CustomerServiceApp.trackEvent(action, label);
    }

    protected void trackView(String path){
        CustomerServiceApp.trackView(path);
    }

    /**
     * check for crashes and send to hockeyapp
     */
    private void checkForCrashes() {
        // Registered again on every resume, so crash data can be sent whenever the activity comes
        // back.
        CrashManager.register(this, getString(R.string.hockeyapp_token));
    }

    /**
     * Whether updates were already checked or not
     */
    private static boolean updatesChecked = false;

    /**
     * check for updates from hockeyapp and install
     */
    private void checkForUpdates() {
        // The flag is static, so it holds for all activities in the process.
        if (!updatesChecked) {
            MdLog.d("ApiKey", "#### Registering hockey update manager");
            UpdateManager.register(this, getString(R.string.hockeyapp_token));
            updatesChecked = true;
        }
    }

    public void userLogout() {
        // Raises the overlay count; onCleanup lowers it again. This keeps show and hide balanced.
        showProgressOverlay();

        // unsubscribe from gcm
        PushalotService.unsubscribeForPush(this);

        CancelableRequestAdapter<String> CRALogout = new CancelableRequestAdapter<String>(this) {
            @Override
            public void onError(Throwable aThrowable) {
            }

            @Override
            public void onSuccess(String aResultObject) {
            }

            /*
             * clear side menu while logging out
             */
            @Override
            public void onCleanup() {
                // Order: tab 0 is launched and the side menu is rebuilt for the logged-out state,
                // then the overlay is released, then the side menu is cleared and initialised
                // again.
                BaseActivity.this.onLoginStateChanged(false);
                BaseActivity.this.hideProgressOverlay();
                sideMenu.onCleanup();
                BaseActivity.this.initSideMenu(BaseActivity.this);
            }

        };
        // All logout follow-up happens in onCleanup; the success and error callbacks do nothing.
        Api.callLogout(this, CRALogout.getRequestListener());
    }

    /**
     * listener while activity ui status is changed
     */
    public static interface UiVisibilityChangeListener {

        public void activityUiVisibilityChanged(boolean anUiVisible);

    }

    /**
     * Meant to be overridden in subclasses that need to check additional permissions for certain business sections.
     * This base implementation always returns true.
     * 
     * @param aPermissions
     *            permission names list. take reference to android permission system (com.android.any.thing)
     * */
    public boolean checkPermissions(String... aPermissions) {
        // Base behaviour: always grant, whatever permission names are passed, including none.
        return true;
    }

    public void handleIntent(Intent intent){
        // intent must be non-null and have an explicit component, because getComponent() is
        // dereferenced here before the null check below.
        MdLog.d(this.getClass().getSimpleName(), "handle intent (base) in " + this.toString() + " intent " + intent.getComponent().toShortString());
        // Intents without a tab extra count as tab 0, which requires login.
        int selectedTab = intent.getIntExtra("EXTRA_SELECTED_TAB", 0);
        // tabs 6, 3 and 5 don't need to log in first
        if(!SimpleAccountManager.getInstance().hasAccount() && selectedTab!=TopLevelNavigationActivity.TAB_GOODIES && selectedTab!=TopLevelNavigationActivity.TAB_CONTACT && selectedTab!=TopLevelNavigationActivity.TAB_TIPS) {
            // The requested tab is passed on so the login screen can continue to it after a
            // successful login.
            callLoginActivity(false, selectedTab);
        }else{
            if (intent != null) {
                // This activity is finished before the target starts, so it is replaced rather
                // than stacked.
                finish();
                startActivity(intent);
            }
        }
    }

    public Intent genLauncherIntent(int selectedTab, String  title){
        Intent launcherIntent;
        // Tabs 4 and 7 open dedicated activities and carry no tab extras; the title is ignored for
        // them. All other tabs go to TopLevelNavigationActivity with the tab index and title.
        if(selectedTab == TopLevelNavigationActivity.TAB_MORE_OPTIONS) {
            launcherIntent = new Intent(getApplicationContext(), BookTariffOptionsActivity.class);
        }else if(selectedTab == TopLevelNavigationActivity.TAB_RENEWCONTRACT){
            launcherIntent = new Intent(getApplicationContext(), RenewContractActivity.class);
        } else {
            launcherIntent = new Intent(getApplicationContext(), TopLevelNavigationActivity.class);
            launcherIntent.setAction(Intent.ACTION_VIEW);
            launcherIntent.putExtra("EXTRA_SELECTED_TAB", selectedTab);
            launcherIntent.putExtra("EXTRA_SELECTED_TAB_TITLE", title);
        }
        return launcherIntent;
    }

    SideMenu sideMenu = null;
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // sideMenu is always set in onCreate, which runs before this.
        sideMenu.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the side menu adjust to the new configuration.
        sideMenu.onConfigurationChanged(newConfig);
    }
}
