/*
 * Contract for removable nodes, reporting the outcome to a CommonRequestListener.
 */
package com.welderel.ticlib.android.facebook.objects;

import com.welderel.ticlib.android.facebook.request.CommonRequestListener;

public interface Deletable extends Node {

	int delete(CommonRequestListener listener);
}
