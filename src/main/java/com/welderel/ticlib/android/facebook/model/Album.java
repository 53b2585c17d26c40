/*
 * Album data held in public fields, with a nested enum of album types and comment and like lists.
 */
package com.welderel.ticlib.android.facebook.model;

import java.net.URL;
import java.util.Date;
import java.util.List;

public class Album {

	public enum TYPE {

		ALBUM, FRIENDS_WALLS, MOBILE, NORMAL, PROFILE, UNKNOWN, WALL
	}

	public String id;

	public BaseNode from;

	public String name;

	public String description;

	public String location;

	public URL link;

	public String cover_photo;

	public String privacy;

	public int count;

	public boolean can_upload;

	public Date created_time;

	public Date updated_time;

	public TYPE type;

	public List<Comment> comments;

	public List<Like> likes;

	@Override
	public String toString() {
		// Falls back to an empty string so an album without a name never displays as "null".
		return name != null ? name : "";
	}
}
