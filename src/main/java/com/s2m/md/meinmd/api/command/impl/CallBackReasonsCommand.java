/*
 * Fetches callback topic texts as JSON from "about/callback/texts" with no parameters. The Intent
 * is not read, and onSuccess leaves the reply unprocessed.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class CallBackReasonsCommand extends AuthorizedUTF8BackendCommand {
    public CallBackReasonsCommand() {
        super(Endpoint.CALLBACK_TOPICS, "about/callback/texts", null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        return new CallBackReasonsCommand();
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {

    }
}
