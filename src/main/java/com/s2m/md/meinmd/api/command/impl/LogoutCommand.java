/*
 * Sends an authorized request to the login path under the LOGOUT endpoint. Whether that request
 * succeeds or fails, it cleans up the user session in the app, and it is never retried.
 */
package com.s2m.md.meinmd.api.command.impl;

import android.content.Context;
import android.content.Intent;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.Endpoint;
import com.s2m.md.meinmd.api.command.AuthorizedUTF8BackendCommand;
import com.s2m.md.meinmd.api.command.Command;

public class LogoutCommand extends AuthorizedUTF8BackendCommand {

    private LogoutCommand() {
        super(Endpoint.LOGOUT, "login", null, "application/json");
    }

    public static Command<String> createCommand(Intent intent) {
        return new LogoutCommand();
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void onSuccess(Context context, String jsonString) throws Exception {
        logoutProcessed();
    }

    /**
     * Failure runs the same cleanup, so the local session ends even when the server call fails.
     */
    @Override
    public void onFailure(Context context, Throwable throwable) {
        logoutProcessed();
    }

    private void logoutProcessed() {
        CustomerServiceApp app = CustomerServiceApp.getInstance();
        app.cleanupUserSession();
    }

}
