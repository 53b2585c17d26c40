/*
 * Sends the stored user name and password to the login path through the unauthorized UTF-8 base,
 * then builds the token from the reply and syncs the session cache. When no account is stored, the
 * factory returns an AlwaysFailCommand carrying an error message instead of a LoginCommand.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.command.UTF8BackendCommand;
import com.s2m.md.meinmd.api.command.stub.AlwaysFailCommand;
import com.s2m.md.meinmd.api.json.ModelFactory;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.SessionCache;

public class LoginCommand extends UTF8BackendCommand {

    public LoginCommand() {
        super(Endpoint.LOGIN, "login", preparePayload(), "application/json");
    }

    /**
     * Runs during the super(...) call, so the credentials are read when the command is
     * constructed, not when it is executed.
     */
    private static ParameterSet preparePayload() {
        ParameterSet params = new ParameterSet();

        addDefaultParams(params);

        SimpleAccountManager sam = SimpleAccountManager.getInstance();
        Pair<String, String> userNamePasswordPair = sam.getUserNamePasswordPair();

        params.add("username", userNamePasswordPair.first);
        params.add("password", userNamePasswordPair.second);

        return params;
    }

    public static Command<String> createCommand(Intent intent) {
        // hasAccount is checked first because preparePayload reads the user name and password pair
        // unconditionally and adds both values.
        return SimpleAccountManager.getInstance().hasAccount() ? new LoginCommand()
                : new AlwaysFailCommand<>("username and password can not be empty");
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createTokenFromLoginCommand(context, jsonString);
        // The session cache is synced only after the token has been created from the reply.
        SessionCache.sync(context);
    }
}
