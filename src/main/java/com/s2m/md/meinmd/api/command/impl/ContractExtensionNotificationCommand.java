/*
 * Sends an e-mail address to the extension notification path of one contract. The contract id goes
 * into the path, and the address from EMAIL_EXTRA becomes the single "email" parameter. After a
 * successful call the cached notification entry for that contract is dropped.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.cache.ContractExtensionNotificationCache;

public class ContractExtensionNotificationCommand extends AuthorizedUTF8BackendCommand {
    final String contractId;

    private ContractExtensionNotificationCommand(String contractId, String email) {
        super(Endpoint.CONTRACT_EXTENSION_NOTIFICATION, "contract/id:" + urlEncode(contractId) +
                "/extension/notification", getParams(email), "application/json");
        this.contractId = contractId;
    }

    /**
     * A null address, which comes from a missing EMAIL_EXTRA, is still handed to add under
     * "email".
     */
    private static ParameterSet getParams(String email) {
        ParameterSet params = new ParameterSet(1);
        params.add("email", email);

        return params;
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        String email = intent.getStringExtra("EMAIL_EXTRA");

        return new ContractExtensionNotificationCommand(contractId, email);
    }

    /**
     * Only the notification cache is dropped here. The contract, extension and tariff-offer caches
     * keep their entries, unlike in the extension booking command.
     */
    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ContractExtensionNotificationCache.drop(context, contractId);
    }
}
