/*
 * Fetches the imprint HTML from "about/imprint" with no parameters, using the plain UTF-8 base
 * class rather than the authorized one. onSuccess passes the text to ModelFactory, which updates
 * or creates the stored imprint.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.command.UTF8BackendCommand;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class AboutImprintCommand extends UTF8BackendCommand {
    public AboutImprintCommand() {
        super(Endpoint.ABOUT_IMPRINT, "about/imprint", null, "text/html");
    }

    /**
     * The Intent is not read, because no extras are needed.
     */
    public static Command<String> createCommand(Intent intent) {
        return new AboutImprintCommand();
    }

    @Override
    public void onSuccess(Context context, String responseData) throws Exception {
        ModelFactory.updateOrCreateAboutImprintFromResponse(context, responseData);
    }
}
