/*
 * Shows a goodie's fetch title, text and code from arguments stored under CashGoodieActivity keys,
 * and lets the user act on the code according to its type. handleArguments maps the type token to
 * a GoodieType and makes a view visible: the button for vouchers and phone or web campaigns, and
 * the plain code display for shop campaigns. Pressing the button requests a voucher code from the
 * server, opens the dialer with the code, or opens the code as an http address. If no app can
 * handle the intent, a dialog is shown instead. onBecomeVisible tracks different view names for
 * signed-in and signed-out users.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CashGoodieFragment extends BaseUntabbedFragment implements View.OnClickListener {

    /**
     * Each constant's token is the same text as its name. fromToken compares tokens with equals,
     * so "VOUCHER" gives VOUCHER, while null or an unknown token such as "COUPON" falls back to
     * SHOP_CAMPAIGN.
     */
    enum GoodieType {
        VOUCHER("VOUCHER"),
        PHONE_CAMPAIGN("PHONE_CAMPAIGN"),
        WEB_CAMPAIGN("WEB_CAMPAIGN"),
        SHOP_CAMPAIGN("SHOP_CAMPAIGN"),;

        final String token;

        GoodieType(String token)
        {
            this.token = token;
        }

        static GoodieType fromToken(String token) {
            for (GoodieType type : GoodieType.values()) {
                if(type.token.equals(token)) {
                    return type;
                }
            }

            return SHOP_CAMPAIGN;
        }
    }

    /**
     * Goodie id sent with the voucher request and added to the tracking event names, for example
     * "Call_42" for id 42.
     */
    private int uid;
    /**
     * Raw code from the arguments, used as the phone number or the web address in onClick.
     */
    private String code;
    private GoodieType type;

    private TextView fetchtitleView;
    private TextView fetchtextView;
    private Button codeButtonView;
    private TextView codeDisplayView;

    private View mRootLayout;

    /**
     * Blanks all four text views and leaves their visibility as it is.
     */
    @Override
    protected void clearViews() {
        fetchtitleView.setText("");
        fetchtextView.setText("");
        codeButtonView.setText("");
        codeDisplayView.setText("");
    }

    @Override
    protected void findViewIds() {
        mRootLayout = findViewById(R.id.rootLayout);

        fetchtitleView = (TextView) findViewById(R.id.cash_goodie_fragment_fetchtitle);
        fetchtextView = (TextView) findViewById(R.id.cash_goodie_fragment_fetchtext);
        codeButtonView = (Button) findViewById(R.id.cash_goodie_fragment_code_button);
        codeDisplayView = (TextView) findViewById(R.id.cash_goodie_fragment_code_display);
    }

    /**
     * Reads every argument and sets the views. When there are no arguments, nothing is set and
     * type stays null.
     */
    private void handleArguments() {
        final Bundle arguments = getArguments();
        if(arguments != null) {
            this.uid = arguments.getInt("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.uid");
            this.fetchtitleView.setText(arguments.getString("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.fetchtitle"));
            this.fetchtextView.setText(arguments.getString("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.fetchtext"));
            this.code = arguments.getString("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.code");
            // The code goes into both views first, and the VOUCHER case then replaces the button
            // text with a cash label.
            this.codeButtonView.setText(this.code);
            this.codeDisplayView.setText(this.code);

            this.type = GoodieType.fromToken(arguments.getString("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.type"));
            switch(this.type) {
                case VOUCHER:
                    this.codeButtonView.setText(R.string.txt_cash_goodie_fragment_cash);
                    this.codeButtonView.setVisibility(View.VISIBLE);
                    break;
                case PHONE_CAMPAIGN:
                case WEB_CAMPAIGN:
                    this.codeButtonView.setVisibility(View.VISIBLE);
                    break;
                // A shop campaign only shows its code and offers no button action.
                case SHOP_CAMPAIGN:
                    this.codeDisplayView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void loadData(boolean enforceServerRequest) {
    }

    /**
     * Asks the server for the voucher code and swaps the button for the code display once a code
     * arrives.
     */
    private void loadVoucherCode() {
        showProgressOverlay();

        final CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {

            @Override
            public void onError(Throwable error) {
                ErrorHelper.reportErrorInCrouton(activity, true, error);
            }

            @Override
            public void onSuccess(String response) {
                // If parsing fails, requestedCode stays null, so after onError reports the problem
                // the button stays in place for another try.
                String requestedCode = null;
                try {
                    final JSONObject object = new JSONObject(response);
                    requestedCode = object.getString("code");
                } catch (JSONException e) {
                    this.onError(e);
                }

                if (requestedCode != null) {
                    codeButtonView.setVisibility(View.GONE);

                    codeDisplayView.setText(requestedCode);
                    codeDisplayView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCleanup() {
                hideProgressOverlay();
            }
        };

        // The request is made for the goodie id read in handleArguments.
        Api.callGoodieCode(activity, this.uid, adapter.getRequestListener());
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        if(SimpleAccountManager.getInstance().hasAccount())
        {
                trackView("GoodiesDetail");
        }
        else
        {
            trackView("GoodiesDetailLoggedOut");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViewIds must run before setViews and handleArguments, because both use the view
        // fields it sets.
        setContentView(inflater.inflate(R.layout.cash_goodie_fragment, container, false));

        findViewIds();
        setViews();
        handleArguments();

        codeButtonView.setOnClickListener(this);

        return getContentView();
    }

    /**
     * Applies the regular font to the whole layout.
     */
    private void setViews() {
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);

        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
    }

    @Override
    public void onClick(View view) {
        // Compares by reference, so only the code button reacts.
        if (view == codeButtonView) {
            try {
                // SHOP_CAMPAIGN has no case here, matching handleArguments, which does not show
                // the button for it.
                switch(this.type)
                {
                case VOUCHER:
                    loadVoucherCode();
                    break;
                case PHONE_CAMPAIGN:
                    trackEvent("Call_" + uid, null);
                    Intents.showDialer(getActivity(), this.code);
                    break;
                case WEB_CAMPAIGN:
                    trackEvent("VisitURL_" + uid, null);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + this.code));
                    startActivity(webIntent);
                    break;
                }
            } catch (ActivityNotFoundException ex) {
                // No app available to handle the intent
                activity.showDialog(BaseActivity.DIALOG_ID_ACTIVITY_NOT_FOUND);
            }

        }
    }
}
