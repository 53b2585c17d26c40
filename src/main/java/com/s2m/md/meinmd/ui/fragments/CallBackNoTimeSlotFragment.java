/*
 * Shows a contact form for a callback request when no time slot is offered. The subject comes from
 * a serialized CallBackData argument, the sender name from the customer cache, and a hotline block
 * from the about-type-info cache. onCreateView reads the argument, binds views and starts
 * loadUserData, whose onCleanup chains into loadHotlineData, so the two loads run one after the
 * other and each shows and hides the progress overlay. onStart wires the hotline row to the dialer
 * and the send button to sendEMail, which posts subject and body and on success asks the activity
 * to show a message-sent dialog with the server's message text.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.cache.AboutTypeInfoCache;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.AboutTypeInfo;
import com.s2m.md.meinmd.dao.Customer;
import com.s2m.md.meinmd.dao.Hotline;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.CallBackActivity;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackNoTimeSlotFragment extends BaseTabbedFragment implements View.OnClickListener {

    public static final int TYPE_TIME = 1;
    public static final int TYPE_REASON = 2;
    /**
     * Argument key that must hold a CallBackData, because onCreateView casts it and reads its
     * reasonTitle at once.
     */
    public static final String PARAM = "param";
    public static final String PARAM_TYPE = "type";

    TextView mHeadline2;
    View mRootLayout;

    TextView mEMailHeadline;
    TextView mMailSubject;
    EditText mMailText;
    TextView mMailSender;
    Button btnSendMail;

    TextView mHotlineTitle;
    TextView mHotlineNumber;
    TextView mHotlineText;
    LinearLayout hotlineLayout;

    /**
     * Set in onCreateView from the PARAM argument; its reasonTitle is both the subject shown on
     * screen and the subject that sendEMail sends.
     */
    CallBackData data;

    /**
     * Left empty, so the calls from loadUserData and loadHotlineData keep whatever text the views
     * already show.
     */
    @Override
    protected void clearViews() {

    }

    @Override
    protected void findViewIds() {
        mHeadline2 = (TextView) findViewById(R.id.headline);
        mRootLayout = findViewById(R.id.rootLayout2);
        mMailSubject = (TextView) findViewById(R.id.send_mail_fragment_subject);
        mMailText = (EditText) findViewById(R.id.send_mail_fragment_body);
        mMailSender = (TextView) findViewById(R.id.send_mail_fragment_sender);
        mHotlineTitle = (TextView) findViewById(R.id.hotline_title);
        mHotlineNumber = (TextView) findViewById(R.id.hotline_number);
        mHotlineText = (TextView) findViewById(R.id.hotline_number_desc);
        mEMailHeadline = (TextView) findViewById(R.id.headline_label_email);
        btnSendMail = (Button) findViewById(R.id.btn_ok);
        hotlineLayout = (LinearLayout) findViewById(R.id.hotlinelayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must come before the setText below, which reads data.reasonTitle.
        data = (CallBackData) getArguments().getSerializable(PARAM);
        setContentView(inflater.inflate(R.layout.callback_no_time_slot_fragment, container, false));
        findViewIds();
        mMailSubject.setText(data.reasonTitle);
        mRootLayout.setOnClickListener(this);
        // The first load does not force a server request, while loadData passes on its caller's
        // flag.
        loadUserData(false);
        return getContentView();
    }

    /**
     * Loads the customer to fill the sender line, then hands the same flag to loadHotlineData from
     * the cleanup callback.
     */
    public void loadUserData(boolean enforceServerRequest) {

        showProgressOverlay();
        clearViews();

        CancelableRequestAdapter<UserSession> adapter = new CancelableRequestAdapter<UserSession>(this) {

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(UserSession userSession) {
                Customer customer = userSession.getCustomer();
                // The sender line is the first name, one space, then the last name.
                mMailSender.setText(customer.getFirstname() + " " + customer.getLastname());
            }

            @Override
            public void onCleanup() {
                // The overlay is hidden here and shown again by loadHotlineData, so the hotline
                // request starts only after the user request has finished.
                hideProgressOverlay();
                loadHotlineData(enforceServerRequest);
            }
        };

        CustomerCache customerCache = new CustomerCache();
        customerCache.getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The regular font goes to the whole tree first, so the headline font set on the two
        // titles afterwards is not overwritten.
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

        mHotlineTitle.setTypeface(tfHeadline);
        mEMailHeadline.setTypeface(tfHeadline);

        hotlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever number text loadHotlineData put in mHotlineNumber.
                Intents.showDialer(getActivity(), mHotlineNumber.getText());
            }
        });

        btnSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = mMailText.getText().toString();
                // TextUtils.isEmpty only rejects null or zero length, so a body made only of
                // spaces is still sent.
                if (!TextUtils.isEmpty(body)) {
                    sendEMail(data.reasonTitle, body);
                } else {
                    ErrorHelper.reportErrorInCrouton(getActivity(), getActivity().getResources().getString(R.string.callback_send_mail_body_empty));
                }
            }
        });
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
    }

    /**
     * Sends the subject and body through Api.callAboutContact and reports the server's reply in a
     * dialog.
     */
    public void sendEMail(String subject, String body) {
        showProgressOverlay();

        CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(activity) {

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsResponse = new JSONObject(response);
                    Bundle bundle = new Bundle();
                    // The dialog reads its text under this key, and the reply must carry a
                    // "message" field, or the JSONException goes to onError.
                    bundle.putString("com.s2m.md.meinmd.ui.activities.CallBackActivity.dialogMessage", jsResponse.getString("message"));
                    activity.showDialog(CallBackActivity.DIALOG_ID_MESSAGE_SENT, bundle);
                } catch (JSONException e) {
                    this.onError(e);
                }
            }

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }
        };

        Api.callAboutContact(activity, subject, body, adapter.getRequestListener());

    }

    /**
     * Loads the about-type info and fills the hotline title, number and info text from its hotline
     * entry.
     */
    public void loadHotlineData(boolean enforceServerRequest) {

        showProgressOverlay();
        clearViews();

        CancelableRequestAdapter<AboutTypeInfo> adapter = new CancelableRequestAdapter<AboutTypeInfo>(activity) {


            @Override
            public void onSuccess(AboutTypeInfo typeinfo) {
                updateHotlineUi(typeinfo);
            }

            @Override
            public void onError(Throwable error) {
                // Unlike the other two requests, this one passes false as the second argument to
                // the error report.
                ErrorHelper.reportErrorInCrouton(activity, false, error);
            }

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            /**
             * Shows hotline data
             */
            private void updateHotlineUi(AboutTypeInfo typeinfo) {
                List<String> errors = new ArrayList<String>();
                Hotline technicalHotline = typeinfo.getHotline();
                // When the info has no hotline, the three hotline views keep their previous text.
                if (technicalHotline != null) {
                    mHotlineTitle.setText(technicalHotline.getTitle());
                    mHotlineNumber.setText(technicalHotline.getNumber());
                    mHotlineText.setText(technicalHotline.getInfotext());
                }

            }
        };

        new AboutTypeInfoCache().getObjectInBackground(activity, enforceServerRequest, adapter.getRequestListener());
    }

    /**
     * Clicks on the root layout hide the soft keyboard, so tapping outside the mail body closes
     * it.
     */
    @Override
    public void onClick(View v) {
        // Let's hide the keyboard
        AndroidUtil.hideKeyboard(getActivity(), v);
    }

    /**
     * A reload starts the same chain as onCreateView, user data first and hotline second, but with
     * the caller's flag.
     */
    @Override
    public void loadData(boolean enforceServerRequest) {
        loadUserData(enforceServerRequest);
    }
}
