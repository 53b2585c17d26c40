/*
 * Wrapper for a User that keeps its own typed reference alongside the BaseUser held by the
 * superclass.
 */
package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.FacebookConnector;
import com.welderel.ticlib.android.facebook.model.User;

public class FBUser extends FBBaseUser {

	private User mUser;

	public FBUser(FacebookConnector connector, User user) {
		super(connector, user);
		mUser = user;
	}
}
