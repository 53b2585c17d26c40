/*
 * Books options for one contract by calling "contract/id:<encoded id>/options" with no parameter
 * set. Retries are refused, and onSuccess does nothing with the JSON reply.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class BookContractOptionsCommand extends AuthorizedUTF8BackendCommand {
    private BookContractOptionsCommand(String contractId) {
        super(Endpoint.BOOK_CONTRACT_OPTIONS, "contract/id:" + urlEncode(contractId) + "/options", null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");

        return new BookContractOptionsCommand(contractId);
    }

    /**
     * Returning false opts this command out of retrying.
     */
    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {

    }
}
