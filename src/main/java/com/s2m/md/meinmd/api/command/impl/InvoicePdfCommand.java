/*
 * Downloads the PDF of one invoice as a byte[] result through the authorized binary base,
 * addressed by the invoice's archive number.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedBinaryBackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class InvoicePdfCommand extends AuthorizedBinaryBackendCommand {

    public InvoicePdfCommand(long archiveNr) throws IllegalArgumentException {
        super(Endpoint.INVOICE_PDF, "invoice/nr:" + archiveNr + "/pdf", null, "application/pdf");
    }

    public static Command<byte[]> createCommand(Intent intent) {
        // As in the other invoice commands, an absent extra falls back to 0L, giving
        // invoice/nr:0/pdf.
        long archiveNr = intent.getLongExtra("ARCHIVE_NR_EXTRA", 0L);
        return new InvoicePdfCommand(archiveNr);
    }
}
