package com.welderel.ticlib.android.facebook.objects;

/**
 * Commentable, Likable, Deletable and Picturable all extend this, so each needs an id.
 */
public interface Node {

	/**
	 * Return the unique Facebook id for this node.
	 * 
	 * @return the unique Facebook id
	 */
	String getId();
}
