/*
 * Changes the login name on the backend and, once the request succeeds, passes the submitted name
 * to ModelFactory for the local update; the response text is not read. createCommand reads the
 * name from the Intent extra keyed USERNAME, unlike the *_EXTRA keys the other commands use.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class UpdateUsernameCommand extends AuthorizedUTF8BackendCommand {
    /**
     * The name that was sent, reused in onSuccess.
     */
    private final String username;

    public UpdateUsernameCommand(final String username) {
        super(Endpoint.UPDATE_USERNAME, "login/name", params(username), "application/json");
        this.username = username;
    }

    public static Command<String> createCommand(final Intent intent) {
        String username = intent.getStringExtra("USERNAME");
        return new UpdateUsernameCommand(username);
    }

    private static ParameterSet params(final String username) {
        ParameterSet parameterSet = new ParameterSet(1);
        // The backend parameter name is loginname, not username.
        parameterSet.add("loginname", username);
        return parameterSet;
    }

    @Override
    public void onSuccess(final Context context, final String jsonString) throws Exception {
        ModelFactory.updateUsernameFromResponse(context, username);
    }
}
