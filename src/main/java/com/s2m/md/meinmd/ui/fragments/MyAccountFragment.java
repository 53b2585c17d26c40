/*
 * Account hub: shows the customer's name and id, the selected contract's MSISDN and tariff, and a
 * menu of links to other account screens. loadData runs two requests in sequence: customer data
 * first, then contract data, which starts only after the customer request succeeds. The contract
 * request stores the tariff shortcut that a later tap on the tariff name uses to fetch a PDF
 * flyer. Every menu entry and the tariff name route to onClick, which dispatches by view id.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.ContractCache;
import com.s2m.md.meinmd.cache.CustomerCache;
import com.s2m.md.meinmd.cache.PdfFlyerCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.Contract;
import com.s2m.md.meinmd.dao.Customer;
import com.s2m.md.meinmd.dao.UserSession;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.LegalActivity;
import com.s2m.md.meinmd.ui.activities.MyDataActivity;
import com.s2m.md.meinmd.ui.activities.NewsletterActivity;
import com.s2m.md.meinmd.ui.activities.NotificationsActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TariffChangeActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.io.File;

public class MyAccountFragment extends BaseTabbedFragment implements View.OnClickListener {

	private TextView mTariffName;
	private TextView mCustomerName;
	private TextView mCustomerId;
	private TextView mContractId;
	/**
	 * Filled by the contract request and read when the tariff name is tapped. clearViews resets it
	 * to the empty string.
	 */
	private String mTariffShortcut;
	private View mRootLayout;
	
	@Override
	protected void clearViews() {
		mTariffName.setText("");
		mCustomerName.setText("");
		mCustomerId.setText("");
		mContractId.setText("");
		mTariffShortcut = "";
	}

	@Override
	protected void findViewIds() {
		mTariffName = (TextView) findViewById(R.id.tv_tariff_name);
		mCustomerName = (TextView) findViewById(R.id.tv_customerName);
		mCustomerId = (TextView) findViewById(R.id.tv_customerId);
		mContractId = (TextView) findViewById(R.id.tv_contractId);
        mRootLayout = findViewById(R.id.rootLayout);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.my_account_fragment, container, false));
        findViewIds();
        // Each menu entry routes to onClick, which picks the target screen by view id.
        findViewById(R.id.tv_my_data).setOnClickListener(this);
        findViewById(R.id.tv_renew_contract).setOnClickListener(this);
        findViewById(R.id.tv_book_tariff_options).setOnClickListener(this);
        findViewById(R.id.tv_change_tariff).setOnClickListener(this);
        findViewById(R.id.tv_newsletter).setOnClickListener(this);
        findViewById(R.id.tv_push_notification).setOnClickListener(this);
        findViewById(R.id.tv_data_security).setOnClickListener(this);
        findViewById(R.id.tv_push_notification).setOnClickListener(this);
        mTariffName.setOnClickListener(this);
        Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
        Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
        // The regular typeface covers the whole tree first, then the tariff name gets the headline
        // face; swapping these lines would lose the headline face.
        FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
        mTariffName.setTypeface(tfHeadline);
        return getContentView();
    }

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		if (SimpleAccountManager.getInstance().hasAccount()) {
			trackView("MyAccount");
		} else {
			trackView("MyAccountLoggedOut");
		}
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		final SimpleAccountManager simpleAccountManager = SimpleAccountManager.getInstance();
		if (simpleAccountManager.hasAccount()) {
			hideLoginRequiredOverlay();
			clearViews();
			// The MSISDN comes straight from the account manager, so it appears before either
			// request finishes.
			mContractId.setText(simpleAccountManager.getSelectedContractMSISDN());
			// Starts the chain: customer first, then contract from the customer success callback.
			loadMyAccount(enforceServerRequest);
		} else {
			showLoginRequiredOverlay();
		}
	}
	
	private void loadMyAccount(final boolean enforceServerRequest) {
		showProgressOverlay();
		CancelableRequestAdapter<UserSession> requestAdapter = new CancelableRequestAdapter<UserSession>(this) {

			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable throwable) {
				ErrorHelper.reportErrorInCrouton(activity, true, throwable);
			}

			@Override
			public void onSuccess(UserSession object) {
				Customer customer = object.getCustomer();
				mCustomerName.setText(customer.getFirstname() + " " + customer.getLastname());
				mCustomerId.setText(customer.getId());
				// The contract load starts only after the customer request succeeds; a customer
				// error ends the chain, so the tariff stays blank.
				loadDataTariff(enforceServerRequest);
			}
		};

		CustomerCache customerCache = new CustomerCache();
		customerCache.getObjectInBackground(application, enforceServerRequest, requestAdapter.getRequestListener());
	}
	
	void loadDataTariff(final boolean enforceServerRequest) {
		showProgressOverlay();
		CancelableRequestAdapter<Contract> requestAdapter = new CancelableRequestAdapter<Contract>(this) {

			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable throwable) {
				ErrorHelper.reportErrorInCrouton(activity, true, throwable);
			}

			@Override
			public void onSuccess(Contract object) {
				// For example, prefix "Tariff" and description "X" give "Tariff X", which is
				// underlined over its full length.
				final String tariffText = getString(R.string.txt_tariff_prefix)
						+ " " + object.getTariffDescription();
				SpannableString spanString = new SpannableString(tariffText);
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				mTariffName.setText(spanString);
				mTariffShortcut = object.getTariffShortcut();
			}
		};

		// The contract request is keyed by the selected contract id.
		String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
		ContractCache contractCache = new ContractCache(selectedContractId);
		contractCache.getObjectInBackground(application, enforceServerRequest,
				requestAdapter.getRequestListener());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_my_data:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyDataActivity.class));
			break;
		case R.id.tv_renew_contract:
			startActivity(new Intent(getActivity().getApplicationContext(),
					RenewContractActivity.class));
			break;
		case R.id.tv_book_tariff_options:
			startActivity(new Intent(getActivity().getApplicationContext(),
					BookTariffOptionsActivity.class));
			break;
		case R.id.tv_change_tariff:
			startActivity(new Intent(getActivity().getApplicationContext(),
					TariffChangeActivity.class));
			break;
		case R.id.tv_newsletter:
			// An exception thrown while starting the newsletter screen is caught and logged under
			// the tag "newsletter" instead of propagating.
			try {
				startActivity(new Intent(getActivity()
						.getApplicationContext(), NewsletterActivity.class));
			} catch (Exception e) {
				Log.e("newsletter", "Error: " + e.getMessage());
			}
			break;
        case R.id.tv_push_notification:
            startActivity(new Intent(getActivity().getApplicationContext(), NotificationsActivity.class));
            break;
        case R.id.tv_data_security:
			final Intent intent = new Intent(getActivity().getApplicationContext(), LegalActivity.class);
			// PRIVACY's id (2) tells LegalActivity which document to show.
			intent.putExtra(LegalFragment.ARGUMENTS_KEY_DOCUMENT, LegalFragment.Document.PRIVACY.id);
			startActivity(intent);
			break;
		default:
			// The tariff name has no case of its own, so it reaches the default branch and is
			// matched by reference.
			if (view == mTariffName) {
				trackEvent("ShowCurrentTariff", null);
				showProgressOverlay();
				CancelableRequestAdapter<File> requestAdapter = new CancelableRequestAdapter<File>(activity) {

					@Override
					public void onCleanup() {
						hideProgressOverlay();
					}

					@Override
					public void onError(Throwable throwable) {
						ErrorHelper.reportErrorInCrouton(activity, true, throwable);
					}

					@Override
					public void onSuccess(File pdfFlyer) {
						// When showPdf returns false, the fragment in the view pager is replaced
						// with MyDataNoPdfViewerFragment.
						if (!activity.showPdf(pdfFlyer)) {
							MyDataNoPdfViewerFragment noPdfViewerFragment = new MyDataNoPdfViewerFragment();
							((BaseActivity) getActivity()).setCurrentFragment(
									R.id.viewpager, noPdfViewerFragment, true);
						}
					}
				};
				
	            String contractId = SimpleAccountManager.getInstance().getSelectedContractId();
				// The flyer is identified by the selected contract id plus the shortcut from the
				// last contract load. Until that load succeeds, the shortcut is the empty string
				// set by clearViews.
				PdfFlyerCache pdfFlyerCache = new PdfFlyerCache(contractId, mTariffShortcut);
				pdfFlyerCache.getObjectInBackground(activity, requestAdapter.getRequestListener());
			}
			break;
		}
		
	}

}
