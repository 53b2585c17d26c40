/*
 * Requests the customer's contact data with an authorized request that carries no parameters, and
 * passes the JSON reply to ModelFactory, which builds the customer data from it.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class CustomerDataCommand extends AuthorizedUTF8BackendCommand {

    private CustomerDataCommand() {
        super(Endpoint.CUSTOMER_DATA, "customer/contacts", null, "application/json");
    }

    /**
     * The Intent is ignored; every call yields a fresh command with the same fixed path.
     */
    public static Command<String> createCommand(Intent intent) {
        return new CustomerDataCommand();
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        ModelFactory.createCustomerDataFromJSON(context, jsonString);
    }
}
