/*
 * Builds the contact tab: it inflates the layout, registers itself as click and editor-action
 * listener, and shows the app version. loadData shows a progress overlay, clears the views and
 * fetches AboutTypeInfo from AboutTypeInfoCache in the background. On success, updateUi fills up
 * to four hotline rows and shows or hides the account-dependent buttons. Every click goes through
 * onClick, which compares the clicked view with the stored fields and opens the dialer, another
 * activity or a browser. findViewIds has to run before any other method reads the view fields, so
 * onCreateView calls it right after setContentView.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.Intents;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.AboutTypeInfoCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.dao.AboutTypeInfo;
import com.s2m.md.meinmd.dao.Hotline;
import com.s2m.md.meinmd.ui.activities.CallBackActivity;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity;
import com.s2m.md.meinmd.ui.activities.LegalActivity;
import com.s2m.md.meinmd.ui.activities.TargetCarrierActivity;
import com.s2m.md.meinmd.ui.activities.TaskStatusActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.ArrayList;

public class ContactFragment extends BaseTabbedFragment implements View.OnClickListener, TextView.OnEditorActionListener {
	private ImageView dealerButtonView;
	private EditText dealerEntryView;

	private RelativeLayout hotline1View;
	private TextView hotline1LabelView;
	private TextView hotline1NumberView;
	private TextView hotline1DescriptionView;

	private RelativeLayout hotline2View;
	private TextView hotline2LabelView;
	private TextView hotline2NumberView;
	private TextView hotline2DescriptionView;

	private RelativeLayout hotline3View;
	private TextView hotline3LabelView;
	private TextView hotline3NumberView;
	private TextView hotline3DescriptionView;

	private RelativeLayout hotline4View;
	private TextView hotline4LabelView;
	/**
	 * Child of hotline4View; onCreateView makes it non-clickable and non-focusable so taps on it
	 * reach the row's own click handling.
	 */
	private LinearLayout hotline4CallView;
	private TextView hotline4NumberView;
	private TextView hotline4DescriptionView;

	private Button sendMailView;
    private Button targetCarrierView;
	private Button imprintView;
    private Button orderStatusView;
    private TextView appVersionView;
	private Button mStartSearchButton;
	private Button videoButton;
	private ViewGroup mRootLayout;

	@Override
	protected void clearViews() {
		dealerEntryView.setText("");

		// Rows stay hidden unless updateUi gets enough hotline data to fill them.
		hotline1View.setVisibility(View.GONE);
		hotline2View.setVisibility(View.GONE);
		hotline3View.setVisibility(View.GONE);
		hotline4View.setVisibility(View.GONE);

		sendMailView.setEnabled(false);
		targetCarrierView.setEnabled(false);
		imprintView.setEnabled(false);
        orderStatusView.setEnabled(false);
	}

	@Override
	protected void findViewIds() {
		dealerButtonView = (ImageView) findViewById(R.id.contact_fragment_search_dealer_button);
		dealerEntryView = (EditText) findViewById(R.id.contact_fragment_search_dealer_entry);
		hotline1View = (RelativeLayout) findViewById(R.id.contact_fragment_hotline_1);
		hotline1LabelView = (TextView) findViewById(R.id.contact_fragment_hotline_1_label);
		hotline1NumberView = (TextView) findViewById(R.id.contact_fragment_hotline_number_1);
		hotline1DescriptionView = (TextView) findViewById(R.id.contact_fragment_hotline_description_1);

		hotline2View = (RelativeLayout) findViewById(R.id.contact_fragment_hotline_2);
		hotline2LabelView = (TextView) findViewById(R.id.contact_fragment_hotline_2_label);
		hotline2NumberView = (TextView) findViewById(R.id.contact_fragment_hotline_number_2);
		hotline2DescriptionView = (TextView) findViewById(R.id.contact_fragment_hotline_description_2);

		hotline3View = (RelativeLayout) findViewById(R.id.contact_fragment_hotline_3);
		hotline3LabelView = (TextView) findViewById(R.id.contact_fragment_hotline_3_label);
		hotline3NumberView = (TextView) findViewById(R.id.contact_fragment_hotline_number_3);
		hotline3DescriptionView = (TextView) findViewById(R.id.contact_fragment_hotline_description_3);

		hotline4View = (RelativeLayout) findViewById(R.id.contact_fragment_hotline_4);
		hotline4LabelView = (TextView) findViewById(R.id.contact_fragment_hotline_4_label);
		hotline4CallView = (LinearLayout) findViewById(R.id.contact_fragment_call_hotline_4);
		hotline4NumberView = (TextView) findViewById(R.id.contact_fragment_hotline_number_4);
		hotline4DescriptionView = (TextView) findViewById(R.id.contact_fragment_hotline_description_4);

		sendMailView = (Button) findViewById(R.id.contact_fragment_send_mail);
        targetCarrierView = (Button) findViewById(R.id.contact_fragment_target_carrier);
        imprintView = (Button) findViewById(R.id.contact_fragment_imprint);
        orderStatusView = (Button) findViewById(R.id.contact_fragment_order_status);
		appVersionView = (TextView) findViewById(R.id.contact_fragment_app_version);

		// Root used by setFonts to apply the typeface to the whole view tree.
		mRootLayout = (ViewGroup) findViewById(R.id.root);
		mStartSearchButton = (Button) findViewById(R.id.contact_fragment_btn_search);
		videoButton = (Button) findViewById(R.id.contact_fragment_videos);
	}

	private void setFonts() {
		// The typeface is applied to every view under mRootLayout, so mRootLayout must already be
		// set by findViewIds.
		Typeface tfRoboReg = FontLoader.loadTypeface(getActivity(), R.raw.roboto_regular);
		FontHelper.applyTypefaceRecursive(mRootLayout, tfRoboReg);
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		showProgressOverlay();
		clearViews();
		CancelableRequestAdapter<AboutTypeInfo> adapter = new CancelableRequestAdapter<AboutTypeInfo>(activity) {
			@Override
			public void onCleanup() {
				// Hides the overlay that loadData showed before starting the request.
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable error) {
				// On failure the views keep their cleared state: hotline rows hidden and buttons
				// disabled.
				ErrorHelper.reportErrorInCrouton(activity, false, error);
			}

			@Override
			public void onSuccess(AboutTypeInfo typeinfo) {
				updateUi(typeinfo);
			}

		};
		// A new cache object is made on each load; its result is delivered through the adapter's
		// request listener to onError or onSuccess.
		final AboutTypeInfoCache aboutTypeInfoCache = new AboutTypeInfoCache();
		aboutTypeInfoCache.getObjectInBackground(activity, enforceServerRequest, adapter.getRequestListener());
	}

	@Override
	public void onClick(View view) {
		if (view == hotline1View) {
			// The tag is the hotline title set by updateUi when the row became visible. For
			// example, a title of "Service" is tracked as "Call_Service".
			trackEvent("Call_" + view.getTag().toString(), null);
			// Dials whatever number text updateUi put into this row.
			Intents.showDialer(getActivity(), hotline1NumberView.getText());
		} else if (view == hotline2View) {
			trackEvent("Call_" + view.getTag().toString(), null);
			Intents.showDialer(getActivity(), hotline2NumberView.getText());
		} else if (view == hotline3View) {
			trackEvent("Call_" + view.getTag().toString(), null);
			Intents.showDialer(getActivity(), hotline3NumberView.getText());
		} else if (view == hotline4View) {
			trackEvent("Call_" + view.getTag().toString(), null);
			Intents.showDialer(getActivity(), hotline4NumberView.getText());
		} else if (view == sendMailView) {
			Intent callBackIntent = new Intent(activity, CallBackActivity.class);
			startActivity(callBackIntent);
		} else if (view == orderStatusView) {
            Intent orderStatusIntent = new Intent(activity, TaskStatusActivity.class);
            // Both extras tell TaskStatusActivity which tab to select and what title to show for
            // it.
            orderStatusIntent.putExtra("EXTRA_SELECTED_TAB", TopLevelNavigationActivity.TAB_ORDERSTATUS);
            orderStatusIntent.putExtra("EXTRA_SELECTED_TAB_TITLE", TaskStatusOverviewFragment.getTitle());
            startActivity(orderStatusIntent);
        } else if (view == targetCarrierView) {
            Intent targetCarrierIntent = new Intent(activity, TargetCarrierActivity.class);
            startActivity(targetCarrierIntent);
        } else if (view == imprintView) {
			Intent imprintIntent = new Intent(activity, LegalActivity.class);
			// The imprint document id is passed under this exact key string, so the receiving side
			// must read the same key.
			imprintIntent.putExtra("com.s2m.md.meinmd.ui.fragments.TariffChangeDetailFragment.document", LegalFragment.Document.IMPRINT.id);
            startActivity(imprintIntent);
        } else if (view == dealerButtonView) {
			Intent dealerSearchIntent = new Intent(activity, DealerSearchActivity.class);
			// Passes an empty address, while the search button and the editor action pass the
			// typed text.
			dealerSearchIntent.putExtra("com.s2m.md.meinmd.ui.activities.DealerSearchActivity.address", "");
			startActivity(dealerSearchIntent);
		} else if (view == mStartSearchButton) {
			startDealerSearch();
		} else if (view.getId() == R.id.contact_fragment_videos) {
			final Intent httpIntent = new Intent(Intent.ACTION_VIEW);
			httpIntent.setData(Uri.parse(getString(R.string.url_video)));
			startActivity(httpIntent);
		}
	}

	/**
	 * Does nothing when the field is empty. Whitespace-only input is not empty by isEmpty, so a
	 * value like "  " still starts a search.
	 */
	private void startDealerSearch() {
		String input = dealerEntryView.getText().toString();
		if (!input.isEmpty()) {
			Intent dealerSearchIntent = new Intent(activity, DealerSearchActivity.class);
			dealerSearchIntent.putExtra("com.s2m.md.meinmd.ui.activities.DealerSearchActivity.address", input);
			startActivity(dealerSearchIntent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: the content view must exist before findViewIds, and the view fields
		// must exist before setFonts and the listener calls.
		setContentView(inflater.inflate(R.layout.contact_fragment, container, false));

		findViewIds();
        setFonts();
        dealerButtonView.setOnClickListener(this);
		dealerEntryView.setOnEditorActionListener(this);

		hotline1View.setOnClickListener(this);
		hotline2View.setOnClickListener(this);
		hotline3View.setOnClickListener(this);
		hotline4View.setOnClickListener(this);
		// Keeps the inner call area from taking the tap, so the whole row acts as one click
		// target.
		hotline4CallView.setClickable(false);
		hotline4CallView.setFocusable(false);
		sendMailView.setOnClickListener(this);
        targetCarrierView.setOnClickListener(this);
        orderStatusView.setOnClickListener(this);
        imprintView.setOnClickListener(this);
		mStartSearchButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);

		// Stays null if the package lookup fails; the version line is then hidden instead of
		// showing an empty value.
		String appVersion = null;
		try {
			appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			//should not happen
		}

		if (appVersion != null) {
			// versionName is inserted into the format string, so a version of "2.1" is shown
			// through txt_contact_fragment_app_version with "2.1" filled in.
			appVersionView.setText(getString(R.string.txt_contact_fragment_app_version, appVersion));
		} else {
			appVersionView.setVisibility(View.GONE);
		}

		return getContentView();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean returnValue = false;
		if (view == dealerEntryView && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL)) {
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				Intent dealerSearchIntent = new Intent(activity, DealerSearchActivity.class);
				dealerSearchIntent.putExtra("com.s2m.md.meinmd.ui.activities.DealerSearchActivity.address", view.getText().toString());
				startActivity(dealerSearchIntent);
			}
			returnValue = true;
		}
		return returnValue;
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		trackView("Contact");
	}

	/**
	 * Turns the present hotlines into a flat list of (title, number, infotext) triples in a fixed
	 * order: main, common fax, technical, fax. Missing hotlines are skipped, so later ones move
	 * up. For example, with only main and technical present, the list has 6 entries: row 1 shows
	 * main and row 2 shows technical.
	 */
	protected void updateUi(AboutTypeInfo typeinfo) {
		final ArrayList<String> hotlinesData = new ArrayList<String>();
		Hotline hotline = typeinfo.getHotline();
		Hotline technicalHotline = typeinfo.getTechnicalHotline();
		Hotline faxHotline = typeinfo.getFaxHotline();
        Hotline faxCommonHotline = typeinfo.getFaxCommonHotline();

		if (hotline != null) {
			hotlinesData.add(hotline.getTitle());
			hotlinesData.add(hotline.getNumber());
			hotlinesData.add(hotline.getInfotext());
		}

        if (faxCommonHotline != null) {
            hotlinesData.add(faxCommonHotline.getTitle());
            hotlinesData.add(faxCommonHotline.getNumber());
            hotlinesData.add(faxCommonHotline.getInfotext());
        }

		if (technicalHotline != null) {
			hotlinesData.add(technicalHotline.getTitle());
			hotlinesData.add(technicalHotline.getNumber());
			hotlinesData.add(technicalHotline.getInfotext());
		}

		if (faxHotline != null) {
			hotlinesData.add(faxHotline.getTitle());
			hotlinesData.add(faxHotline.getNumber());
			hotlinesData.add(faxHotline.getInfotext());
		}

		// Each hotline adds exactly three entries, so total is 0, 3, 6, 9 or 12, and row n is
		// shown once total reaches 3·n.
		int total = hotlinesData.size();

		if (total >= 3) {
			hotline1View.setVisibility(View.VISIBLE);
			hotline1LabelView.setText(hotlinesData.get(0));
			hotline1View.setTag(hotlinesData.get(0));
			hotline1NumberView.setText(hotlinesData.get(1));
			hotline1DescriptionView.setText(hotlinesData.get(2));
		}

		if (total >= 6) {
			hotline2View.setVisibility(View.VISIBLE);
			hotline2LabelView.setText(hotlinesData.get(3));
			hotline2View.setTag(hotlinesData.get(3));
			hotline2NumberView.setText(hotlinesData.get(4));
			hotline2DescriptionView.setText(hotlinesData.get(5));
			// The arrow icon is hidden in rows 2 and 4 by position, whichever hotline ends up in
			// that row.
			hotline2View.findViewById(R.id.arrow_image).setVisibility(View.GONE);
		}

		if (total >= 9) {
			hotline3View.setVisibility(View.VISIBLE);
			hotline3LabelView.setText(hotlinesData.get(6));
			hotline3View.setTag(hotlinesData.get(6));
			hotline3NumberView.setText(hotlinesData.get(7));
			hotline3DescriptionView.setText(hotlinesData.get(8));
		}

		if (total >= 12) {
			hotline4View.setVisibility(View.VISIBLE);
			hotline4LabelView.setText(hotlinesData.get(9));
			hotline4View.setTag(hotlinesData.get(9));
			hotline4NumberView.setText(hotlinesData.get(10));
			hotline4DescriptionView.setText(hotlinesData.get(11));
			hotline4View.findViewById(R.id.arrow_image).setVisibility(View.GONE);
		}

		// Without an account, send mail, order status and target carrier are all hidden. With an
		// account, send mail and target carrier are shown and enabled, but order status is only
		// shown when CustomerServiceApp.isMD() is true. Otherwise its visibility is left
		// unchanged, and it stays disabled from clearViews.
		if (!SimpleAccountManager.getInstance().hasAccount()) {
			sendMailView.setVisibility(View.GONE);
            orderStatusView.setVisibility(View.GONE);
            targetCarrierView.setVisibility(View.GONE);
        } else {
			sendMailView.setVisibility(View.VISIBLE);
			sendMailView.setEnabled(true);

			if (CustomerServiceApp.isMD()) {
				orderStatusView.setVisibility(View.VISIBLE);
				orderStatusView.setEnabled(true);
			}

			targetCarrierView.setVisibility(View.VISIBLE);
			targetCarrierView.setEnabled(true);
		}

        // The imprint button is enabled after each successful load, whether or not there is an
        // account.
        imprintView.setEnabled(true);
    }
}
