/*
 * Runs the login screen: it checks the typed credentials, resets the user session, stores the new
 * account, then fetches a session token and, only once that succeeds, the customer, whose session
 * decides the selected contract. Success returns RESULT_OK with the requested tab. A failure at
 * either step goes through onLoginFailed, which reports it and clears the session again. Register
 * and revive are started for result, and the username and password they return feed the same login
 * method. A warning dialog is shown on first creation when the caller marks the login as caused by
 * a forbidden response.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.Token;
import com.s2m.md.meinmd.dao.UserSession;

import de.md.meinmd.R;

/**
 * Login screen, started for result by callLoginActivity. It stores the account, fetches token and customer,
 * selects a contract and ends with RESULT_OK. Register and revive run for result and log in with what they return.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes tell the two sub-screens apart in onActivityResult; a result with any other
     * code is ignored there.
     */
    private static final int RC_REGISTER = 1001;
    private static final int RC_REVIVE = 1002;

    /**
     * Tab to open after the login (-1: none); returned as extra "launchafter".
     */
    public int launchAfter = -1;

    private EditText mUsername;
    private EditText mPassword;
    private Button mLogin;
    private Button mRegister;
    private Button mRevive;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.login_activity);
        findViewIds();
        setActionBarBackText(R.string.headline_login);

        // Stays -1 when the caller sent no extra; the value is handed back unchanged in the
        // result.
        launchAfter = getIntent().getIntExtra("launchafter", -1);
        // A recreated activity gets a non-null saved state, so the dialog appears only on the
        // first creation and not again after, for example, a rotation.
        if (icicle == null && getIntent().getBooleanExtra("com.s2m.md.meinmd.ui.activities.LoginActivity.causedByHttpForbidden", false)) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.txt_login_caused_by_http_unauthorized_dialog_title)
                    .setMessage(R.string.txt_login_caused_by_http_unauthorized_dialog_message)
                    .setNeutralButton(R.string.txt_login_caused_by_http_unauthorized_dialog_ok, null)
                    .show();
        }
    }

    @Override
    protected void findViewIds() {
        mUsername = (EditText) findViewById(R.id.et_username);
        mPassword = (EditText) findViewById(R.id.et_password);
        mLogin = (Button) findViewById(R.id.btn_login);
        mRegister = (Button) findViewById(R.id.btn_register);
        mRevive = (Button) findViewById(R.id.btn_revive);
        // The activity is the one listener for all three buttons; onClick tells them apart by
        // comparing the clicked view with these fields by reference.
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mRevive.setOnClickListener(this);
    }

    @Override
    protected void clearViews() {
    }

    @Override
    public void forceReload() {
    }

    @Override
    public void onUpNavigation() {
        // Up acts as back, so the caller gets the default RESULT_CANCELED rather than RESULT_OK.
        onBackPressed();
    }

    @Override
    protected void onReauthorization() {
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            login(mUsername.getText().toString(), mPassword.getText().toString());
        } else if (v == mRegister) {
            startActivityForResult(new Intent(this, RegisterActivity.class), RC_REGISTER);
        } else if (v == mRevive) {
            startActivityForResult(new Intent(this, ReviveActivity.class), RC_REVIVE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == RC_REGISTER || requestCode == RC_REVIVE) && resultCode == RESULT_OK && data != null) {
            // A missing extra gives null, which the empty check in login reports instead of
            // logging in.
            login(data.getStringExtra("username"), data.getStringExtra("password"));
        }
    }

    /**
     * Same path as the register and revive screens take with the temporary password, but for a real account:
     * new session, token (LOGIN), then the customer (CUSTOMER) to select a contract.
     */
    private void login(String username, String password) {
        // isEmpty is also true for null, so nothing is cleared or requested for blank input.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ErrorHelper.reportErrorInCrouton(this, getString(R.string.crouton_user_pass_can_not_be_empty));
            return;
        }
        showProgressOverlay();
        final CustomerServiceApp application = CustomerServiceApp.getInstance();
        // Cleanup comes before newAccount: a failed login, which also ends in this cleanup, leaves
        // no account behind, so the reverse order would discard the credentials just entered.
        application.cleanupUserSession();
        SimpleAccountManager.getInstance().newAccount(username, password, null);

        application.getSessionCache().getObjectInBackground(this, true, new RequestListener<Token>() {
            @Override
            public void onError(Throwable exception) {
                onLoginFailed(exception);
            }

            @Override
            public void onSuccess(Token token) {
                // Started only from the token callback, so the customer is requested once a token
                // exists; its failure takes the same onLoginFailed path.
                new CustomerCache().getObjectInBackground(LoginActivity.this, true, new RequestListener<UserSession>() {
                    @Override
                    public void onError(Throwable exception) {
                        onLoginFailed(exception);
                    }

                    @Override
                    public void onSuccess(UserSession userSession) {
                        hideProgressOverlay();
                        // keeps a still valid selection, else the customer's own contract
                        if (userSession != null) {
                            // Skipped for a null session, in which case no contract is selected
                            // here, yet the login still ends with RESULT_OK.
                            SimpleAccountManager.getInstance().setSelectedContract(userSession);
                        }
                        Intent result = new Intent();
                        result.putExtra("launchafter", launchAfter);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        });
    }

    private void onLoginFailed(Throwable exception) {
        hideProgressOverlay();
        // Shared failure path for both requests; this final cleanup is why a refused login leaves
        // neither an account nor a session.
        ErrorHelper.reportErrorInCrouton(this, false, exception);
        CustomerServiceApp.getInstance().cleanupUserSession();
    }
}
