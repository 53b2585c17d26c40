/*
 * Runs a multi-step account revival flow in one fragment container. It always starts at the
 * request-password step and moves on when the public show methods are called with the MSISDN or
 * the old password. These values travel to the next fragment as Bundle arguments under the two key
 * constants. Back and up navigation are delegated to the current ReviveFragment, which decides
 * whether the activity closes. logout calls the API and finishes the activity in onCleanup,
 * whatever the outcome. The soft keyboard is kept hidden on entry and dismissed after switching to
 * the request-password or login step.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.ui.fragments.ReviveChangePasswordFragment;
import com.s2m.md.meinmd.ui.fragments.ReviveFragment;
import com.s2m.md.meinmd.ui.fragments.ReviveLoginFragment;
import com.s2m.md.meinmd.ui.fragments.ReviveRequestPasswordFragment;

import de.md.meinmd.R;

public class ReviveActivity extends BaseActivity {

    /**
     * Argument keys under which the MSISDN and the old password are put into the next fragment's
     * Bundle.
     */
    public static final String REVIVE_ACTIVITY_MSISDN = "com.s2m.md.meinmd.ui.activities.revice_activity_msisdn";
    public static final String REVIVE_ACTIVITY_OLD_PASSWORD = "com.s2m.md.meinmd.ui.activities.revice_activity_old_password";

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
    }

    @Override
    public void forceReload() {
    }

    /**
     * Any view attached to the window works, because the window token identifies which keyboard to
     * hide. The flag value 0 adds no extra hide conditions.
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void logout() {
        showProgressOverlay();
        CancelableRequestAdapter<String> listener = new CancelableRequestAdapter<String>(this) {

            @Override
            public void onCleanup() {
                // Finishing here covers both success and error, because the onError and onSuccess
                // bodies are empty.
                finish();
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onSuccess(String object) {
            }

        };
        Api.callLogout(this, listener.getRequestListener());
    }


    @Override
    public void onBackPressed() {
        // This assumes every fragment placed in the container is a ReviveFragment. A true result
        // closes the activity; a false one leaves back handling to the fragment.
        ReviveFragment currentFragment = (ReviveFragment) getCurrentFragment();
        boolean finish = currentFragment.onBackPressed();
        if (finish) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.revive_activity);

        // Keeps the keyboard closed when the window opens, instead of letting it appear for the
        // first input field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        setActionBarBackText(R.string.txt_revive_change_password_fragment_title);

        // The flow always begins here; the later steps are reached only through the public show
        // methods.
        showReviveRequestPasswordFragment();
    }

    @Override
    protected void onReauthorization() {
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown on this screen.
        return false;
    }

    @Override
    public void onUpNavigation() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showReviveRequestPasswordFragment() {
        Bundle b = new Bundle();
        // instantiate creates the fragment from its class name and attaches the Bundle as its
        // arguments.
        ReviveRequestPasswordFragment requestPasswordFragment = (ReviveRequestPasswordFragment) ReviveRequestPasswordFragment
                .instantiate(this, ReviveRequestPasswordFragment.class.getName(), b);
        setCurrentFragment(R.id.revive_activity_fragment_container, requestPasswordFragment);
        hideKeyboard(findViewById(R.id.revive_activity_fragment_container));
    }

    public void showReviveLoginFragment(String msisdn) {
        Bundle b = new Bundle();
        Log.d("acmemobile", msisdn);
        b.putString(REVIVE_ACTIVITY_MSISDN, msisdn);

        ReviveLoginFragment loginFragment = (ReviveLoginFragment) ReviveLoginFragment.instantiate(this,
                ReviveLoginFragment.class.getName(), b);

        loginFragment.setArguments(b);
        setCurrentFragment(R.id.revive_activity_fragment_container, loginFragment);
        hideKeyboard(findViewById(R.id.revive_activity_fragment_container));
    }

    public void showReviveChangePasswordFragment(String oldPassword) {
        Bundle b = new Bundle();
        b.putString(REVIVE_ACTIVITY_OLD_PASSWORD, oldPassword);
        ReviveChangePasswordFragment changePasswordFragment = (ReviveChangePasswordFragment) ReviveChangePasswordFragment
                .instantiate(this, ReviveChangePasswordFragment.class.getName(), b);
        setCurrentFragment(R.id.revive_activity_fragment_container, changePasswordFragment);
    }
}
