/*
 * Lets the user choose one of three marketing-permit levels and sends the choice to the server.
 * onCreate inflates the layout, findViewIds caches the views and reads the default option colour
 * into mBlue, and setViews applies fonts and uses the stored permit to decide which options start
 * checked, greyed or clickable. onClick moves the check mark and sets mState. The apply button
 * saves mState as the pending permit and posts it. A successful response copies the pending value
 * into the confirmed permit.
 */
package com.s2m.md.meinmd.ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class AdPermissionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shows the legal explanation for whichever option is currently checked; each setter below
	 * replaces its text.
	 */
	private TextView mLegalText;
	private TextView mRestrictedText;
	private TextView mNotText;
	private TextView mYesText;
	private TextView mHeadLine;

	private ImageView mNotImage;
	private ImageView mRestrictedImage;
	private ImageView mYesImage;

	private RelativeLayout mNotLayout;
	private RelativeLayout mRestrictedLayout;
	private RelativeLayout mYesLayout;

	private Button mApply;
	/**
	 * Holds the selected permit as "ROBI", "NONVOICE" or "VOICE"; it starts as the stored value
	 * read in setViews.
	 */
	private String mState;
	private View mRootLayout;
	/**
	 * Colour of options that can still be chosen; options below the stored level are shown in grey
	 * instead.
	 */
	private int mBlue;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ad_permission_activity);
		findViewIds();
		// Must run after findViewIds, because setViews uses the cached views and mBlue.
		setViews();
		setActionBarBackText(R.string.txt_ad_permission_header);

	}

	/**
	 * set font and look
	 */
	private void setViews() {

		Typeface tfHeadline = FontLoader.loadTypeface(this,
				R.raw.headline);
		Typeface tfRoboReg = FontLoader.loadTypeface(this,
				R.raw.roboto_regular);

		FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
		mHeadLine.setTypeface(tfHeadline);

		mState = SettingsHelper.getUpdatedMarketingPermitAsString();
		// With a stored "NONVOICE", the "not" option is greyed and gets no listener, so the user
		// can only keep or raise the level.
		if (mState.equalsIgnoreCase("NONVOICE")) {
			// first start
			setRestrictedPermittedFirstStart();
			mRestrictedLayout.setOnClickListener(this);
			mYesLayout.setOnClickListener(this);
			mApply.setOnClickListener(this);

			mNotLayout.setClickable(false);
			mApply.setEnabled(true);
		} else if (mState.equalsIgnoreCase("VOICE")) {

			setAllPermittedFirstStart();

			mRestrictedLayout.setClickable(false);
			mYesLayout.setClickable(false);
			mNotLayout.setClickable(false);
			mApply.setEnabled(false);

		} else {
			// Any other stored value checks "not" and leaves all three options open.
			setNotPermittedFirstStart();
			// allow all choices first start
			mNotLayout.setOnClickListener(this);
			mRestrictedLayout.setOnClickListener(this);
			mYesLayout.setOnClickListener(this);
			mApply.setOnClickListener(this);
			mApply.setEnabled(true);
		}
	}

	/**
	 * Selects the "not permitted" option
	 */

	private void setNotPermitted() {
		mNotImage.setVisibility(View.VISIBLE);
		mRestrictedImage.setVisibility(View.INVISIBLE);
		mYesImage.setVisibility(View.INVISIBLE);
		mLegalText.setText(R.string.txt_ad_permission_legal_text_not);
	}

	/**
	 * Like setNotPermitted, but also colours all three labels blue because none is locked.
	 */
	private void setNotPermittedFirstStart() {
		mNotImage.setVisibility(View.VISIBLE);
		mRestrictedImage.setVisibility(View.INVISIBLE);
		mYesImage.setVisibility(View.INVISIBLE);
		mNotText.setTextColor(mBlue);
		mRestrictedText.setTextColor(mBlue);
		mYesText.setTextColor(mBlue);
		mLegalText.setText(R.string.txt_ad_permission_legal_text_not);
	}

	/**
	 * Selects the "restricted" option
	 */

	private void setRestrictedPermitted() {
		mNotImage.setVisibility(View.INVISIBLE);
		mRestrictedImage.setVisibility(View.VISIBLE);
		mYesImage.setVisibility(View.INVISIBLE);
		mLegalText.setText(R.string.txt_ad_permission_legal_text_restricted);
	}

	/**
	 * Greys only the "not" label; restricted and yes stay selectable.
	 */
	private void setRestrictedPermittedFirstStart() {
		mNotImage.setVisibility(View.INVISIBLE);
		mRestrictedImage.setVisibility(View.VISIBLE);
		mYesImage.setVisibility(View.INVISIBLE);
		mNotText.setTextColor(Color.GRAY);
		mRestrictedText.setTextColor(mBlue);
		mYesText.setTextColor(mBlue);
		mLegalText.setText(R.string.txt_ad_permission_legal_text_restricted);
	}

	/**
	 * Do we allow all
	 */
	private void setAllPermitted() {
		mNotImage.setVisibility(View.INVISIBLE);
		mRestrictedImage.setVisibility(View.INVISIBLE);
		mYesImage.setVisibility(View.VISIBLE);
		mLegalText.setText(R.string.txt_ad_permission_legal_text_yes);
	}

	/**
	 * Greys both lower labels, leaving only yes in blue.
	 */
	private void setAllPermittedFirstStart() {
		mNotImage.setVisibility(View.INVISIBLE);
		mRestrictedImage.setVisibility(View.INVISIBLE);
		mYesImage.setVisibility(View.VISIBLE);
		mNotText.setTextColor(Color.GRAY);
		mRestrictedText.setTextColor(Color.GRAY);
		mYesText.setTextColor(mBlue);
		mLegalText.setText(R.string.txt_ad_permission_legal_text_yes);
	}

	@Override
	protected void clearViews() {
	}

	@Override
	protected void findViewIds() {
		mLegalText = (TextView) findViewById(R.id.tv_ad_permission_leagl);
		mNotText = (TextView) findViewById(R.id.tv_ad_permission_not);
		mRestrictedText = (TextView) findViewById(R.id.tv_ad_permission_restricted);
		mYesText = (TextView) findViewById(R.id.tv_ad_permission_yes);

		mNotImage = (ImageView) findViewById(R.id.img_ad_permission_not);
		mRestrictedImage = (ImageView) findViewById(R.id.img_ad_permission_restricted);
		mYesImage = (ImageView) findViewById(R.id.img_ad_permission_yes);

		mNotLayout = (RelativeLayout) findViewById(R.id.rl_ad_permission_not);
		mRestrictedLayout = (RelativeLayout) findViewById(R.id.rl_ad_permission_restricted);
		mYesLayout = (RelativeLayout) findViewById(R.id.rl_ad_permission_yes);

		mApply = (Button) findViewById(R.id.btn_ad_permission_apply);
		mHeadLine = (TextView) findViewById(R.id.tv_ad_permission_heading);
		mRootLayout = findViewById(R.id.rootLayout);
		// Read before any setter recolours the labels, so mBlue is the layout's own text colour.
		mBlue = mNotText.getCurrentTextColor();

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

		if (v.equals(mNotLayout)) {

			setNotPermitted();
			// "ROBI" is the value sent for the not-permitted choice.
			mState = "ROBI";

		} else if (v.equals(mRestrictedLayout)) {

			setRestrictedPermitted();
			mState = "NONVOICE";

		} else if (v.equals(mYesLayout)) {
			setAllPermitted();
			mState = "VOICE";

		} else if (v.equals(mApply)) {

			// Sends only when the choice differs from the confirmed permit. Example: confirmed
			// "NONVOICE" and the user taps yes, so "VOICE" differs and is stored as pending and
			// sent. Tapping restricted instead gives an equal value, and the screen just closes.
			if (!mState.isEmpty() && !mState.equalsIgnoreCase(SettingsHelper.getMarketingPermitAsString())) {
				
				SettingsHelper.setPendingMarketingPermit(mState);
				sendMarketingPermit();
			}

			finish();
		}

	}

	/**
	 * This method sends the actual permit.
	 */
	private void sendMarketingPermit() {

		CancelableRequestAdapter<String> callbackHandler = new CancelableRequestAdapter<String>(
				this) {

			@Override
			public void onSuccess(String responseString) {

				Log.d("marketing permit", responseString);
				// Persists the pending value saved before sending, not mState, so the confirmed
				// permit matches what was submitted.
				SettingsHelper.setMarketingPermit(SettingsHelper.getPendingMarketingPermitAsString());
			}

			@Override
			public void onError(Throwable t) {

				Log.e("marketing permit",
						"Could not send marketing permit on sever because: "
								+ t.toString());
			}

			@Override
			public void onCleanup() {
				// Runs after success or error and hides the progress overlay through the base
				// class.
				AdPermissionActivity.this.hideProgressOverlay();
			}
		};
		Api.callMarketingPermit(CustomerServiceApp.getInstance(), mState, callbackHandler.getRequestListener());

	}
}
