/*
 * Shows how much a user would gain by renewing the selected contract and leads on to the
 * confirmation step. loadData first requires an account; without one it shows the login overlay
 * and stops. With an account it clears the fields, disables the renew button and fetches the
 * ContractExtension in the background. On success the saving appears both as the headline amount
 * and as the total, and the button is enabled; a click then asks RenewContractActivity to show the
 * acknowledgement fragment. Fonts are applied in onStart.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.ContractExtensionCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.ContractExtension;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

public class RenewContractFragment extends BaseUntabbedFragment implements View.OnClickListener {

    private TextView  msisdnView, saveAmountView, mobileCreditView, onetimeCreditView, totalCreditView, credit_title, number_title;
    private ViewGroup mRootLayout;
    private Button    renewContractButton;

    @Override
    protected void clearViews() {
        msisdnView.setText("");
        saveAmountView.setText("");
        onetimeCreditView.setText("");
        mobileCreditView.setText("");
        totalCreditView.setText("");
        // The button stays disabled until a credit load succeeds, so renewal cannot be started
        // from an empty or failed screen; onError leaves it off.
        renewContractButton.setEnabled(false);
    }

    @Override
    protected void findViewIds() {
        msisdnView = (TextView) findViewById(R.id.renew_contract_fragment_msisdn);
        saveAmountView = (TextView) findViewById(R.id.renew_contract_fragment_save_amount);
        onetimeCreditView = (TextView) findViewById(R.id.renew_contract_fragment_onetime_credit);
        mobileCreditView = (TextView) findViewById(R.id.renew_contract_fragment_mobile_credit);
        totalCreditView = (TextView) findViewById(R.id.renew_contract_fragment_total_credit);
        renewContractButton = (Button) findViewById(R.id.renew_contract_fragment_renew_contract);
        credit_title = (TextView) findViewById(R.id.renew_contract_fragment_credit_title);
        number_title = (TextView) findViewById(R.id.renew_contract_fragment_mobile_number_title);

        mRootLayout = (ViewGroup) findViewById(R.id.root);
    }

    @Override
    public void loadData(final boolean enforceServerRequest) {
        // Without an account nothing is requested and the fields keep whatever they showed; only
        // the login-required overlay is shown.
        if (SimpleAccountManager.getInstance().hasAccount()) {
            hideLoginRequiredOverlay();
        }
        else {
            showLoginRequiredOverlay();
            return;
        }

        // Start progress indicator.
        showProgressOverlay();

        // Clear current fields.
        clearViews();

        // Build adapter.
        CancelableRequestAdapter<ContractExtension> requestAdapter = new CancelableRequestAdapter<ContractExtension>(activity) {

            @Override
            public void onCleanup() {
                // Hide progress indicator.
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(ContractExtension contractExtension) {
                // Update UI.
                int amount = contractExtension.getAmount();
                int bonus = contractExtension.getBonus();
                // For amount 1000 and bonus 500 the saving is 1500, shown in both saveAmountView
                // and totalCreditView next to its two parts.
                int saving = amount + bonus;

                saveAmountView.setText(StringUtil.formatAsCurrency(saving));
                onetimeCreditView.setText(StringUtil.formatAsCurrency(amount));
                mobileCreditView.setText(StringUtil.formatAsCurrency(bonus));
                totalCreditView.setText(StringUtil.formatAsCurrency(saving));
                // Enabled only here, after every value is on screen.
                renewContractButton.setEnabled(true);
            }
        };

        // Get data from API.
        String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
        // The request runs in the background, so the MSISDN below is shown at once, whatever the
        // credit result.
        new ContractExtensionCache(selectedContractId).getObjectInBackground(application, enforceServerRequest, requestAdapter.getRequestListener());

        // Show MSISDN.
        String selectedMsisdn = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
        msisdnView.setText(selectedMsisdn);
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        // Each time the screen becomes visible a tracking event is sent, rather than a view
        // recorded through trackView.
        trackEvent("RenewContract", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setContentView(inflater.inflate(R.layout.renew_contract_fragment, null));

        // Find layout views.
        findViewIds();
        renewContractButton.setOnClickListener(this);
        return getContentView();
    }

    private void setFonts() {
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        // The regular face covers the whole tree first; the two titles then get the headline face,
        // an order that keeps the recursive pass from overwriting them.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        credit_title.setTypeface(tfHeadline);
        number_title.setTypeface(tfHeadline);

    }

    @Override
    public void onClick(View view) {
        // Moves to the confirmation screen without any request; the renewal itself starts there.
        if (view == renewContractButton) {

            // Open renew contract acknowledgement fragment.

            ((RenewContractActivity) activity).showRenewContractAcknowledgementFragment();

        }
    }

    @Override
    public void onStart() {

        // Runs on every start, after onCreateView has looked up the views it styles.
        setFonts();

        super.onStart();
    }
}
