/*
 * Third of four registration steps: the user enters a new password twice and, when the email flag
 * from the arguments is set, an email address twice; otherwise the email block is hidden. A click
 * on the change button runs checkUserInput, then the password update request. When that succeeds,
 * the new password is stored in the account manager and either the email update follows or the
 * activity shows the username step. loadData fills the email field from the cached customer data.
 * A back press logs out through the RegisterActivity.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.CustomerDataCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.CustomerData;
import com.s2m.md.meinmd.ui.activities.RegisterActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

/** Fragment to set Password and Email.*/
public class RegisterChangePasswordFragment extends RegisterFragment implements View.OnClickListener {

    /**
     * Sent as the current password in the update request; it starts as the argument value and is
     * replaced by the new password after a successful change.
     */
    private String oldPassword;
    /**
     * Decides whether the email fields are shown, validated and submitted; Bundle.getBoolean
     * yields false when the argument is absent.
     */
    boolean editEmail;

    private EditText passwordView;
    private EditText passwordRepeatView;
    private EditText emailView;
    private EditText emailRepeatView;
    private Button changeView;
    private LinearLayout emailContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // init fields with arguments
        this.editEmail = getArguments().getBoolean("com.s2m.md.meinmd.ui.activities.registeractivity.email");
        this.oldPassword = getArguments().getString("com.s2m.md.meinmd.ui.activities.registeractivity.oldpassword");

