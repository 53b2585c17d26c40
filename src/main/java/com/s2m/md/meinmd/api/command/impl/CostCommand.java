/*
 * Requests the costs of one contract. The id read from the Intent is kept in a field so that
 * onSuccess can pass it to ModelFactory along with the JSON reply, which is then stored against
 * that contract.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class CostCommand extends AuthorizedUTF8BackendCommand {

    /**
     * Holds the id as read from the Intent, not encoded; only the path uses the urlEncode form.
     */
    final String contractId;

    private CostCommand(String contractId) {
        super(Endpoint.COST, "contract/id:" + urlEncode(contractId) + "/costs",null, "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        return new CostCommand(contractId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createCostFromJson(context, contractId, jsonString);
    }
}
