/*
 * Looks up which mobile network a phone number belongs to. The user types a number and confirms
 * with the Go action or the Enter key. onEditorAction clears earlier results, shows the progress
 * overlay and sends the number through Api.callTargetCarrier. The network field of the JSON reply
 * is mapped to a TargetCarrierCommand.Carrier, and updateUi shows the result line and the carrier
 * name. A failed request or unparsable reply reaches updateUi as null, which shows an error line
 * in the warning color; clearViews undoes both outcomes before each new lookup.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.command.impl.TargetCarrierCommand;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.util.AndroidUtil;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetCarrierFragment extends BaseTabbedFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText msisdnView;
    private ImageView clearMsisdnView;
    private TextView carrierTextView;
    private View mRootLayout;
    private TextView mHeadLine;
    private TextView mTxtNetName;

    @Override
    protected void clearViews() {
        // Restores default text colors, since the error path turns the result line to the warning
        // color, and hides the network name.
        msisdnView.setTextColor(getResources().getColor(R.color.text_default));

        carrierTextView.setText("");
        carrierTextView.setTextColor(getResources().getColor(R.color.text_default));

        mTxtNetName.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void findViewIds() {
        msisdnView = (EditText) findViewById(R.id.target_carrier_fragment_msisdn);
        clearMsisdnView = (ImageView) findViewById(R.id.target_carrier_fragment_clear_msisdn);
        carrierTextView = (TextView) findViewById(R.id.target_carrier_fragment_carrier_text);
        mRootLayout = findViewById(R.id.rootLayout);
        mHeadLine = (TextView) findViewById(R.id.headline);
        mTxtNetName= (TextView) findViewById(R.id.txtNetName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Typefaces are loaded with the application context and applied after the base onStart has
        // run.
        final Typeface tfHeadline = FontLoader.loadTypeface(getActivity().getApplicationContext(), R.raw.headline);
        final Typeface tfRoboReg = FontLoader.loadTypeface(getActivity().getApplicationContext(), R.raw.roboto_regular);
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
        mHeadLine.setTypeface(tfHeadline);

        // The network name is hidden on each start and shown again only by a successful lookup.
        mTxtNetName.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadData(boolean forceRefresh) {

    }


    @Override
    public void onClick(View view) {
        if (view == clearMsisdnView) {
            // Clears only the input; an earlier result stays until the next lookup.
            msisdnView.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContentView(inflater.inflate(R.layout.target_carrier_fragment, container, false));
        findViewIds();
        msisdnView.setOnEditorActionListener(this);
        clearMsisdnView.setOnClickListener(this);
        // Starts from the cleared state so no result or network name shows before the first
        // lookup.
        clearViews();
        return getContentView();
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        trackView("RequestTargetNetwork");
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result = false;
        // Reacts only to the number field, and only to the Go action or IME_NULL, the id used when
        // a hardware Enter key arrives with a key event.
        if (view == msisdnView && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL)) {
            // A hardware Enter delivers both key down and key up; the up event is consumed without
            // action so one press sends only one request.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            showProgressOverlay();
            clearViews();
            CancelableRequestAdapter<String> cancelableRequestAdapter = new CancelableRequestAdapter<String>(this) {
                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(Throwable exception) {
                    // Errors are shown inline through updateUi rather than as a crouton.
                    updateUi(null);

                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        updateUi(json.getString("network"));
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks a network field is treated like a
                        // failed request.
                        onError(e);
                    }
                }
            };

            Api.callTargetCarrier(activity, msisdnView.getText().toString(), cancelableRequestAdapter.getRequestListener());
            // Returning true marks the action as handled.
            result = true;
        }
        return result;
    }

    private void updateUi(String networkResult) {
        // A null value means the lookup failed.
        if (networkResult != null) {
            TargetCarrierCommand.Carrier carrier = TargetCarrierCommand.Carrier.fromToken(networkResult);
            if (carrier != TargetCarrierCommand.Carrier.UNKNOWN || networkResult.equals(TargetCarrierCommand.Carrier.UNKNOWN.token)) {
                getText(carrier.stringResourceId);
            }
            // The result line reads the number from the input field as it is now, not as it was
            // when the request was sent.
            carrierTextView.setText(getString(R.string.txt_target_carrier_fragment_result, msisdnView.getText().toString()));
            // The carrier's string resource is rendered as HTML and then made visible.
            mTxtNetName.setText(Html.fromHtml(getResources().getString(carrier.stringResourceId)));
            mTxtNetName.setVisibility(View.VISIBLE);
            AndroidUtil.hideKeyboard(getActivity().getApplicationContext(), mTxtNetName);
        } else {
            carrierTextView.setTextColor(getResources().getColor(R.color.callback_exisits_warning));
            mTxtNetName.setVisibility(View.INVISIBLE);
            // The error text embeds the entered number and is rendered as HTML.
            carrierTextView.setText(Html.fromHtml(getString(R.string.txt_target_carrier_fragment_error, msisdnView.getText().toString())));
        }
    }
}
