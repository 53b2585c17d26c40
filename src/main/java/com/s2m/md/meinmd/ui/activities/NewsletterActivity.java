/*
 * Lets the user order a newsletter: the email field is prefilled from cached customer data, the
 * order button is enabled only while both legal checkboxes are ticked, and a click validates the
 * address before calling the newsletter-order API. On success the form content is hidden and a
 * result fragment showing the ordered address replaces it. A progress overlay covers both the
 * prefill request and the order request and is hidden from their cleanup and error callbacks.
 */
package com.s2m.md.meinmd.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.cache.CustomerDataCache;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.CustomerData;
import com.s2m.md.meinmd.ui.fragments.NewsletterResultFragment;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

public class NewsletterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //region fields

    private Button mOrder;
    private CheckBox mCheckLegal1;
    private CheckBox mCheckLegal2;
    private EditText mEmailAddress;
    private View mRootLayout;
    private TextView mHeadline;

    /**
     * Holds the fetched contact address until the order button is pressed, then the typed text;
     * this value is sent to the API and handed to the result fragment.
     */
    private String mEmailString = "";

    //endregion

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.newsletter_activity);
        getEmailAddress();
        findViewIds();
        setViews();
        // The soft keyboard stays hidden when the screen opens, even though the email field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setActionBarBackText(R.string.txt_newsletter);
    }

    private void setViews() {
        final Typeface tfHeadline = FontLoader.loadTypeface(this, R.raw.headline);
        final Typeface tfRoboReg = FontLoader.loadTypeface(this, R.raw.roboto_regular);
        // The regular font is applied to the whole tree first, then the headline gets its own
        // font, so the headline keeps the headline typeface.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
        mHeadline.setTypeface(tfHeadline);
    }

    @Override
    protected void clearViews() {

    }

    @Override
    protected void findViewIds() {
        mOrder = (Button) findViewById(R.id.btn_newsletter_order);
        // Disabled until onCheckedChanged sees both legal checkboxes ticked.
        mOrder.setEnabled(false);
        mEmailAddress = (EditText) findViewById(R.id.et_newsletter_enter_email_address);
        mCheckLegal1 = (CheckBox) findViewById(R.id.cb_newsletter_legal1);
        mCheckLegal2 = (CheckBox) findViewById(R.id.cb_newsletter_legal2);
        mRootLayout = findViewById(R.id.rootLayout);
        mHeadline = (TextView) findViewById(R.id.tv_newsletter_heading);
        mOrder.setOnClickListener(this);
        mCheckLegal1.setOnCheckedChangeListener(this);
        mCheckLegal2.setOnCheckedChangeListener(this);
        // Taps on the email field also reach onClick but fall through, since only the order button
        // is handled there.
        mEmailAddress.setOnClickListener(this);
    }

    @Override
    public void forceReload() {

    }

    @Override
    protected void onReauthorization() {

    }

    @Override
    public void onUpNavigation() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mOrder)) {
            // The field is read at click time, so a user edit overrides the prefilled address; an
            // invalid address only sets an error and sends no request.
            mEmailString = mEmailAddress.getText().toString();
            if (!StringUtil.checkEmail(mEmailString)) {
                mEmailAddress.setError(getString(R.string.txt_newsletter_invalid_email));
            } else {
                showProgressOverlay();
                orderNewsletter();
            }
        }
    }

    private void orderNewsletter() {
        CancelableRequestAdapter<String> requestAdapter = new CancelableRequestAdapter<String>(this) {
            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                hideProgressOverlay();
                // The failure message is shown as an error on the email field.
                mEmailAddress.setError(error.getMessage());
            }

            @Override
            public void onSuccess(String responseString) {
                findViewById(R.id.content).setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                NewsletterResultFragment frag = new NewsletterResultFragment();
                // The result fragment goes into the primary container with the tag
                // "CallBackResultFragment" and receives the ordered address under the "email" key.
                transaction.replace(R.id.primary_frag_container, frag, "CallBackResultFragment");
                Bundle args = new Bundle();
                args.putString("email", mEmailString);
                frag.setArguments(args);
                transaction.commit();
            }
        };
        Api.callNewsletterOrder(CustomerServiceApp.getInstance(), mEmailString, requestAdapter.getRequestListener());
    }

    private void getEmailAddress() {
        showProgressOverlay();
        CancelableRequestAdapter<CustomerData> requestAdapter = new CancelableRequestAdapter<CustomerData>(this) {

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                hideProgressOverlay();
            }

            @Override
            public void onSuccess(CustomerData customerData) {
                // Both the stored string and the field are overwritten with the contact email from
                // the customer data.
                mEmailString = customerData.getEmailContact().getEmailAddress();
                mEmailAddress.setText(mEmailString);
            }
        };
        CustomerDataCache customerDataCache = new CustomerDataCache();
        customerDataCache.getObjectInBackground(CustomerServiceApp.getInstance(), true, requestAdapter.getRequestListener());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes share this listener, so the button state is recomputed from both boxes
        // regardless of which one changed.
        mOrder.setEnabled(mCheckLegal1.isChecked() && mCheckLegal2.isChecked());
    }


}
