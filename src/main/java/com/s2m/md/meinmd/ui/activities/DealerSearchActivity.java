/*
 * Finds dealers near either the phone's network location or a typed place, then shows them both as
 * a list and as pins on a map. A query starts in onResume, from the dealer button, from the
 * keyboard action or when the filter panel collapses. Each query stores its search source in the
 * shared location field and calls loadData. loadData sends a request through Api, using the three
 * filter checkboxes, and its callback parses the JSON reply with parseHandler and hands the
 * dealers to handleDealers, which fills the adapter, rebuilds the overlays and fits the map.
 * Location lookups run against a 15 second timer, and every ending path removes the updates and
 * cancels that timer.
 */
package com.s2m.md.meinmd.ui.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.CancelableRequestAdapter;
import com.s2m.md.meinmd.commons.ErrorHelper;
import com.s2m.md.meinmd.commons.FontHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.ui.adapter.DealerAdapter;
import com.s2m.md.meinmd.ui.adapter.DealerOverlay;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to search for a dealer in the vicinity.
 */
public class DealerSearchActivity extends BaseMapActivity implements View.OnClickListener, LocationListener, TextView.OnEditorActionListener, DealerAdapter.OnDealerAdapterItemListener, DealerOverlay.OnDealerOverlayItemListener, CompoundButton.OnCheckedChangeListener {
	public static final String ARGUMENT_KEY_ADDRESS = "com.s2m.md.meinmd.ui.activities.DealerSearchActivity.address";
	/**
	 * Dialog ids handled in onCreateDialog; the values only need to be distinct from each other
	 * and from the ids the base class handles.
	 */
	static final int DIALOG_ID_PROVIDER_NOT_ACCESSIBLE = 65537;
	static final int DIALOG_ID_PROVIDER_NOT_AVAILABLE = 65538;
	static final int DIALOG_ID_DEALER_SEARCH_HINT = 65539;

	/**
	 * Dealer data container.
	 */
	public static class Dealer {
		/**
		 * Plain record filled by parseHandler from one shop entry of the JSON reply; every field
		 * except active comes from the constructor.
		 */
		public String name;
		public double latitude;
		public double longitude;
		public String address;
		public String info;
		public String com;
		public String open;
		/**
		 * Not set by the constructor, so it starts as false for each parsed dealer.
		 */
		public boolean active;

		Dealer(String name, double latitude, double longitude, String address, String info, String com, String open) {
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
			this.address = address;
			this.info = info;
			this.com= com;
			this.open = open;
		}


	}

	/**
	 * Obtained in onCreate; this activity registers itself here as the listener while a phone
	 * location lookup is running.
	 */
	LocationManager locationManager;
	/**
	 * Timeout for a pending location lookup, replaced on each queryByPhoneLocation and cancelled
	 * on every path that ends the lookup.
	 */
	Timer timer;

	private EditText dealerEntryView;
	private ImageView dealerButtonView;

	private ImageView filterStatusIndicatorView;
	private TextView filterTitleView;
	private CheckedTextView filterShopsCorporateView;
	private CheckedTextView filterShopsRepairpointView;
	private CheckedTextView filterShopsAppleView;

	private LinearLayout mapLayoutView;
	private MapView mapView;
	private FrameLayout dealerMapDetailView;
	/**
	 * Null until the first successful reply; hideDealearMapDetailView checks for that before
	 * touching it.
	 */
	private DealerOverlay dealerOverlay;
	private LinearLayout listLayoutView;
	private ListView listView;
	private Button displayListView;

	MapController mapController;
	/**
	 * Fed every touch on the map view so that double taps reach GestureReactor.
	 */
	GestureDetector detector;

	/**
	 * Set on any checkbox change and reset after a reply is parsed without error.
	 */
	private boolean filtersChanged;
	private boolean filterExpanded;

	/**
	 * Holds either the Location from the provider or the String typed by the user; loadData
	 * branches on the runtime type and does nothing while it is still null.
	 */
	private Object location;

	private enum ViewMode {
		LIST,
		MAP,
	}

