/*
 * Second of three revive steps: shows the phone number handed over by the previous step, lets the
 * user enter a password and logs in with it. The login button is enabled only while the password
 * field has text. A click drops the current session, creates a new account from the number and
 * password, and starts a forced token fetch from the session cache. Success moves the hosting
 * ReviveActivity on to the change-password step with the same password; failure reports the error
 * and discards the session again.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.Token;
import com.s2m.md.meinmd.ui.activities.ReviveActivity;

import de.md.meinmd.R;

public class ReviveLoginFragment extends ReviveFragment implements View.OnClickListener {
    private EditText passwordView;
    private TextView msisdnView;
    private Button loginView;
    private String msisdn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            msisdn = savedInstanceState.getString("com.s2m.md.meinmd.ui.activities.revice_activity_msisdn");
        }
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Step values are written over whatever the bundle held, so this screen always shows as
        // step 2 of 3 with its own title; the base onCreate reads them from this same bundle.
        bundle.putInt(REVIVE_FRAGMENT_CURRENT_STEP, 2);
        bundle.putInt(REVIVE_FRAGMENT_MAX_STEP, 3);
        bundle.putInt(REVIVE_FRAGMENT_TITLE_RESOURCE_ID, R.string.txt_revive_login_fragment_process_hint_title);

        super.onCreate(bundle);
    }

    @Override
    protected void clearViews() {

    }

    @Override
    protected void findViewIds() {
        msisdnView = (TextView) findViewById(R.id.revive_login_fragment_msisdn_hint_content);
        passwordView = (EditText) findViewById(R.id.revive_login_fragment_password);
        loginView = (Button) findViewById(R.id.revive_login_fragment_login);

    }

    @Override
    public void loadData(boolean forceRefresh) {

    }


    private void loadToken() {
        showProgressOverlay();
        application.cleanupUserSession();

        SimpleAccountManager.getInstance().newAccount(msisdn, passwordView.getText().toString(), "temp");

        application.getSessionCache().getObjectInBackground(activity, true, new RequestListener<Token>() {
            @Override
            public void onError(Throwable exception) {
                hideProgressOverlay();
                ErrorHelper.reportErrorInCrouton(activity, false, exception);
                // Clears the session again so a failed login leaves no session behind.
                application.cleanupUserSession();
            }

            @Override
            public void onSuccess(Token object) {
                ((ReviveActivity) activity).showReviveChangePasswordFragment(passwordView.getText().toString());

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in every case.
        return true;
    }


    @Override
    void onBecomeVisible() {
        super.onBecomeVisible();
        trackView("ForgotPasswordResetAndLogin");
    }


    @Override
    public void onClick(View view) {
        if (view == loginView) {
            loadToken();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContentView(inflater.inflate(R.layout.revive_login_fragment, null));
        findViewIds();
        // The number from the fragment arguments replaces any value restored in onCreate; without
        // arguments the restored value is kept.
        Bundle bundle = getArguments();
        if (bundle != null)
            msisdn = bundle.getString("com.s2m.md.meinmd.ui.activities.revice_activity_msisdn");

        // The concatenation turns the value into a String, so a null number displays as the text
        // "null" instead of throwing.
        msisdnView.setText(msisdn + "");
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled only while at least one character is entered.
                if (s.length() > 0)
                    loginView.setEnabled(true);
                else
                    loginView.setEnabled(false);
            }
        });

        loginView.setOnClickListener(this);


        return getContentView();
    }

}
