/*
 * Calls "contract/id:<encoded id>/options/changes" for the contract from CONTRACT_ID_EXTRA with no
 * parameter set. Retries are refused, and the JSON reply is not processed.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class ContractOptionChangesCommand extends AuthorizedUTF8BackendCommand {
    private ContractOptionChangesCommand(String contractId) {
        super(Endpoint.CONTRACT_OPTION_CHANGES, "contract/id:" + urlEncode(contractId) + "/options/changes",
                null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");

        return new ContractOptionChangesCommand(contractId);
    }

    /**
     * Returning false opts this command out of retrying, as the other option commands do.
     */
    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {

    }
}
