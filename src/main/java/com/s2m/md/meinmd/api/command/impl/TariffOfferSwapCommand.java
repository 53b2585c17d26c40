/*
 * Sends an authorized request to switch a contract to a chosen tariff offer product. On success it
 * drops four cached views of that contract, so later reads fetch them again. createCommand reads
 * both ids from an Intent, but only the contract id is kept, because only it is needed to clear
 * the caches.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.cache.ContractCache;
import com.s2m.md.meinmd.cache.ContractExtensionCache;
import com.s2m.md.meinmd.cache.ContractExtensionNotificationCache;
import com.s2m.md.meinmd.cache.TariffOffersCache;

public class TariffOfferSwapCommand extends AuthorizedUTF8BackendCommand {
    /**
     * Kept for onSuccess, which clears the caches by this id; the product id is only needed to
     * build the path.
     */
    final String contractId;

    public TariffOfferSwapCommand(final String contractId, final String productId) {
        super(Endpoint.TARIFF_SWAP, "contract/id:" + urlEncode(contractId) + "/tariff-offers"
                        + "/product:" + urlEncode(productId),
                null, "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(final Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        String productId = intent.getStringExtra("PRODUCT_ID_EXTRA");
        return new TariffOfferSwapCommand(contractId, productId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        // The swap changes the contract's tariff, so the contract, extension, extension
        // notification and tariff offer caches all become stale together and are dropped as a
        // group.
        ContractCache.drop(context, contractId);
        ContractExtensionCache.drop(context, contractId);
        ContractExtensionNotificationCache.drop(context, contractId);
        TariffOffersCache.drop(context, contractId);
    }
}
