/*
 * Loads one contract's JSON from "contract/id:<encoded id>". It hands the reply to ModelFactory
 * together with the id read from CONTRACT_ID_EXTRA.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class ContractCommand extends AuthorizedUTF8BackendCommand {
    /**
     * This field is not final, unlike the id fields of the sibling commands. It is still assigned
     * only in the constructor, and onSuccess reads it to key the result.
     */
    String contractId;

    public ContractCommand(String contractId) {
        super(Endpoint.CONTRACT, "contract/id:" + urlEncode(contractId), null, "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");

        return new ContractCommand(contractId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createContractFromJson(context, contractId, jsonString);
    }
}
