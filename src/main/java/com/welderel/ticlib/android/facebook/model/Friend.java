/*
 * User data extended with a picture URL.
 */
package com.welderel.ticlib.android.facebook.model;

import java.net.URL;

public class Friend extends BaseUser {

	public URL picture;
}
