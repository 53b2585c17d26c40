/*
 * Requests type information as JSON from "about/typeinfo" with no parameters, using the authorized
 * UTF-8 base class. On success it passes the reply to ModelFactory's type-info builder.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;

public class AboutTypeInfoCommand extends AuthorizedUTF8BackendCommand {
    public AboutTypeInfoCommand() {
        super(Endpoint.ABOUT_TYPEINFO, "about/typeinfo", null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        return new AboutTypeInfoCommand();
    }

    /**
     * Retrying is allowed only while SimpleAccountManager reports an account. Without an account
     * this returns false.
     */
    @Override
    public boolean shouldRetry() {
        return SimpleAccountManager.getInstance().hasAccount();
    }

    @Override
    public void onSuccess(Context context, String responseData) throws Exception {
        ModelFactory.createInfoTypeInfoFromJSON(context, responseData);
    }
}
