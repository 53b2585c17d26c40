/*
 * Pairs a BaseUser with a FacebookConnector so that user's albums can be paged. Neither reference
 * is null-checked, and subclasses can read both protected fields.
 */
package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.FacebookConnector;
import com.welderel.ticlib.android.facebook.model.Album;
import com.welderel.ticlib.android.facebook.model.BaseUser;
import com.welderel.ticlib.android.facebook.request.GetPageListener;

public class FBBaseUser {

	protected BaseUser mBaseUser;

	protected FacebookConnector mFacebookConnector;

	public FBBaseUser(FacebookConnector connector, BaseUser baseUser) {
		mFacebookConnector = connector;
		mBaseUser = baseUser;
	}

	/**
	 * Gets the albums of the wrapped user.
	 */
	public int getAlbums(int offset, int limit,
			GetPageListener<Album> listener) {
		// Passes the model itself, not this wrapper, to the connector.
		return mFacebookConnector.getAlbums(mBaseUser, offset, limit, listener);
	}
}
