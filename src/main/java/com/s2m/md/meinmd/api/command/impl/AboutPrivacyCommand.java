/*
 * Fetches the privacy text as HTML from "about/privacy" with no parameters through the authorized
 * UTF-8 base class. On success it hands the text to ModelFactory.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;
import com.s2m.md.meinmd.api.json.ModelFactory;

public class AboutPrivacyCommand extends AuthorizedUTF8BackendCommand {
    public AboutPrivacyCommand() {
        super(Endpoint.ABOUT_PRIVACY, "about/privacy", null, "text/html");
    }

    public static Command<String> createCommand(Intent intent) {
        return new AboutPrivacyCommand();
    }

    /**
     * Always answers false, so this command opts out of retrying whatever the outcome.
     */
    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void onSuccess(Context context, String responseData) throws Exception {
        ModelFactory.createAboutPrivacyFromResponse(context, responseData);
    }
}
