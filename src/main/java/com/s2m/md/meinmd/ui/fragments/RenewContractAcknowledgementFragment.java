/*
 * Shows the summary screen a user confirms before renewing a contract, with buttons for the tariff
 * flyer, the terms, the privacy policy and the renewal itself. loadData clears the fields, shows
 * the progress overlay and fetches the selected contract's ContractExtension. Its success handler
 * fills the three credit fields and then calls loadDataTariff, which fetches the Contract to show
 * the tariff description and keep tariffShortcut. The tariff button depends on that chain, because
 * it builds its PdfFlyerCache from the stored shortcut. Fonts are applied in onStart, and the
 * renew button defers to RenewContractActivity.renewContract.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.ContractCache;
import com.s2m.md.meinmd.cache.ContractExtensionCache;
import com.s2m.md.meinmd.cache.PdfFlyerCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Contract;
import com.s2m.md.meinmd.dao.ContractExtension;
import com.s2m.md.meinmd.ui.activities.LegalActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.io.File;

public class RenewContractAcknowledgementFragment extends BaseUntabbedFragment implements View.OnClickListener {

    private TextView  msisdnView, mobileCreditView, onetimeCreditView, currentTariffView, totalCreditView, yourTariff, number_title, overview_title, headline;
    private ViewGroup mRootLayout;
    private Button    renewContractButton, showTariffView, showTermsView, showPrivacyView;
    /**
     * Tariff code of the selected contract, set only when loadDataTariff succeeds; until then it
     * is null and is passed as such to PdfFlyerCache.
     */
    private String    tariffShortcut;

    @Override
    protected void clearViews() {
        // Empties the values that loadData and loadDataTariff fill in, so figures from an earlier
        // load do not show while a new request runs; headings and tariffShortcut are left as they
        // are.
        msisdnView.setText("");
        currentTariffView.setText("");
        onetimeCreditView.setText("");
        mobileCreditView.setText("");
        totalCreditView.setText("");
    }

    @Override
    protected void findViewIds() {
        msisdnView = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_msisdn);
        showTariffView = (Button) findViewById(R.id.renew_contract_acknowledgement_fragment_show_tariff);
        showTermsView = (Button) findViewById(R.id.renew_contract_acknowledgement_fragment_show_terms);
        showPrivacyView = (Button) findViewById(R.id.renew_contract_acknowledgement_fragment_show_privacy);
        currentTariffView = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_current_tariff);
        onetimeCreditView = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_onetime_credit);
        mobileCreditView = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_mobile_credit);
        totalCreditView = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_total_credit);
        renewContractButton = (Button) findViewById(R.id.renew_contract_acknowledgement_fragment_renew_contract);
        headline = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_headline);
        overview_title = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_overview_title);
        yourTariff = (TextView) findViewById(R.id.renew_contract_acknowledgement_fragment_current_tariff_headline);
        number_title = (TextView) findViewById(R.id.renew_contract_acknowlegment_fragment_mobile_number_title);
        mRootLayout = (ViewGroup) findViewById(R.id.root);

    }

    @Override
    public void loadData(final boolean enforceServerRequest) {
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
                // The total is the sum of the one-time amount and the bonus: for amount 1000 and
                // bonus 500 the three fields receive the formatted values of 1000, 500 and 1500.
                int bonus = contractExtension.getBonus();
                int saving = amount + bonus;

                onetimeCreditView.setText(StringUtil.formatAsCurrency(amount));
                mobileCreditView.setText(StringUtil.formatAsCurrency(bonus));
                totalCreditView.setText(StringUtil.formatAsCurrency(saving));
                // The tariff request starts only after the credit request succeeds and reuses its
                // enforceServerRequest flag; if the credit request fails, the tariff is never
                // loaded.
                RenewContractAcknowledgementFragment.this.loadDataTariff(enforceServerRequest);
            }
        };

        // Get data from API.
        String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
        // The request runs in the background, so the MSISDN below is set before any response
        // arrives.
        new ContractExtensionCache(selectedContractId).getObjectInBackground(application, enforceServerRequest, requestAdapter.getRequestListener());

        // Show MSISDN.
        String selectedMsisdn = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
        // The number comes straight from the account manager and needs no request, so it shows
        // even if the credit request fails.
        msisdnView.setText(selectedMsisdn);
    }

    /**
     * Second link of the loading chain, called from loadData's success handler; it fetches the
     * selected contract, and its adapter is bound to this fragment instead of the activity.
     */
    void loadDataTariff(final boolean enforceServerRequest) {
        // Start progress indicator.
        showProgressOverlay();

        // Build adapter.
        CancelableRequestAdapter<Contract> requestAdapter = new CancelableRequestAdapter<Contract>(this) {

            @Override
            public void onCleanup() {
                // Hide progress indicator.
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable t) {
                ErrorHelper.reportErrorInCrouton(activity, true, t);
            }

            @Override
            public void onSuccess(Contract contract) {
                // Current tariff.
                currentTariffView.setText(contract.getTariffDescription());
                // Kept for the tariff button, which needs it to request the flyer PDF.
                tariffShortcut = contract.getTariffShortcut();
            }
        };
        // Get data from API.
        new ContractCache(SimpleAccountManager.getInstance().getSelectedContractId()).getObjectInBackground(application, enforceServerRequest, requestAdapter.getRequestListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setContentView(inflater.inflate(R.layout.renew_contract_acknowledgement_fragment, null));

        // Find layout views.
        findViewIds();

        // Set click listener.
        showTariffView.setOnClickListener(this);
        showTermsView.setOnClickListener(this);
        showPrivacyView.setOnClickListener(this);
        renewContractButton.setOnClickListener(this);

        return getContentView();
    }

    private void setFonts() {
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);

        // The regular face goes onto the whole tree first and the headline face is set afterwards
        // on chosen views; in the other order the recursive pass would overwrite the headings.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        headline.setTypeface(tfHeadline);
        yourTariff.setTypeface(tfHeadline);
        currentTariffView.setTypeface(tfHeadline);
        overview_title.setTypeface(tfHeadline);
        number_title.setTypeface(tfHeadline);

    }

    @Override
    public void onStart() {

        // Fonts are reapplied on each start, after onCreateView has found the views that setFonts
        // uses.
        setFonts();

        super.onStart();
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        trackView("RenewContractAcknowledgement");
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the identity of the clicked view: the tariff button loads the flyer, the
        // terms and privacy buttons open LegalActivity, and the renew button records an event and
        // asks RenewContractActivity to renew.
        if (view == showTariffView) {
            // Start progress indicator.
            showProgressOverlay();
            // Downloads the flyer while the overlay is shown and, on success, opens the resulting
            // file through the activity's PDF viewer.
            CancelableRequestAdapter<File> requestAdapter = new CancelableRequestAdapter<File>(activity) {

                @Override
                public void onCleanup() {
                    // Hide progress indicator.
                    hideProgressOverlay();

                }

                @Override
                public void onError(Throwable error) {
                    ErrorHelper.reportErrorInCrouton(activity, true, error);
                    Log.e("test", error.toString());
                }

                @Override
                public void onSuccess(File object) {
                    Log.e("test", "sucess");
                    activity.showPdf(object);
                }

            };
            String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
            // The cache is keyed by contract id and tariffShortcut, so the flyer matches the
            // tariff loaded in loadDataTariff.
            PdfFlyerCache pdfFlyerCache = new PdfFlyerCache(selectedContractId, tariffShortcut);
            pdfFlyerCache.getObjectInBackground(activity, requestAdapter.getRequestListener());

            Log.e("test", "getting " + (selectedContractId));
        }
        else if (view == showTermsView) {
            // Show terms of use in a separate activity.
            Intent legalIntent = new Intent(activity, LegalActivity.class);
            // Terms and privacy share one LegalActivity; the extra holds the id of the document it
            // should show.
            legalIntent.putExtra("com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.document", LegalFragment.Document.TERMS.id);
            startActivity(legalIntent);
        }
        else if (view == showPrivacyView) {
            // Show privacy policy in a separate activity.
            Intent legalIntent = new Intent(activity, LegalActivity.class);
            legalIntent.putExtra("com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.document", LegalFragment.Document.PRIVACY.id);
            startActivity(legalIntent);
        }

        else if (view == renewContractButton) {

            // Request contract renewal.
            trackEvent("RenewRequest", null);
            ((RenewContractActivity) activity).renewContract();

        }
    }

}
