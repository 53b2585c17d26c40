/*
 * Contract for nodes that can be liked and unliked and whose likes are read in pages by offset and
 * limit; each call returns an int.
 */
package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.model.Like;
import com.welderel.ticlib.android.facebook.request.CommonRequestListener;
import com.welderel.ticlib.android.facebook.request.GetPageListener;

public interface Likable extends Node {

	int getLikes(int offset, int limit, GetPageListener<Like> listener);

	int like(CommonRequestListener listener);

	int unlike(CommonRequestListener listener);
}
