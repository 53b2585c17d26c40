/*
 * Handles the contract extension reminder for the selected contract once an account exists.
 * loadData chains three background requests, each started only from the previous one's success.
 * The first loads the contract, whose extension date is shown; the second loads the existing
 * reminder registration; the third, run only if no email is registered, loads the customer's data
 * to prefill the email field. If an email is already registered, the field is locked and the
 * already-registered text replaces the description and start button. Tapping the start view sends
 * the entered address through Api, and on success a thank-you text replaces the start view.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.ContractCache;
import com.s2m.md.meinmd.cache.ContractExtensionNotificationCache;
import com.s2m.md.meinmd.cache.CustomerDataCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Contract;
import com.s2m.md.meinmd.dao.ContractExtensionNotification;
import com.s2m.md.meinmd.dao.CustomerData;
import com.s2m.md.meinmd.dao.EmailContact;
import com.s2m.md.meinmd.util.FontLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.md.meinmd.R;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Lets users register an email address to be reminded when their contract extension date is reached.
 */
public class PrebookContractFragment extends BaseUntabbedFragment implements View.OnClickListener {

    private TextView extensionReachedDateView;
    private TextView descriptionView;
    private TextView alreadyRegisteredView;
    private TextView emailAddressView;
    private TextView startReminderView;
    private ViewGroup mRootLayout;
    private TextView thankYouView;
    private TextView headline;

    /**
     * Returns the views to the unregistered state. The email text itself is not cleared, so it
     * keeps any earlier value until a request sets it.
     */
    @Override
    protected void clearViews() {
        emailAddressView.setEnabled(true);
        extensionReachedDateView.setText("");
        descriptionView.setVisibility(View.VISIBLE);
        alreadyRegisteredView.setVisibility(View.GONE);
        startReminderView.setVisibility(View.VISIBLE);
        thankYouView.setVisibility(View.GONE);
    }


    @Override
    protected void findViewIds() {
        extensionReachedDateView = (TextView) findViewById(R.id.prebook_contract_fragment_extension_reached_date);
        descriptionView = (TextView) findViewById(R.id.prebook_contract_fragment_reminder_description);
        alreadyRegisteredView = (TextView) findViewById(R.id.prebook_contract_fragment_already_registered);
        emailAddressView = (TextView) findViewById(R.id.prebook_contract_fragment_email_address);
        startReminderView = (TextView) findViewById(R.id.prebook_contract_fragment_start_reminder);
        thankYouView = (TextView) findViewById(R.id.prebook_contract_fragment_thanks_for_registering);
        mRootLayout = (ViewGroup) findViewById(R.id.root);
        headline = (TextView) findViewById(R.id.prebook_contract_fragment_headline);
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
        // Without an account, only the login overlay is shown and no request is made. With one,
        // the selected contract id drives every request.
        if (SimpleAccountManager.getInstance().hasAccount()) {
            hideLoginRequiredOverlay();

            String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();

            clearViews();
            loadContract(selectedContractId, enforceServerRequest);

        } else {
            showLoginRequiredOverlay();
        }
    }

