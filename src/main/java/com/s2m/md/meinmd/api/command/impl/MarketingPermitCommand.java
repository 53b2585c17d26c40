/*
 * Sends the chosen marketing permission as the permitValue parameter and, on success, records that
 * same value through ModelFactory.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class MarketingPermitCommand extends AuthorizedUTF8BackendCommand {

    /**
     * Nothing in this class converts between this enum and the string field; the command carries
     * whatever string the Intent extra holds.
     */
    public enum MarketingPermitEnum {ROBI, VOICE, NONVOICE}

    /**
     * Kept so that onSuccess can record exactly the value that was sent.
     */
    final String marketingPermitEnum;

    private MarketingPermitCommand(String marketingPermitEnum) {
        super(Endpoint.MARKETING_PERMIT, "customer/marketing-permit", params(marketingPermitEnum),
                "application/json");
        this.marketingPermitEnum = marketingPermitEnum;
    }

    public static Command<String> createCommand(Intent intent) {
        String marketingPermitEnum = intent.getStringExtra("MARKETING_PERMIT_EXTRA");
        return new MarketingPermitCommand(marketingPermitEnum);
    }

    private static ParameterSet params(String marketingPermitEnum) {
        ParameterSet params = new ParameterSet(1);
        params.add("permitValue", marketingPermitEnum);
        return params;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        // Only the value that was sent is stored; the jsonString argument is not used.
        ModelFactory.updateMarkertingPermissionFromResponse(context, marketingPermitEnum);
    }
}
