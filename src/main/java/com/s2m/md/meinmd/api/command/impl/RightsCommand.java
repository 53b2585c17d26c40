/*
 * Fetches the access rights with a parameterless authorized request and passes the JSON reply to
 * ModelFactory, which builds the rights model from it.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class RightsCommand extends AuthorizedUTF8BackendCommand {

    private RightsCommand() {
        super(Endpoint.RIGHTS, "access/rights",null, "application/json");
    }

    /**
     * The Intent is ignored; each call yields a new command.
     */
    public static Command<String> createCommand(Intent intent) {
        return new RightsCommand();
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createRightsFromJson(context, jsonString);
    }
}
