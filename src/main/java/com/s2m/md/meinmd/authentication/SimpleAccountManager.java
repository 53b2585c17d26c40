/*
 * Keeps the app's login in the platform AccountManager as one account, through a process-wide
 * singleton built from the application context. Besides the name and password, the account stores
 * three user-data strings: the selected contract id, its MSISDN and a temp marker. When the temp
 * marker is present, hasRealAccount is false and dropTempAccount removes the account.
 * setSelectedContract(UserSession) decides which contract stays selected after a new session.
 * setSelectedContract(String, String) writes only when the pair changes and returns true in that
 * case.
 */
package com.s2m.md.meinmd.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.dao.ContractInfo;
import com.s2m.md.meinmd.dao.Customer;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.util.Utils;

import de.md.meinmd.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps AccountManager for the single account type named by R.string.account_type. newAccount
 * removes all other existing accounts first, and every getter works on the first account found.
 */
public class SimpleAccountManager {

    public static final String ACCOUNT_TYPE_TEMP = "temp";

    static final String TAG = "AccountManager";
    public static final String PROP_NAME_SELECTED_CONTRACT = "prop_selected_contract";
    public static final String PROP_NAME_SELECTED_CONTRACT_MSISDN = "prop_selected_contract_msisdn";
    public static final String PROP_NAME_SELECTED_TEMP = "prop_temp";

    /**
     * Created eagerly, so the first use of the class calls CustomerServiceApp.getInstance(), and
     * the application must exist by then.
     */
    private static final SimpleAccountManager instance = new SimpleAccountManager();

    private final AccountManager accountManager;
    private final String accountType;

    private SimpleAccountManager() {
        final Context appContext = CustomerServiceApp.getInstance();
        accountManager = AccountManager.get(appContext);
        accountType = appContext.getString(R.string.account_type);
    }

    public boolean hasAccount() {
        final Account[] availableAccounts = accountManager.getAccountsByType(accountType);
        return (availableAccounts != null && availableAccounts.length >= 1);
    }

    /**
     * Starts asynchronous removal of the first account without waiting for it. It always returns
     * null, not the outcome of the removal.
     */
    public Boolean dropAccount() {
        if (hasAccount()) {
            accountManager.removeAccount(getAccount(), null, null);
        }
        return null;
    }

    private Account getAccount() {
        final Account[] availableAccounts = accountManager.getAccountsByType(accountType);
        // With several accounts of the type, the first in the returned order is used. With none,
        // it returns null.
        return availableAccounts.length > 0 ? availableAccounts[0] : null;
    }

    private String getPassword(Account anAccount) {
        return accountManager.getPassword(anAccount);
    }

    public void updatePassword(String newPassword) {
        accountManager.setPassword(getAccount(), newPassword);
    }

    /**
     * Callers must first check hasAccount, since getAccount yields null when there is no account.
     */
    public Pair<String, String> getUserNamePasswordPair() {
        Account account = getAccount();
        return Pair.create(account.name, getPassword(account));
    }


    /**
     * Requests removal of all other accounts of the type, then adds this one. If it already
     * exists, addAccountExplicitly returns false, and its password and the three user-data keys
     * are reset. temp is stored only when non-null, so passing null creates a real account.
     */
    public void newAccount(String userName, String password, String temp) {
        Account account = new Account(userName, accountType);
        removeAccountsExcept(account);
        if (!accountManager.addAccountExplicitly(account, password, null)) {
            // The account already exists: reuse it and reset it to the state of a new account.
            accountManager.setPassword(account, password);
            accountManager.setUserData(account, PROP_NAME_SELECTED_CONTRACT, null);
            accountManager.setUserData(account, PROP_NAME_SELECTED_CONTRACT_MSISDN, null);
            accountManager.setUserData(account, PROP_NAME_SELECTED_TEMP, null);
        }
        if(temp != null){
        	setPropertyForAccount(PROP_NAME_SELECTED_TEMP, temp);
        } 
    }

    /**
     * Account equality compares name and type, so an existing account with keep's name is left in
     * place. A null array is treated as empty.
     */
    private void removeAccountsExcept(Account keep) {
        final Account[] availableAccounts = accountManager.getAccountsByType(accountType);
        for (Account account : Utils.nvl(availableAccounts, new Account[0])) {
            if (!account.equals(keep)) {
                accountManager.removeAccount(account, null, null);
            }
        }
    }

