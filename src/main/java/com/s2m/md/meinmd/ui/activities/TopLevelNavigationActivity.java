/*
 * Hosts the app's main screen, a single container that shows one fragment for the selected tab.
 * onCreate sets up the action bar, registers the device for push messages and builds the side
 * menu, then passes the launch intent to handleIntent. onNewIntent sends later intents the same
 * way. handleIntent reads the tab number and sends users without a real account to login for every
 * tab except goodies, contact and tips. Otherwise it swaps in a fragment, reusing the one already
 * built for that tab.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMRegistrar;
import com.s2m.md.meinmd.CSDialog;
import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.gcm.PushalotService;
import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

/**
 * Der sogenannte Master, bei Tablets, Activity. Hier werden die Fragmente
 * "zusammengehalten".
 */
public class TopLevelNavigationActivity extends BaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Container found by findViewIds; handleIntent puts fragments into the same R.id.viewpager id,
     * and getCurrentFragment reads them back from it.
     */
    private FrameLayout mViewPager;

    /**
     * Tab numbers index both fragments and baseFragmentHolder, so they must stay within 0 to 8 and
     * match the array order.
     */
    public static final int TAB_CURRENT_COSTS = 0;
    public static final int TAB_INVOICE_OVERVIEW = 1;
    public static final int TAB_MY_ACCOUNT = 2;
    public static final int TAB_CONTACT = 3;
    public static final int TAB_MORE_OPTIONS = 4;
    public static final int TAB_TIPS = 5;
    public static final int TAB_GOODIES = 6;
    public static final int TAB_RENEWCONTRACT = 7;
    public static final int TAB_ORDERSTATUS = 8;

    /**
     * Class names for Fragment.instantiate, in TAB_ order; tabs 2, 4, 7 and 8 name the same class,
     * but each gets its own instance in baseFragmentHolder.
     */
    final String[] fragments = new String[]{
            "com.s2m.md.meinmd.ui.fragments.CurrentCostsFragment",
            "com.s2m.md.meinmd.ui.fragments.InvoiceOverViewFragment",
            "com.s2m.md.meinmd.ui.fragments.MyAccountFragment",
            "com.s2m.md.meinmd.ui.fragments.ContactFragment",
            "com.s2m.md.meinmd.ui.fragments.MyAccountFragment",
            "com.s2m.md.meinmd.ui.fragments.TipFragment",
            "com.s2m.md.meinmd.ui.fragments.GoodiesFragment",
            "com.s2m.md.meinmd.ui.fragments.MyAccountFragment",
            "com.s2m.md.meinmd.ui.fragments.MyAccountFragment"
    };
    /**
     * Per-tab cache with the same length as fragments; an entry stays null until that tab is first
     * shown.
     */
    BaseFragment[] baseFragmentHolder = new BaseFragment[fragments.length];

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
        mViewPager = (FrameLayout) findViewById(R.id.viewpager);
    }

    /**
     * Called when the activity is first created.
     * @param icicle
     * If the activity is being re-initialized after previously being shut down then
     * this Bundle contains the data it most recently supplied in {@link #onSaveInstanceState(android.os.Bundle)}.
     * Note: Otherwise it is null. <p> <b>Always</b> onCreate is called the first time a class is initialized.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.toplevel_acv);

        // clean up:
        SimpleAccountManager.getInstance().dropTempAccount();

        // hide the icon
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setDisplayShowTitleEnabled(true);

        findViewIds();

        final int orientation = getResources().getConfiguration().orientation;

        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setLogo(R.drawable.ic_actionbar_blade);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        setActionBarTitle(null);

        initServerAccess();
        // The side menu must exist before handleIntent runs, because handleIntent reads its first
        // drawer title for the current-costs tab.
        initSideMenu(this);

        handleIntent(getIntent());
    }

    /**
     * With no stored registration id it asks GCM to register using the sender id from resources.
     * With an id the server does not know yet it calls PushalotService.registerForPush. Otherwise
     * it only logs. An UnsupportedOperationException from the GCM checks is logged and swallowed,
     * so the activity still starts.
     */
    private void initServerAccess() {
        try {
            GCMRegistrar.checkDevice(CustomerServiceApp.getInstance());
            GCMRegistrar.checkManifest(CustomerServiceApp.getInstance());
            String regId = GCMRegistrar.getRegistrationId(CustomerServiceApp.getInstance());
            Log.i("gcm", "GCM regId:" + regId);

            if (TextUtils.isEmpty(regId)) {
                // Automatically registers application on startup.
                final Context appContext = CustomerServiceApp.getInstance();
                GCMRegistrar.register(appContext, appContext.getString(R.string.gcm_sender_id));
            } else if (!GCMRegistrar.isRegisteredOnServer(CustomerServiceApp.getInstance())) {
                // Device is already registered on GCM, check server.
                PushalotService.registerForPush();
            } else {
                Log.i("gcm", "Already registered " + GCMRegistrar.isRegisteredOnServer(getApplication()));
            }

        } catch (UnsupportedOperationException e) {
            Log.e("gcm", e.getClass().getSimpleName(), e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // pick up new intent and handle that one
        handleIntent(intent);
    }

    /**
     * Der entscheidende Teil: Es wird festgelegt, welche Fragmente
     * welch INT auf dem ViewPager zugewiesen werden.
     */
    @Override
    public void handleIntent(final Intent intent) {
        // Defaults to current costs; the value must be 0 to 8 because it indexes the arrays below.
        final int tab = intent.getIntExtra("EXTRA_SELECTED_TAB", TAB_CURRENT_COSTS);

        String title = intent.getStringExtra("EXTRA_SELECTED_TAB_TITLE");
        // For example, tab 1 with no real account goes to login with the tab passed along, and no
        // fragment is shown.
        if ( !SimpleAccountManager.getInstance().hasRealAccount() && (tab != TAB_GOODIES && tab != TAB_CONTACT && tab != TAB_TIPS)) {
            callLoginActivity(false, tab);
        } else {
            // Only current costs gets a fallback title, from the side menu's first entry; other
            // tabs keep the old title when none is passed.
            if (title == null && tab == TAB_CURRENT_COSTS) {
                title = sideMenu.getDrawerTitle(0);
            }

            if (title != null) {
                setActionBarTitle(title);
            }

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // create fragment if it does not exist
            if (baseFragmentHolder[tab] == null) {
                MdLog.d(getClass().getSimpleName(), "create fragment for " + fragments[tab]);
                baseFragmentHolder[tab] = (BaseFragment) (Fragment.instantiate(this, fragments[tab]));
            } else {
                MdLog.d(getClass().getSimpleName(), "reuse fragment for " + fragments[tab]);
            }
            // replace removes whatever the container held, so only one tab's fragment is attached
            // at a time.
            ft.replace(R.id.viewpager, baseFragmentHolder[tab]);
            // commit runs asynchronously, so getCurrentFragment can still return the previous
            // fragment briefly; the update-news dialog below appears on every call that reaches
            // this branch.
            ft.commit();

            // just show the update news dialog here
            CSDialog.newInstance(getString(R.string.dialog_update_title, AndroidUtil.getPackageInfoVersionName(this)),
                    R.drawable.banner_update,
                    getResources().getStringArray(R.array.update_news_title),
                    getResources().getStringArray(R.array.update_news_text))
                    .show(getSupportFragmentManager(), "update_news");
        }
    }

    private void addNavItems() {
    }

    @Override
    protected void onReauthorization() {
    }

    @Override
    public void forceReload() {
        // start data loading
        loadData(true);
    }

    @Override
    public void onUpNavigation() {
        // Up navigation closes this activity instead of opening a parent.
        finish();
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        super.onLoginStateChanged(loggedIn);
    }

    @Override
    public BaseFragment getCurrentFragment() {
        // The cast assumes every tab fragment is a BaseFragment, as handleIntent's own cast
        // already requires.
        return (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }
}
