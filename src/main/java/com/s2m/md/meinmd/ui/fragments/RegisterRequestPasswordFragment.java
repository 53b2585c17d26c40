/*
 * Collects a phone number as the first of four registration steps and asks the server to send a
 * password for it. onCreate stores the step position and title resource in the bundle before
 * passing it up. onCreateView inflates the layout and ties the register button's enabled state to
 * the number field. A click runs loadPassword, which shows a progress overlay, sends the number
 * through Api.callRequestPassword and hides the overlay in onCleanup. On success it hands the same
 * number to RegisterActivity to show the login step.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.ui.activities.RegisterActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class RegisterRequestPasswordFragment extends RegisterFragment implements View.OnClickListener {

    private Button        registerView;

    private EditText      msisdnView;
    private TextView      headline;
    private ViewGroup     mRootLayout;

    @Override
    public void onCreate(Bundle args) {
        // The incoming bundle may be null, so a fresh one is created; the step keys below are then
        // always written before the bundle reaches the superclass.
        if (null == args) {
            args = new Bundle();
        }
        // Marks this screen as step 1 of 4 with its own title string, values the superclass
        // receives only through this bundle.
        args.putInt("com.s2m.md.meinmd.ui.fragments.register_fragment_current_step", 1);
        args.putInt("com.s2m.md.meinmd.ui.fragments.register_fragment_max_step", 4);
        args.putInt("com.s2m.md.meinmd.ui.fragments.register_fragment_title_resource_id", R.string.txt_register_request_password_fragment_process_hint_title);
        super.onCreate(args);
    }

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
        msisdnView = (EditText) findViewById(R.id.register_request_password_fragment_msisdn);
        registerView = (Button) findViewById(R.id.register_request_password_fragment_register);
        mRootLayout = (ViewGroup) findViewById(R.id.scroll_root);
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
    }

    public void loadPassword() {
        // Start progress indicator.
        showProgressOverlay();

        final String msisdn = msisdnView.getText().toString();

        CancelableRequestAdapter<String> requestAdapter = new CancelableRequestAdapter<String>(activity) {

            @Override
            public void onCleanup() {
                // Hide progress indicator.
                hideProgressOverlay();

            }

            @Override
            public void onError(Throwable error) {
                // Errors appear as a crouton and leave the user on this step, so the register
                // button can be pressed again.
                ErrorHelper.reportErrorInCrouton(activity, false, error);
            }

            @Override
            public void onSuccess(String object) {
                ((RegisterActivity) activity).showRegisterLoginFragment(msisdn);
            }

        };
        // The number sent is the field's text when the request starts. onSuccess passes that same
        // number on to the next step, whatever the field holds when the response arrives.
        Api.callRequestPassword(activity, msisdn, requestAdapter.getRequestListener());
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    void onBecomeVisible() {
        super.onBecomeVisible();
        trackView("NewRegistrationVerifyUser");
    }

    @Override
    public void onClick(View view) {
        // Only the register button starts the request; any other view routed to this listener is
        // ignored.
        if (view == registerView) {
            loadPassword();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setContentView(inflater.inflate(R.layout.register_request_password_fragment, null));

        // Find layout views.
        findViewIds();

        // After every edit the button follows the field: one or more characters enable it, and an
        // emptied field disables it again.
        msisdnView.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    RegisterRequestPasswordFragment.this.registerView.setEnabled(true);
                }
                else {
                    RegisterRequestPasswordFragment.this.registerView.setEnabled(false);
                }
            }
        });

        registerView.setOnClickListener(this);
        return getContentView();
    }

    private void setFonts() {
        FontLoader.loadTypeface(getActivity(), R.raw.headline);
        FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // IME_NULL (an Enter key press) and the Go action are reported as handled and so consumed;
        // any other action returns false and keeps its default handling.
        if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_GO)) {
            handled = true;
        }
        return handled;
    }

}
