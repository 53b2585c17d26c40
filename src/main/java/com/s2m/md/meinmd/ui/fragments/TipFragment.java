/*
 * Shows a single tip for the selected contract and turns its target into an action behind one
 * button. loadData clears the texts and fetches the tip through TipCache in the background. On
 * success it fills the title, the text and an optional decoded image, enables the button, and
 * labels or hides it by target in setBookTarifButton. A click maps the stored tip's target to an
 * Intent in createIntentFromTipTarget and starts it, showing a not-found dialog if no activity
 * handles it. Results of the Facebook posting flow appear as crouton notices, and the decoded
 * bitmap is recycled in onDestroy.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.TipCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.dao.Tip;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity;
import com.s2m.md.meinmd.ui.activities.FacebookActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TariffChangeActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

/**
 * This fragment cares about displaying a tip of the day. It is set up with the
 * tip cache and tracks the click on the navigation button.
 *
 */
public class TipFragment extends BaseTabbedFragment implements View.OnClickListener {

	private Button mApplyButton;

	/**
	 * Root of the inflated layout; setViews applies the regular font to every view below it.
	 */
	private View mRootLayout;

	/**
	 * Set only by a successful load; onClick and createIntentFromTipTarget read the target from
	 * it.
	 */
	private Tip mTip;

	private ImageView mTipIcon;

	/**
	 * Kept as a field so onDestroy can recycle the decoded bitmap.
	 */
	private Bitmap mTipImage;

	private TextView mTipText;

	private TextView mTipTitle;

	@Override
	protected void clearViews() {
		mTipTitle.setText("");
		mTipText.setText("");
	}

	@Override
	protected void findViewIds() {
		mRootLayout = findViewById(R.id.rootLayout);
		mApplyButton = (Button) findViewById(R.id.tip_fragment_apply);
		mTipIcon = (ImageView) findViewById(R.id.tip_fragment_icon);
		mTipText = (TextView) findViewById(R.id.tip_text);
		mTipTitle = (TextView) findViewById(R.id.tip_fragment_title);
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		// Logged-in and logged-out users are tracked under separate view names.
		if (SimpleAccountManager.getInstance().hasAccount()) {
			trackView("Tip");
		} else {
			trackView("TipLoggedOut");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.tip_fragment, container, false));
		findViewIds();
		// setViews sets fonts on mRootLayout and mTipTitle, so it needs the views found just
		// above.
		setViews();

		// Disabled until onSuccess stores a tip, so an early tap does nothing.
		mApplyButton.setEnabled(false);
		mApplyButton.setOnClickListener(this);

