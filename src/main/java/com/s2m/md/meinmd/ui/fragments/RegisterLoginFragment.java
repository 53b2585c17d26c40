/*
 * Second registration step (2 of 4): shows the MSISDN from the arguments and takes a password. The
 * login button is enabled only while the password field holds text. A click clears any user
 * session, creates an account with the MSISDN, the entered password and "temp", then requests a
 * session token. After the token arrives, the rights are fetched, and the availability of the
 * "PUT/customer/email" right is passed with the entered password to the change password step. Any
 * failure reports an error and clears the session.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.json.ModelFactory;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.Right;
import com.s2m.md.meinmd.dao.Token;
import com.s2m.md.meinmd.ui.activities.RegisterActivity;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.util.List;

/** Fragment to log in with the user's MSISDN and password.*/
public class RegisterLoginFragment extends RegisterFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; shown in the hint view and used as the account name at
     * login.
     */
    private String   msisdn;
    private EditText passwordView;
    private Button   loginView;
    private TextView msisdnView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.msisdn = getArguments().getString("com.s2m.md.meinmd.ui.activities.registeractivity.msisdn");

        // set current step
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // Step 2 of 4 makes the second progress bubble active.
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_CURRENT_STEP, 2);
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_MAX_STEP, 4);
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_TITLE_RESOURCE_ID,
                                  R.string.txt_register_login_fragment_process_hint_title);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
        this.msisdnView = (TextView) findViewById(R.id.register_login_fragment_msisdn_hint_content);
        this.passwordView = (EditText) findViewById(R.id.register_login_fragment_password);
        this.loginView = (Button) findViewById(R.id.register_login_fragment_login);
    }

    @Override
    public void loadData(boolean forceServerRequest) {
    }

    /** Loads token. In case of success - loads rights. In case of error - shows error. */
    private void loadToken() {

        // show progress
        showProgressOverlay();

        // clean up previous session, if exists
        this.application.cleanupUserSession();

        // new account will be added with the entered password
        SimpleAccountManager.getInstance().newAccount(this.msisdn, this.passwordView.getText().toString(), "temp");

        // retrieve session and token
        this.application.getSessionCache().getObjectInBackground(this.activity, true, new RequestListener<Token>() {

            // The plain RequestListener has no cleanup hook, so the overlay is hidden here. On
            // success it stays shown, and the rights request shows it again and hides it in
            // onCleanup.
            @Override
            public void onError(Throwable exception) {
                RegisterLoginFragment.this.hideProgressOverlay();
                ErrorHelper.reportErrorInCrouton(RegisterLoginFragment.this.activity, false, exception);
                RegisterLoginFragment.this.application.cleanupUserSession();
            }

            @Override
            public void onSuccess(Token token) {
                // The rights are fetched only once a session token exists.
                RegisterLoginFragment.this.loadRightsWithoutCache();
            }
        });

    }

    /** Loads rights and goes to register change password screen, telling whether the email may be edited. */
    private void loadRightsWithoutCache() {
        showProgressOverlay();
        // create request listener
        CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {

            // Stays false unless a matching right says otherwise, so missing or unparseable rights
            // lead to a password step without email fields.
            boolean canEditEMail = false;

            @Override
            public void onCleanup() {
                RegisterLoginFragment.this.hideProgressOverlay();
            }

            @Override
            public void onError(Throwable exception) {
                Log.d("examplecorp", exception.toString());
                // Besides the error message, the user session is cleared, as in the token error
                // path.
                RegisterLoginFragment.this.hideProgressOverlay();
                ErrorHelper.reportErrorInCrouton(RegisterLoginFragment.this.activity, false, exception);
                RegisterLoginFragment.this.application.cleanupUserSession();
            }

            @Override
            public void onSuccess(String rightsJson) {

                List<Right> rights = null;
                try {
                    // A parse failure leaves rights null; the loop is then skipped and
                    // canEditEMail stays false.
                    rights = ModelFactory.createRightsFromJson(RegisterLoginFragment.this.application, rightsJson);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (rights != null) {
                    for (Right right : rights) {
                        // If several rights carry this command, the last one decides.
                        if (right.getCommand().equals("PUT/customer/email")) {
                            this.canEditEMail = right.getAvailible();
                            MdLog.d( getClass().getSimpleName(), "right to edit email: "+right.getCommand()+" "+right.getAvailible());
                        }
                    }
                }
                ((RegisterActivity) RegisterLoginFragment.this.activity).showRegisterChangePasswordFragment(RegisterLoginFragment.this.passwordView.getText()
                                                                                                                         .toString(), this.canEditEMail);
            }
        };

        // call api
        Api.callGetRights(this.activity.getApplicationContext(), adapter.getRequestListener());
    }

    /**
     * Unlike the later steps, this one allows a plain back navigation without logging out.
     */
    @Override
    public boolean onBackPressed() {
        // (!)this fragment is exception to all following fragments!
        // we can go back cause current user is temp
        return true;
    }

    @Override
    void onBecomeVisible() {
        super.onBecomeVisible();

        trackView("NewRegistrationNewPasswordAndLogin");
    }

    @Override
    public void onClick(View v) {
        // Only the login button triggers the login; the watcher below keeps it disabled while the
        // password is empty.
        if (v == this.loginView) {
            loadToken();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // findViewIds must follow setContentView, since the views are needed right after for the
        // MSISDN text and the listeners.
        setContentView(inflater.inflate(R.layout.register_login_fragment, null));
        findViewIds();

        // set current msisdn into text view
        this.msisdnView.setText(this.msisdn + "");
        // setup edit text
        this.passwordView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked on every change: typing "x" enables the button, and deleting that last
                // character disables it again.
                if (s.length() > 0) {
                    RegisterLoginFragment.this.loginView.setEnabled(true);
                } else {
                    RegisterLoginFragment.this.loginView.setEnabled(false);
                }
            }
        });

        // setup button
        this.loginView.setOnClickListener(this);

        return getContentView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // No editor actions are handled here.
        return false;
    }

}
