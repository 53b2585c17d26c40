/*
 * Shows the booked and available tariff options for one category of the options tree held by
 * BookTariffOptionsActivity, together with the selected contract's MSISDN. onCreateView inflates
 * the layout and calls findViewIds, so the view fields are set before clearViews or loadData run.
 * loadData first resets everything to a hidden, empty state. It then looks up the category from
 * the fragment arguments and attaches that category's two TariffOptionsList instances to two
 * layouts, revealing only the non-empty sections. For one category it also starts an asynchronous
 * carrier lookup whose answer later configures a button that opens a carrier web view in the
 * activity. The book button hands over to the activity's acknowledgement fragment and is enabled
 * from the activity's optionsChanged flag or by onOptionsChanged.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.api.command.impl.TargetCarrierCommand;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.TariffOption;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.adapter.TariffOptionsList;
import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookTariffOptionsSelectionFragment extends BaseUntabbedFragment implements View.OnClickListener {

	/**
	 * Argument key holding the category id; loadData does nothing past clearing the views when
	 * this value is missing or empty.
	 */
	public static final String	ARGUMENT_KEY_CATEGORY	= "com.s2m.md.meinmd.ui.fragments.TariffOptionsList.category";

	public TextView				msisdnView;
	public LinearLayout			optionsListBookedView;
	public LinearLayout			optionsListAvailableView;
	public Button				bookView;
	public Button				netInfoButton;
	public TextView				msisdn_headline;

	/**
	 * Hides both headers and lists and disables booking, so loadData only has to reveal the
	 * sections that end up with rows.
	 */
	@Override
	protected void clearViews() {
		msisdnView.setText("");
		bookView.setEnabled(false);
		findViewById(R.id.book_tariff_options_selection_fragment_options_header_booked).setVisibility(View.GONE);
		findViewById(R.id.book_tariff_options_selection_fragment_options_header_available).setVisibility(View.GONE);
		optionsListBookedView.removeAllViews();
		optionsListAvailableView.removeAllViews();
		optionsListBookedView.setVisibility(View.GONE);
		optionsListAvailableView.setVisibility(View.GONE);
	}

	@Override
	protected void findViewIds() {
		msisdnView = (TextView) findViewById(R.id.book_tariff_options_selection_fragment_msisdn);
		optionsListBookedView = (LinearLayout) findViewById(R.id.book_tariff_options_selection_fragment_options_list_booked);
		optionsListAvailableView = (LinearLayout) findViewById(R.id.book_tariff_options_selection_fragment_options_list_available);
		bookView = (Button) findViewById(R.id.book_tariff_options_selection_fragment_options_book);
		netInfoButton = (Button) findViewById(R.id.book_tariff_options_selection_fragment_netinfo);
		msisdn_headline = (TextView) findViewById(R.id.book_tariff_options_fragment_msisdn_headline);
	}

	@Override
	public void loadData(boolean enforceServerRequest) {
		Log.d("freenet", "Refresh");
		clearViews();
		final BookTariffOptionsActivity activity = (BookTariffOptionsActivity) this.activity;
		// With no options tree or no category, the screen stays in the cleared state from
		// clearViews.
		if (activity.getOptionsTree() != null) {
			final String category = getArguments().getString(ARGUMENT_KEY_CATEGORY);
			if (!TextUtils.isEmpty(category)) {
				// Only this category triggers the carrier lookup; the button appears later, when
				// the response arrives, not during this call.
				if (category.equals("VG_1_5")) {
					setUpCarrierinfoButton();
				}

				final HashMap<String, TariffOption> optionsTree = activity.getOptionsTree();
				final TariffOption tariffOpt = optionsTree.get(category);
				// A category missing from the tree shows the empty-list message, but the MSISDN is
				// still displayed.
				if (tariffOpt == null) {
					((TextView) findViewById(R.id.list_empty_message)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.list_empty_message)).setText(R.string.txt_book_tariff_options_overview_fragment_list_empty);
					
					//display MSISDN
					final String msisdn = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
					msisdnView.setText(msisdn);
					
					
				} else {
					// The array is indexed by each Mode's id, so the BOOKED and AVAILABLE entries
					// fill their matching layouts.
					final TariffOptionsList[] optionsLists = tariffOpt.getTariffOptionsList();
					optionsLists[TariffOptionsList.Mode.BOOKED.id].attachToListView(optionsListBookedView);
					optionsLists[TariffOptionsList.Mode.AVAILABLE.id].attachToListView(optionsListAvailableView);

					// A header and its list become visible only if attaching produced at least one
					// child row; an empty list keeps its section hidden.
					if (optionsListBookedView.getChildCount() > 0) {
						findViewById(R.id.book_tariff_options_selection_fragment_options_header_booked).setVisibility(View.VISIBLE);
						optionsListBookedView.setVisibility(View.VISIBLE);
					}

					if (optionsListAvailableView.getChildCount() > 0) {
						findViewById(R.id.book_tariff_options_selection_fragment_options_header_available).setVisibility(View.VISIBLE);
						optionsListAvailableView.setVisibility(View.VISIBLE);
					}

					// Reloading keeps booking enabled if the activity has recorded option changes,
					// and disabled otherwise.
					bookView.setEnabled(activity.optionsChanged);

					// display MSISDN
					final String msisdn = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
					msisdnView.setText(msisdn);
				}
			}
		}

	}

	private void setUpCarrierinfoButton() {
		// The response is parsed as JSON and its "network" string picks the button; malformed JSON
		// or a missing key goes to onError, whose body is empty, so the button is left untouched.
		final CancelableRequestAdapter<String> netinfoResultAdapter = new CancelableRequestAdapter<String>(this) {

			@Override
			public void onCleanup() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					setNetInfoButton(jsonObject.getString("network"));
				} catch (JSONException e) {
					this.onError(e);
				}

			}

		};

		String msisdn = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
		// Slashes are stripped before the request, e.g. "0171/1234567" becomes "01711234567".
		msisdn = msisdn.replaceAll("/", "");
		
		Api.callTargetCarrier(activity, msisdn, netinfoResultAdapter.getRequestListener());

	}

	/**
	 * set up Button to redirect to telekom/vodafone
	 * 
	 * @param network
	 */
	protected void setNetInfoButton(String network) {

		// The network token is mapped to a Carrier and compared by token. Each of the two
		// recognised carriers makes the button visible, with its own label and a click that opens
		// that carrier's URL in the activity's web view. Any other token hides the button.
		Button button = (Button) findViewById(R.id.book_tariff_options_selection_fragment_netinfo);
		final TargetCarrierCommand.Carrier carrier = TargetCarrierCommand.Carrier.fromToken(network);
		if (carrier.token.equals(TargetCarrierCommand.Carrier.TELEKOM.token)) {
			button.setVisibility(View.VISIBLE);
			button.setText(getString(R.string.book_dataplan_activity_carrier_button_telekom));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BookTariffOptionsActivity book = (BookTariffOptionsActivity) getActivity();
					book.showCarrierWebView(getString(R.string.url_telekom));
				}
			});

		} else if (carrier.token.equals(TargetCarrierCommand.Carrier.VODAFONE.token)) {
			button.setVisibility(View.VISIBLE);
			button.setText(getString(R.string.book_dataplan_activity_carrier_button_vodafone));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BookTariffOptionsActivity book = (BookTariffOptionsActivity) getActivity();
					book.showCarrierWebView(getString(R.string.url_vodafone));
				}
			});

		} else {
			button.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the book button is routed here; the carrier button has its own listener.
		if (v == bookView) {
			((BookTariffOptionsActivity) activity).showBookTariffOptionsAcknowledgementFragment();
		}
	}

	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();

		trackView("BookTariffOptionsSelection");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; findViewIds must run before the listener is set, because
		// bookView is assigned there.
		setContentView(inflater.inflate(R.layout.book_tariff_options_selection_fragment, null));

		findViewIds();

		bookView.setOnClickListener(this);

		return getContentView();
	}

	public void onOptionsChanged() {
		// Lets the user book right after changing a selection, without reloading the lists.
		bookView.setEnabled(true);
	}

	@Override
	public void onStart() {
		Typeface tfHeadline = FontLoader.loadTypeface(getActivity(), R.raw.headline);
		// msisdn_headline is set in onCreateView, which runs before onStart, so it is non-null
		// here.
		msisdn_headline.setTypeface(tfHeadline);
		super.onStart();
	}

}
