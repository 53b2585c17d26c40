/*
 * Hosts the customer's personal-data screens in one fragment container, switching between a
 * read-only view fragment, an edit fragment and a bank-account hint fragment. Each switch also
 * swaps the custom action bar: view mode shows an edit icon that feeds onEditRequest, and edit
 * mode shows a save icon that forwards to the edit fragment. The fragment references are kept in
 * fields so that up navigation can compare them with the current fragment and restore the view bar
 * before going back. Returning from the ad-permission screen also resets the bar to view mode.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.ui.fragments.MyDataBankAccountNoEditable;
import com.s2m.md.meinmd.ui.fragments.MyDataEditFragment;
import com.s2m.md.meinmd.ui.fragments.MyDataViewFragment;
import com.s2m.md.meinmd.ui.views.OptionBar;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class MyDataActivity extends BaseActivity {

    //region fields

    static final int AB_MODE_VIEW = 1;
    /**
     * Mode values for setCustomeActionBar; any value other than AB_MODE_VIEW falls through to the
     * edit layout because the default label shares the edit case.
     */
    static final int AB_MODE_EDIT = 2;
    /**
     * Request code for AdPermissionActivity, matched again in onActivityResult.
     */
    static final int RC_AD_PERMISSION = 4;
    /**
     * Replaced by a new instance on each showEditFragment call and stays null until the first
     * edit, which is why the save handler checks it.
     */
    private MyDataEditFragment fragmentEdit;
    /**
     * Created lazily once in showViewFragment and reused afterwards.
     */
    public MyDataViewFragment fragmentView;
    /**
     * A fresh instance is created on every bank-account click; onUpNavigation compares against the
     * latest one.
     */
    MyDataBankAccountNoEditable fragmentBank;

    //endregion

    @Override
    protected void findViewIds() {

    }

    @Override
    protected void clearViews() {

    }

    @Override
    public void forceReload() {
        // Activity-level data is reloaded first, then the current fragment's data, but only if
        // that fragment is attached, so a fragment that is not yet or no longer added is skipped.
        loadData(true);

        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.isAdded()) {
            System.out.println("reload data " + currentFragment);
            currentFragment.loadData(true);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mydata_activity);

        setActionBarBackText(0);
        // The bar is set here before any fragment exists; showViewFragment sets view mode again
        // after creating the view fragment.
        setCustomeActionBar(AB_MODE_VIEW);

        findViewIds();
        showViewFragment();
    }

    /**
     * sets the left custom action bar title and the right textual view
     *
     * @param mode AB_MODE_VIEW or AB_MODE_EDIT
     */
    @SuppressWarnings("deprecation")
    private void setCustomeActionBar(int mode) {
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        View v;

        switch (mode) {
            case AB_MODE_VIEW:
                v = inflator.inflate(R.layout.ab_custome_mydata_view, null);
                TextView mtvActionBarTitle = (TextView) v.findViewById(R.id.title);
                mtvActionBarTitle.setText(R.string.txt_my_data);
                mtvActionBarTitle.setTypeface(FontLoader.loadTypeface(this, R.raw.roboto_regular));

                // The clicked icon is passed on, and its id ab_iv_edit is what makes onEditRequest
                // open the edit fragment in EMAIL mode.
                v.findViewById(R.id.ab_iv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEditRequest(v);
                    }
                });
                break;

            case AB_MODE_EDIT:
            default:
                v = inflator.inflate(R.layout.ab_custome_mydata_edit, null);
                mtvActionBarTitle = (TextView) v.findViewById(R.id.title);
                mtvActionBarTitle.setText(R.string.txt_my_data);
                mtvActionBarTitle.setTypeface(FontLoader.loadTypeface(this, R.raw.roboto_regular));
                v.findViewById(R.id.ab_iv_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragmentEdit != null) {
                            // Saving is delegated as the option bar's RIGHT button, so the
                            // fragment handles it the same way as a press on its own bar.
                            fragmentEdit.onOptionBarEvent(OptionBar.Button.RIGHT);
                        }
                    }
                });
                break;
        }
        // The inflated view replaces the title and fills the whole action bar width and height.
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * handles clicks on the edit button, the bank account entry and the ad permission entry
     *
     * @param view the clicked view
     */
    public void onEditRequest(View view) {
        // Stays INVALID unless the edit icon was clicked; views with other ids do nothing.
        MyDataEditMode mode = MyDataEditMode.INVALID;
        switch (view.getId()) {
            case R.id.ad_layout:
                Intent intent = new Intent(this, AdPermissionActivity.class);
                startActivityForResult(intent, RC_AD_PERMISSION);
                break;

            case R.id.cl_bankAccount:
                // The bank hint is pushed with the My Data text as back text; the action bar
                // itself stays in view mode.
                fragmentBank = new MyDataBankAccountNoEditable();
                setActionBarBackText(R.string.txt_my_data);
                setCurrentFragment(R.id.frag_container, fragmentBank, true);
                trackEvent("ShowGrantDirectDebitAuthHint", null);
                break;

            case R.id.ab_iv_edit:
                trackEvent("ChangeEmail", null);
                mode = MyDataEditMode.EMAIL;
                showEditFragment(mode);
                break;

        }
    }

    @Override
    protected void onReauthorization() {

    }

    @Override
    public void onUpNavigation() {
        onUpNavigation(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ad-permission request is handled and its result code is ignored, so the view
        // bar is restored whether the user accepted or cancelled.
        switch (requestCode) {
            case RC_AD_PERMISSION:
                setActionBarBackText(0);
                setCustomeActionBar(AB_MODE_VIEW);
                break;
        }
    }

    /**
     * When message is true the edit fragment first receives a LEFT option-bar event before
     * leaving; false skips that notification. Whichever tracked fragment is current, the bar is
     * reset to view mode, and back handling always follows.
     */
    public void onUpNavigation(boolean message) {
        if (getCurrentFragment() == fragmentEdit) {
            if (message) {
                fragmentEdit.onOptionBarEvent(OptionBar.Button.LEFT);
            }
            setCustomeActionBar(AB_MODE_VIEW);
        }

        if (getCurrentFragment() == fragmentBank) {
            setCustomeActionBar(AB_MODE_VIEW);
        }

        if (getCurrentFragment() == fragmentView) {
            setCustomeActionBar(AB_MODE_VIEW);
        }

        onBackPressed();
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // The current fragment is notified before the base class, and only while it is attached.
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onLoginStateChanged(isLoggedIn);

        }
        super.onLoginStateChanged(isLoggedIn);
    }

    public void showEditFragment(MyDataEditMode editMode) {
        // Each edit gets a new fragment; the mode must be set before the fragment is shown, and
        // the bar is switched to edit mode first.
        fragmentEdit = (MyDataEditFragment) MyDataEditFragment.instantiate(this, MyDataEditFragment.class.getName());
        fragmentEdit.setEditMode(editMode);
        setCustomeActionBar(AB_MODE_EDIT);
        setCurrentFragment(R.id.frag_container, fragmentEdit, true);
    }

    public void showViewFragment() {
        BaseFragment currentFragment = getCurrentFragment();
        // On first call (fragmentView null) the fragment is created and shown; if it exists but is
        // not current, only the action bar is made visible again without re-adding it. Both paths
        // end by setting the view bar.
        if (fragmentView == null || fragmentView != currentFragment) {
            if (fragmentView == null) {
                fragmentView = new MyDataViewFragment();
                setCurrentFragment(R.id.frag_container, fragmentView);
            }
            getActionBar().show();
        }
        setCustomeActionBar(AB_MODE_VIEW);
    }

    //region inner classes

    public enum MyDataEditMode {
        INVALID(0, R.string.txt_mydata_edit_fragment_termination_bar_title_email),
        EMAIL(1, R.string.txt_mydata_edit_fragment_termination_bar_title_email),
        PASSWORD(2, R.string.txt_mydata_edit_fragment_termination_bar_title_password),
        ADDRESS(3, R.string.txt_mydata_edit_fragment_termination_bar_title_address),
        BANK_ACCOUNT(4, R.string.txt_mydata_edit_fragment_termination_bar_title_bank_account);

        public final int id;
        public int titleResourceId;

        /**
         * Linear scan over all constants; an unknown id such as 7 returns INVALID, which reuses
         * the email title.
         */
        public static MyDataEditMode fromId(int id) {
            for (MyDataEditMode mode : values()) {
                if (mode.id == id) {
                    return mode;
                }
            }
            return INVALID;
        }

        MyDataEditMode(int id, int titleResourceId) {
            this.id = id;
            this.titleResourceId = titleResourceId;
        }
    }

    //endregion
}
