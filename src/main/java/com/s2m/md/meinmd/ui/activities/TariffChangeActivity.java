/*
 * Drives a tariff change. It starts on TariffChangeOverviewFragment, which reports the chosen
 * tariff through onTariffSelected. The detail then goes either into an existing
 * tariff_change_detail_fragment or into a new fragment in the main container. changeTariff swaps
 * the selected contract's tariff through Api and replaces the screen with a success
 * DialogFragment. That fragment is remembered so up navigation can close the activity from it. A
 * contract change while the detail is showing resets the screen to the overview.
 */
package com.s2m.md.meinmd.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.RequestListener;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.ui.fragments.DialogFragment;
import com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment;
import com.s2m.md.meinmd.ui.fragments.TariffChangeOverviewFragment;

import de.md.meinmd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TariffChangeActivity extends BaseActivity implements TariffChangeOverviewFragment.OnTariffSelectedListener {

    public static final int DIALOG_ID_CONFIRM_RENEWAL = 0x10001;
    private static final int RC_DIALOG_REPORT = 0x100;
    /**
     * Set by showTariffChangeSuccessDialog; onUpNavigation compares it by identity with the
     * current fragment.
     */
    DialogFragment successFragment;

    @Override
    protected void clearViews() {
    }

    @Override
    protected void findViewIds() {
    }

    @Override
    public void forceReload() {
        // Reloads the activity's own data first, then the current fragment's, skipping a fragment
        // that is not attached.
        loadData(true);
        BaseFragment baseFragment = getCurrentFragment();
        if (baseFragment != null && baseFragment.isAdded()) {
            baseFragment.loadData(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        if (requestCode == RC_DIALOG_REPORT) {
            // Any result for RC_DIALOG_REPORT closes the activity, whatever resultCode says; other
            // codes go to the superclass.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, returnIntent);
        }
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.tariff_change_activity);

        findViewIds();
        // null selects the default overview fragment.
        setFragment(null);

        setActionBarBackText(R.string.txt_change_tariff);
    }

    @Override
    protected void onReauthorization() {
    }

    @Override
    public void onSelectedContractChanged(ContractInfo contract) {
        BaseFragment currentFragment = getCurrentFragment();
        // The class must match exactly, so a subclass of TariffChangeDetailFragment falls through
        // to the superclass handling.
        if (currentFragment != null && currentFragment.getClass() == TariffChangeDetailFragment.class) {
            //if user has selected a contract inside the sub/current tariff detail fragment all parental
            //fragments should be reset to their initial state, since state may be completely invalid for the
            //new contract.
            setFragment(null);
        } else {
            super.onSelectedContractChanged(contract);
        }
    }

    @Override
    public void onTariffSelected(int newTariffId) {
        // When the layout already holds a detail fragment under that id, it is updated in place.
        // Otherwise a new detail fragment is created with the tariff id as its argument and placed
        // in the main container.
        TariffChangeDetailFragment tariffChangeDetailFragment = (TariffChangeDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.tariff_change_detail_fragment);
        if (tariffChangeDetailFragment != null) {
            tariffChangeDetailFragment.updateTariff(newTariffId);
        } else {
            TariffChangeDetailFragment fragment = new TariffChangeDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.tariffId", newTariffId);
            fragment.setArguments(arguments);
            setCurrentFragment(R.id.tarif_change_activity_fragment_container, fragment, true);
        }
    }

    @Override
    public void onUpNavigation() {
        // From the success screen, up navigation closes the activity instead of stepping back into
        // the finished flow.
        if (getCurrentFragment() == successFragment) {
            finish();
        } else {
            onBackPressed();
        }
    }

    private void setFragment(BaseFragment fragment) {
        setCurrentFragment(R.id.tarif_change_activity_fragment_container, fragment != null ? fragment
                : new TariffChangeOverviewFragment());

    }

    public void changeTariff(int tariffId) {
        showProgressOverlay();
        final TariffChangeActivity tariffActivity = this;
        // A plain RequestListener has no onCleanup, so the overlay is hidden in both the error
        // path and the success path. A JSON failure is also covered, because it is routed through
        // onError.
        Api.callTariffSwap(this, SimpleAccountManager.getInstance().getSelectedContractId(),
                Integer.toString(tariffId), new RequestListener<String>() {

                    @Override
                    public void onError(Throwable t) {
                        hideProgressOverlay();
                        ErrorHelper.reportErrorInCrouton(tariffActivity, true, t);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsResponse = new JSONObject(result);
                            // A missing or JSON-null message shows as empty text in the success
                            // dialog.
                            String message = jsResponse.isNull("message") ? "" :
                                    jsResponse.getString("message");
                            showTariffChangeSuccessDialog(message);
                            hideProgressOverlay();
                        } catch (JSONException je) {
                            onError(je);
                        }

                    }
                });
    }

    private void showTariffChangeSuccessDialog(String message) {
        // A new DialogFragment is made on each call, so successFragment always refers to the one
        // currently placed.
        successFragment = new DialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", getResources().getString(
                R.string.txt_tariff_change_success_title));
        arguments.putString("message", message);
        successFragment.setArguments(arguments);
        setCurrentFragment(R.id.tarif_change_activity_fragment_container, successFragment);
    }
}
