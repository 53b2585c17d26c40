/*
 * Builds an authorized backend request for one product's tariff within a contract's tariff offers,
 * and expects HTML back. createCommand takes both ids from Intent extras. The success handler does
 * nothing with the returned text.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class TariffOfferDetailsCommand extends AuthorizedUTF8BackendCommand {
    public TariffOfferDetailsCommand(final String contractId, final String productId) {
        // The path is contract/id:<contractId>/tariff-offers/product:<productId>/tariff, with each
        // id passed through urlEncode first. No query parameters are sent (null), and text/html is
        // the expected type.
        super(Endpoint.TARIFF_OFFER_DETAILS, "contract/id:" + urlEncode(contractId) + "/tariff-offers"
                        + "/product:" + urlEncode(productId) + "/tariff",
                null, "text/html");
    }

    public static Command<String> createCommand(final Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        String productId = intent.getStringExtra("PRODUCT_ID_EXTRA");
        return new TariffOfferDetailsCommand(contractId, productId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {

    }
}
