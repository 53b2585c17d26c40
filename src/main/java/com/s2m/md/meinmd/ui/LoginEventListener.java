/*
 * Callback interface that passes a flag telling whether the user is now logged in.
 */
package com.s2m.md.meinmd.ui;

public interface LoginEventListener {

	public void onLoginStateChanged(boolean isUserLoggedIn);
	
}
