/*
 * Runs a two-step OAuth login through twitter4j and posts status updates with the stored tokens.
 * authorize fetches a request token for CALLBACK_URL, keeps it in a field and starts the login
 * activity with its authorization URL. authorizeWithVerifier later trades that same request token
 * and the verifier for an access token, which is written to the persistable. isAuthorized and
 * updateStatus read the token and secret back from the persistable, so the two authorization calls
 * must run in that order on the same instance.
 */
package com.welderel.ticlib.android.twitter;

import android.app.Activity;
import android.content.Intent;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Helper for twitter4j interface/implementation
 * 
 *
 */

public class Twitter4JHelper implements TwitterEngine {
	
	protected static final String LOG_TAG = Twitter4JHelper.class.getSimpleName();
	
	/**
	 * The request token is requested with this callback, so after login the service redirects here
	 * with the verifier.
	 */
	protected static final String CALLBACK_URL = "com.welderel.ticlib.android.twitter://connect";
	
	/**
	 * Set by getOAuthVerifier and read by authorizeWithVerifier; it stays null until authorize has
	 * run on this instance.
	 */
	private RequestToken requestToken;
	private TwitterOAuthPersistable oauthPersistable;

	public Twitter4JHelper(TwitterOAuthPersistable oauthPersistable)
			throws IllegalArgumentException {
		
		// Only the constructor rejects null; setOAuthPersistable accepts any value, so the private
		// helpers check again.
		if (oauthPersistable == null) {
			throw new IllegalArgumentException("Persistable must not be null!");
		}
		this.oauthPersistable = oauthPersistable;
	}

	@Override
	public void authorize(Activity context, Class<? extends AbsTwitterLoginActivity> loginActivityClass)
			throws Exception {
		getOAuthVerifier(context, loginActivityClass);		
	}

	@Override
	public void authorizeWithVerifier(String oauthVerfifier) throws Exception {
		// If the exchange throws, nothing is stored and the exception reaches the caller.
		AccessToken accessToken = getAccessToken(requestToken, oauthVerfifier);
		storeAccessToken(accessToken);
	}
	
	/**
	 * Gets the access token for future use of twitter4j
	 * 
	 * @param requestToken
	 * @param oauthVerfifier
	 * @return
	 * @throws IllegalStateException
	 * @throws TwitterException
	 */
	private AccessToken getAccessToken(RequestToken requestToken, String oauthVerfifier)
			throws IllegalStateException, TwitterException {
		
		// The exchange needs only the consumer key and secret, so an instance without an access
		// token is used.
		Twitter unauthorizedTwitterInstance = getUnauthorizedTwitterInstance();
				
		return unauthorizedTwitterInstance.getOAuthAccessToken(requestToken, oauthVerfifier);
	}

	/**
	 * Retrieves a twitter instance which is already authorized.
	 * 
	 * @return
	 * @throws IllegalStateException
	 */
	private Twitter getAuthorizedTwitterInstance() throws IllegalStateException {
		
		if (oauthPersistable == null) {
			throw new IllegalStateException("No access to consumer key and secret!");
		}
		// Consumer credentials go into the configuration, while the user's access token is
		// attached to the authorization below.
		Configuration conf = new ConfigurationBuilder()
			.setOAuthConsumerKey(oauthPersistable.getConsumerKey())
			.setOAuthConsumerSecret(oauthPersistable.getConsumerSecret())
			.build();
		OAuthAuthorization auth = new OAuthAuthorization(conf);
		
		String accessToken = oauthPersistable.getOAuthToken();
		String accessTokenSecret = oauthPersistable.getOAuthTokenSecret();
		
		// Both parts are required, matching the check in isAuthorized.
		if (accessToken == null || accessTokenSecret == null) {
			throw new IllegalStateException("No access to access token!");
		}
		
		auth.setOAuthAccessToken(new AccessToken(accessToken, accessTokenSecret));
		
		return new twitter4j.TwitterFactory().getInstance(auth);
	}

	/**
	 * Fetches a request token and starts the login activity with its authorization URL
	 * 
	 * @throws IllegalStateException
	 * @throws TwitterException
	 */
	private void getOAuthVerifier(Activity context, Class<? extends AbsTwitterLoginActivity> loginActivityClass) throws IllegalStateException, TwitterException 
	{
		Twitter twitter = getUnauthorizedTwitterInstance();
		
		// Network call; the returned token also carries the authorization URL the web view loads.
		requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
		
		Intent intent = new Intent(context, loginActivityClass); 
		intent.putExtra(AbsTwitterLoginActivity.EXTRA_TWITTER_AUTH_URL, requestToken.getAuthorizationURL());
	    // The login activity later reports RESULT_OK or RESULT_CANCELED back to this activity.
	    context.startActivityForResult(intent, 0);
	}

	/**
	 * Gets a twitter instance which has not yet ever tried to authorize. Those
	 * can be used for unauthorized logins.
	 * 
	 * @return
	 * @throws IllegalStateException
	 */
	private Twitter getUnauthorizedTwitterInstance()
			throws IllegalStateException {
		if (oauthPersistable == null) 
		{
			throw new IllegalStateException("No access to consumer key and secret!");
		}
		Twitter twitter = new twitter4j.TwitterFactory().getInstance();
		twitter.setOAuthConsumer(oauthPersistable.getConsumerKey(), oauthPersistable.getConsumerSecret());
		return twitter;
	}

	@Override
	public synchronized boolean isAuthorized() {
		// Authorized only means both stored values are non-null; nothing is checked against the
		// service.
		return ((oauthPersistable != null) && (oauthPersistable.getOAuthToken() != null) && (oauthPersistable.getOAuthTokenSecret() != null));
	}

	/**
	 * With null here, the private helpers throw IllegalStateException and isAuthorized returns
	 * false.
	 */
	public  void setOAuthPersistable(TwitterOAuthPersistable oauthPersistable) {
		this.oauthPersistable = oauthPersistable;
	}

	private void storeAccessToken(AccessToken accessToken) {
		// Each part is stored only when present, so a null part leaves any earlier stored value in
		// place.
		if (oauthPersistable != null && accessToken != null) {
			if (accessToken.getToken() != null) {
				oauthPersistable.storeOAuthToken(accessToken.getToken());
			}
			if (accessToken.getTokenSecret() != null) {
				oauthPersistable.storeOAuthTokenSecret(accessToken.getTokenSecret());
			}
		}
		
	}

	@Override
	public void updateStatus(String msg) throws IllegalStateException,
			Exception {
		// Throws IllegalStateException before any network call if no token or secret is stored.
		Twitter twitterInstance = getAuthorizedTwitterInstance();
		twitterInstance.updateStatus(msg);
	}

}
