package com.welderel.ticlib.android.twitter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the tokens using the android shared preferences.
 * 
 */
public abstract class AbsTwitterPreferences  implements TwitterOAuthPersistable
{
	/**
	 * Keys for the access token and its secret. The consumer key and secret are left to
	 * subclasses.
	 */
	private static final String SHARED_PREFERENCE_KEY_TOKEN = "SHARED_PREFERENCE_KEY_TOKEN";
	private static final String SHARED_PREFERENCE_KEY_SECRET = "SHARED_PREFERENCE_KEY_SECRET";
	
	/**
	 * One preferences file holds both values.
	 */
	private static String SHARED_PREFERENCE_NAME = "twitter_preferences";
	
	protected Context context;
	
	/**
	 * Creates the preferences store
	 * @param context
	 * @throws IllegalArgumentException if the context is null
	 */
	public AbsTwitterPreferences(Context context) throws IllegalArgumentException
	{
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null!"); 
		}
		this.context = context;
	}

	
	
	@Override
	public String getOAuthToken() {
		// Null when no token has been stored.
		return getSharedPreferences().getString(SHARED_PREFERENCE_KEY_TOKEN, null);
	}

	@Override
	public String getOAuthTokenSecret() {
		return getSharedPreferences().getString(SHARED_PREFERENCE_KEY_SECRET, null);
	}

	private SharedPreferences getSharedPreferences() 
	{
		return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Puts a string into the shared preferences
	 * @param name Key to store
	 * @param value Value to store
	 * @return Success of editor 
	 */
	private boolean putString(String name, String value)
	{
		// commit() writes synchronously and reports success. The token and the secret are
		// committed separately, so one can be stored without the other.
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(name, value);
		return editor.commit();
	}
	
	@Override
	public boolean storeOAuthToken(String token) {
		return putString(SHARED_PREFERENCE_KEY_TOKEN, token);
	}

	@Override
	public boolean storeOAuthTokenSecret(String secret) {
		return putString(SHARED_PREFERENCE_KEY_SECRET, secret);
	}
	
}
