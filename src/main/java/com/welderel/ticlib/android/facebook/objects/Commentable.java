/*
 * Contract for nodes whose comments can be read in pages by offset and limit, and that accept a
 * new comment message; both calls return an int.
 */
package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.model.Comment;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;
import com.welderel.ticlib.android.facebook.request.GetPageListener;

public interface Commentable extends Node {

	int getComments(int offset, int limit, GetPageListener<Comment> listener);

	int comment(String message, CommonRequestListener listener) throws IllegalArgumentException;
}
