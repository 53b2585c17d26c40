/*
 * Hosts the registration and password flow as fragments swapped into one container, starting with
 * the request-password fragment. The show methods build each fragment with its arguments under the
 * key constants below, make it current and then hide the soft keyboard. Back and up navigation are
 * delegated to the current fragment, which must be a RegisterFragment, and the activity finishes
 * only when that fragment returns true. logout calls the logout API behind a progress overlay and
 * closes the activity from the cleanup callback.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.ui.fragments.RegisterChangePasswordFragment;
import com.s2m.md.meinmd.ui.fragments.RegisterChangeUsernameFragment;
import com.s2m.md.meinmd.ui.fragments.RegisterFragment;
import com.s2m.md.meinmd.ui.fragments.RegisterLoginFragment;
import com.s2m.md.meinmd.ui.fragments.RegisterRequestPasswordFragment;

import de.md.meinmd.R;

public class RegisterActivity extends BaseActivity{

    //region fields

    public static final String REGISTER_FRAGEMENT_MSISDN_KEY = "com.s2m.md.meinmd.ui.activities.registeractivity.msisdn";
    /**
     * Bundle keys under which the show methods below pass the msisdn, old password and email flag
     * to their fragments.
     */
    public static final String REGISTER_FRAGEMENT_OLDPASSWORD_KEY = "com.s2m.md.meinmd.ui.activities.registeractivity.oldpassword";
    public static final String REGISTER_FRAGEMENT_EMAILN_KEY = "com.s2m.md.meinmd.ui.activities.registeractivity.email";

    private boolean inProgress = false;
    //endregion

    @Override
    protected void findViewIds() {}

    @Override
    protected void clearViews() {

    }

    @Override
    public void forceReload() {

    }

    protected void hideKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing 0 as flags hides the keyboard unconditionally for the window that owns the given
        // view.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    public void logout() {
        showProgressOverlay();
        CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {

            @Override
            public void onCleanup() {
                hideProgressOverlay();
                // onError and onSuccess are empty, so hiding the overlay and finishing happen only
                // here.
                finish();
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onSuccess(String object) {

            }
        };

        Api.callLogout(this,adapter.getRequestListener());
    }

    @Override
    public void onBackPressed() {
        // The cast requires the current fragment to be a RegisterFragment; a true return finishes
        // the activity, while false leaves it open.
        if (((RegisterFragment)getCurrentFragment()).onBackPressed())
            finish();

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.register_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setActionBarBackText(R.string.txt_register_change_password_fragment_title);
        showRegisterRequestPasswordFragment();
    }

    @Override
    protected void onReauthorization() {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onUpNavigation() {
        // Up navigation follows the same fragment-driven back logic.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
       }

    @Override
    public void finish() {
        // The flag is cleared before the base class finishes, including when logout closes the
        // activity.
        inProgress = false;
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showRegisterRequestPasswordFragment() {
        RegisterRequestPasswordFragment fragment = (RegisterRequestPasswordFragment) RegisterRequestPasswordFragment.instantiate(this, RegisterRequestPasswordFragment.class.getName());
        setCurrentFragment(R.id.register_activity_fragment_container, fragment);
        hideKeyboard(findViewById(R.id.register_activity_fragment_container));
    }

    public void showLogin(View v) {

    }

    public void showChangeUsername(View v){

    }

    public void showRegisterLoginFragment(String msisdn) {
        Bundle args = new Bundle();
        args.putString(REGISTER_FRAGEMENT_MSISDN_KEY, msisdn);
        // The msisdn travels to the login fragment under REGISTER_FRAGEMENT_MSISDN_KEY.
        RegisterLoginFragment fragment = (RegisterLoginFragment) RegisterLoginFragment.instantiate(this, RegisterLoginFragment.class.getName(), args);
        setCurrentFragment(R.id.register_activity_fragment_container, fragment);
        hideKeyboard(findViewById(R.id.register_activity_fragment_container));
    }

    public void showRegisterChangePasswordFragment(String oldPassword, boolean email) {
        Bundle args = new Bundle();
        args.putString(REGISTER_FRAGEMENT_OLDPASSWORD_KEY, oldPassword);
        // The email flag is a boolean stored under the key constant ending in EMAILN_KEY, next to
        // the old password string.
        args.putBoolean(REGISTER_FRAGEMENT_EMAILN_KEY, email);
        RegisterChangePasswordFragment fragment = (RegisterChangePasswordFragment) RegisterChangePasswordFragment.instantiate(this, RegisterChangePasswordFragment.class.getName(), args);
        setCurrentFragment(R.id.register_activity_fragment_container, fragment);
        hideKeyboard(findViewById(R.id.register_activity_fragment_container));

    }

    public void showRegisterChangeUsernameFragment() {
        RegisterChangeUsernameFragment fragment = (RegisterChangeUsernameFragment) RegisterChangeUsernameFragment.instantiate(this, RegisterChangeUsernameFragment.class.getCanonicalName());
        setCurrentFragment(R.id.register_activity_fragment_container, fragment);
        hideKeyboard(findViewById(R.id.register_activity_fragment_container));
    }

    public void showChangePW(View v){

    }
}