        // set current step
        if (savedInstanceState == null) {
            // A fresh bundle is needed because RegisterFragment.onCreate reads step, max step and
            // title from this bundle, not from the arguments.
            savedInstanceState = new Bundle();
        }
        // Step 3 of 4 makes the base class draw the third of four progress bubbles as active
        // (bubble index currentStep - 1 = 2); these puts also overwrite any restored values.
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_CURRENT_STEP, 3);
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_MAX_STEP, 4);
        savedInstanceState.putInt(RegisterFragment.REGISTER_FRAGMENT_TITLE_RESOURCE_ID,
                                  R.string.txt_revive_request_password_fragment_title);

        // Must come after the puts so that the base class reads the values just set.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void clearViews() {
    }

    /**
     * @return {@code true} if user password and email was filled in properly. Otherwise, {@code false}.
     */
    private boolean checkUserInput() {
        // Only the first failing check reports an error; for example, an empty repeat password
        // shows only the empty message, even if the emails also differ.
        boolean isInputCorrect = false;
        String password = this.passwordView.getText().toString();
        String passwordRepeat = this.passwordRepeatView.getText().toString();
        String email = this.emailView.getText().toString();
        String emailRepeat = this.emailRepeatView.getText().toString();
        // check passwords are not empty
        if (password.length() == 0 || passwordRepeat.length() == 0) {
            ErrorHelper.reportErrorInCrouton(this.activity, getString(R.string.txt_register_change_password_fragment_passwords_empty));
        }
        // check passwords are equal
        else if (!password.equals(passwordRepeat)) {
            ErrorHelper.reportErrorInCrouton(this.activity,
                                             getString(R.string.txt_register_change_password_fragment_passwords_not_equal));
        }
        // check mails as user need to register email
        else if (this.editEmail) {
            // check that emails are not empty
            if (email.length() == 0 || emailRepeat.length() == 0) {
                ErrorHelper.reportErrorInCrouton(this.activity,
                                                 getString(R.string.txt_register_change_password_fragment_emails_empty));
            }
            // check emails are equal
            else if (!email.equals(emailRepeat)) {
                ErrorHelper.reportErrorInCrouton(this.activity,
                                                 getString(R.string.txt_register_change_password_fragment_emails_not_equal));
            }
            // validate email
            else if (!email.matches(".+@.+\\..+")) {
                ErrorHelper.reportErrorInCrouton(this.activity,
                                                 getString(R.string.txt_register_change_password_fragment_emails_invalid));
            } else {
                isInputCorrect = true;
            }
        } else {
            // Without email editing only the passwords are checked, and the email fields are
            // ignored.
            isInputCorrect = true;
        }

        return isInputCorrect;
    }

    @Override
    protected void findViewIds() {
        // passwords
        this.passwordView = (EditText) findViewById(R.id.register_change_password_fragment_password);
        this.passwordRepeatView = (EditText) findViewById(R.id.register_change_password_fragment_password_repeat);
        // emails
        this.emailView = (EditText) findViewById(R.id.register_change_password_fragment_email);
        this.emailRepeatView = (EditText) findViewById(R.id.register_change_password_fragment_email_repeat);
        // button
        this.changeView = (Button) findViewById(R.id.register_change_password_fragment_change);
        // linear container
        this.emailContainer = (LinearLayout) findViewById(R.id.password_container);
    }

    @Override
    public void onStart() {
        // set fonts for views
        Typeface tfRoboLt = FontLoader.loadTypeface(getActivity(), R.raw.roboto_light);
        ((TextView) getView().findViewById(R.id.subtitle1)).setTypeface(tfRoboLt);
        ((TextView) getView().findViewById(R.id.subtitle2)).setTypeface(tfRoboLt);
        if (!this.editEmail) {
            // GONE also removes the block from the layout, so no empty gap is left.
            this.emailContainer.setVisibility(View.GONE);
        }
        super.onStart();
    }

    /** Loads password change; afterwards changes the email if allowed, otherwise goes to the change username screen.*/
    private void loadPasswordChange() {
        // The overlay is hidden again in the adapter's onCleanup.
        showProgressOverlay();
        // create request adapter
        CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this.activity) {
            @Override
            public void onCleanup() {
                RegisterChangePasswordFragment.this.hideProgressOverlay();
            }

            @Override
            public void onError(Throwable exception) {
                ErrorHelper.reportErrorInCrouton(RegisterChangePasswordFragment.this.activity, false, exception);
            }

            @Override
            public void onSuccess(String object) {
                // store new password
                RegisterChangePasswordFragment.this.oldPassword = RegisterChangePasswordFragment.this.passwordView.getText()
                                                                                                                  .toString();
                SimpleAccountManager.getInstance().updatePassword(RegisterChangePasswordFragment.this.oldPassword);
                // With email editing, the username step is only reached after the email request
                // succeeds.
                if (RegisterChangePasswordFragment.this.editEmail) {
                    RegisterChangePasswordFragment.this.loadEmailChange();
                } else {
                    ((RegisterActivity) RegisterChangePasswordFragment.this.activity).showRegisterChangeUsernameFragment();
                }
            }
        };
        // call api

        Api.callUpdateCustomerPassword(this.activity, this.oldPassword, this.passwordView.getText().toString(), adapter.getRequestListener());

    }

    /** Loads email change and goes to the change username screen after successful email change.*/
    private void loadEmailChange() {
        // Called only from the password success path, after the password has already been changed.
        showProgressOverlay();
        // create request adapter
        CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this.activity) {
            @Override
            public void onCleanup() {
                RegisterChangePasswordFragment.this.hideProgressOverlay();
            }

            @Override
            public void onError(Throwable exception) {
                ErrorHelper.reportErrorInCrouton(RegisterChangePasswordFragment.this.activity, false, exception);
            }

            @Override
            public void onSuccess(String object) {
                // go to change user name screen
                ((RegisterActivity) RegisterChangePasswordFragment.this.activity).showRegisterChangeUsernameFragment();
            }
        };
        // call api
        Api.callUpdateCustomerEmail(this.activity, this.emailView.getText().toString(), adapter.getRequestListener());
    }

    @Override
    public void loadData(boolean forceServerRequest) {
        // Shows progress while the customer data is read in the background; onCleanup hides it.
        showProgressOverlay();

        // create cache listener
        CancelableRequestAdapter<CustomerData> adapter = new CancelableRequestAdapter<CustomerData>(this.activity) {
            @Override
            public void onCleanup() {
                RegisterChangePasswordFragment.this.hideProgressOverlay();
            }

            // A load failure is ignored and the email field keeps its content, so the user can
            // still type an address.
            @Override
            public void onError(Throwable exception) {
                // pass silently
            }

            @Override
            public void onSuccess(CustomerData customerData) {
                // set email
                if (customerData.getEmailContact() != null) {
                    // Only the first email field is prefilled; the repeat field stays empty, so
                    // checkUserInput still requires the user to type it.
                    RegisterChangePasswordFragment.this.emailView.setText(customerData.getEmailContact().getEmailAddress());
                }

            }
        };

        // load customer data object from cache
        new CustomerDataCache().getObjectInBackground(this.activity, adapter.getRequestListener());
    }

    @Override
    public boolean onBackPressed() {
        ((RegisterActivity) this.activity).logout();
        // Logs out through the activity before returning false, unlike the login step, which
        // returns true without logging out.
        return false;
    }

    @Override
    void onBecomeVisible() {
        super.onBecomeVisible();

        // Tracking name reported each time this step becomes visible.
        trackView("NewRegistrationSetPasswordAndInfo");
    }

    @Override
    public void onClick(View v) {
        // Thanks to the short-circuit, validation runs only for the change button, and the request
        // only when validation passes.
        if (v == this.changeView && checkUserInput()) {
            loadPasswordChange();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // RegisterFragment.setContentView wraps this layout in the headline and progress frame;
        // findViewIds has to run before the listener is set, since changeView is null until then.
        setContentView(inflater.inflate(R.layout.register_change_password_fragment, null));
        findViewIds();
        this.changeView.setOnClickListener(this);

        return getContentView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // No editor actions are handled here.
        return false;
    }

}
