/*
 * Stores small app settings in three SharedPreferences files: tip state and the dealer-search hint
 * flag in one, the marketing permit in another, and a selected contract in a third. Tip keys are
 * made per contract by appending the contract ID currently selected in SimpleAccountManager to a
 * fixed prefix, and clearUnreachableTips deletes those for contracts no longer listed. The
 * marketing permit has a stored and a pending value that getUpdatedMarketingPermitAsString merges.
 * updateAccountFromPrefs hands a stored selected contract to SimpleAccountManager and then deletes
 * it; all writes use commit.
 */
package com.s2m.md.meinmd.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.dao.ContractInfo;

import java.util.List;
import java.util.Set;

/**
 * Class for work with preferences
 */
public class SettingsHelper {
    private static final String PREF_CREDENTIALS = "pref_cred";

    private static final String PREF_TIP_VISITED = "pref_tip_visited";
    private static final String PREF_TIP_ID = "pref_tip_id";
    private static final String PREF_DEALER_SEARCH_HINT_SHOWN = "pref_dealer_search_hint_shown";

    private static final String PREF_CREDENTIALS_USERNAME = "pref_cred_user";
    private static final String PREF_CREDENTIALS_PASSWORD = "pref_cred_pass";

    private static final String PREF_SEL_CONTRACT = "pref_sel_contract";
    private static final String PREF_SEL_CONTRACT_ID = "pref_sel_contract_ID";
    private static final String PREF_SEL_CONTRACT_MSISDN = "pref_sel_contract_MSISDN";

    /**
     * Application context taken at class initialization and reused by every method that reads or
     * writes these files.
     */
    private static final Context context = CustomerServiceApp.getInstance();