		return getContentView();
	}

	private void setViews() {
		Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
		Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
		// The regular font is applied to the whole tree first and the headline font after, so only
		// the title ends up with the headline font.
		FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

		mTipTitle.setTypeface(tfHeadline);
	}

	@Override
	public void loadData(final boolean enforceServerRequest) {
		showProgressOverlay();
		clearViews();

		CancelableRequestAdapter<Tip> adapter = new CancelableRequestAdapter<Tip>(this) {

			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable error) {
				// Retry is offered only when a contract is selected.
				boolean shouldRetry = SimpleAccountManager.getInstance().getSelectedContractId() != null;
				ErrorHelper.reportErrorInCrouton(activity, shouldRetry, error);
			}

			@Override
			public void onSuccess(Tip tip) {

				mTip = tip;
				mTipTitle.setText(tip.getTitle());
				mTipText.setText(tip.getInfotext());
				mApplyButton.setEnabled(true);

				byte[] imageData = tip.getImage();
				// A tip without image data leaves whatever icon the view already shows.
				if (imageData != null) {
					mTipImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
					mTipIcon.setImageDrawable(new BitmapDrawable(getResources(), mTipImage));
				}

				// Records that a tip has been seen; this happens only after a successful load.
				SettingsHelper.setTipVisited(true);
				setBookTarifButton(tip);
			}

		};

		TipCache cache = new TipCache(SimpleAccountManager.getInstance().getSelectedContractId());
		cache.getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
	}

	@Override
	public void onClick(View view) {
		// mTip is null until the first successful load, so clicks before that are ignored.
		if (view.getId() == R.id.tip_fragment_apply && mTip != null) {
			trackEvent("GoToTarget", mTip.getUid());
			Intent intent = createIntentFromTipTarget();
			// PHONE targets open the dialer inside createIntentFromTipTarget, and unknown or null
			// targets produce no intent, so nothing more is started in those cases.
			if (intent == null) {
				return;
			}
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				activity.showDialog(BaseActivity.DIALOG_ID_ACTIVITY_NOT_FOUND);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of the Facebook post dialog
		if (requestCode == Intents.REQ_POST_ON_WALL) {
			// Result codes other than these four show no message.
			switch (resultCode) {
			case Activity.RESULT_OK:
				ErrorHelper.reportNoticeInCrouton(activity, getString(R.string.txt_facebook_post_tip_succeeded));
				break;
			case Activity.RESULT_CANCELED:
				ErrorHelper.reportErrorInCrouton(activity, getString(R.string.txt_facebook_post_canceled));
				break;
			case FacebookActivity.RESULT_AUTHORIZATION_FAILED:
				ErrorHelper.reportErrorInCrouton(activity, getString(R.string.txt_facebook_authorization_failed));
				break;
			case FacebookActivity.RESULT_POST_FAILED:
				ErrorHelper.reportErrorInCrouton(activity, getString(R.string.txt_facebook_post_failed));
				break;
			}
		}

		// Reached for every request code, including REQ_POST_ON_WALL.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Intent createIntentFromTipTarget() {
		Intent intent = null;
		// Each known target also sends its own tracking event here, on top of the "GoToTarget"
		// event that onClick sends.
		String target = mTip.getTarget();
		String subtarget = mTip.getSubtarget();

		if (target != null) {
			try {
				if (target.equals("HANDLER")) {
					trackEvent("GoToTarget_" + mTip.getUid(), null);
					intent = new Intent(getActivity(), DealerSearchActivity.class);
				} else if (target.equals("PROLONGATION")) {
					trackEvent("GoToTarget_" + mTip.getUid(), null);
					intent = new Intent(getActivity(), RenewContractActivity.class);
				} else if (target.equals("OPTIONS")) {
					trackEvent("GoToTarget_" + mTip.getUid(), null);
					intent = new Intent(getActivity(), BookTariffOptionsActivity.class);
					// The category extra is set only for a non-empty subtarget; otherwise the
					// options screen opens without it.
					if (!TextUtils.isEmpty(subtarget)) {
						intent.putExtra("com.s2m.md.meinmd.ui.fragments.TariffOptionsList.category", subtarget);
					}
				} else if (target.equals("TARIFF_SWAP")) {
					trackEvent("GoToTarget_" + mTip.getUid(), null);
					intent = new Intent(getActivity(), TariffChangeActivity.class);
				} else if (target.equals("WEB")) {
					trackEvent("VisitURL_" + mTip.getUid(), null);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + subtarget));
				} else if (target.equals("PHONE")) {
					trackEvent("Call_" + mTip.getUid(), null);
					// No intent is built for PHONE, so this method returns null and the dialer
					// call is the only action; a missing dialer is caught below.
					Intents.showDialer(getActivity(), subtarget);
				}
			} catch (ActivityNotFoundException e) {
				activity.showDialog(BaseActivity.DIALOG_ID_ACTIVITY_NOT_FOUND);
			}
		}

		return intent;
	}

	@Override
	public void onDestroy() {
		// Recycling frees the bitmap's pixel memory, and the field is cleared so the same bitmap
		// is not recycled twice.
		if (mTipImage != null) {
			mTipImage.recycle();
			mTipImage = null;
		}
		super.onDestroy();
	}

	private void setBookTarifButton(Tip tip) {
		// A null target is treated as an empty string, so it falls into the final branch and hides
		// the button.
		String target = tip.getTarget() == null ? "" : tip.getTarget();
		if (target.equals("HANDLER")) {
			mApplyButton.setText(R.string.btn_tip_dealer_search);
		} else if (target.equals("PROLONGATION")) {
			mApplyButton.setText(R.string.btn_tip_extend_contract);
		} else if (target.equals("OPTIONS")) {
			mApplyButton.setText(R.string.btn_tip_book_option);
		} else if (target.equals("TARIFF_SWAP")) {
			mApplyButton.setText(R.string.btn_tip_book_tarif);
		} else if (target.equals("WEB")) {
			// For WEB and PHONE the button shows the subtarget itself, the address or number that
			// a click opens.
			mApplyButton.setText(tip.getSubtarget());
		} else if (target.equals("PHONE")) {
			mApplyButton.setText(tip.getSubtarget());
		} else {
			mApplyButton.setText("");
			mApplyButton.setVisibility(View.GONE);
			return;
		}

		// Needed because an earlier tip with an unknown target may have hidden the button.
		mApplyButton.setVisibility(View.VISIBLE);
	}

}
