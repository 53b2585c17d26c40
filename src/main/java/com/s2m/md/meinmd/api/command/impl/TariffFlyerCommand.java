/*
 * Downloads the tariff flyer PDF for one contract and tariff shortcut as bytes through the
 * authorized binary base; both values come from Intent extras.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedBinaryBackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class TariffFlyerCommand extends AuthorizedBinaryBackendCommand {

    public TariffFlyerCommand(String contractId, String tariffShortcut) {
        // Each value is encoded on its own into the path
        // contract/id:<id>/tariff-flyer/nr:<shortcut>.
        super(Endpoint.TARIFF_FLYER, "contract/id:" + urlEncode(contractId)
                + "/tariff-flyer/nr:" + urlEncode(tariffShortcut), null, "application/pdf");
    }

    public static Command<byte[]> createCommand(Intent intent) {
        String contractId = intent.getStringExtra("CONTRACT_ID_EXTRA");
        String tariffShortcut = intent.getStringExtra("TARIFF_SHORTCUT_EXTRA");
        return new TariffFlyerCommand(contractId, tariffShortcut);
    }
}
