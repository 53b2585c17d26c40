/*
 * Lets the signed-in user view and change the tariff options of the selected contract by swapping
 * fragments in one container. loadData fetches the contract's options, and populateOptionsTree
 * builds two shared maps from the response: optionsTree, keyed by category id, and optionsMap,
 * keyed by item id. The fragments read these maps through the getters. Toggling an item calls an
 * activate or deactivate endpoint and applies the returned state events to the items in
 * optionsMap. Booking calls the book endpoint, shows the result in a dialog fragment and drops
 * both maps, so the next loadData fetches the data again.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.PdfFlyerCache;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.TariffOption;
import com.s2m.md.meinmd.ui.adapter.TariffOptionsList;
import com.s2m.md.meinmd.ui.fragments.BaseFragment;
import com.s2m.md.meinmd.ui.fragments.BookTariffOptionsAcknowledgementFragment;
import com.s2m.md.meinmd.ui.fragments.BookTariffOptionsOverviewFragment;
import com.s2m.md.meinmd.ui.fragments.BookTariffOptionsSelectionFragment;
import com.s2m.md.meinmd.ui.fragments.DialogFragment;
import com.s2m.md.meinmd.ui.fragments.WebViewFragment;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTariffOptionsActivity extends BaseActivity implements TariffOptionsList.OnTariffOptionsItemListener {
	public static final String ARGUMENT_KEY_MODE = "com.s2m.md.meinmd.ui.activity.booktarifoptionsactivity.mode";
	/**
	 * Ids handled by onCreateDialog; any other id is passed to the base class.
	 */
	public static final int DIALOG_ID_CONFIRM_BOOK = 65537;
	public static final int DIALOG_ID_NO_CHANGES = 65538;
	/**
	 * Category opened directly, instead of the overview, when the intent carries
	 * ARGUMENT_KEY_MODE.
	 */
	public static final String INTERNET_OPTIONS_ID = "VG_1_5";

	/**
	 * Only request code that onActivityResult reacts to.
	 */
	private static final int RC_DIALOG_BOOK = 256;

	/**
	 * Set on every onResume from whether the intent has ARGUMENT_KEY_MODE; it changes what back
	 * navigation and onActivityResult do.
	 */
	private boolean dataMode = false;
	/**
	 * Set when an RC_DIALOG_BOOK result arrives outside data mode, then consumed and reset by the
	 * next onResume, which shows the overview.
	 */
	boolean mustShowOverview;
	/**
	 * Reset on every server reload and set to true after a toggle response is applied while the
	 * selection fragment is current.
	 */
	public boolean optionsChanged;
	/**
	 * Item id to item across all categories, so server events that carry only an id can be applied
	 * to the right item.
	 */
	HashMap<String, TariffOptionsList.TariffOptionsItem> optionsMap;
	/**
	 * Contract id the maps were loaded for; the empty string means no successful load, so it never
	 * matches the cache check in loadData.
	 */
	protected String optionsMapContract = "";
	private HashMap<String, TariffOption> optionsTree;

	/**
	 * Started from the confirm dialog. On success the optional "message" (JSON null becomes "") is
	 * shown in the success dialog; a parse failure is routed to onError like a request error.
	 */
	protected void bookOptions() {
		clearViews();
		showProgressOverlay();
		CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {
			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable error) {
				ErrorHelper.reportErrorInCrouton(BookTariffOptionsActivity.this, false, error);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsResponse = new JSONObject(response);
					String s = jsResponse.isNull("message") ? "" : jsResponse.getString("message");
					showBookTariffOptionsSuccessDialog(s);
				} catch (JSONException e) {
					onError(e);
				}
			}
		};
		Api.callBookContractOptions(getApplication(), SimpleAccountManager.getInstance().getSelectedContractId(), adapter.getRequestListener());
	}

	@Override
	protected void clearViews() {
	}

	@Override
	protected void findViewIds() {
	}

	/**
	 * Reuses the loaded maps unless a reload is forced, data is missing or the selected contract
	 * differs; otherwise it resets all state and requests the options again.
	 */
	@Override
	public void loadData(final boolean enforceServerRequest) {
		if (!SimpleAccountManager.getInstance().hasAccount()) {
			showLoginRequiredOverlay();
		} else {
			final String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
			// Example: after a load for contract "A", loadData(false) with "A" still selected does
			// nothing, but selecting "B" fails the equals check and refetches.
			if (!enforceServerRequest && optionsMap != null && optionsTree != null && optionsMapContract.equals(selectedContractId)) {
				// The data are valid
			} else {
				showProgressOverlay();
				clearViews();
				showBookTariffOptionsOverviewFragment();
				// Clearing before the request means a failed load leaves the maps null and
				// optionsMapContract empty, so the next loadData(false) tries again.
				optionsMap = null;
				optionsTree = null;
				optionsMapContract = "";
				optionsChanged = false;
				CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {
					@Override
					public void onCleanup() {
						hideProgressOverlay();
						// The current fragment reloads from the freshly filled maps, or from null
						// maps if the load failed.
						syncFragment(enforceServerRequest);
					}

					@Override
					public void onError(Throwable error) {
						ErrorHelper.reportErrorInCrouton(BookTariffOptionsActivity.this, true, error);
					}

					@Override
					public void onSuccess(String response) {
						try {
							populateOptionsTree(response);
							// Recorded only after parsing succeeds, so a JSONException leaves the
							// cache marked invalid.
							optionsMapContract = selectedContractId;
						} catch (JSONException e) {
							onError(e);
						}
					}
				};
				Api.callContractOptions(getApplication(), selectedContractId, adapter.getRequestListener());
			}
		}
	}

	@Override
	public void forceReload() {
		loadData(true);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RC_DIALOG_BOOK is handled; outside data mode the return to the overview is deferred
		// to onResume, and other request codes are ignored without calling super.
		switch (requestCode) {
		case RC_DIALOG_BOOK:
			if (!dataMode) {
				mustShowOverview = true;
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.book_tariff_options_activity);
		setActionBarBackText(R.string.txt_book_tariff_options);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog;

		switch (id) {
		case DIALOG_ID_NO_CHANGES:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.txt_book_tariff_options_activity_no_changes_dialog_title);
			builder.setMessage(R.string.txt_book_tariff_options_activity_no_changes_dialog_message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.txt_book_tariff_options_activity_no_changes_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showBookTariffOptionsOverviewFragment();
				}
			});

			dialog = builder.create();

			break;
		case DIALOG_ID_CONFIRM_BOOK:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.txt_book_tariff_options_activity_confirm_book_dialog_title);
			builder.setMessage(R.string.txt_book_tariff_options_activity_confirm_book_dialog_message);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.txt_book_tariff_options_activity_confirm_book_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					trackEvent("BookConfirm", null);
					bookOptions();
				}
			});
			builder.setNegativeButton(R.string.txt_book_tariff_options_activity_confirm_book_dialog_cancel, null);

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onReauthorization() {
		if (optionsTree != null) {
			showDialog(DIALOG_ID_REAUTHORIZATION);
			showBookTariffOptionsOverviewFragment();
			loadData(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().hasExtra(ARGUMENT_KEY_MODE)) {
			dataMode = true;
			setActionBarBackText(R.string.txt_book_dataplan_options);
			showBookTariffOptionsSelectionFragment(INTERNET_OPTIONS_ID);
		} else {
			dataMode = false;
			if (mustShowOverview) {
				showBookTariffOptionsOverviewFragment();
				mustShowOverview = false;
			} else {
				Intent i = getIntent();
				if (i != null && i.hasExtra("com.s2m.md.meinmd.ui.fragments.TariffOptionsList.category")) {
					String categoryId = i.getStringExtra("com.s2m.md.meinmd.ui.fragments.TariffOptionsList.category");
					if (!TextUtils.isEmpty(categoryId)) {
						showBookTariffOptionsSelectionFragment(categoryId);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		final BaseFragment currentFragment = getCurrentFragment();
		if (currentFragment instanceof WebViewFragment) {
			super.onBackPressed();
		} else if (currentFragment instanceof DialogFragment) {
			finish();
		} else {
			if ((currentFragment != null && !(currentFragment instanceof BookTariffOptionsOverviewFragment))
					&& (currentFragment != null && !(currentFragment instanceof BookTariffOptionsSelectionFragment && dataMode))) {
				showBookTariffOptionsOverviewFragment();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onUpNavigation() {
		onBackPressed();
	}

	/**
	 * Builds the maps in three passes: categories into optionsTree (only when it is null), then
	 * one fresh TariffOptionsList per Mode for each category, indexed by mode.id, then each item
	 * into its category's BOOKED or AVAILABLE list and into optionsMap.
	 */
	public void populateOptionsTree(final String response) throws JSONException {
		JSONArray optionsJson = new JSONArray(response);

		if (optionsMap == null) {
			optionsMap = new HashMap<String, TariffOptionsList.TariffOptionsItem>();
		} else {
			// Cleared rather than replaced, so items from an earlier response never remain.
			optionsMap.clear();
		}

		if (optionsTree == null) {
			optionsTree = new HashMap<String, TariffOption>();

			for (int i = 0; i < optionsJson.length(); i++) {
				final JSONObject option = optionsJson.getJSONObject(i);
				final String id = option.getString("id");
				Log.d("test", option.getString("name") + " " + id);
				optionsTree.put(id, new TariffOption(id, option.getString("name"), option.getString("text")));
			}
		}

		// When optionsTree already existed, every category id in the response must already be a
		// key, or get returns null here.
		for (int i = 0; i < optionsJson.length(); i++) {
			final JSONObject option = optionsJson.getJSONObject(i);

			for (TariffOptionsList.Mode mode : TariffOptionsList.Mode.values()) {
				TariffOptionsList tariffOptionsList = new TariffOptionsList(this);
				tariffOptionsList.setOnTariffOptionsItemListener(this);
				optionsTree.get(option.getString("id")).getTariffOptionsList()[mode.id] = tariffOptionsList;
			}
		}

		for (int i = 0; i < optionsJson.length(); i++) {
			final JSONObject optionJson = optionsJson.getJSONObject(i);
			final String itemId = optionJson.getString("id");
			final TariffOptionsList bookedOptionList = optionsTree.get(itemId).getTariffOptionsList()[TariffOptionsList.Mode.BOOKED.id];
			final TariffOptionsList availableOptionList = optionsTree.get(itemId).getTariffOptionsList()[TariffOptionsList.Mode.AVAILABLE.id];

			final JSONArray items = optionJson.getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				final JSONObject jsOption = items.getJSONObject(j);
				final JSONObject jsState = jsOption.getJSONObject("state");
				final JSONObject jsPrice = jsOption.getJSONObject("price");
				final String id = jsOption.getString("id");
				final boolean selected = jsState.getBoolean("selected");
				// A JSON null stays a null Long rather than becoming 0.
				final Long bookedTo = jsOption.isNull("bookedTo") ? null : jsOption.getLong("bookedTo");
				final Long bookableTo = jsOption.isNull("bookableTo") ? null : jsOption.getLong("bookableTo");
				final String recurrence = jsPrice.getString("recurrence");

				TariffOptionsList.TariffOptionsItem option;
				// Booked items get bookedTo through setBookedFrom and bookableTo through
				// setDeselectableFrom; available items get bookableTo through setBookableTo.
				if (selected) {
					option = bookedOptionList.newTariffOptionsItem();
					option.setBookedFrom(bookedTo);
					option.setDeselectableFrom(bookableTo);
				} else {
					option = availableOptionList.newTariffOptionsItem();
					option.setBookableTo(bookableTo);
				}

				option.setId(id);
				option.setTitle(jsOption.getString("name"));
				option.setDescription(jsOption.getString("infotext"));
				option.setChecked(selected);
				option.setEnabled(jsState.getBoolean("active"));
				// && binds tighter than ||, so an item shows when it is both active and visible,
				// or whenever it is selected. Example: selected=true, active=false gives visible.
				option.setVisible(jsState.getBoolean("active") && jsState.getBoolean("visible") || selected);
				Log.d("examplecarrier", jsOption.getString("name") + " " + jsState.getBoolean("active") + " " + jsState.getBoolean("selected") + " "
						+ jsState.getBoolean("visible"));
				// A non-zero one-off price wins over the recurrent one. Example: once=0,
				// recurrent=500 gives 500; once=1000 gives 1000 whatever recurrent is.
				if (jsPrice.getInt("once") != 0) {
					option.setCosts(jsPrice.getInt("once"));
				} else {
					option.setCosts(jsPrice.getInt("recurrent"));
				}
				option.setCostsInterval(recurrence);
				option.setPdfShortcut(jsOption.getString("shortcut"));

				// A duplicate item id across categories overwrites the map entry, while both items
				// stay in their lists.
				optionsMap.put(id, option);
			}
		}
	}

	/**
	 * Skips a fragment that is not attached, since its loadData could not update its views.
	 */
	void syncFragment(final boolean enforceServerRequest) {
		final BaseFragment currentFragment = getCurrentFragment();
		if (currentFragment != null && currentFragment.isAdded()) {
			currentFragment.loadData(enforceServerRequest);
		}
	}

	public void showBookTariffOptionsAcknowledgementFragment() {
		BookTariffOptionsAcknowledgementFragment bookTariffOptionsAcknowledgementFragment = new BookTariffOptionsAcknowledgementFragment();

		setCurrentFragment(R.id.book_tariff_options_activity_fragment_container, bookTariffOptionsAcknowledgementFragment);
	}

	public void showBookTariffOptionsSuccessDialog(final String message) {
		DialogFragment fragment = new DialogFragment();
		final Bundle args = new Bundle();
		// The same Bundle object is filled after setArguments, so the puts still reach the
		// fragment.
		fragment.setArguments(args);

		args.putString("title", getString(R.string.txt_book_tariff_options_book_title));
		args.putString("message", message);

		setCurrentFragment(R.id.book_tariff_options_activity_fragment_container, fragment);
		// Dropping the maps makes the next loadData refetch the booked state even for the same
		// contract.
		optionsMap = null;
		optionsTree = null;
	}

	public void showBookTariffOptionsOverviewFragment() {
		BookTariffOptionsOverviewFragment bookTariffOptionsOverviewFragment = new BookTariffOptionsOverviewFragment();

		setCurrentFragment(R.id.book_tariff_options_activity_fragment_container, bookTariffOptionsOverviewFragment);
	}

	public void showBookTariffOptionsSelectionFragment(final String categoryId) {
		BookTariffOptionsSelectionFragment bookTariffOptionsSelectionFragment = new BookTariffOptionsSelectionFragment();
		final Bundle arguments = new Bundle();
		arguments.putString("com.s2m.md.meinmd.ui.fragments.TariffOptionsList.category", categoryId);
		bookTariffOptionsSelectionFragment.setArguments(arguments);

		setCurrentFragment(R.id.book_tariff_options_activity_fragment_container, bookTariffOptionsSelectionFragment);
	}

	public void showCarrierWebView(final String url) {
		WebViewFragment webViewFragment = new WebViewFragment();
		final Bundle arguments = new Bundle();
		arguments.putString("com.s2m.md.meinmd.ui.webviewfragment.url", url);
		webViewFragment.setArguments(arguments);

		setCurrentFragment(R.id.book_tariff_options_activity_fragment_container, webViewFragment, true);
	}

	/**
	 * Returns the live map, which is null during a reload and after booking.
	 */
	public HashMap<String, TariffOptionsList.TariffOptionsItem> getOptionsMap() {
		return this.optionsMap;
	}

	public HashMap<String, TariffOption> getOptionsTree() {
		return this.optionsTree;
	}

	@Override
	public void onItemCheckedChanged(final TariffOptionsList.TariffOptionsItem item, final boolean checked) {
		showProgressOverlay();
		final CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {
			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable error) {
				// Restores the item's previous checked state; a JSON parse failure of the response
				// also ends here.
				item.setChecked(!checked);
				Log.d("test", error.toString());
				ErrorHelper.reportErrorInCrouton(BookTariffOptionsActivity.this, false, error);
			}

			@Override
			public void onSuccess(String response) {
				try {
					Log.d("test", response.toString());

					JSONArray jsEvents = new JSONArray(response);
					for (int i = 0; i < jsEvents.length(); i++) {
						JSONObject jsEvent = jsEvents.getJSONObject(i);
						Boolean selected = null;
						Boolean visible = null;
						Boolean active = null;
						String id = jsEvent.getString("id");
						if (!jsEvent.isNull("selected")) {
							selected = jsEvent.getBoolean("selected");
						}
						if (!jsEvent.isNull("visible")) {
							visible = jsEvent.getBoolean("visible");
						}
						if (!jsEvent.isNull("active")) {
							active = jsEvent.getBoolean("active");
						}
						TariffOptionsList.TariffOptionsItem option = optionsMap.get(id);
						if (option != null) {
							if (selected != null) {
								option.setChecked(selected);
							}
							if (visible != null) {
								option.setVisible(visible);
							}
							if (active != null) {
								option.setEnabled(active);
							}
						} else {
							// Ids not in optionsMap are only logged and do not stop the remaining
							// events from being applied.
							MdLog.d(getClass().getName(), "Event on missing option: " + id);
						}
					}

					BaseFragment currentFragment = getCurrentFragment();
					// The flag and the refresh happen only while the selection fragment is
					// current; on other fragments the items are updated silently.
					if (currentFragment instanceof BookTariffOptionsSelectionFragment) {
						BookTariffOptionsSelectionFragment bookTariffOptionsSelectionFragment = (BookTariffOptionsSelectionFragment) currentFragment;
						optionsChanged = true;
						bookTariffOptionsSelectionFragment.onOptionsChanged();
					}
				} catch (JSONException e) {
					onError(e);
				}
			}
		};
		String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
		// The new checked state picks the endpoint: true activates the option, false deactivates
		// it.
		if (checked) {
			Api.callActivateContractOption(getApplication(), selectedContractId, item.getId(), adapter.getRequestListener());
		} else {
			Api.callDeactivateContractOption(getApplication(), selectedContractId, item.getId(), adapter.getRequestListener());
		}
	}

	@Override
	public void onItemPdfClicked(final TariffOptionsList.TariffOptionsItem item) {
		trackEvent("ShowTariffDetails", null);

		showProgressOverlay();
		CancelableRequestAdapter<File> adapter = new CancelableRequestAdapter<File>(this) {
			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable error) {
				ErrorHelper.reportErrorInCrouton(BookTariffOptionsActivity.this, true, error);
			}

			@Override
			public void onSuccess(File pdfFile) {
				showPdf(pdfFile);
			}
		};
		final String selectedContractId = SimpleAccountManager.getInstance().getSelectedContractId();
		PdfFlyerCache pdfFlyerCache = new PdfFlyerCache(selectedContractId, item.getPdfShortcut());
		pdfFlyerCache.getObjectInBackground(getApplication(), adapter.getRequestListener());
	}
}
