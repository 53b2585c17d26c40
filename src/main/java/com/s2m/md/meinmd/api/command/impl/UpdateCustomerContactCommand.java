/*
 * Submits a customer's postal contact details: postal code, city, street, care-of name, fax and
 * phone. On success, ModelFactory stores those same six values as the customer's contact address.
 * The private constructor leaves createCommand, which reads each value from its own Intent extra,
 * as the only way to build one. onSuccess does not use the response body.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class UpdateCustomerContactCommand extends AuthorizedUTF8BackendCommand {

    /**
     * These fields mirror the sent parameters, because onSuccess writes the submitted values
     * rather than data parsed from the reply.
     */
    final String postalCode;
    final String city;
    final String street;
    final String careOfName;
    final String fax;
    final String phone;

    private UpdateCustomerContactCommand(final String postalCode, final String city, final String street, final String careOfName, final String fax, final String phone) {
        super(Endpoint.UPDATE_CUSTOMER_CONTACT, "customer/contacts", params(postalCode, city, street, careOfName, fax, phone), "application/json");
        this.postalCode = postalCode;
        this.city = city;
        this.street = street;
        this.careOfName = careOfName;
        this.fax = fax;
        this.phone = phone;
    }

    public static Command<String> createCommand(final Intent intent) {
        String postalCode = intent.getStringExtra("POSTAL_CODE_EXTRA");
        String city = intent.getStringExtra("CITY_EXTRA");
        String street = intent.getStringExtra("STREET_EXTRA");
        String careOfName = intent.getStringExtra("CARE_OF_NAME_EXTRA");
        String fax = intent.getStringExtra("FAX_EXTRA");
        String phone = intent.getStringExtra("PHONE_EXTRA");

        return new UpdateCustomerContactCommand(postalCode, city, street, careOfName, fax, phone);
    }

    private static ParameterSet params(final String postalCode, final String city, final String street, final String careOfName, final String fax, final String phone) {
        // Six parameters, added unconditionally in a fixed order; an absent extra arrives here as
        // null.
        ParameterSet parameterSet = new ParameterSet(6);
        parameterSet.add("postalCode", postalCode);
        parameterSet.add("city", city);
        parameterSet.add("street", street);
        parameterSet.add("careOfName", careOfName);
        parameterSet.add("fax", fax);
        parameterSet.add("phone", phone);
        return parameterSet;
    }

    @Override
    public void onSuccess(final Context context, final String jsonString) throws Exception {
        // The argument order must match ModelFactory's parameter list. All six are Strings, so the
        // compiler would not catch a swap.
        ModelFactory.updateCustomerContactAddressFromResponse(context, postalCode, city, street, careOfName, fax, phone);
    }
}