    /**
     * Reads from the first account. An unset key yields defaultValue, but with no account the
     * result is null, not defaultValue.
     */
    private String getPropertyFromAccount(String propertyName, final String defaultValue){
        final Account account = getAccount();
        String result = null;
        if(account!=null){
             result = accountManager.getUserData(getAccount(), propertyName);
            result = Utils.nvl(result, defaultValue);
        }
       
        return result;
    }

    private void setPropertyForAccount(String propertyName, String propertyValue){
        accountManager.setUserData(getAccount(), propertyName, propertyValue);
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getSelectedContractId(){
        return getPropertyFromAccount(PROP_NAME_SELECTED_CONTRACT, "no_contract_found");
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getSelectedContractMSISDN(){
        return getPropertyFromAccount(PROP_NAME_SELECTED_CONTRACT_MSISDN, "no_MSISDN_found");
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean setSelectedContract(String newContractId, String newMsisdn){
        final boolean newSelectionSet;
        final String oldContractId = getSelectedContractId();
        final String oldMsisdn = getSelectedContractMSISDN();
        // Example: old id "A" with "1" and new "A" with "2" gives true, and both keys are
        // rewritten. An identical pair gives false and nothing is written. StringUtils.equals
        // treats two nulls as equal.
        newSelectionSet = !StringUtils.equals(oldContractId, newContractId) || !StringUtils.equals(oldMsisdn, newMsisdn);
        if(newSelectionSet){
            setPropertyForAccount(PROP_NAME_SELECTED_CONTRACT, newContractId);
            setPropertyForAccount(PROP_NAME_SELECTED_CONTRACT_MSISDN, newMsisdn);
        }
        return newSelectionSet;
    }

    /**
     * Updates the selected contract Id according to a new UserSession.
     * This method tries to keep the current selected MSISDN (persisted in account manager) if possible. If the MSISDN
     * wasn't found in the new session it resets to customers MSISDN.
     *
     * @param userSession the new session.
     * @return true if something changed due to this call.
     */
    public boolean setSelectedContract(UserSession userSession) {
        // Example: if the stored MSISDN "1" belongs to contract C1 in the session, C1 is selected
        // and "1" is kept. If "1" is absent or the "no_MSISDN_found" default is returned, the
        // customer's own MSISDN is used and resolved. A null id is written if no contract has it.
        final String currentMsisdn = getSelectedContractMSISDN();
        final Customer customer = userSession.getCustomer();
        final List<ContractInfo> newContractInfos = customer.getContractInfos();
        String newContractId = resolveMsisdnToContractId(currentMsisdn, newContractInfos);
        final String newMsisdn;
        if (newContractId == null) {
            newMsisdn = customer.getMsisdn();
            newContractId = resolveMsisdnToContractId(newMsisdn, newContractInfos);
        } else {
            newMsisdn = currentMsisdn;
        }
        return setSelectedContract(newContractId, newMsisdn);
    }

    /**
     * Linear scan that returns the id of the first contract whose MSISDN equals aMsisdn, or null.
     * Each ContractInfo needs a non-null MSISDN because equals is called on it.
     */
    private static String resolveMsisdnToContractId(String aMsisdn, List<ContractInfo> someContractInfos){
        for (ContractInfo contractInfo : someContractInfos) {
            if (contractInfo.getMsisdn().equals(aMsisdn)){
                return contractInfo.getId();
            }
        }
        return null;
    }

    public static SimpleAccountManager getInstance() {
        return instance;
    }

    /**
     * Like dropAccount() but asynchronous with a callback: AccountManager reports the removal
     * result to amc on the handler's thread. Nothing is called when there is no account.
     */
    public void dropAccount(AccountManagerCallback<Boolean> amc, Handler handler){
        if(hasAccount()){
            accountManager.removeAccount(getAccount(), amc, handler);
        }
    }
	/**
	 * True only when an account exists and its temp marker is unset.
	 */
	public boolean hasRealAccount() {
		final Account[] availableAccounts = accountManager.getAccountsByType(accountType);
		boolean reallyHasRealAccount;
		if(availableAccounts != null && availableAccounts.length >= 1){
			reallyHasRealAccount = true;
			if(getPropertyFromAccount(SimpleAccountManager.PROP_NAME_SELECTED_TEMP, null) != null){
				reallyHasRealAccount = false;
			} 
		}else{
			reallyHasRealAccount = false;
		}
		return reallyHasRealAccount;
	}
	
	public void dropTempAccount(){
		// Removes the account only if it was created with a non-null temp value, so a real account
		// is kept.
		if(hasAccount() && getPropertyFromAccount(SimpleAccountManager.PROP_NAME_SELECTED_TEMP, null) != null) dropAccount();
	}
}