	/**
	 * A gesture detector to react on the double tap gesture.
	 */
	private class GestureReactor extends GestureDetector.SimpleOnGestureListener {

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap(android.view.MotionEvent)
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Zooms in one step while keeping the tapped pixel fixed on screen.
			mapController.zoomInFixing((int) e.getX(), (int) e.getY());
			return super.onDoubleTap(e);
		}

	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open dealer detail; the next one leaves the
		// activity.
		if (dealerMapDetailView.getVisibility() == View.VISIBLE) {
			hideDealearMapDetailView();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Parse the incoming JSON handler.
	 */
	public static List<Dealer> parseHandler(String content) throws JSONException {
		// Starts empty, so missing shop data gives an empty list rather than null, which
		// handleDealers requires.
		List<Dealer> dealers = new ArrayList<Dealer>();

		JSONObject response = new JSONObject(content);

		// Shop list can be null, check it
		if (!(response.isNull("shops") && response.isNull("shop"))) {
			JSONObject shops = null;
			try {
				if (response.isNull("shops")) {
					shops = response.getJSONObject("shop");
				} else {
					shops = response.getJSONObject("shops");
				}
			} catch (JSONException e) {
				// A value under the chosen key that is not a JSON object, for example an array,
				// yields an empty result instead of an error.
				return dealers;
			}
			// Shops are keyed by id inside an object, so the loop walks the key names; names()
			// gives null for an empty object, which the loop condition treats as zero entries.
			JSONArray ids = shops.names();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				String id = ids.getString(i);
				// Every shop must carry all seven fields; one missing field throws JSONException
				// out of this method and the whole reply is rejected.
				JSONObject shop = shops.getJSONObject(id);
				String name = shop.getString("name");
				double latitiude = shop.getDouble("latitude");
				double longitude = shop.getDouble("longitude");
				String address = shop.getString("address");
				String info = shop.getString("info");
				String com = shop.getString("com");
				String open = shop.getString("open");
				Dealer d = new Dealer(name, latitiude, longitude, address, info, com, open);
				dealers.add(d);
			}
		}

		return dealers;
	}

	@Override
	protected void clearViews() {
		// Removes the old results before a new request, so stale dealers are not shown while it
		// runs.
		listView.setAdapter(null);
		dealerMapDetailView.setVisibility(View.GONE);
	}

	@Override
	protected void findViewIds() {
		dealerButtonView = (ImageView) findViewById(R.id.dealer_search_activity_dealer_button);
		dealerEntryView = (EditText) findViewById(R.id.dealer_search_activity_dealer_entry);
		filterStatusIndicatorView = (ImageView) findViewById(R.id.dealer_search_activity_filter_status_indicator);
		filterTitleView = (TextView) findViewById(R.id.dealer_search_activity_filter_title);
		filterShopsCorporateView = (CheckedTextView) findViewById(R.id.dealer_search_activity_filter_shops_corporate);
		filterShopsRepairpointView = (CheckedTextView) findViewById(R.id.dealer_search_activity_filter_shops_repairpoint);
		filterShopsAppleView = (CheckedTextView) findViewById(R.id.dealer_search_activity_filter_shops_apple);

		mapLayoutView = (LinearLayout) findViewById(R.id.dealer_search_activity_map_layout);
		mapView = (MapView) findViewById(R.id.dealer_search_activity_map);
		// Logs only whether the maps key resource is non-empty, never its value.
		MdLog.d("ApiKey", "#### ApiKey used for google maps is set: " + (getString(R.string.maps_api_key).length() != 0));

		dealerMapDetailView = (FrameLayout) findViewById(R.id.dealer_search_activity_map_dealer_detail);
		listLayoutView = (LinearLayout) findViewById(R.id.dealer_search_activity_list_layout);
		listView = (ListView) findViewById(R.id.dealer_search_activity_list);
		displayListView = (Button) findViewById(R.id.dealer_search_activity_display_list);
	}

	/**
	 * Read the arguments passed into this activity.
	 */
	private void handleArguments() {
		Intent startIntent = getIntent();
		// Only the address extra is read; an empty or absent address leaves the entry blank, so
		// onResume falls back to the phone location.
		if (startIntent != null) {
			Bundle arguments = startIntent.getExtras();
			if (arguments != null) {
				String address = arguments.getString(ARGUMENT_KEY_ADDRESS);
				if (address == null) {
					address = "";
				}

				if (address.length() != 0) {
					dealerEntryView.setText(address);
				}
			}
		}
	}

