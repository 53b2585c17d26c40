/*
 * Fetches the call list of one invoice, addressed by its archive number, and passes the JSON reply
 * together with that number to ModelFactory.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class InvoiceCallsCommand extends AuthorizedUTF8BackendCommand {

    /**
     * Stored because onSuccess only receives the raw JSON and must still tell ModelFactory which
     * invoice the calls belong to.
     */
    final long archiveNr;

    private InvoiceCallsCommand(long archiveNr) {
        super(Endpoint.INVOICE_CALLS, "invoice/nr:" + archiveNr + "/calls",null, "application/json");
        this.archiveNr = archiveNr;
    }

    public static Command<String> createCommand(Intent intent) {
        // A missing extra gives 0L, so the path becomes invoice/nr:0/calls; 1234 gives
        // invoice/nr:1234/calls.
        long archiveNr = intent.getLongExtra("ARCHIVE_NR_EXTRA", 0L);
        return new InvoiceCallsCommand(archiveNr);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createInvoiceCallsFromJson(context, archiveNr, jsonString);
    }
}
