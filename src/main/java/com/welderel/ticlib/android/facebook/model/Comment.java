/*
 * Comment data; likes_count starts at -1 and stays there unless a count is assigned.
 */
package com.welderel.ticlib.android.facebook.model;

import java.util.Date;

public class Comment extends BaseNode {

	public BaseUser from;

	public String message;

	public int likes_count = -1;

	public boolean can_remove;

	public Date created_time;
}
