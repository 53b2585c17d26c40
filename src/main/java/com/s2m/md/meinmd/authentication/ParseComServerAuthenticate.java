/*
 * Implements ServerAuthenticate with fixed tokens: sign-up and sign-in ignore all arguments and
 * return their own constant strings without contacting any server.
 */
package com.s2m.md.meinmd.authentication;

public class ParseComServerAuthenticate implements ServerAuthenticate {
    @Override
    public String userSignUp(
	    final String name,
	    final String email,
	    final String pass,
	    String authType) {
	String authToken = "testtoken";
	return authToken;
    }

    @Override
    public String userSignIn(final String user, final String pass, String authType) {
	String authToken = "testsignintoken";
	return authToken;
    }
}
