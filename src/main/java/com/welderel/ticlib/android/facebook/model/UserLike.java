/*
 * Like extended with a category and a creation time.
 */
package com.welderel.ticlib.android.facebook.model;

import java.util.Date;

public class UserLike extends Like {

	public String category;

	public Date created_time;
}
