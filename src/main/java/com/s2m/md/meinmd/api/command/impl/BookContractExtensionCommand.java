/*
 * Books a contract extension through "contract/id:<encoded id>/extension" for the contract named
 * in the Intent, passing no parameter set. Once the call succeeds it drops four caches for that
 * contract: contract, extension, extension notification and tariff offers.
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

public class BookContractExtensionCommand extends AuthorizedUTF8BackendCommand {
    /**
     * Kept after construction so onSuccess knows which contract's cache entries to drop.
     */
    final String contractId;

    private BookContractExtensionCommand(String contractId) {
        super(Endpoint.BOOK_CONTRACT_EXTENSION, "contract/id:" + urlEncode(contractId) + "/extension", null,
                "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");

        return new BookContractExtensionCommand(contractId);
    }

    /**
     * The drops run in sequence. If one throws, the caches after it are left as they were.
     */
    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ContractCache.drop(context, contractId);
        ContractExtensionCache.drop(context, contractId);
        ContractExtensionNotificationCache.drop(context, contractId);
        TariffOffersCache.drop(context, contractId);
    }
}
