package com.welderel.ticlib.android.twitter;

import android.app.Activity;

/**
 * Login and posting interface. The login activity finds the current engine through TwitterFactory.
 */
public interface TwitterEngine {
	
	
	/**
	 * Authorizes with twitter service. This method requests authorization from
	 * twitter and starts the given login activity, which completes the
	 * authorization through its callback.
	 * 
	 * @param context
	 * @throws Exception if authorization was not successful
	 */
	public void authorize(Activity context, Class<? extends AbsTwitterLoginActivity> loginActivityClass) throws Exception;
	
	/**
	 * Authorizes with verifier. Takes care of all remaining authorization steps.
	 * 
	 * @param oauthVerifier The verifier (held in the intent)
	 * @throws Exception if the authorization fails somehow
	 */
	public void authorizeWithVerifier(String oauthVerifier) throws Exception;
	
	/**
	 * Checks the authorization state of the helper
	 * @return
	 */
	public boolean isAuthorized();

	/**
	 * Updates the twitter status
	 * 
	 * @param msg
	 * @throws IllegalStateException
	 * @throws Exception
	 */
	public abstract void updateStatus(String msg) throws IllegalStateException,
			Exception;
}
