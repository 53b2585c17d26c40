/*
 * Builds an authorized request for the option list of one contract, with the contract id read from
 * an Intent extra and placed into the request path.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class ContractOptionsCommand extends AuthorizedUTF8BackendCommand {

    private ContractOptionsCommand(String contractId) {
        // The id goes through urlEncode before it is placed between the fixed path segments, so
        // contract id 123 gives contract/id:123/options.
        super(Endpoint.CONTRACT_OPTIONS, "contract/id:" + urlEncode(contractId) + "/options",null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        return new ContractOptionsCommand(contractId);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
    }
}
