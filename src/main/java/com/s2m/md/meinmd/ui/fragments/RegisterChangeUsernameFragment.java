/*
 * Final registration step (4 of 4): the user may enter a new username or leave the field empty.
 * When it is empty, the stored username and password from the account manager are returned at
 * once. Otherwise an update request is sent, and on success the new username is returned with the
 * stored password. Both paths set an OK result on the activity and finish it. The terms and
 * privacy buttons open LegalActivity with a document id, and a back press logs out.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.ui.activities.LegalActivity;
import com.s2m.md.meinmd.ui.activities.RegisterActivity;

import de.md.meinmd.R;

/** Fragment to check, if current username is correct and change if necessary.*/
public class RegisterChangeUsernameFragment extends RegisterFragment implements View.OnClickListener {

    private Button       enterView;
    private Button       privacyButton;
    private Button       termsButton;
    private EditText     usernameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // set current step
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // Step 4 of 4 makes the last progress bubble the active one.
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_CURRENT_STEP, 4);
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_MAX_STEP, 4);
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_TITLE_RESOURCE_ID,
                                  R.string.txt_register_change_username_fragment_success_hint_title);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
        this.usernameView = (EditText) findViewById(R.id.register_change_username_fragment_username);
        this.termsButton = (Button) findViewById(R.id.btn_register_change_username_fragment_terms);
        this.privacyButton = (Button) findViewById(R.id.btn_register_change_username_fragment_privacy);
        this.enterView = (Button) findViewById(R.id.register_change_username_fragment_enter);
    }

    /** Loads username change and finishes with the new login data after successful username change.*/
    private void loadUsernameChange(final String username) {
        // The overlay is hidden in onCleanup, and errors are shown as a crouton while the activity
        // stays open.
        showProgressOverlay();
        // create request adapter
        CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this.activity) {
            @Override
            public void onCleanup() {
                RegisterChangeUsernameFragment.this.hideProgressOverlay();
            }

            @Override
            public void onError(Throwable exception) {
                ErrorHelper.reportErrorInCrouton(RegisterChangeUsernameFragment.this.activity, false, exception);
            }

            // The password comes from the account manager, which the password step updated after
            // its successful change.
            @Override
            public void onSuccess(String object) {
                // login with new username

                RegisterChangeUsernameFragment.this.login(username, SimpleAccountManager.getInstance().getUserNamePasswordPair().second);
            }
        };
        // call api
        Api.callUpdateUsername(this.activity, username, adapter.getRequestListener());
    }

    /** Sets given userName and password as activity result. Finishes current activity.*/
    private void login(String userName, String password) {
        // The result carries the credentials under the keys "username" and "password" for the
        // caller that started this activity.
        Intent intent = new Intent();
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        // The result must be set before finish() so that it is delivered along with the closing
        // activity.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    /**
     * This step loads nothing; the username field starts with its layout content.
     */
    @Override
    public void loadData(boolean forceServerRequest) {
    }

    @Override
    public boolean onBackPressed() {
        ((RegisterActivity) this.activity).logout();
        // Leaving this step logs the user out through the activity; returns false, as in the
        // password step.
        return false;
    }

    @Override
    void onBecomeVisible() {
        super.onBecomeVisible();

        trackView("NewRegistrationSetUserName");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, since all three buttons share this listener.
        switch (v.getId()) {
            case R.id.btn_register_change_username_fragment_terms:
                // show terms
                Intent termsIntent = new Intent(this.activity, LegalActivity.class);
                // Both legal buttons use the same extra key and differ only in the
                // LegalFragment.Document id.
                termsIntent.putExtra("com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.document", LegalFragment.Document.TERMS.id);
                startActivity(termsIntent);
                break;

            case R.id.btn_register_change_username_fragment_privacy:
                // show privacy
                Intent privacyIntent = new Intent(this.activity, LegalActivity.class);
                privacyIntent.putExtra("com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.document", LegalFragment.Document.PRIVACY.id);
                startActivity(privacyIntent);
                break;

            case R.id.register_change_username_fragment_enter:
                // change username; if nothing was entered, just login
                String newUsername = this.usernameView.getText().toString();
                // Only an empty field skips the request; whitespace counts as input, so "  "
                // (length 2) is sent as a new username.
                if (newUsername.length() == 0) {
                    Pair<String, String> loginData = SimpleAccountManager.getInstance().getUserNamePasswordPair();
                    login(loginData.first, loginData.second);
                } else {
                    loadUsernameChange(newUsername);
                }
                break;
            default:
                // no matching case found
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContentView(inflater.inflate(R.layout.register_change_username_fragment, null));
        findViewIds();
        // All three listeners need the views that findViewIds has just set.
        this.termsButton.setOnClickListener(this);
        this.privacyButton.setOnClickListener(this);
        this.enterView.setOnClickListener(this);

        return getContentView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // No editor actions are handled here.
        return false;
    }
}
