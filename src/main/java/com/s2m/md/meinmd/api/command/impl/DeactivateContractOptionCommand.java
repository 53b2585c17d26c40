/*
 * Sends an authorized request to deactivate one option of one contract, with both ids taken from
 * Intent extras. It declares itself not retryable and does nothing with the reply.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class DeactivateContractOptionCommand extends AuthorizedUTF8BackendCommand {
    
    private DeactivateContractOptionCommand(String contractId, String optionId) {
        // Each id is encoded on its own, so contract 7 and option 12 give
        // contract/id:7/options/option/option:12.
        super(Endpoint.DEACTIVATE_CONTRACT_OPTION,
                "contract/id:" + urlEncode(contractId) + "/options/option/option:"
                        + urlEncode(optionId), null, "application/json");
        
    }
    
    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        String optionId = intent.getStringExtra("OPTION_ID_EXTRA");
        return new DeactivateContractOptionCommand(contractId, optionId);
    }
    
    /**
     * Returns false so this command reports that it must not be retried; in InvoiceSummaryCommand
     * the same choice is set per instance instead.
     */
    @Override
    public boolean shouldRetry() {
        return false;
    }
    
    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
    }
}
