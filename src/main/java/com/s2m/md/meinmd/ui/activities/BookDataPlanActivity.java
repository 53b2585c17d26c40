/*
 * Loads and shows the bookable data-plan options for the account's selected contract. loadData
 * keeps the cached options when they belong to the selected contract. Otherwise it clears them,
 * shows the selection fragment under a progress overlay and fires two independent requests. The
 * contract-options response feeds the options tree, and the target-carrier response's network name
 * drives the net-info button. The selection fragment is shown on resume, on every fresh load and
 * on back from any other fragment, while back from the selection fragment finishes the activity.
 * Without an account, a login-required overlay is shown instead.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.command.impl.TargetCarrierCommand;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.TariffOption;
import com.s2m.md.meinmd.ui.adapter.TariffOptionsList;
import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.ui.fragments.BookDataplanSelectionFragment;

import de.md.meinmd.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book Dataplan Activity
 */
public class BookDataPlanActivity extends BookTariffOptionsActivity implements TariffOptionsList.OnTariffOptionsItemListener {
    /**
     * Dialog ids sit above the 16-bit range, so they stay apart from small ids such as
     * DIALOG_ID_REAUTHORIZATION (4097) used elsewhere in this class.
     */
    public static final int DIALOG_ID_CONFIRM_BOOK = 65537;
    public static final int DIALOG_ID_NO_CHANGES = 65538;
    public static final String INTERNET_OPTIONS_ID = "VG_1_5";
    /**
     * Request code matched in onActivityResult; any result for it sets mustShowOverview, whatever
     * its resultCode.
     */
    private static final int RC_DIALOG_BOOK = 256;
    boolean mustShowOverview;
    public boolean optionsChanged;
    HashMap<String, TariffOptionsList.TariffOptionsItem> optionsMap;
    private HashMap<String, TariffOption> optionsTree;
    /**
     * Id of the contract whose options are cached, checked by loadData before reusing the cache.
     */
    protected String optionsMapContract;

    public BookDataPlanActivity() {
        this.optionsMapContract = "";
    }

    protected void findViewIds() {

    }


    /**
     * Called by loadData before each fresh request; it has no body here.
     */
    protected void clearViews() {

    }

    protected void setNetInfoButton(String carrierName) {
        Button carrierNetInfoButton = (Button) findViewById(R.id.book_tariff_options_selection_fragment_netinfo);
        TargetCarrierCommand.Carrier carrier = TargetCarrierCommand.Carrier.fromToken(carrierName);
        // Only a carrier whose token equals the Telekom token reveals and labels the button; for
        // any other carrier the button is left as the layout set it.
        if (carrier.token.equals(TargetCarrierCommand.Carrier.TELEKOM.token)) {
            carrierNetInfoButton.setVisibility(View.VISIBLE);
            carrierNetInfoButton.setText(getString(R.string.book_dataplan_activity_carrier_button_telekom));
            carrierNetInfoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
    }

    public void forceReload() {
        loadData(true);
    }

    public void loadData(final boolean enforceServerRequest) {
        if (SimpleAccountManager.getInstance().hasAccount()) {
            final String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
            // With enforceServerRequest true, as from forceReload, the cache check is skipped and
            // both requests always run.
            if (!enforceServerRequest) {
                // Cached data for the selected contract is still valid
                if (this.optionsMap != null && this.optionsTree != null && this.optionsMapContract.equals(selectedContractId)) {
                    return;
                }
            }


            showProgressOverlay();
            clearViews();
            showBookDataplanSelectionFragment();
            // Cached state is cleared before the requests, so a pending or failed load cannot pass
            // the cache check above.
            this.optionsMap = null;
            this.optionsTree = null;
            this.optionsMapContract = "";
            this.optionsChanged = false;


            final CancelableRequestAdapter<String> contractOptionsAdapter = new CancelableRequestAdapter<String>(this) {
                public void onCleanup() {
                    hideProgressOverlay();
                    // Each adapter's cleanup hides the overlay; this one also syncs the fragment,
                    // passing along whether the load was forced.
                    syncFragment(enforceServerRequest);
                }

                public void onError(Throwable cause) {
                    ErrorHelper.reportErrorInCrouton(BookDataPlanActivity.this, true, cause);
                }

                public void onSuccess(String response) {

                    try {
                        populateOptionsTree(response);
                        // Set only after populateOptionsTree returns, so a JSONException leaves
                        // the selected contract unmarked as cached.
                        optionsMapContract = selectedContractId;
                    } catch (JSONException exception) {
                        onError(exception);
                    }
                }
            };
            Api.callContractOptions(getApplication(), selectedContractId, contractOptionsAdapter.getRequestListener());

            CancelableRequestAdapter<String> targetCarrierAdapter = new CancelableRequestAdapter<String>(this) {
                public void onCleanup() {
                    hideProgressOverlay();
                }

                public void onError(Throwable cause) {
                    // Carrier lookup failures are ignored
                }

                public void onSuccess(String response) {
                    try {
                        JSONObject jResponse = new JSONObject(response);
                        setNetInfoButton(jResponse.getString("network"));
                    } catch (JSONException exception) {
                        // Parse errors go to the empty onError, so a missing network field just
                        // leaves the net-info button unchanged.
                        onError(exception);
                    }
                }
            };
            // This request is not ordered against the contract-options request, and it is keyed by
            // the contract's MSISDN rather than its id.
            Api.callTargetCarrier(getApplication(), SimpleAccountManager.getInstance().getSelectedContractMSISDN(), targetCarrierAdapter.getRequestListener());
        } else {
            showLoginRequiredOverlay();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_DIALOG_BOOK) {
            this.mustShowOverview = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_dataplan_acv);
        setActionBarBackText(R.string.txt_book_tariff_options);
    }


    protected void onReauthorization() {
        // Reacts only once an options tree exists. loadData(false) then reuses the cache if it
        // still matches the selected contract, and otherwise refetches.
        if (this.optionsTree != null) {
            showDialog(DIALOG_ID_REAUTHORIZATION);
            showBookDataplanSelectionFragment();
            loadData(false);
        }
    }

    protected void onResume() {
        super.onResume();
        // A new selection fragment replaces whatever fragment was current each time the activity
        // resumes.
        showBookDataplanSelectionFragment();
    }

    private void showBookDataplanSelectionFragment() {
        BookDataplanSelectionFragment tariffOptionsFragment = new BookDataplanSelectionFragment();
        this.setCurrentFragment(R.id.book_tariff_options_activity_fragment_container, tariffOptionsFragment);
    }

    public void onBackPressed() {

        BaseFragment frag = getCurrentFragment();

        // The activity closes only from the selection fragment or with no fragment; otherwise the
        // selection fragment is shown again and super is not called.
        if (frag == null || frag instanceof BookDataplanSelectionFragment) {
            this.finish();
        } else {
            showBookDataplanSelectionFragment();
        }
    }

    @Override
    public void onUpNavigation() {
        // Up navigation follows the same rule as back, so from another fragment it returns to the
        // selection fragment instead of leaving.
        onBackPressed();
    }
}
