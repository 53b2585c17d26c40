/*
 * Fetches the terms as HTML from "about/terms" with no parameters through the plain UTF-8 base
 * class. onSuccess passes the text to ModelFactory to create the stored terms.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.UTF8BackendCommand;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class AboutTermsCommand extends UTF8BackendCommand {
    public AboutTermsCommand() {
        super(Endpoint.ABOUT_TERMS, "about/terms", null, "text/html");
    }

    /**
     * No extras are read from the Intent.
     */
    public static Command<String> createCommand(Intent intent) {
        return new AboutTermsCommand();
    }

    @Override
    public void onSuccess(Context context, String responseData) throws Exception {
        ModelFactory.createAboutTermsFromResponse(context, responseData);
    }
}
