/*
 * First of three revive steps: the user enters a phone number and requests a new password for it.
 * The revive button is enabled only while the number field is non-empty. A click shows the
 * progress overlay and sends the number through Api.callRequestPassword. On success the hosting
 * ReviveActivity moves to the login step with the same number, on error the failure is shown as a
 * crouton, and the adapter's onCleanup hook removes the overlay.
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

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.ui.activities.ReviveActivity;

import de.md.meinmd.R;

public class ReviveRequestPasswordFragment extends ReviveFragment implements View.OnClickListener {
    private EditText msisdnView;
    private Button reviveView;

    /**
     * Builds a separate fragment carrying the given bundle as its arguments; the instance it is
     * called on is left unchanged.
     */
    public ReviveRequestPasswordFragment newInstance(Bundle bundle) {
        ReviveRequestPasswordFragment reviveRequestPasswordFragment = new ReviveRequestPasswordFragment();
        reviveRequestPasswordFragment.setArguments(bundle);
        return reviveRequestPasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Overwrites any restored values so this screen always renders as step 1 of 3 with its own
        // title; the base onCreate reads them from this bundle.
        bundle.putInt(REVIVE_FRAGMENT_CURRENT_STEP, 1);
        bundle.putInt(REVIVE_FRAGMENT_MAX_STEP, 3);
        bundle.putInt(REVIVE_FRAGMENT_TITLE_RESOURCE_ID, R.string.txt_revive_request_password_fragment_process_hint_title);

        super.onCreate(bundle);
    }

    @Override
    protected void clearViews() {

    }


    @Override
    protected void findViewIds() {
        msisdnView = (EditText) findViewById(R.id.revive_request_password_fragment_msisdn);
        reviveView = (Button) findViewById(R.id.revive_request_password_fragment_revive);

    }


    @Override
    public void loadData(boolean forceRefresh) {
    }

    public void loadPassword() {
        showProgressOverlay();

        // The overlay is hidden only in onCleanup, not in onError or onSuccess.
        final CancelableRequestAdapter<String> cancelableRequestAdapter = new CancelableRequestAdapter<String>(activity) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable exception) {
                ErrorHelper.reportErrorInCrouton(activity, false, exception);

            }

            @Override
            public void onSuccess(String object) {
                ((ReviveActivity) activity).showReviveLoginFragment(msisdnView.getText().toString());
            }
        };

        Api.callRequestPassword(activity, msisdnView.getText().toString(), cancelableRequestAdapter.getRequestListener());
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in every case.
        return true;
    }

    @Override
    void onBecomeVisible() {
        super.onBecomeVisible();
        trackView("ForgotPasswordVerifyUser");
    }


    @Override
    public void onClick(View view) {
        if (view == reviveView) {
            loadPassword();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContentView(inflater.inflate(R.layout.revive_request_password_fragment, null));
        findViewIds();
        msisdnView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only while the field holds at least one character.
                if (s.length() > 0)
                    reviveView.setEnabled(true);
                else
                    reviveView.setEnabled(false);
            }
        });
        reviveView.setOnClickListener(this);

        return getContentView();
    }
}
