/*
 * Shows the signed-in customer's personal data: email address, postal address, bank account
 * details and the marketing permission state. loadData first empties the text views, then requests
 * the user session through CustomerCache. Only once that succeeds does it request customer data
 * through CustomerDataCache, whose result fills the address, bank and email views. The marketing
 * permission is read synchronously from SettingsHelper, both in loadData and again in onResume.
 * updateBankAccount also records whether the account holder is missing, which callers read through
 * getNoAccountHolder.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.CustomerDataCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.dao.BankAccount;
import com.s2m.md.meinmd.dao.CustomerData;
import com.s2m.md.meinmd.dao.EmailContact;
import com.s2m.md.meinmd.dao.PostalContact;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class MyDataViewFragment extends BaseUntabbedFragment {

    private TextView emailAddress;
    private TextView address;
    private TextView bankAccount;
    private View mRootLayout;
    private TextView adPermission;
    /**
     * True when the last bank account received had a null or empty holder. It stays false until
     * customer data with a bank account arrives, and clearViews does not reset it.
     */
    private boolean noAccountHolder;


    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();

        trackView("MyData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViewIds is called only after setContentView, so its lookups have an inflated layout
        // to search.
        setContentView(inflater.inflate(R.layout.mydata_view_fragment, container, false));
        findViewIds();

        return getContentView();
    }

    @Override
    public void onStart() {
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        Typeface tfRoboBold = FontLoader.loadTypeface(getActivity(), R.raw.roboto_bold);

        // The regular face is applied to the whole tree first. The headline and bold faces are set
        // afterwards so this recursive pass cannot overwrite them.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        ((TextView) findViewById(R.id.hl_address)).setTypeface(tfHeadline);
        ((TextView) findViewById(R.id.hl_password)).setTypeface(tfHeadline);
        ((TextView) findViewById(R.id.hl_email)).setTypeface(tfHeadline);
        ((TextView) findViewById(R.id.hl_bankaccount)).setTypeface(tfHeadline);
        ((TextView) findViewById(R.id.tv_adPermission_label)).setTypeface(tfRoboBold);

        super.onStart();
    }

    public boolean getNoAccountHolder() {
        return noAccountHolder;
    }

    @Override
    protected void findViewIds() {
        emailAddress = (TextView) findViewById(R.id.tv_emailAdress);
        address = (TextView) findViewById(R.id.tv_customerAdress);
        bankAccount = (TextView) findViewById(R.id.tv_bankAccount);
        mRootLayout = findViewById(R.id.rootLayout);
        adPermission = (TextView) findViewById(R.id.tv_adPermission);
    }

    @Override
    protected void clearViews() {
        emailAddress.setText("");
        address.setText("");
        bankAccount.setText("");
        adPermission.setText("");
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
        // Views are emptied before the requests, so old values are not shown during loading or
        // after a failed request.
        clearViews();
        loadUserSession(enforceServerRequest);
        // The ad permission comes from local settings, so it is filled immediately and does not
        // wait for the server requests.
        updateAdPermission();
    }

    private void loadUserSession(final boolean enforceServerRequest) {
        showProgressOverlay();

        CancelableRequestAdapter<UserSession> adapter = new CancelableRequestAdapter<UserSession>(this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(UserSession userSession) {
                // The session itself is not used; its success only gates the customer data
                // request. A session error therefore leaves address, bank and email empty.
                loadContactData(enforceServerRequest);
            }
        };

        CustomerCache cache = new CustomerCache();
        cache.getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
    }

    private void loadContactData(boolean enforceServerRequest) {
        showProgressOverlay();

        CancelableRequestAdapter<CustomerData> adapter = new CancelableRequestAdapter<CustomerData>(this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(CustomerData customerData) {
                // Each update method ignores a null part, so a missing section leaves its view at
                // the empty text set by clearViews.
                updateAddress(customerData.getPostalContact());
                updateBankAccount(customerData.getBankAccount());
                updateEmailAddress(customerData.getEmailContact());
            }
        };

        CustomerDataCache cache = new CustomerDataCache();
        cache.getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
    }

    private void updateAdPermission() {
        // Maps the stored permit: "NONVOICE" gives the restricted text and "VOICE" the yes text.
        // Any other value, such as an unknown string, gives the not-permitted text.
        final String mState = SettingsHelper.getUpdatedMarketingPermitAsString();
        if (mState.equals("NONVOICE")) {
            adPermission.setText(R.string.txt_ad_permission_restricted);
        } else if (mState.equals("VOICE")) {
            adPermission.setText(R.string.txt_ad_permission_yes);
        } else {
            adPermission.setText(R.string.txt_ad_permission_not);
        }
    }

    private void updateAddress(PostalContact data) {
        if (data != null) {
            // Builds three lines: first and last name, then street, then zip code and city. For
            // example, values F, L, S, Z, C give "F L\nS\nZ C".
            StringBuffer buffer = new StringBuffer();
            buffer.append(data.getFirstname()).append(" ");
            buffer.append(data.getLastname()).append("\n");
            buffer.append(data.getStreet()).append("\n");
            buffer.append(data.getZipCode()).append(" ");
            buffer.append(data.getCity());

            address.setText(buffer.toString());
        }

    }

    private void updateBankAccount(BankAccount data) {

        if (data != null) {
            StringBuffer buffer = new StringBuffer();

            // A null or zero-length holder counts as missing. In that case only the no-holder text
            // is shown, without any account numbers.
            noAccountHolder = data.getAccountHolder() == null || data.getAccountHolder().length() == 0;
            if (data.getAccountHolder() == null || data.getAccountHolder().length() == 0) {
                buffer.append(getString(R.string.txt_bank_account_no_holder));
            } else {
                // IBAN and BIC are shown only when both are non-empty. An IBAN without a BIC falls
                // back to the account number and bank code lines.
                if (!TextUtils.isEmpty(data.getIban()) && !TextUtils.isEmpty(data.getBic())) {

                    buffer.append(getString(R.string.txt_IBAN)).append(" ");
                    buffer.append(data.getIban()).append("\n");
                    buffer.append(getString(R.string.txt_BIC)).append(" ");
                    buffer.append(data.getBic());
                } else {
                    buffer.append(getString(R.string.txt_bankAccountNumber)).append(" ");
                    buffer.append(data.getAccountNumber()).append("\n");
                    buffer.append(getString(R.string.txt_bankCode)).append(" ");
                    buffer.append(data.getBankCode());
                }
            }
            bankAccount.setText(buffer.toString());
        }
    }

    private void updateEmailAddress(EmailContact data) {
        if (data != null) {
            emailAddress.setText(data.getEmailAddress());
        }
    }

    @Override
    public void onResume() {
        // Refreshes the ad permission on every resume, so the text follows the current stored
        // setting each time the fragment returns to the foreground.
        updateAdPermission();
        super.onResume();
    }

}
