package com.welderel.ticlib.android.twitter;

/**
 * Storage for OAuth credentials. A null token or secret counts as not authorized. The consumer key
 * and secret are read each time a Twitter instance is built.
 */
public interface TwitterOAuthPersistable {
	
	/**
	 * Retrieves the last used OAuth Token or null if no one was stored
	 * @return
	 */
	public String getOAuthToken();
	
	/**
	 * Retrieves the last used OAuth Token Secret or null if no one was stored
	 * @return
	 */
	public String getOAuthTokenSecret();

	/**
	 * Retrieves the used consumer key
	 * 
	 * @return
	 */
	public String getConsumerKey();

	/**
	 * Retrieves the used consumer secret
	 * 
	 * @return
	 */
	public String getConsumerSecret();
	
	/**
	 * Stores the actual OAuth Token. 
	 * @param token
	 * @return
	 */
	public boolean storeOAuthToken(String token);
	
	/**
	 * Stores the actual OAuth Token Secret. 
	 * @param secret
	 * @return
	 */
	public boolean storeOAuthTokenSecret(String secret);
}
