/*
 * Activates one option on one contract by calling a path that embeds both ids, which come from
 * Intent extras. The command passes no parameter set, refuses retries and leaves the JSON reply
 * unprocessed.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class ActivateContractOptionCommand extends AuthorizedUTF8BackendCommand {
    private ActivateContractOptionCommand(String contractId, String optionId) {
        // Both ids go through urlEncode before they are joined. For ids it leaves unchanged, such
        // as "42" and "7", the path becomes "contract/id:42/options/option/option:7".
        super(Endpoint.ACTIVATE_CONTRACT_OPTION, "contract/id:" + urlEncode(contractId) + "/options/option/" +
                "option:" + urlEncode(optionId), null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        String optionId = intent.getStringExtra("OPTION_ID_EXTRA");

        return new ActivateContractOptionCommand(contractId, optionId);
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {

    }
}
