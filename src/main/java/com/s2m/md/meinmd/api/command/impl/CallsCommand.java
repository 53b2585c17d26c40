/*
 * Fetches the call list for one contract from "contract/id:<encoded id>/calls". On success it
 * passes the JSON reply, together with the contract id, to ModelFactory.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class CallsCommand extends AuthorizedUTF8BackendCommand {
    /**
     * Held so onSuccess can file the parsed calls under the contract they belong to.
     */
    final String contractId;

    private CallsCommand(String contractId) {
        super(Endpoint.CALLS, "contract/id:" + urlEncode(contractId) + "/calls", null, "application/json");
        this.contractId = contractId;
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");

        return new CallsCommand(contractId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createCallsFromJson(context, contractId, jsonString);
    }
}
