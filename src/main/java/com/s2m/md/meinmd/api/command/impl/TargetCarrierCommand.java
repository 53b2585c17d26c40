/*
 * Looks up the network carrier of the phone number in the MSISDN extra through an authorized
 * request to about/network. The nested Carrier enum maps a carrier token string to a string
 * resource and an icon resource, with UNKNOWN as the fallback.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

import de.md.meinmd.R;

public class TargetCarrierCommand extends AuthorizedUTF8BackendCommand {

    public enum Carrier {
        UNKNOWN("NA", R.string.txt_carrier_unknown, R.drawable.ic_sim_unknown),
        TELEKOM("T-Mobile", R.string.txt_carrier_telekom, R.drawable.ic_sim_telekom),
        VODAFONE("Vodafone", R.string.txt_carrier_vodafone, R.drawable.ic_sim_vodafone),
        EPLUS("Eplus", R.string.txt_carrier_eplus, R.drawable.ic_sim_eplus),
        O2("O2", R.string.txt_carrier_o2, R.drawable.ic_sim_o2);

        /**
         * The text that fromToken compares against the lookup token.
         */
        public final String token;
        public final int stringResourceId;
        public final int iconResourceId;

        Carrier(String token, int stringResourceId, int iconResourceId) {
            this.token = token;
            this.stringResourceId = stringResourceId;
            this.iconResourceId = iconResourceId;
        }

        /**
         * Scans all constants in declaration order and returns the first whose token equals the
         * argument; a null or unmatched token returns UNKNOWN. Calling equals on the constant's
         * token means a null argument does not throw. The match is case-sensitive, so "O2" gives
         * O2 but "o2" gives UNKNOWN.
         */
        public static Carrier fromToken(String token) {
            for (Carrier carrier : Carrier.values()) {
                if (carrier.token.equals(token)) {
                    return carrier;
                }
            }
            return UNKNOWN;
        }
    }

    private TargetCarrierCommand(String msisdn) {
        super(Endpoint.TARGET_CARRIER, "about/network/msisdn:" + urlEncode(msisdn), null,
                "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String msisdn = intent.getStringExtra("MSISDN");
        return new TargetCarrierCommand(msisdn);

    }
}
