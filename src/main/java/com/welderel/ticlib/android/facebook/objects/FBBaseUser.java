package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.FacebookConnector;
import com.welderel.ticlib.android.facebook.model.Album;
import com.welderel.ticlib.android.facebook.model.BaseUser;
import com.welderel.ticlib.android.facebook.request.GetPageListener;

public class FBBaseUser {

	protected BaseUser mBaseUser;

	protected FacebookConnector mFacebookConnector;

	/**
	 * mBaseUser is not passed on, and mFacebookConnector must be set first; nothing here assigns
	 * it.
	 */
	public int getAlbums(int offset, int limit,
			GetPageListener<Album> listener) {
		return mFacebookConnector.getAlbums(offset, limit, listener);
	}
}
