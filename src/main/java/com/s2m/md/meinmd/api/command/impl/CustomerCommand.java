/*
 * Fetches the customer record with an authorized request to the customer path. It turns the JSON
 * reply into model data through ModelFactory and then syncs the session cache.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;
import com.s2m.md.meinmd.cache.SessionCache;

public class CustomerCommand extends AuthorizedUTF8BackendCommand {

    public CustomerCommand() throws IllegalArgumentException {
        super(Endpoint.CUSTOMER, "customer", null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        return new CustomerCommand();
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        // The cache sync runs only after the model has been written, so it sees the new customer
        // data; if ModelFactory throws, the sync is skipped.
        ModelFactory.createCustomerFromCustomerCommand(context, jsonString);
        SessionCache.sync(context);
    }
}
