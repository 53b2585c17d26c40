/*
 * Lists the tariff offers of the selected contract as clickable rows and reports the chosen
 * product id to the host activity. loadData shows a login-required overlay when there is no
 * account; otherwise it fetches the offers through TariffOffersCache and hands them to updateUi.
 * updateUi rebuilds the container with either an empty-list view or one row per offer, giving each
 * row a position that addTariff uses for its look. Each row carries its product id as tag, and
 * onClick forwards it to the OnTariffSelectedListener taken from the activity in onAttach.
 * Typefaces are loaded in onStart into fields that addTariff then applies to every row.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.TariffOffersCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.TariffOffer;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.StringUtil;

import de.md.meinmd.R;

import java.util.List;

public class TariffChangeOverviewFragment extends BaseUntabbedFragment implements View.OnClickListener {


	/**
	 * Position of a row in the list; all four values inflate the same layout, and only BOTTOM
	 * changes it afterwards.
	 */
	enum TariffAppearance {
		SINGLE, TOP, MIDDLE, BOTTOM;
	}

	/**
	 * The host activity must implement this, since onAttach casts the activity to it without a
	 * check.
	 */
	public interface OnTariffSelectedListener {
		public void onTariffSelected(int tariffId);
	}

	private TextView mHint;
	private LinearLayout mTariffContainer;
	private OnTariffSelectedListener mCallback;
	private View mRootLayout;
	/**
	 * Loaded in onStart; addTariff reads them for each row it builds.
	 */
	Typeface tfRoboReg;
	Typeface tfHeadline;
	Typeface tfRoboBold;

	private void addTariff(TariffOffer tariffOffer, TariffAppearance appearence) {
		Activity activity = getActivity();

		View layout;

		// Every case inflates the same layout without a parent, so the row gets its layout params
		// when added to the container.
		switch (appearence) {
		case SINGLE:
			layout = LayoutInflater.from(activity).inflate(
					R.layout.tariff_change_button, null);
			break;
		case TOP:
			layout = LayoutInflater.from(activity).inflate(
					R.layout.tariff_change_button, null);
			break;
		case MIDDLE:
			layout = LayoutInflater.from(activity).inflate(
					R.layout.tariff_change_button, null);
			break;
		case BOTTOM:
			layout = LayoutInflater.from(activity).inflate(
					R.layout.tariff_change_button, null);
			break;
		default:
			return;
		}

		// Only the last row clears the background of its root2 view; other rows keep the layout's
		// background.
		if (appearence == TariffAppearance.BOTTOM) {
			View root = layout.findViewById(R.id.root2);
			root.setBackgroundColor(Color.TRANSPARENT);
		} 

		// The label line is bold and the other two lines regular; the same three views are fetched
		// again below to set their text.
		TextView top = (TextView) layout.findViewById(R.id.button_triple_top);
		top.setTypeface(tfRoboBold);
		TextView middle = (TextView) layout.findViewById(R.id.button_triple_middle);
		middle.setTypeface(tfRoboReg);
		TextView bottom = (TextView) layout.findViewById(R.id.button_triple_bottom);
		bottom.setTypeface(tfRoboReg);
		
		TextView labelView = (TextView) layout.findViewById(R.id.button_triple_top);
		labelView.setText(tariffOffer.getLabel());

		TextView priceView = (TextView) layout.findViewById(R.id.button_triple_middle);
		priceView.setText(tariffOffer.getPrice());

		// fee text, with or without the change date
		String change;
		if (tariffOffer.getDate() == null) {
			change = getString(R.string.txt_change_tariff_change_fee_without_date,
					StringUtil.formatAsCurrency(tariffOffer.getFee().intValue(), StringUtil.EuroPosition.LAST));
		} else {
			// Both branches format the fee's integer value with the euro sign last; this one also
			// passes the formatted change date as a second argument.
			change = getString(R.string.txt_change_tariff_change_fee,
					StringUtil.formatAsCurrency(tariffOffer.getFee().intValue(), StringUtil.EuroPosition.LAST),
					StringUtil.formatAsDate(tariffOffer.getDate()));
		}
		TextView changeView = (TextView) layout.findViewById(R.id.button_triple_bottom);
		changeView.setText(change);

		// The product id travels with the row as its tag, which onClick unboxes and passes to the
		// listener.
		layout.setTag(new Integer(tariffOffer.getProductId()));
		layout.setOnClickListener(this);

		mTariffContainer.addView(layout);
	}

	@Override
	protected void clearViews() {
		// The hint stays hidden until updateUi receives at least one offer.
		mHint.setVisibility(View.GONE);
		mTariffContainer.removeAllViews();
	}

	@Override
	protected void findViewIds() {
		mHint = (TextView) findViewById(R.id.tariff_change_overview_fragment_hint);
		mTariffContainer = (LinearLayout) findViewById(R.id.tariff_change_overview_fragment_tariff_container);
		mRootLayout = findViewById(R.id.rootLayout);
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		// Without an account no request is made and only the login-required overlay is shown.
		if (SimpleAccountManager.getInstance().hasAccount()) {
			hideLoginRequiredOverlay();
			showProgressOverlay();
			clearViews();
			CancelableRequestAdapter<List<TariffOffer>> adapter =
                    new CancelableRequestAdapter<List<TariffOffer>>(this) {
				@Override
				public void onCleanup() {
					hideProgressOverlay();
				}
				@Override
				public void onError(Throwable error) {
					ErrorHelper.reportErrorInCrouton(activity, true, error);
				}
				@Override
				public void onSuccess(List<TariffOffer> tariffOffers) {
					updateUi(tariffOffers);
				}
			};
			// A cache is created per load, keyed by the selected contract id; enforceServerRequest
			// is passed through to decide whether the server must be asked.
			new TariffOffersCache(SimpleAccountManager.getInstance()
                    .getSelectedContractId()).getObjectInBackground(application, enforceServerRequest, adapter.getRequestListener());
		} else {
			showLoginRequiredOverlay();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement OnTariffSelectedListener.
		mCallback = (OnTariffSelectedListener) activity;
	}

	@Override
	public void onClick(View v) {
		if (mCallback != null) {
			// Only rows built by addTariff register this listener, so the tag is always the
			// Integer set there.
			mCallback.onTariffSelected(((Integer)v.getTag()).intValue());
		}
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		trackView("ChangeTariffOverview");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater.inflate(R.layout.tariff_change_overview_fragment, container, false));
		findViewIds();
		return getContentView();
	}

	@Override
	public void onStart() {
		trackView(TariffChangeOverviewFragment.class.getSimpleName());

		tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
		tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
		tfRoboBold = FontLoader.loadTypeface(getActivity(), R.raw.roboto_bold);

		// The regular face goes onto the whole view tree first and the hint is overridden
		// afterwards; swapping the two steps would leave the hint in the regular face.
		FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);

		mHint.setTypeface(tfHeadline);

		super.onStart();
	}

	private void updateUi(List<TariffOffer> tariffsOffers) {
		// Clears again so updateUi rebuilds from scratch even when called without clearViews.
		mTariffContainer.removeAllViews();
		if (tariffsOffers == null || tariffsOffers.size() == 0) {
			// A null or empty list shows a placeholder with the app background, and the hint stays
			// hidden from clearViews.
			mTariffContainer.addView(createListEmptyView(R.string.txt_tariff_change_list_empty, R.color.app_background));
		} else {
			mHint.setVisibility(View.VISIBLE);
			int size = tariffsOffers.size();
			// One offer gets SINGLE; three offers get TOP, MIDDLE, BOTTOM; two get TOP and BOTTOM
			// with no MIDDLE.
			if (size == 1) {
				addTariff(tariffsOffers.get(0), TariffAppearance.SINGLE);
			} else {
				for (int i = 0; i < size; ++i) {
					TariffOffer tariffOffer = tariffsOffers.get(i);
					if (i == 0) {
						addTariff(tariffOffer, TariffAppearance.TOP);
					} else if (i == size - 1) {
						addTariff(tariffOffer, TariffAppearance.BOTTOM);
					} else {
						addTariff(tariffOffer, TariffAppearance.MIDDLE);
					}
				}
			}
		}
	}
}
