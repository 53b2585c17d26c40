/*
 * Shows the booked and available tariff options of one data option, taken from the hosting
 * activity's options tree, in two list views on one page, or an empty-list message when that
 * option is absent; the selected contract's number is shown in both cases.
 */
package com.s2m.md.meinmd.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.commons.TariffOption;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.adapter.TariffOptionsList;

import de.md.meinmd.R;

/**
 * Fragment to display the available tariff options for a selected data plan. The options are divided into booked and
 * available options in two separate list views on a single page.
 * 
 */
public class BookDataplanSelectionFragment extends BookTariffOptionsSelectionFragment implements View.OnClickListener {

	@Override
	public void loadData(final boolean enforceServerRequest) {
		// Removes what an earlier load built first, since loadData runs again each time the
		// fragment becomes visible and on each contract change.
		clearViews();

		// The hosting activity must be a BookTariffOptionsActivity, or this cast throws.
		final BookTariffOptionsActivity bookTariffOptionsActivity = (BookTariffOptionsActivity) activity;
		// Without an options tree, nothing is shown beyond the cleared views.
		if (bookTariffOptionsActivity.getOptionsTree() != null) {
			final TariffOption internetOptions = bookTariffOptionsActivity.getOptionsTree().get("VG_1_5");

			if (internetOptions == null) {
				((TextView) findViewById(R.id.list_empty_message)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.list_empty_message))
						.setText(R.string.txt_book_tariff_options_overview_fragment_list_empty);
				final String msisdn = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
				msisdnView.setText(msisdn);
			} else {
				TariffOptionsList[] optionsLists = internetOptions.getTariffOptionsList();
				
				// The array is indexed by each mode's id, so it must hold entries at both the
				// booked and the available id.
				optionsLists[TariffOptionsList.Mode.BOOKED.id].attachToListView(optionsListBookedView);
				optionsLists[TariffOptionsList.Mode.AVAILABLE.id].attachToListView(optionsListAvailableView);

				// A header and its list are made visible only when the list view has children
				// after attaching; otherwise their visibility is not changed here.
				if (optionsListBookedView.getChildCount() > 0) {
					findViewById(R.id.book_tariff_options_selection_fragment_options_header_booked)
							.setVisibility(View.VISIBLE);
					optionsListBookedView.setVisibility(View.VISIBLE);					
				}

				if (optionsListAvailableView.getChildCount() > 0) {
					findViewById(R.id.book_tariff_options_selection_fragment_options_header_available)
							.setVisibility(View.VISIBLE);
					optionsListAvailableView.setVisibility(View.VISIBLE);
				}

				// Booking is enabled only once the activity's optionsChanged flag is set.
				bookView.setEnabled(bookTariffOptionsActivity.optionsChanged);
				final String msisdn = SimpleAccountManager.getInstance().getSelectedContractMSISDN();
				msisdnView.setText(msisdn);

			}
		}
	}

}
