/*
 * Shows the contract-extension hotline to logged-in users, with two actions: mail a request or
 * call the hotline. loadData fetches AboutTypeInfo through its cache. On success it fills the info
 * text and turns the hotline button into a tel: link, storing the raw number as the button's tag.
 * onClick later reads that tag to track the call and open the dialer. Users without an account see
 * only the login-required overlay.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.AboutTypeInfoCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.AboutTypeInfo;
import com.s2m.md.meinmd.dao.Hotline;
import com.s2m.md.meinmd.ui.activities.SendMailActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class ManualContractFragment extends BaseUntabbedFragment implements View.OnClickListener{

	private TextView contentView;
	private Button hotlineButton;
	private Button sendMailView;
	private ViewGroup mRootLayout;
	private TextView headline;

	@Override
    protected void clearViews() {
	    // Both fields are emptied before a new request, so values from an earlier load are not
	    // shown while it runs.
	    contentView.setText("");
	    hotlineButton.setText("");
    }

	@Override
    protected void findViewIds() {
	    contentView = (TextView) findViewById(R.id.manual_contract_fragment_content);
	    hotlineButton = (Button) findViewById(R.id.manual_contract_fragment_hotline_number);
	    sendMailView = (Button) findViewById(R.id.manual_contract_fragment_send_mail);
            // Root view whose descendants all receive the regular typeface in setFonts.
            mRootLayout = (ViewGroup) findViewById(R.id.root);
            headline = (TextView) findViewById(R.id.prebook_contract_fragment_headline);
    }

        private void setFonts() {
            Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
            Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
            // The regular face goes on the whole tree first and the headline face on the headline
            // afterwards; reversing these lines would overwrite the headline face.
            FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
            headline.setTypeface(tfHeadline);
        }

	@Override
    public void loadData(boolean enforceServerRequest) {

	    final SimpleAccountManager simpleAccountManager = SimpleAccountManager.getInstance();
	    // Without an account, no request is made and only the login overlay is shown.
	    if (simpleAccountManager.hasAccount()) {

	        hideLoginRequiredOverlay();
	        showProgressOverlay();
	        clearViews();

            CancelableRequestAdapter<AboutTypeInfo> requestAdapter = new CancelableRequestAdapter<AboutTypeInfo>(activity) {

                @Override
                public void onCleanup() {
                    hideProgressOverlay();
                }

                @Override
                public void onError(Throwable throwable) {
                    ErrorHelper.reportErrorInCrouton(activity, false, throwable);
                }

                @Override
                public void onSuccess(AboutTypeInfo result) {
                    Hotline hotline = result.getContractExtensionHotline();
                    // The info text arrives as HTML and is converted to styled text.
                    contentView.setText(Html.fromHtml(hotline.getInfotext()));
                    String number = hotline.getNumber();
                    // The label is an anchor pointing at tel: plus the number; for example, number
                    // 123 shows "123" linking to tel:123.
                    hotlineButton.setText(Html.fromHtml("<a href=\"tel:" + number + "\">" + number + "</a>"));
                    // The hotline button gets its listener and enabled state only here, after a
                    // successful load.
                    hotlineButton.setOnClickListener(ManualContractFragment.this);
                    hotlineButton.setEnabled(true);
                    // onClick reads this tag for both the event name and the dialer.
                    hotlineButton.setTag(number);
                }
            };

            new AboutTypeInfoCache().getObjectInBackground(application, enforceServerRequest,
                                                           requestAdapter.getRequestListener());
	          } else {
	            showLoginRequiredOverlay();
	        }
    }

	@Override
	public void onClick(final View view) {
		// The mail screen receives a subject and a body; the body is a string resource formatted
		// with the selected contract id.
		if (view == sendMailView) {
			Intent intent = new Intent(activity, SendMailActivity.class);
			intent.putExtra("com.s2m.md.meinmd.ui.activities.SendMailActivity.subject",
					getString(R.string.txt_manual_contract_fragment_mail_subject));
			String contractId = SimpleAccountManager.getInstance()
					.getSelectedContractId();
			intent.putExtra(
					"com.s2m.md.meinmd.ui.activities.SendMailActivity.body",
					getString(R.string.txt_manual_contract_fragment_mail_body,
							contractId));
			startActivity(intent);
		} else if (view == hotlineButton) {
			// The event name is "Call_" followed by the stored number, for example "Call_123".
			this.trackEvent("Call_"+ view.getTag().toString(), null);
            Intents.showDialer(getActivity(), hotlineButton.getTag().toString());
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        // Fonts are applied in onStart, which runs after onCreateView has looked up mRootLayout
        // and headline.
        setFonts();
    }

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		trackEvent("NotAllowed", null);
	}


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.manual_contract_fragment, null));
        findViewIds();
        // LinkMovementMethod makes link spans in these text views respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        hotlineButton.setMovementMethod(LinkMovementMethod.getInstance());
        sendMailView.setOnClickListener(this);
        return getContentView();
    }
}
