package com.welderel.ticlib.android.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Credentials storage for Facebook Sessions in Shared Preferences.
 */
public class SharedPrefFacebookSessionStorage implements FacebookSessionStorage {
    /**
     * Used as the name of the SharedPreferences file, not as a key inside it.
     */
    private static final String KEY = "facebook_session_key";
    private static final String TOKEN = "facebook_access_token";
    private static final String EXPIRES = "facebook_session_expires_in";

    private final Context mContext;

    /**
     * Constructor requires a Context to access the shared preferences.
     *
     * @param context Context Context to use to restore and save the session credentials.
     */
    public SharedPrefFacebookSessionStorage(Context context) throws IllegalArgumentException {
    	if (context == null) {
    		throw new IllegalArgumentException("Context must not be null!");
    	}
        mContext = context;
    }

    /**
     * Clears all session credentials from the shared preferences.
     */
    @Override
    public void clear() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        // This wipes the whole preferences file, both the token and the expiry.
        editor.clear();
        editor.commit();
    }

    /**
     * Checks to see if the credentials are stored and valid.
     *
     * @return boolean indicating that the stored credentials are valid.
     * @see com.welderel.ticlib.android.facebook.FacebookSessionStorage#isSessionValid()
     */
    @Override
    public boolean isSessionValid() {
        // A throwaway session is used so checking the stored credentials never overwrites the
        // caller's session. The "null" argument is a literal string.
        Facebook fb = new Facebook("null");
        return restore(fb);
    }

    /**
     * Restores the stored session credentials into the provided Facebook session.
     *
     * @param session Facebook Facebook session to restore.
     * @return boolean indicating if the session was successfully restored with the stored credentials.
     */
    @Override
    public boolean restore(Facebook session) {
        SharedPreferences savedSession = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Both values are overwritten even when nothing is stored, which leaves a null token and
        // an expiry of 0.
        session.setAccessToken(savedSession.getString(TOKEN, null));
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));

        return session.isSessionValid();
    }

    /**
     * Stores the credentials of the Facebook session.
     *
     * @param session Facebook session
     */
    @Override
    public boolean save(Facebook session) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, session.getAccessToken());
        editor.putLong(EXPIRES, session.getAccessExpires());
        // commit() writes synchronously, and its result is returned as the save outcome.
        return editor.commit();
    }
}
