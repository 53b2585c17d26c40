/*
 * Requests a temporary login for the number in the MSISDN Intent extra. The number is encoded into
 * the path after login/temp/msisdn: and sent with an authorized request.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class RequestPasswordCommand extends AuthorizedUTF8BackendCommand {

    private RequestPasswordCommand(String msisdn) {
        super(Endpoint.REQUEST_PASSWORD, "login/temp/msisdn:" + urlEncode(msisdn), null,
                "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        String msisdn = intent.getStringExtra("MSISDN");
        return new RequestPasswordCommand(msisdn);
    }
}
