/*
 * Receives a decoded Bitmap or an error, each tagged with the request id.
 */
package com.welderel.ticlib.android.facebook.request;

import android.graphics.Bitmap;

public interface GetPictureListener {

	void onPictureError(int id, int errorCode, Throwable error);

	void onPictureReceived(int id, Bitmap bitmap);
}
