/*
 * Tests the dealer search reached from the contact tab: search by postcode, city or device
 * location, the map's markers and centring, the list filter and the route intent of a tapped
 * dealer. showsOnly compares what is on screen against a fixed list of five dealer names, so every
 * dealer not asked for must be absent. The marker check draws the MapView on a Canvas that only
 * records where bitmaps are placed, then compares those points with each listed dealer's projected
 * position.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity.Dealer;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import de.md.meinmd.R;

/** Dealer search from the contact tab: postcode, city and location search, map, filter, route. */
public class DealerSearchTest extends AppTest {

    private void showsOnly(String... shops) {
        // shows() is called first, so every requested shop must be on screen before the absence
        // checks run.
        shows(shops);
        List<String> texts = host.texts();
        for (String shop : new String[] {"Shop Berlin Mitte", "Partner Handy-Eck Friedrichshain", "Reparatur-Service Schöneberg",
                "Shop Hamburg Innenstadt", "Partner Mobilfunk Altona"}) {
            // For each of the five known shops, being on screen must match being requested. The
            // failure message names the shop.
            assertEquals(shop, Arrays.asList(shops).contains(shop), texts.contains(shop));
        }
    }

    /** Searches a postcode from the contact tab and closes the one-time hint; the map shows. */
    private void searchFromContactTab(String postcode) {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        type(R.id.contact_fragment_search_dealer_entry, postcode);
        click(R.id.contact_fragment_btn_search);
        assertTrue(host.top() instanceof DealerSearchActivity);
        // The neutral button (button3) closes the hint that the dealer search shows over the map.
        dialogClick(android.R.id.button3);
    }

    /** Draws the map as the screen does (Robolectric puts a marker's bitmap at its anchor): one on each dealer found, inside the map. */
    private void showsAMarkerForEachDealerFound() {
        MapView map = (MapView) view(R.id.dealer_search_activity_map);
        ListAdapter found = ((ListView) view(R.id.dealer_search_activity_list)).getAdapter();
        List<Point> dealers = new ArrayList<>();
        for (int i = 0; i < found.getCount(); i++) {
            Dealer dealer = (Dealer) found.getItem(i);
            // GeoPoint takes microdegrees, so 52.5 becomes 52500000 after the int cast. Each
            // projected point must lie inside the map's pixel bounds.
            dealers.add(map.getProjection().toPixels(new GeoPoint((int) (dealer.latitude * 1e6), (int) (dealer.longitude * 1e6)), null));
            assertTrue(dealer.name, new Rect(0, 0, map.getWidth(), map.getHeight()).contains(dealers.get(i).x, dealers.get(i).y));
        }
        List<Point> markers = new ArrayList<>();
        // This Canvas only tracks an origin: save pushes it, restore pops it and translate shifts
        // it without calling super. Each drawBitmap records the origin plus its left and top,
        // rounded, which is the marker's anchor in map pixels.
        map.draw(new Canvas() {
            private final Deque<PointF> saved = new ArrayDeque<>();
            private final PointF origin = new PointF();

            @Override
            public int save() {
                saved.push(new PointF(origin.x, origin.y));
                return super.save();
            }

            @Override
            public void restore() {
                origin.set(saved.pop());
                super.restore();
            }

            @Override
            public void translate(float dx, float dy) {
                origin.offset(dx, dy);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                markers.add(new Point(Math.round(origin.x + left), Math.round(origin.y + top)));
            }
        });
        // Comparing the whole lists requires exactly one marker per dealer, drawn in the same
        // order as the list.
        assertEquals(3, dealers.size());
        assertEquals(dealers, markers);
        // The bounds start inverted, so the first dealer sets all four.
        double north = -90, south = 90, east = -180, west = 180;
        for (int i = 0; i < found.getCount(); i++) {
            Dealer dealer = (Dealer) found.getItem(i);
            north = Math.max(north, dealer.latitude);
            south = Math.min(south, dealer.latitude);
            east = Math.max(east, dealer.longitude);
            west = Math.min(west, dealer.longitude);
        }
        // The middle of the box is projected and must lie within 1 pixel of the map's centre. For
        // example, north 52.52 and south 52.48 give 52.50 for the latitude.
        Point middle = map.getProjection().toPixels(new GeoPoint((int) ((north + south) / 2 * 1e6), (int) ((east + west) / 2 * 1e6)), null);
        assertTrue("the map centres between the outermost dealers: " + middle,
                Math.abs(middle.x - map.getWidth() / 2) <= 1 && Math.abs(middle.y - map.getHeight() / 2) <= 1);
    }

