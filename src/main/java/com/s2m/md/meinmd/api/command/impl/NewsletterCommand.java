/*
 * Registers an e-mail address for the newsletter by sending it as the email parameter of an
 * authorized request. On success it only logs the raw reply at debug level.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;

public class NewsletterCommand extends AuthorizedUTF8BackendCommand {

    final String email;

    private NewsletterCommand(String email) {
        super(Endpoint.RESGISTER_NEWSLETTER, "customer/newsletter", params(email),
                "application/json");
        this.email = email;
    }

    public static Command<String> createCommand(Intent intent) {
        // The address comes from the REGISTER_NEWSLETTER_EXTRA extra and becomes the request's
        // single parameter.
        String email = intent.getStringExtra("REGISTER_NEWSLETTER_EXTRA");
        return new NewsletterCommand(email);
    }

    private static ParameterSet params(String email) {
        // Sized for one entry, the only parameter this request carries.
        ParameterSet params = new ParameterSet(1);
        params.add("email", email);
        return params;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        Log.d("newsletter registration", "Succeeded: " + jsonString);
    }
}