    private void loadContract(final String selectedContractId, final boolean enforceServerRequest) {
        showProgressOverlay();

        CancelableRequestAdapter<Contract> adapter = new CancelableRequestAdapter<Contract>(activity) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(Contract contract) {
                long unixTimeStamp = contract.getExtensionDate();
                java.text.DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.GERMANY);
                // The extension date is a count of seconds, multiplied by 1000 to give the
                // milliseconds DateFormat expects; for example, 86400 becomes 86400000. It is
                // always formatted in German long style, whatever the device locale.
                String dateString = dateFormat.format(unixTimeStamp * 1000);
                extensionReachedDateView.setText(dateString);

                // The reminder status is requested only after the contract has loaded, so an error
                // on the contract stops the chain.
                loadExtensionNotification(selectedContractId, enforceServerRequest);
            }
        };

        ContractCache contractCache = new ContractCache(selectedContractId);
        contractCache.getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
    }

    private void loadExtensionNotification(final String selectedContractId, final boolean enforceServerRequest) {
        showProgressOverlay();

        CancelableRequestAdapter<ContractExtensionNotification> adapter = new CancelableRequestAdapter<ContractExtensionNotification>(activity) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }


            @Override
            public void onSuccess(final ContractExtensionNotification response) {
                String savedEmail = response.getEmail();
                // A null or empty stored email means no reminder is registered yet.
                boolean emailAlreadySaved = !(TextUtils.isEmpty(savedEmail));
                if (emailAlreadySaved) {
                    trackEvent("ReminderAlreadyRequested", null);
                    showAlreadyRegistered();
                    emailAddressView.setText(response.getEmail());

                } else {
                    // load the customer data so we can display their email in the email view
                    trackEvent("RequestReminder", null);
                    loadContact(selectedContractId, enforceServerRequest);
                }


            }
        };

        ContractExtensionNotificationCache cache = new ContractExtensionNotificationCache(selectedContractId);
        cache.getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());

    }


    private void loadContact(final String selectedContractId, final boolean enforceServerRequest) {
        showProgressOverlay();

        CancelableRequestAdapter<CustomerData> adapter = new CancelableRequestAdapter<CustomerData>(activity) {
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
                EmailContact emailContact = customerData.getEmailContact();
                // A missing contact or empty address leaves the field's current text unchanged, so
                // the user can type one.
                if (emailContact != null) {
                    String email = emailContact.getEmailAddress();

                    if (!TextUtils.isEmpty(email)) {
                        emailAddressView.setText(email);
                    }
                }
            }
        };

        CustomerDataCache cache = new CustomerDataCache();
        cache.getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
    }

    /**
     * Locks the field and leaves only the already-registered text visible, hiding both the
     * description and the start button.
     */
    private void showAlreadyRegistered() {
        disableEmailView();
        descriptionView.setVisibility(View.GONE);
        alreadyRegisteredView.setVisibility(View.VISIBLE);
        startReminderView.setVisibility(View.GONE);
    }

    /**
     * Disabling stops editing. The field's own background is removed and its parent is filled with
     * the textview_info colour instead.
     */
    private void disableEmailView() {
        emailAddressView.setEnabled(false);
        emailAddressView.setBackgroundDrawable(null);
        ((View) emailAddressView.getParent()).setBackgroundColor(getResources().getColor(R.color.textview_info));
    }

    /**
     * Unlike showAlreadyRegistered, the description stays visible; only the start button is
     * replaced by the thank-you text.
     */
    private void showThanksForRegistration() {
        disableEmailView();
        startReminderView.setVisibility(View.GONE);
        thankYouView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        // if they clicked on the start reminder button then they are trying to register the email
        // address in the email view

        if (view == startReminderView) {
            // Views are compared by identity with the fields set in findViewIds.
            uploadData();

        } else if ((view == extensionReachedDateView) || (view == descriptionView)) {
            // hide the keyboard if they touch this

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // No flags are passed; the email field's window token identifies the window whose
            // keyboard is hidden.
            imm.hideSoftInputFromWindow(emailAddressView.getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. findViewIds must follow immediately, since setFonts and the
        // click listeners below use the fields it sets.
        setContentView(inflater.inflate(R.layout.prebook_contract_fragment, null));
        findViewIds();
        setFonts();
        // These three views route clicks to onClick: two of them hide the keyboard, and the start
        // view submits the email.
        extensionReachedDateView.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        startReminderView.setOnClickListener(this);
        return getContentView();
    }


    private void setFonts() {
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);

        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
        // The headline face is set after the recursive regular pass so that pass does not replace
        // it.
        headline.setTypeface(tfHeadline);
    }


    private void uploadData() {
        String email = emailAddressView.getText().toString();
        if (email.length() < 6) {
            Crouton.showText(activity, getString(R.string.txt_prebook_contract_fragment_enter_correct_email), Style.ALERT);
        } else {

            showProgressOverlay();

            CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(activity) {
                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(Throwable error) {
                    ErrorHelper.reportErrorInCrouton(activity, true, error);
                }

                @Override
                public void onSuccess(String response) {
                    showThanksForRegistration();
                }
            };
            // The contract id is read again at send time rather than reused from loading.
            String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
            // On success the thank-you state is shown. On error the crouton reports it and the
            // field stays editable.
            Api.callContractExtensionNotification(application, selectedContractId, email, adapter.getRequestListener());

        }
    }

}
