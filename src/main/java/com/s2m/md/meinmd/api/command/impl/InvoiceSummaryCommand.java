/*
 * Requests invoice summaries, sending the last known archive number as the archiveNr parameter,
 * and hands the JSON reply to ModelFactory. Whether the command may be retried is set per
 * instance: true by default, or the value passed to the two-argument constructor.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class InvoiceSummaryCommand extends AuthorizedUTF8BackendCommand {

    /**
     * Default true; only the two-argument constructor changes it, after the one-argument
     * constructor has built the request.
     */
    private boolean shouldReauthorize = true;

    public InvoiceSummaryCommand(long lastArchiveNr) throws IllegalArgumentException {
        super(Endpoint.INVOICE_SUMMARY_LIST, "invoice/summaries", params(lastArchiveNr),
                "application/json");
    }

    public InvoiceSummaryCommand(boolean shouldReauthorize, long lastArchiveNr)
            throws IllegalArgumentException {
        this(lastArchiveNr);
        this.shouldReauthorize = shouldReauthorize;
    }

    private static ParameterSet params(long lastArchiveNr) {
        ParameterSet params = new ParameterSet(1);
        // Concatenating with "" turns the long into text, so 57 is sent as archiveNr "57".
        params.add("archiveNr", "" + lastArchiveNr);
        return params;
    }

    public static Command<String> createCommand(Intent intent) {
        // The factory always uses the one-argument constructor, so commands built from an Intent
        // keep retry enabled.
        long lastArchiveNr = intent.getLongExtra("ARCHIVE_NR_EXTRA", 0L);
        return new InvoiceSummaryCommand(lastArchiveNr);
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createInvoiceFromJson(context, jsonString);
    }

    @Override
    public boolean shouldRetry() {
        return shouldReauthorize;
    }
}
