/*
 * Reads extension data for one contract from "contract/id:<encoded id>/extension" with no
 * parameter set. It passes the JSON to ModelFactory keyed by the contract id.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class ContractExtensionCommand extends AuthorizedUTF8BackendCommand {
    final String contractId;

    /**
     * This is the same path the booking command uses. Only the CONTRACT_EXTENSION endpoint value
     * sets it apart.
     */
    private ContractExtensionCommand(String contractId) {
        super(Endpoint.CONTRACT_EXTENSION, "contract/id:" + urlEncode(contractId) + "/extension",
                null, "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");

        return new ContractExtensionCommand(contractId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createContractExtensionFromJson(context, contractId, jsonString);
    }
}
