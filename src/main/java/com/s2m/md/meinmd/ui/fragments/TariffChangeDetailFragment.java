/*
 * Shows the details of one tariff offer as server-provided HTML in a WebView and lets the user
 * book it for the selected contract. onCreateView reads the tariff id from the arguments and
 * disables the book button. loadData, or updateTariff with a new id, blanks the page, requests the
 * details and re-enables booking once the HTML has arrived. A click on book looks up the matching
 * locally stored TariffOffer and shows a confirmation dialog whose positive button passes the id
 * to the hosting TariffChangeActivity. The tariffId field is the shared state read by the request,
 * the database lookup and the dialog callback.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.TariffOffer;
import com.s2m.md.meinmd.dao.TariffOfferDao;
import com.s2m.md.meinmd.ui.activities.TariffChangeActivity;
import com.s2m.md.meinmd.util.StringUtil;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.md.meinmd.R;

import java.util.concurrent.Callable;

public class TariffChangeDetailFragment extends BaseUntabbedFragment implements View.OnClickListener {
	/**
	 * Read with getInt in onCreateView, so callers must store an int under this key; if the key is
	 * absent the id becomes 0.
	 */
	public static final String ARGUMENTS_KEY_TARIFF_ID = "com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.tariffId";
	private WebView tariff;
	private Button buttonBook;
	/**
	 * Product id of the shown tariff, set from the arguments in onCreateView and replaced by
	 * updateTariff.
	 */
	private int tariffId;

	@Override
	protected void clearViews() {
		// Loading an empty document removes the previous tariff's HTML while the new request runs,
		// and disabling the button keeps a stale tariff from being booked.
		updateUi("<html></html>");
		buttonBook.setEnabled(false);
	}
	
	@Override
	protected void findViewIds() {
		tariff = (WebView) findViewById(R.id.tariff_change_detail_fragment_tariff);
		buttonBook = (Button) findViewById(R.id.tariff_change_detail_fragment_book);
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
			showProgressOverlay();
			clearViews();
			// Callbacks are bound to this fragment; onCleanup hides the progress overlay shown
			// just above.
			CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {
				@Override
				public void onCleanup() {
					hideProgressOverlay();
				}
				@Override
				public void onError(Throwable error) {
					ErrorHelper.reportErrorInCrouton(activity, true, error);
				}
				@Override
				public void onSuccess(String s) {
					updateUi(s);
					// Booking becomes possible only after the details for the current tariffId are
					// on screen.
					buttonBook.setEnabled(true);
				}
			};
			// The id is sent as a decimal string together with the selected contract id; the
			// adapter's listener receives the HTML.
			Api.callTariffOfferDetails(activity, SimpleAccountManager.getInstance().getSelectedContractId(), Integer.toString(tariffId), adapter.getRequestListener());
	}

	@Override
	public void onClick(View v) {
		// Only the book button registers this fragment as its click listener.
		if ( v == buttonBook ) {
			trackEvent("ChangeRequest", null);
			showDialog();
		}
	}

	/**
	 * Returns null when no row or more than one row of the selected contract has this product id, because uniqueOrThrow
	 * throws and every exception is swallowed here.
	 */
	private TariffOffer getTariffOffer() {
		DaoSession daoSession =  DaoHelper.getDaoSession(getActivity());
		TariffOffer tariffOffer = null;
		try {
			// The query runs inside a DAO-session transaction; whatever it returns or throws is
			// handled by the surrounding try.
			tariffOffer = daoSession.callInTx(new Callable<TariffOffer>() {
				@Override
				public TariffOffer call() throws Exception {
					TariffOfferDao tariffOfferDao = daoSession.getTariffOfferDao();
					// Both conditions must match, so an offer cached for another contract with the
					// same product id is not picked.
					QueryBuilder<TariffOffer> qb = tariffOfferDao.queryBuilder().where(TariffOfferDao.Properties.ProductId.eq(tariffId), TariffOfferDao.Properties.ContractId.eq(SimpleAccountManager.getInstance().getSelectedContractId()));
					Query<TariffOffer> q = qb.build();
					TariffOffer tariffOffer = q.uniqueOrThrow();
					return tariffOffer;
				}
			});
		} catch ( Exception e ) {
			// ignore
		}
		return tariffOffer;
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String message;
		TariffOffer tariffOffer = getTariffOffer();
		// With no offer found none of these builder calls run, and the dialog created below has no
		// title, message or buttons.
		if ( tariffOffer != null ) {
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.txt_tariff_change_confirm_title);
			// The confirmation text gets the change date, or an empty string when the offer has
			// none, and the fee's integer value formatted as currency with the euro sign last.
			message = getString(R.string.txt_tariff_change_confirm_content, tariffOffer.getDate() == null ? "" : StringUtil.formatAsDate(tariffOffer.getDate().longValue()), StringUtil.formatAsCurrency(tariffOffer.getFee().intValue(), StringUtil.EuroPosition.LAST));
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.txt_tariff_change_confirm_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// The host activity is cast to TariffChangeActivity, so this fragment only
					// works inside that activity.
					trackEvent("ChangeConfirm", null);
					((TariffChangeActivity) activity).changeTariff(tariffId);
				}
			});
			// A null listener makes Cancel just dismiss the dialog.
			builder.setNegativeButton(R.string.txt_tariff_change_confirm_cancel, null);
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		trackView("ChangeTariffDetails");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView( inflater.inflate(R.layout.tariff_change_detail_fragment, container, false) );
		// getArguments must not be null here, so the fragment has to be created with an argument
		// bundle.
		tariffId = getArguments().getInt(ARGUMENTS_KEY_TARIFF_ID);
		findViewIds();
		buttonBook.setOnClickListener(this);
		// Stays disabled until loadData's request succeeds.
		buttonBook.setEnabled(false);
		return getContentView();
	}

	/**
	 * Lets the host switch to another tariff without creating a new fragment; the new id is used
	 * by the reload and by later bookings.
	 */
	public void updateTariff(int tariffId) {
		this.tariffId = tariffId;
		loadData(false);
	}

	@SuppressWarnings("deprecation")
	private void updateUi(String html) {
		// A null base URL and encoding load the HTML as plain text/html data.
		tariff.loadDataWithBaseURL(null, html, "text/html", null, null);
		tariff.setBackgroundColor(getResources().getColor(R.color.app_background));
	}

}
