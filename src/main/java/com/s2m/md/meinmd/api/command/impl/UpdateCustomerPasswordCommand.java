/*
 * Changes the login password by sending the old and the new password. On success, only the new one
 * goes to ModelFactory for local storage. createCommand reads both from Intent extras.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class UpdateCustomerPasswordCommand extends AuthorizedUTF8BackendCommand {
    /**
     * Only the new password is kept; the old one is needed just for the request parameters.
     */
    final String password;

    public UpdateCustomerPasswordCommand(final String oldPassword, final String password) {
        super(Endpoint.UPDATE_CUSTOMER_PASSWORD, "login/password", params(oldPassword, password), "application/json");
        this.password = password;
    }

    public static Command<String> createCommand(final Intent intent) {
        String password = intent.getStringExtra("PASSWORD_EXTRA");
        String oldPassword = intent.getStringExtra("OLD_PASSWORD_EXTRA");
        // The constructor takes oldPassword first, so the arguments are in the reverse of the
        // order in which the extras are read.
        return new UpdateCustomerPasswordCommand(oldPassword, password);
    }

    private static ParameterSet params(final String oldPassword, final String password) {
        ParameterSet parameterSet = new ParameterSet(1);
        // The new password goes out as newPassword and the old one as oldPassword.
        parameterSet.add("newPassword", password);
        parameterSet.add("oldPassword", oldPassword);
        return parameterSet;
    }

    @Override
    public void onSuccess(final Context context, final String jsonString) throws Exception {
        ModelFactory.updateCustomerPasswordFromResponse(context, password);
    }
}
