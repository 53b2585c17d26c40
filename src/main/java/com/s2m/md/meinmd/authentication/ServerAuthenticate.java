/*
 * Declares sign-up and sign-in calls, each returning an auth token for the given credentials and
 * auth type.
 */
package com.s2m.md.meinmd.authentication;

public interface ServerAuthenticate {
    /**
     * Returns an authToken
     */
    public String userSignUp(final String name, final String email, final String pass, String authType);

    public String userSignIn(final String user, final String pass, String authType);
}
