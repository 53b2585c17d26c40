/*
 * Post data: every Comment field plus picture, link, name, caption and description.
 */
package com.welderel.ticlib.android.facebook.model;

import java.net.URL;

public class Post extends Comment {

	public URL picture;

	public URL link;

	public String name;

	public String caption;

	public String description;
}
