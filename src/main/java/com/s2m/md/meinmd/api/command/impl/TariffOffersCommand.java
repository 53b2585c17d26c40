/*
 * Fetches the tariff offers for one contract and hands the JSON response, with that contract id,
 * to ModelFactory to build the offer models. The id comes from an Intent extra in createCommand
 * and is stored for onSuccess.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class TariffOffersCommand extends AuthorizedUTF8BackendCommand {
    /**
     * Held so the parsed offers can be linked to the contract they were requested for.
     */
    String contractId;

    public TariffOffersCommand(final String contractId) {
        super(Endpoint.TARIFF_OFFERS, "contract/id:" + urlEncode(contractId) + "/tariff-offers",
                null, "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(final Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        return new TariffOffersCommand(contractId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createTariffOffersFromJson(context, contractId, jsonString);
    }
}
