/*
 * Contact form that pre-fills the sender name from the customer record and the subject and body
 * from the fragment arguments, then posts subject and body through Api.callAboutContact. loadData
 * clears the form and disables the send button, fetches the customer through CustomerCache, and
 * enables the button once the fields are filled. A successful send shows the server's message in a
 * dialog owned by the activity. It also leaves the button disabled with a sent label until
 * clearViews runs again. Clicks on the root layout and on the button both hide the keyboard.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Customer;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.SendMailActivity;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailFragment extends BaseUntabbedFragment implements View.OnClickListener {


    private TextView mailSender;
    private TextView mailSubject;
    private EditText mailBody;

    private Button buttonOk;
    private View mRootLayout;

    private TextView mHlSender;
    private TextView mHlSubject;
    private TextView mHlMessage;


    @Override
    protected void clearViews() {
        // Also resets the button label, which a successful send replaces with the sent text, and
        // keeps the button disabled until customer data arrives.
        mailSender.setText("");
        mailSubject.setText("");
        mailBody.setText("");
        buttonOk.setEnabled(false);
        buttonOk.setText(getString(R.string.txt_send_mail_fragment_ok));
    }

    @Override
    protected void findViewIds() {
        mailSender = (TextView) findViewById(R.id.send_mail_fragment_sender);
        mailSubject = (TextView) findViewById(R.id.send_mail_fragment_subject);
        mailBody = (EditText) findViewById(R.id.send_mail_fragment_body);
        buttonOk = (Button) findViewById(R.id.send_mail_fragment_ok);
        mRootLayout = findViewById(R.id.rootLayout);
        mHlSender = (TextView) findViewById(R.id.hl_sender);
        mHlSubject = (TextView) findViewById(R.id.hl_subject);
        mHlMessage = (TextView) findViewById(R.id.hl_message);
    }

    @Override
    public void loadData(boolean forceRefresh) {
        showProgressOverlay();
        clearViews();

        final CancelableRequestAdapter<UserSession> cancelableRequestAdapter = new CancelableRequestAdapter<UserSession>(this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable exception) {
                ErrorHelper.reportErrorInCrouton(activity, true, exception);
            }

            @Override
            public void onSuccess(UserSession userSession) {
                Customer customer = userSession.getCustomer();
                // Sender shows the first and last name joined by one space.
                mailSender.setText(customer.getFirstname() + " " + customer.getLastname());

                Bundle bundle = getArguments();
                // Without arguments, subject and body stay empty as clearViews left them.
                if (bundle != null) {
                    mailSubject.setText(bundle.getString("com.s2m.md.meinmd.ui.activities.SendMailActivity.subject"));
                    mailBody.setText(bundle.getString("com.s2m.md.meinmd.ui.activities.SendMailActivity.body"));
                }
                buttonOk.setEnabled(true);
            }
        };

        // forceRefresh is passed straight through to the cache request.
        new CustomerCache().getObjectInBackground(application, forceRefresh, cancelableRequestAdapter.getRequestListener());
    }


    @Override
    public void onClick(View view) {

        // Runs for every registered click, so tapping the root layout only dismisses the keyboard;
        // only the send button goes further.
        AndroidUtil.hideKeyboard(getActivity(), view);

        if (view == buttonOk) {
            trackEvent("Send", null);
            showProgressOverlay();
            CancelableRequestAdapter<String> cancelableRequestAdapter = new CancelableRequestAdapter<String>(activity) {
                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(Throwable exception) {
                    ErrorHelper.reportErrorInCrouton(activity, true, exception);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        Bundle bundle = new Bundle();
                        // The reply must be JSON with a message field; its value becomes the
                        // dialog text under the dialogMessage key.
                        bundle.putString("com.s2m.md.meinmd.ui.activities.SendMailActivity.dialogMessage", json.getString("message"));
                        activity.showDialog(SendMailActivity.DIALOG_ID_MESSAGE_SENT, bundle);
                        // Disabling the button after success blocks a second send until loadData
                        // clears the form again.
                        buttonOk.setEnabled(false);
                        buttonOk.setText(getString(R.string.txt_send_mail_fragment_btn_sent));

                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks a message field is reported the same
                        // way as a failed request.
                        onError(e);
                    }
                }
            };

            Api.callAboutContact(activity, mailSubject.getText().toString(), mailBody.getText().toString(), cancelableRequestAdapter.getRequestListener());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContentView(inflater.inflate(R.layout.send_mail_fragment, container, false));
        findViewIds();
        buttonOk.setOnClickListener(this);
        mRootLayout.setOnClickListener(this);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return getContentView();
    }

    @Override
    public void onStart() {

        final Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        FontLoader.loadTypeface(getActivity(), R.raw.roboto_thin);
        final Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        // The regular typeface goes to the whole tree under the root layout first, then the three
        // field labels are switched to the headline typeface.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        mHlSender.setTypeface(tfHeadline);
        mHlSubject.setTypeface(tfHeadline);
        mHlMessage.setTypeface(tfHeadline);

        super.onStart();
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        trackView("SendMail");
    }

}
