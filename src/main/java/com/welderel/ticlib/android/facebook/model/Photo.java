/*
 * Photo data holding its own size and URLs plus an array of alternative images. Every int field
 * here, in Photo and in Image, starts at -1 and keeps that value unless one is assigned.
 */
package com.welderel.ticlib.android.facebook.model;

import java.net.URL;
import java.util.Date;
import java.util.List;

public class Photo extends BaseNode {

	public static class Image {

		public int height = -1;

		public int width = -1;

		public URL source;
	}

	public String name;

	public BaseUser from;

	public Image[] images;

	public URL link;

	public URL source;

	public int height = -1;

	public int width = -1;

	public URL picture;

	public URL icon;

	public int position = -1;

	public Date created_time;

	public Date updated_time;

	public List<Like> likes;

	public List<Comment> comments;

}
