/*
 * Hosts the contract-renewal flow in one fragment container. Once an account is present, it loads
 * the selected contract through ContractCache and picks one of three fragments from the contract's
 * extension flags. renewContract is public to callers outside this class; it books the extension
 * through Api and, on success, hands the server's message to DialogActivity and closes this
 * screen. Both requests show a progress overlay first and hide it in the adapter's onCleanup, and
 * errors are reported as a crouton through ErrorHelper. The acknowledgement fragment is never
 * picked by loadData and is reached only through its public show method.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.ContractCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.Contract;
import com.s2m.md.meinmd.ui.fragments.ManualContractFragment;
import com.s2m.md.meinmd.ui.fragments.PrebookContractFragment;
import com.s2m.md.meinmd.ui.fragments.RenewContractAcknowledgementFragment;
import com.s2m.md.meinmd.ui.fragments.RenewContractFragment;

import de.md.meinmd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewContractActivity extends BaseActivity {

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
    }

    /**
     * enforceServerRequest is passed straight to the cache lookup, and forceReload passes true.
     * Without an account only the login overlay is shown and no request starts, so the container
     * stays empty.
     */
    @Override
    public void loadData(boolean enforceServerRequest) {
        // Kept so the anonymous adapter below can name this activity when reporting an error.
        RenewContractActivity renewActivity = this;
        SimpleAccountManager accountManager = SimpleAccountManager.getInstance();
        boolean isLoggedIn = accountManager.hasAccount();
        if (!isLoggedIn) {
            showLoginRequiredOverlay();
        } else {
            showProgressOverlay();
            // The adapter is built with this activity, and its getRequestListener result is what
            // the cache calls back. onCleanup hides the overlay shown just above.
            CancelableRequestAdapter<Contract> listener = new CancelableRequestAdapter<Contract>(
                    this) {
                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(Throwable t) {
                    ErrorHelper.reportErrorInCrouton(renewActivity, true, t);
                }

                @Override
                public void onSuccess(Contract contract) {
                    // Reached and allowed shows RenewContractFragment, reached but not allowed
                    // shows ManualContractFragment, and not reached shows PrebookContractFragment.
                    // extensionAllowed is read only when reached is true, so reached=false with
                    // allowed=true still gives the prebook fragment.
                    final boolean extensionReached = contract.getExtensionReached();
                    if (extensionReached) {
                        final boolean extensionAllowed = contract.getExtensionAllowed();
                        if (extensionAllowed) {
                            showRenewContractFragment();
                        } else {
                            showManualContractFragment();
                        }
                    } else {
                        showPrebookContractFragment();
                    }
                }
            };
            // A new ContractCache is built for the contract id selected at the moment of each
            // load.
            new ContractCache(accountManager.getSelectedContractId()).getObjectInBackground(this,
                    enforceServerRequest, listener.getRequestListener());
        }
    }

    @Override
    public void forceReload() {
        // Passes true so the cache lookup is asked to enforce a server request.
        loadData(true);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Only layout and back text are set here; the fragment container is filled from loadData's
        // success callback.
        setContentView(R.layout.renew_contract_activity);
        setActionBarBackText(R.string.txt_renew_contract);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onReauthorization() {
    }

    @Override
    public void onStart() {
        super.onStart();
        trackView("RenewContract");
    }

    @Override
    public void onUpNavigation() {
        onBackPressed();
    }

    /**
     * Books an extension for the contract selected at call time, then replaces this screen with a
     * success dialog that carries the server's message.
     */
    public void renewContract() {
        showProgressOverlay();
        CancelableRequestAdapter<String> listener = new CancelableRequestAdapter<String>(this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable t) {
                ErrorHelper.reportErrorInCrouton(RenewContractActivity.this, true, t);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsResponse = new JSONObject(result);
                    // A missing or JSON-null "message" becomes an empty string, so DialogActivity
                    // always gets a content extra. Unparsable JSON is routed to onError like a
                    // failed request.
                    String message = jsResponse.isNull("message") ? "" : jsResponse
                            .getString("message");
                    Intent intent = new Intent(RenewContractActivity.this, DialogActivity.class);
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.iconDrawableResourceId",
                            R.drawable.ic_successbubble);
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.title",
                            getString(R.string.txt_renew_contract_activity_success_title));
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.content", message);
                    // The dialog is told to offer only an OK confirmation.
                    intent.putExtra("com.s2m.md.meinmd.ui.activities.DialogActivity.confirmationMode",
                            DialogActivity.ConfirmationMode.OK.id);
                    intent.putExtra("com.s2m.md.meindmd.ui.activities.DialogActivity.showRevocationDisclaimer", true);
                    startActivity(intent);
                    // Finishing right after starting the dialog takes this activity off the back
                    // stack, so leaving the dialog does not return to the renewal screen.
                    finish();
                } catch (JSONException je) {
                    onError(je);
                }

            }

        };
        SimpleAccountManager accountManager = SimpleAccountManager.getInstance();
        String selectedContractId = accountManager.getSelectedContractId();
        Api.callBookContractExtension(getApplication(), selectedContractId,
                listener.getRequestListener());
    }

    /**
     * Each show method creates a new fragment and hands it to setCurrentFragment for the single
     * renew_contract_activity_fragment_container.
     */
    protected void showManualContractFragment() {
        ManualContractFragment manualContractFragment = new ManualContractFragment();
        setCurrentFragment(R.id.renew_contract_activity_fragment_container,
                manualContractFragment);
    }

    protected void showPrebookContractFragment() {
        PrebookContractFragment prebookContractFragment = new PrebookContractFragment();
        setCurrentFragment(R.id.renew_contract_activity_fragment_container,
                prebookContractFragment);
    }

    /**
     * Public, unlike the other three show methods, because loadData never chooses this fragment.
     */
    public void showRenewContractAcknowledgementFragment() {
        RenewContractAcknowledgementFragment renewContractAcknowledgementFragment = new RenewContractAcknowledgementFragment();
        setCurrentFragment(R.id.renew_contract_activity_fragment_container,
                renewContractAcknowledgementFragment);
    }

    protected void showRenewContractFragment() {
        RenewContractFragment renewContractFragment = new RenewContractFragment();
        setCurrentFragment(R.id.renew_contract_activity_fragment_container,
                renewContractFragment);
    }

}
