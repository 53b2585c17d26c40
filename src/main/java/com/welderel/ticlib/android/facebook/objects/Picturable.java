package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.request.GetPictureListener;

import java.net.URL;

/**
 * The <code>Picturable</code> interface<br/>
 * <br/>
 * Nodes which have a picture/image snapshot attached (like photos, albums,
 * profiles etc) implement this interface.
 * 
 */
public interface Picturable extends Node {

	/**
	 * Album
	 */
	public static final String SIZE_ALBUM = "album";

	/**
	 * Large
	 */
	public static final String SIZE_LARGE = "large";

	/**
	 * Normal
	 */
	public static final String SIZE_NORMAL = "normal";

	/**
	 * Small
	 */
	public static final String SIZE_SMALL = "small";

	/**
	 * Square
	 */
	public static final String SIZE_SQUARE = "square";

	/**
	 * Asynchronously requests the node's picture and passes the result to
	 * the provided {@link GetPictureListener}.
	 * 
	 * @param listener The listener which should receive the callback
	 * @param size The preferred size of the picture
	 * @return the request id
	 */
	int getPicture(GetPictureListener listener, String size);

	/**
	 * Returns the URL which locates the node's picture at Facebook.
	 * 
	 * @param size The preferred size of the picture
	 * @return the URL of the picture
	 */
	URL getPictureUrl(String size);
}