    @Test
    public void searchesByPostcodeCityAndLocationAndRoutesToATappedShop() {
        searchFromContactTab("10785");
        showsAMarkerForEachDealerFound();
        click(R.id.dealer_search_activity_display_list);
        showsOnly("Shop Berlin Mitte", "Partner Handy-Eck Friedrichshain", "Reparatur-Service Schöneberg");
        type(R.id.dealer_search_activity_dealer_entry, "Hamburg");
        ((TextView) view(R.id.dealer_search_activity_dealer_entry)).onEditorAction(EditorInfo.IME_ACTION_GO);
        host.settle();
        showsOnly("Shop Hamburg Innenstadt", "Partner Mobilfunk Altona");
        ((ListView) view(R.id.dealer_search_activity_list)).getChildAt(0).performClick();
        // The route intent is taken from the shadow here, before any settle(), so the host's step
        // never sees it and does not record it in outside().
        Intent route = shadowOf(host.top().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // daddr holds the tapped dealer's latitude and longitude.
        assertEquals("http://maps.google.com/maps?daddr=53.5507,9.999", route.getDataString());

        host.back();
        ShadowLocationManager device = shadowOf((LocationManager) host.top().getSystemService(Context.LOCATION_SERVICE));
        // The network provider must be enabled before the location button is clicked. The
        // simulated fix lies near the two shops found by the earlier city search, and those two
        // are listed again.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        click(R.id.contact_fragment_search_dealer_button);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(53.55);
        here.setLongitude(9.96);
        device.simulateLocation(here);
        host.settle();
        click(R.id.dealer_search_activity_display_list);
        showsOnly("Shop Hamburg Innenstadt", "Partner Mobilfunk Altona");
    }

    @Test
    public void enterOnAKeyboardSearchesOnceAndASearchWithoutDealersLeavesTheMapWhereItWas() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        type(R.id.contact_fragment_search_dealer_entry, "10785");
        view(R.id.contact_fragment_search_dealer_entry).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view(R.id.contact_fragment_search_dealer_entry).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.settle();
        assertTrue(host.top() instanceof DealerSearchActivity);
        dialogClick(android.R.id.button3);
        MapView map = (MapView) view(R.id.dealer_search_activity_map);
        // The map centre is recorded before a postcode that finds no dealers, and then compared in
        // microdegrees.
        GeoPoint before = map.getMapCenter();
        type(R.id.dealer_search_activity_dealer_entry, "99999");
        ((TextView) view(R.id.dealer_search_activity_dealer_entry)).onEditorAction(EditorInfo.IME_ACTION_GO);
        host.settle();
        assertEquals(List.of(before.getLatitudeE6(), before.getLongitudeE6()), List.of(map.getMapCenter().getLatitudeE6(), map.getMapCenter().getLongitudeE6()));
        host.back();
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
    }

    @Test
    public void filterNarrowsTheList() {
        searchFromContactTab("10117");
        click(R.id.dealer_search_activity_display_list);
        // The first tap opens the filter, the second toggles one filter option and the third
        // closes the filter again before the list is checked.
        click(R.id.dealer_search_activity_filter_title);
        click(R.id.dealer_search_activity_filter_shops_repairpoint);
        click(R.id.dealer_search_activity_filter_title);
        showsOnly("Shop Berlin Mitte", "Reparatur-Service Schöneberg");
    }
}
