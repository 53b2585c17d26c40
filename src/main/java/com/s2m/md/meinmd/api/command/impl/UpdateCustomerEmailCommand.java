/*
 * Changes the customer's email address on the backend and, when the request succeeds, records the
 * submitted address locally through ModelFactory. The constructor is private, so createCommand,
 * which reads the address from an Intent extra, is the only way to build one.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class UpdateCustomerEmailCommand extends AuthorizedUTF8BackendCommand {
    /**
     * Kept so onSuccess can store the address that was sent; the response body is not read.
     */
    final String email;

    private UpdateCustomerEmailCommand(final String email) {
        super(Endpoint.UPDATE_CUSTOMER_EMAIL, "customer/email", params(email), "application/json");
        this.email = email;
    }

    public static Command<String> createCommand(final Intent intent) {
        String email = intent.getStringExtra("EMAIL_EXTRA");
        return new UpdateCustomerEmailCommand(email);
    }

    private static ParameterSet params(final String email) {
        // A single parameter, named email.
        ParameterSet parameterSet = new ParameterSet(1);
        parameterSet.add("email", email);
        return parameterSet;
    }

    @Override
    public void onSuccess(final Context context, final String jsonString) throws Exception {
        ModelFactory.updateCustomerContactEmailFromResponse(context, email);
    }
}
