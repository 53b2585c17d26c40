/*
 * Sends a subject and a message to the "about/contact" path of the ABOUT_CONTACT endpoint through
 * the authorized UTF-8 base class, expecting JSON. createCommand reads both values from Intent
 * extras, and this class defines no onSuccess of its own.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.ParameterSet;

public class AboutContactCommand extends AuthorizedUTF8BackendCommand {
    public AboutContactCommand(String subject, String message) {
        super(Endpoint.ABOUT_CONTACT, "about/contact", params(subject, message), "application/json");
    }

    /**
     * Builds a two-entry set with keys "subject" and "message". Either value is null when its
     * extra was absent, because getStringExtra returns null for missing keys.
     */
    private static ParameterSet params(String subject, String message) {
        ParameterSet params = new ParameterSet();
        params.add("subject", subject);
        params.add("message", message);
        return params;
    }

    public static Command<String> createCommand(Intent intent) {
        String subject = intent.getStringExtra("SUBJECT_EXTRA");
        String message = intent.getStringExtra("MESSAGE_EXTRA");

        return new AboutContactCommand(subject, message);
    }
}
