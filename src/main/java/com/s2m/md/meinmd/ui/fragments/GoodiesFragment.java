/*
 * Shows a list of goodies loaded through GoodieCache and handles the three row actions the adapter
 * reports back: cashing opens CashGoodieActivity, sharing opens FacebookActivity for a result, and
 * login hands off to the login activity. loadData shows the progress overlay, detaches the old
 * adapter, reapplies fonts and then requests the list in the background. The
 * CancelableRequestAdapter callbacks build a fresh GoodiesAdapter on success and hide the overlay
 * on cleanup. onCreateView must run before clearViews or loadData, because findViewIds fills the
 * view fields they use. The share result returns through onActivityResult, which turns Facebook
 * result codes into crouton messages.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.GoodieCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Goodie;
import com.s2m.md.meinmd.ui.activities.CashGoodieActivity;
import com.s2m.md.meinmd.ui.activities.FacebookActivity;
import com.s2m.md.meinmd.ui.adapter.GoodiesAdapter;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.List;

public class GoodiesFragment extends BaseTabbedFragment implements GoodiesAdapter.OnGoodiesAdapterItemListener {

	private View mRootLayout;

	ListView goodiesListView;
	/**
	 * Holds the list from the last successful load; it is assigned only in onSuccess.
	 */
	List<Goodie> goodiesList;

	@Override
	protected void clearViews() {
		// The adapter is read before the list is emptied so that its bitmaps can still be
		// recycled. Detaching first means no visible row is still drawing a bitmap when it is
		// recycled.
		GoodiesAdapter adapter = (GoodiesAdapter) goodiesListView.getAdapter();

		// make the list empty
		goodiesListView.setAdapter(null);

		// This is null before the first successful load and after a previous clearViews.
		if (adapter != null) {
			adapter.recycleBitmaps();
		}
	}

	@Override
	protected void findViewIds() {
		mRootLayout = findViewById(R.id.rootLayout);
		goodiesListView = (ListView) findViewById(R.id.goodies_fragment_list);
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		showProgressOverlay();
		clearViews();
		setViews();

		// The overlay shown above is hidden in onCleanup, not in onSuccess or onError, so it is
		// hidden on either outcome.
		CancelableRequestAdapter<List<Goodie>> adapter = new CancelableRequestAdapter<List<Goodie>>(this) {
			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable error) {
				ErrorHelper.reportErrorInCrouton(activity, true, error);
			}

			@Override
			public void onSuccess(List<Goodie> goodies) {
				goodiesList = goodies;
				// The login state is read once, when the result arrives, and passed to the
				// adapter.
				GoodiesAdapter adapter = new GoodiesAdapter(activity, goodiesList, SimpleAccountManager.getInstance()
						.hasAccount());
				// Registers this fragment for the adapter's onApplyItem, onShareItem and onLogin
				// callbacks.
				adapter.setOnGoodiesAdapterItemListener(GoodiesFragment.this);

				goodiesListView.setAdapter(adapter);
			}
		};

		// enforceServerRequest is passed unchanged to the cache.
		new GoodieCache().getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
	}

	private void setViews() {
		// The returned headline typeface is discarded; only Roboto Regular is applied to the view
		// tree.
		FontLoader.loadTypeface(getActivity(), R.raw.headline);
		Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
		FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
	}

	@Override
	public void onApplyItem(Goodie goodie) {
		// The event name embeds the goodie code; for example, code "ABC" is tracked as "Cash_ABC".
		trackEvent("Cash_" + goodie.getCode(), null);

		Intent cashGoodieIntent = new Intent(activity, CashGoodieActivity.class);
		// These extra keys are plain strings, so CashGoodieActivity must read them under exactly
		// the same names.
		cashGoodieIntent.putExtra("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.uid", goodie.getUid());
		cashGoodieIntent.putExtra("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.fetchtitle",
				goodie.getFetchtitle());
		cashGoodieIntent.putExtra("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.fetchtext",
				goodie.getFetchtext());
		cashGoodieIntent.putExtra("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.code", goodie.getCode());
		cashGoodieIntent.putExtra("com.s2m.md.meinmd.ui.activities.CashGoodieActivity.type", goodie.getGoodieType());
		activity.startActivity(cashGoodieIntent);
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		if (SimpleAccountManager.getInstance().hasAccount()) {
			trackView("Goodies");
		} else {
			trackView("GoodiesLoggedOut");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.goodies_fragment, null));
		findViewIds();
		return getContentView();
	}

	@Override
	public void onDestroy() {
		clearViews();
		super.onDestroy();
	}

	@Override
	public void onLogin(Goodie goodie) {
		trackEvent("Login", null);

		// The current activity is finished after the login activity is launched, so Back does not
		// return to this list.
		activity.callLoginActivity(false);
		activity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook result is handled before the result is passed on to super.
		processFBResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * process FB result code
	 * 
	 * @param requestCode
	 *            request code
	 * @param resultCode
	 *            result code
	 */
	public void processFBResult(int requestCode, int resultCode) {
		// REQ_POST_ON_WALL is the request code used in onShareItem, so the two must change together.
		if (requestCode == Intents.REQ_POST_ON_WALL) {
			// Result codes other than these four are ignored without a message.
			switch (resultCode) {
			case Activity.RESULT_OK: {
				String msg = getString(R.string.txt_facebook_post_goodie_succeeded);
				ErrorHelper.reportNoticeInCrouton(activity, msg);
				break;
			}
			case Activity.RESULT_CANCELED: {
				String msg = getString(R.string.txt_facebook_post_canceled);
				ErrorHelper.reportErrorInCrouton(activity, msg);
				break;
			}
			case FacebookActivity.RESULT_AUTHORIZATION_FAILED: {
				String msg = getString(R.string.txt_facebook_authorization_failed);
				ErrorHelper.reportErrorInCrouton(activity, msg);
				break;
			}
			case FacebookActivity.RESULT_POST_FAILED: {
				String msg = getString(R.string.txt_facebook_post_failed);
				ErrorHelper.reportErrorInCrouton(activity, msg);
				break;
			}
			}
		}
	}

	@Override
	public void onShareItem(Goodie goodie) {
		trackEvent("Share", null);

		Intent postOnWallintent = new Intent(activity.getApplicationContext(), FacebookActivity.class);
		postOnWallintent.putExtra("SHARE_TEXT", goodie.getSharetext());

		// The activity is started from the fragment rather than the activity, so its result
		// reaches this fragment's onActivityResult.
		startActivityForResult(postOnWallintent, Intents.REQ_POST_ON_WALL);
	}

}