	/**
	 * React on list of dealers.
	 * 
	 * @param dealers List of dealers. May be empty, but not null.
	 */
	protected void handleDealers(List<Dealer> dealers) {
		// Initialize list
		DealerAdapter dealerAdapter = new DealerAdapter(this, dealers);
		// The adapter and the overlay share the same dealers list, so list rows and map pins
		// always show the same result.
		dealerAdapter.setOnDealerAdapterItemListener(this);
		listView.setAdapter(dealerAdapter);

		// Initialize map overlay
		dealerOverlay = new DealerOverlay(this, R.drawable.ic_pin_active, R.drawable.ic_pin_inactive, dealers);
		dealerOverlay.setOnDealerOverlayItemListener(this);
		List<Overlay> overlays = mapView.getOverlays();
		// Earlier overlays are dropped so pins from a previous search do not pile up.
		overlays.clear();
		// Added before the dealer overlay, so a tap on empty map area closes the detail view.
		overlays.add(new Overlay() {
			@Override
			public boolean onTap(GeoPoint geoPoint, MapView mapView) {
				hideDealearMapDetailView();
				return true;
			}
		});
		overlays.add(dealerOverlay);

		// Recenter the map
		double minLatitude = Double.MAX_VALUE;
		// Starting at the extreme values makes the first dealer set every bound.
		double maxLatitude = -Double.MAX_VALUE;
		double minLongitude = Double.MAX_VALUE;
		double maxLongitude = -Double.MAX_VALUE;
		for (Dealer dealer : dealers) {
			if (dealer.latitude > maxLatitude) {
				maxLatitude = dealer.latitude;
			}
			if (dealer.latitude < minLatitude) {
				minLatitude = dealer.latitude;
			}
			if (dealer.longitude > maxLongitude) {
				maxLongitude = dealer.longitude;
			}
			if (dealer.longitude < minLongitude) {
				minLongitude = dealer.longitude;
			}
		}

		// Add a 10% margin
		double latSpan = (maxLatitude - minLatitude) * 1.1;
		double longSpan = (maxLongitude - minLongitude) * 1.1;
		// With a single dealer both spans are 0. With no dealers the bounds stay at their extremes
		// and the difference overflows to negative infinity. Both cases take the fixed zoom 17.
		if ((latSpan < 0.000001) && (longSpan < 0.000001)) {
			// No locations found, or all found on same spot, adjust zoom only
			mapController.setZoom(17);
		} else {
			// zoom map for location(s)
			mapController.zoomToSpan((int) (latSpan * 1000000),
					(int) (longSpan * 1000000));
		}

		// The center is the midpoint between the minimum and the maximum.
		if (!dealers.isEmpty()) {
			GeoPoint centerPoint = new GeoPoint((int) ((minLatitude + maxLatitude) / 2 * 1000000),
					(int) ((minLongitude + maxLongitude) / 2 * 1000000));
			mapController.setCenter(centerPoint);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void loadData(boolean forceServerRequest) {
		// Without a search source nothing is shown and no request is sent.
		if (location != null) {
			showProgressOverlay();
			clearViews();

		// onCleanup hides the progress overlay that was shown above; errors and parse failures are
		// both reported through ErrorHelper.
		CancelableRequestAdapter<String> adapter = new CancelableRequestAdapter<String>(this) {
			@Override
			public void onCleanup() {
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable e) {
				ErrorHelper.reportErrorInCrouton(DealerSearchActivity.this, true, e);
			}

			@Override
			public void onSuccess(String content) {
				try {
					List<Dealer> dealers = parseHandler(content);

					handleDealers(dealers);

					filtersChanged = false;
				} catch (JSONException e) {
					ErrorHelper.reportErrorInCrouton(DealerSearchActivity.this, true, e);
				}
			}
		};
		if (location instanceof Location) {
			trackEvent("SearchCurrentLocation", null);
			// Clearing the entry keeps onResume on the phone location the next time instead of
			// re-sending an old typed query.
			dealerEntryView.setText("");
			Location geoLocation = (Location) location;

			Api.callAboutHandlerWithLocation(DealerSearchActivity.this, geoLocation,
					filterShopsCorporateView.isChecked(), filterShopsRepairpointView.isChecked(), filterShopsAppleView.isChecked(),
					adapter.getRequestListener());
		} else if (location instanceof String) {
			String namedLocation = (String) location;

			// Any run of five digits counts as a postal code and is sent alone. Because the
			// leading .* is greedy, "12345678" yields "45678". Text without such a run is sent
			// whole as a city name.
			Pattern pattern = Pattern.compile(".*([0-9]{5}).*");
			Matcher matcher = pattern.matcher(namedLocation);
			if (matcher.find()) {
				trackEvent("SearchZipCode", null);
				Api.callAboutHandlerWithPostal(DealerSearchActivity.this, matcher.group(1),
						filterShopsCorporateView.isChecked(), filterShopsRepairpointView.isChecked(), filterShopsAppleView.isChecked(),
						adapter.getRequestListener());

			} else {
				trackEvent("SearchCity", null);
				Api.callAboutHandlerWithCity(DealerSearchActivity.this, namedLocation,
						filterShopsCorporateView.isChecked(), filterShopsRepairpointView.isChecked(), filterShopsAppleView.isChecked(),
						adapter.getRequestListener());
			}
		}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only marks the change; the new filter state is used by the next loadData, which runs
		// when the panel collapses.
		filtersChanged = true;
	}

	@Override
	public void onClick(View v) {
		if (v == dealerButtonView) {
			queryByPhoneLocation();
		} else if (v == filterStatusIndicatorView) {
			switchFilterExpandedMode(!filterExpanded);
		} else if (v == filterTitleView) {
			switchFilterExpandedMode(!filterExpanded);
		} else if (v == displayListView) {
			// The button toggles between list and map, based on whether the list is currently
			// hidden.
			if (listLayoutView.getVisibility() == View.GONE) {
				switchViewMode(ViewMode.LIST);
			} else {
				switchViewMode(ViewMode.MAP);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.e("freeenet","CREATE");

        View v = LayoutInflater.from(this).inflate(R.layout.dealer_search_activity, null);
        FontLoader.apply(v, FontLoader.HoloFont.ROBOTO);
        setContentView(v);

        // findViewIds must run first, because handleArguments and setFonts both use the views it
        // looks up.
        findViewIds();
        handleArguments();
        setFonts();

        dealerButtonView.setOnClickListener(this);
        dealerEntryView.setOnEditorActionListener(this);

        filterStatusIndicatorView.setOnClickListener(this);
        filterTitleView.setOnClickListener(this);
        displayListView.setOnClickListener(this);

        // Must be set before any reply arrives, because handleDealers zooms and centers through
        // it.
        mapController = mapView.getController();
        detector = new GestureDetector(new GestureReactor());
        mapView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        filtersChanged = false;
        filterExpanded = false;
        // Opens in map mode; hideDealearMapDetailView tolerates the overlay not existing yet.
        switchViewMode(ViewMode.MAP);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        ActionBar mActionBar = getActionBar();

        setActionBarTitle(getString(R.string.txt_contact_fragment_search_dealer_label));
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setLogo(R.drawable.ic_actionbar_blade);
    }

    protected void setActionBarTitle(CharSequence title) {

        // Replaces the standard title with an inflated custom view so the title can use the
        // bundled Roboto font; a null title keeps the layout's default text.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.ab_custome_title, null);

        TextView mtvActionBarTitle = (TextView)v.findViewById(R.id.title);

        if (title != null) {
            mtvActionBarTitle.setText(title);
        }

         mtvActionBarTitle.setTypeface(FontLoader.loadTypeface(
                    this, R.raw.roboto_regular));
        actionBar.setCustomView(v, new  ActionBar.LayoutParams  (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Each known id builds a one-button alert that can be cancelled; unknown ids go to the
		// base class.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_ID_PROVIDER_NOT_ACCESSIBLE:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.txt_dealer_search_activity_provider_not_accessible_dialog_title);
			builder.setMessage(R.string.txt_dealer_search_activity_provider_not_accessible_dialog_message);
			builder.setNeutralButton(R.string.txt_dealer_search_activity_provider_not_accessible_dialog_ok, null);
			builder.setCancelable(true);
			dialog = builder.create();
			break;
		case DIALOG_ID_PROVIDER_NOT_AVAILABLE:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.txt_dealer_search_activity_provider_not_available_dialog_title);
			builder.setMessage(R.string.txt_dealer_search_activity_provider_not_available_dialog_message);
			builder.setNeutralButton(R.string.txt_dealer_search_activity_provider_not_available_dialog_ok, null);
			builder.setCancelable(true);
			dialog = builder.create();
			break;
		case DIALOG_ID_DEALER_SEARCH_HINT:
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.txt_dealer_search_activity_hint_dialog_title);
			builder.setMessage(R.string.txt_dealer_search_activity_hint_dialog_message);
			builder.setNeutralButton(R.string.txt_dealer_search_activity_hint_dialog_ok, null);
			builder.setCancelable(true);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		if (v == dealerEntryView) {
			// GO comes from the soft keyboard; IME_NULL comes from an enter key, which arrives
			// with a key event.
			if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_NULL)) {
				// A hardware enter sends both down and up; querying only on down, or when there is
				// no event, avoids two requests for one key press, while both actions still count
				// as consumed.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
					queryByUserEntry();
				consumed = true;
			}
		}
		return consumed;
	}


	@Override
	public void onLocationChanged(Location location) {
		// One fix is enough, so updates stop and the timeout is cancelled before searching around
		// it.
		locationManager.removeUpdates(this);
		if (timer != null) {
			timer.cancel();
		}
		this.location = location;
		loadData(false);

		hideProgressOverlay();
	}

	@Override
	public void forceReload() {
		loadData(true);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Ends the pending lookup the same way as a timeout and tells the user that location is
		// not accessible.
		locationManager.removeUpdates(this);
		if (timer != null) {
			timer.cancel();
		}
		hideProgressOverlay();
		showDialog(DIALOG_ID_PROVIDER_NOT_ACCESSIBLE);
	}

	@Override
	public void onProviderEnabled(String provider) {
		// NOOP
	}

	@Override
	protected void onStart() {
		super.onStart();

		trackView("DealerSearch");

		// Shown at most once while the settings flag is unset, and only if the hint title resource
		// is non-empty.
		if (!SettingsHelper.getDealerSearchHintShown()) {
			if (getString(R.string.txt_dealer_search_activity_hint_dialog_title).length() != 0) {
				showDialog(DIALOG_ID_DEALER_SEARCH_HINT);
				SettingsHelper.setDealerSearchHintShown(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An entry filled by handleArguments or typed earlier is searched again; a blank entry
		// starts a phone location lookup.
		if (dealerEntryView.getText().toString().length() == 0) {
			queryByPhoneLocation();
		} else {
			queryByUserEntry();
		}
	}

	/**
	 * Navigate via Google Maps.
	 */
	@Override
	public void onRouteTo(Dealer dealer) {
		try {
			// Opens a maps view with the dealer's coordinates as the destination; without a
			// handler for the intent, a dialog is shown instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + dealer.latitude + "," + dealer.longitude));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showDialog(DIALOG_ID_ACTIVITY_NOT_FOUND);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Only OUT_OF_SERVICE ends the lookup; temporary unavailability keeps waiting until the
		// timer runs out.
		if (status == LocationProvider.OUT_OF_SERVICE) {
			locationManager.removeUpdates(this);
			if (timer != null) {
				timer.cancel();
			}
			hideProgressOverlay();
			showDialog(DIALOG_ID_PROVIDER_NOT_ACCESSIBLE);
		}
	}


	@Override
	protected void onStop() {
		// Stops updates and the timeout so no location callback or timeout dialog can arrive while
		// the activity is not visible.
		locationManager.removeUpdates(this);
		if (timer != null) {
			timer.cancel();
		}
		hideProgressOverlay();
		super.onStop();
	}

	/**
	 * Activate the tapped dealer and show its details in the map.
	 */
	@Override
	public void onTap(final Dealer dealer) {
		// Marks this dealer as the active pin before filling the shared detail view with its
		// fields.
		dealerOverlay.activateItem(dealer);

		dealerMapDetailView.setVisibility(View.VISIBLE);

		((TextView) dealerMapDetailView.findViewById(R.id.dealer_list_item_name)).setText(dealer.name);
		((TextView) dealerMapDetailView.findViewById(R.id.dealer_list_item_address)).setText(dealer.address);
		((TextView) dealerMapDetailView.findViewById(R.id.dealer_list_item_open)).setText(dealer.open);
		LinearLayout itemRoot = ((LinearLayout) dealerMapDetailView.findViewById(R.id.item_root));
		// The listener is replaced on every tap so a tap on the detail routes to the dealer shown
		// last.
		itemRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRouteTo(dealer);
			}
		});
	}

	@Override
	public void onUpNavigation() {
		onBackPressed();
	}

	/**
	 * Query current location via the network location provider.
	 */
	private void queryByPhoneLocation() {
		showProgressOverlay();

		try {
			// Asks for updates at most every 10000 ms or every 1000 m; any exception from the
			// provider, such as a missing provider, shows the not-available dialog instead.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 1000, this);
		} catch (Exception e) {
			hideProgressOverlay();
			showDialog(DIALOG_ID_PROVIDER_NOT_AVAILABLE);
			return;
		}
		if (timer != null) {
			timer.cancel();
		}
		// Any earlier timer is cancelled first, so only the newest lookup can time out.
		timer = new Timer();
		timer.schedule(
				new TimerTask() {

					@Override
					public void run() {
						// TimerTask runs on a background thread, so removing updates, changing
						// views and showing the dialog are moved to the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								locationManager.removeUpdates(DealerSearchActivity.this);
								if (timer != null) {
									timer.cancel();
								}
								hideProgressOverlay();
								showDialog(DIALOG_ID_PROVIDER_NOT_ACCESSIBLE);
							}
						});
					}
				},

				15000);
	}

	/**
	 * Query via user's entry from the edit text field.
	 */
	private void queryByUserEntry() {
		// Stores the raw text as a String, which loadData sends as a postal code or a city.
		location = dealerEntryView.getText().toString();
		loadData(false);
	}

	/**
	 * Switch to some view mode for the location filters.
	 * 
	 * @param expanded Flag indicating if to expand.
	 */
	public void switchFilterExpandedMode(boolean expanded) {
		filterExpanded = expanded;

		// Expanding only shows the checkboxes; collapsing hides them and reloads so the chosen
		// filters take effect.
		if (filterExpanded) {
			filterStatusIndicatorView.setImageResource(R.drawable.ico_up);

			filterShopsCorporateView.setVisibility(View.VISIBLE);
			filterShopsRepairpointView.setVisibility(View.VISIBLE);
			filterShopsAppleView.setVisibility(View.VISIBLE);
		} else {
			filterStatusIndicatorView.setImageResource(R.drawable.ico_down);

			filterShopsCorporateView.setVisibility(View.GONE);
			filterShopsRepairpointView.setVisibility(View.GONE);
			filterShopsAppleView.setVisibility(View.GONE);

			loadData(false);
		}
	}

	/**
	 * Switch to some view mode for the dealer list.
	 * 
	 * @param viewMode View mode to switch to.
	 */
	public void switchViewMode(ViewMode viewMode) {
		switch (viewMode) {
		case LIST:
			// The selected state and the label both reflect the mode the button will switch to
			// next.
			displayListView.setSelected(true);

			mapLayoutView.setVisibility(View.GONE);
			dealerMapDetailView.setVisibility(View.GONE);

			listLayoutView.setVisibility(View.VISIBLE);

			displayListView.setText(getString(R.string.txt_dealer_search_activity_map_title));
			break;
		case MAP:
			displayListView.setSelected(false);

			mapLayoutView.setVisibility(View.VISIBLE);
			hideDealearMapDetailView();

			listLayoutView.setVisibility(View.GONE);

			displayListView.setText(getString(R.string.txt_dealer_search_activity_list_title));
			break;
		}
	}

	/**
	 * Hide the dealer detail overlay in the map.
	 */
	protected void hideDealearMapDetailView() {
		if (dealerOverlay != null) {
			// Resets the pin highlighting and asks the map to redraw; postInvalidate also works
			// off the UI thread.
			dealerOverlay.activateAll();

			mapView.postInvalidate();
		}

		dealerMapDetailView.setVisibility(View.GONE);
	}

	private void setFonts(){
		Typeface tfRoboReg = FontLoader.loadTypeface(this, R.raw.roboto_regular);
		Typeface tfHeadline = FontLoader.loadTypeface(this, R.raw.headline);

		// The headline font is set after the recursive pass so it is not overwritten by the
		// regular font.
		FontHelper.applyTypefaceRecursive(((ViewGroup) findViewById(R.id.root)), tfRoboReg);
		((TextView)findViewById(R.id.dealer_list_item_name)).setTypeface(tfHeadline);

	}
    public void toogleCheckView (View v){
        // The view passed in must be a CheckedTextView, otherwise the cast throws.
        CheckedTextView cView = (CheckedTextView)v;
        cView.toggle();
    }
}
