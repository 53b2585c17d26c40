/*
 * Builds a shop and repair-station search for "about/handler" from one of four search modes.
 * createCommand gathers the mode, location, city, postal code, id and three filter flags from
 * Intent extras. params turns these into an "action" name plus the fields that mode needs, and
 * adds filter flags for every mode except ID.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Intent;
import android.location.Location;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;

public class AboutHandlerCommand extends AuthorizedUTF8BackendCommand {
    public AboutHandlerCommand(Api.SearchMode searchMode, Location location, String city, String postalCode,
                               String id, boolean showShops, boolean showRepairStations, boolean showIphoneShops)
            throws IllegalArgumentException {
        super(Endpoint.ABOUT_HANDLER, "about/handler", params(searchMode, location, city, postalCode, id,
                showShops, showRepairStations, showIphoneShops), "application/json");
    }

    /**
     * Only the inputs for the chosen mode are read, so the others may be null. Example: LOCATION
     * mode with longitude 13.4, latitude 52.5 and showShops true yields action=queryByLocation,
     * longitude="13.4", latitude="52.5", distance="100", limit="30", filter_shop="1".
     */
    private static ParameterSet params(Api.SearchMode searchMode, Location location, String city, String postalCode,
                                       String id, boolean showShops, boolean showRepairStations,
                                       boolean showIphoneShops) {
        ParameterSet ps = new ParameterSet();

        // searchMode must not be null, because switching on a null enum throws a
        // NullPointerException.
        switch (searchMode) {
            case CITY:
                ps.add("action", "queryByCity");
                ps.add("city", city);

                break;
            case ID:
                ps.add("action", "queryById");
                ps.add("id", id);

                break;
            // location must be non-null in this mode. Its coordinates become strings through
            // String.valueOf, and distance and limit are fixed rather than taken from the caller.
            case LOCATION:
                ps.add("action", "queryByLocation");
                ps.add("longitude", String.valueOf(location.getLongitude()));
                ps.add("latitude", String.valueOf(location.getLatitude()));
                ps.add("distance", "100");
                ps.add("limit", "30");

                break;
            case POSTAL:
                ps.add("action", "queryByPostal");
                ps.add("postal", postalCode);

                break;
        }

        // A lookup by id ignores all three flags. In the other modes each flag is added only when
        // true, and it is never sent as "0".
        if (Api.SearchMode.ID != searchMode) {
            if (showShops) {
                ps.add("filter_shop", "1");
            }

            if (showRepairStations) {
                ps.add("filter_repair", "1");
            }

            if (showIphoneShops) {
                ps.add("filter_iphone", "1");
            }
        }

        return ps;
    }

    public static Command<String> createCommand(Intent intent) {
        // The mode arrives as an int extra that defaults to 0, and Api.SearchMode.fromId maps it
        // to the enum.
        Api.SearchMode searchMode = Api.SearchMode.fromId(intent.getIntExtra("SHOP_SEARCH_MODE", 0));
        Location location = null;

        // Each optional extra is read only when present and stays null otherwise. A mode whose
        // input is missing therefore passes null into params.
        if (intent.hasExtra("LOCATION_EXTRA")) {
            location = intent.getParcelableExtra("LOCATION_EXTRA");
        }

        String city = null;

        if (intent.hasExtra("CITY_EXTRA")) {
            city = intent.getStringExtra("CITY_EXTRA");
        }

        String postalCode = null;

        if (intent.hasExtra("POSTAL_CODE_EXTRA")) {
            postalCode = intent.getStringExtra("POSTAL_CODE_EXTRA");
        }

        String id = null;

        if (intent.hasExtra("HANDLER_ID_EXTRA")) {
            id = intent.getStringExtra("HANDLER_ID_EXTRA");
        }

        boolean showShops = intent.getBooleanExtra("SHOP_ONLY_EXTRA", false);
        boolean showRepairStations = intent.getBooleanExtra("REPAIR_ONLY_EXTRA", false);
        boolean showIphoneShops = intent.getBooleanExtra("IPHONE_ONLY_EXTRA", false);

        return new AboutHandlerCommand(searchMode, location, city, postalCode, id, showShops, showRepairStations,
                showIphoneShops);
    }
}