    public static long getTipId() {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CREDENTIALS, Context.MODE_PRIVATE);
        String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
        // Key is prefix plus contract ID, e.g. "pref_tip_id" + "42" gives "pref_tip_id42"; with no
        // selected contract, Java string concatenation yields the suffix "null". Returns 0 when
        // nothing is stored.
        return preferences.getLong(PREF_TIP_ID + selectedContractId, 0);
    }

    public static boolean getTipVisited() {
        SharedPreferences sp = context.getSharedPreferences(PREF_CREDENTIALS, Context.MODE_PRIVATE);
        String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
        // Uses the same per-contract suffix as getTipId and returns false when unset.
        return sp.getBoolean(PREF_TIP_VISITED + selectedContractId, false);
    }

    public static void setTipId(long tipId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CREDENTIALS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
        editor.putLong(PREF_TIP_ID + selectedContractId, tipId);
        editor.commit();
    }

    public static void setTipVisited(boolean tipVisited) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CREDENTIALS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
        editor.putBoolean(PREF_TIP_VISITED + selectedContractId, tipVisited);
        editor.commit();
    }

    public static boolean getDealerSearchHintShown() {
        SharedPreferences sp = context.getSharedPreferences(PREF_CREDENTIALS, Context.MODE_PRIVATE);
        // Not per contract: one flag is shared by all contracts.
        return sp.getBoolean(PREF_DEALER_SEARCH_HINT_SHOWN, false);
    }

    public static void setDealerSearchHintShown(boolean dealerSearchHintShown) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CREDENTIALS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_DEALER_SEARCH_HINT_SHOWN, dealerSearchHintShown);
        editor.commit();
    }

    /**
     * Clear tips that are not reachable
     * 
     * @param contractInfos
     *            currrently available contracts
     */
    public static void clearUnreachableTips(List<ContractInfo> contractInfos) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CREDENTIALS, Context.MODE_PRIVATE);

        // Removals are only queued in the editor and applied at the final commit, so the iteration
        // over these keys is not affected.
        Set<String> keys = preferences.getAll().keySet();
        Editor editor = preferences.edit();

        for (String key : keys) {
            // Keys starting with "pref_tip_visited" do not match this prefix, so only tip-ID keys
            // drive the cleanup and their visited flags are removed alongside.
            if (key.startsWith(PREF_TIP_ID)) {
                boolean toDelete = true;
                // Strips the prefix, e.g. "pref_tip_id42" gives "42".
                String contractId = key.substring(PREF_TIP_ID.length());

                // if contractId is not in list delete keys
                for (ContractInfo contractInfo : contractInfos) {
                    // An empty contract list keeps toDelete true, so every tip-ID entry and its
                    // visited flag are removed.
                    if (contractInfo.getId().equals(contractId)) {

                        toDelete = false;
                        break;
                    }
                }

                if (toDelete) {
                    editor.remove(PREF_TIP_ID + contractId);
                    editor.remove(PREF_TIP_VISITED + contractId);
                }
            }
        }

        editor.commit();
    }

    /**
     * Set Marketing Permit
     * 
     * @param permissionStatus
     *            New Permit String.
     */

    public static void setMarketingPermit(String permissionStatus) {
        SharedPreferences sp = CustomerServiceApp.getInstance().getSharedPreferences("ad_permission", Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        // Writing both keys makes pending equal to stored, so getUpdatedMarketingPermitAsString
        // returns this value unchanged.
        editor.putString("permission_state", permissionStatus);
        editor.putString("permission_state_pending", permissionStatus);

        editor.commit();
    }

    public static void setPendingMarketingPermit(String permissionStatus) {
        SharedPreferences sp = CustomerServiceApp.getInstance().getSharedPreferences("ad_permission", Context.MODE_PRIVATE);
        Editor editor = sp.edit();

        // Only the pending value changes; the stored one stays until setMarketingPermit is called.
        editor.putString("permission_state_pending", permissionStatus);

        editor.commit();
    }

    public static String getPendingMarketingPermitAsString() {
        return CustomerServiceApp.getInstance().getSharedPreferences("ad_permission", Context.MODE_PRIVATE).getString("permission_state_pending", "");
    }

    /*
     * Get Marketing Permit
     * @return stored Permit
     */
    public static String getMarketingPermitAsString() {
        return CustomerServiceApp.getInstance().getSharedPreferences("ad_permission", Context.MODE_PRIVATE).getString("permission_state", "");
    }

    public static String getUpdatedMarketingPermitAsString() {
        String mState = getMarketingPermitAsString();
        String mPendingState = getPendingMarketingPermitAsString();
        // An empty pending value, or one equal to the stored value, leaves the stored value as the
        // result.
        if (!mState.equals(mPendingState) && !mPendingState.equals("")) {
            // a pending state replaces ROBI
            if (mState.equals("ROBI")) {
                // Example: stored ROBI with pending NONVOICE yields NONVOICE.
                mState = mPendingState;
            }

            // a pending VOICE replaces NONVOICE
            else if (mState.equals("NONVOICE") && mPendingState.equals("VOICE")) {
                // Example: stored NONVOICE with pending VOICE yields VOICE; stored VOICE with
                // pending NONVOICE matches neither branch and stays VOICE.
                mState = mPendingState;
            }
        }
        return mState;
    }

    public static String getSelectedContractId() {
        // Null when no contract is stored; updateAccountFromPrefs removes the value again after
        // using it.
        String selectedContractId = context.getSharedPreferences(PREF_SEL_CONTRACT, Context.MODE_PRIVATE).getString(PREF_SEL_CONTRACT_ID, null);

        return selectedContractId;
    }

    public static String getSelectedContractMSISDN() {

        String selectedContractMsisdn = context.getSharedPreferences(PREF_SEL_CONTRACT, Context.MODE_PRIVATE).getString(PREF_SEL_CONTRACT_MSISDN,
                null);

        return selectedContractMsisdn;
    }

    public static void updateAccountFromPrefs() {
        // Needs both values stored and an existing account; otherwise the stored selection is kept
        // for a later call.
        if (SettingsHelper.getSelectedContractId() != null &&
                SettingsHelper.getSelectedContractMSISDN() != null &&
                SimpleAccountManager.getInstance().hasAccount()) {
            SimpleAccountManager.getInstance().setSelectedContract(SettingsHelper.getSelectedContractId(),
                    SettingsHelper.getSelectedContractMSISDN());

            // clear preferences
            SharedPreferences sp = context.getSharedPreferences(PREF_SEL_CONTRACT, Context.MODE_PRIVATE);
            // Removing both keys after handing them over makes later calls do nothing until a new
            // selection is stored.
            sp.edit().remove(PREF_SEL_CONTRACT_ID).remove(PREF_SEL_CONTRACT_MSISDN).commit();
        }
    }
}
