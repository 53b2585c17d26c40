/*
 * Receives a request id with either an error code and cause, or a result type and content.
 */
package com.welderel.ticlib.android.facebook.request;

import com.welderel.ticlib.android.facebook.AbstractFacebookConnector;

public interface CommonRequestListener {

	void onError(int id, int errorCode, Throwable error);

	void onSuccess(int id, AbstractFacebookConnector.RESULT_TYPE type, String responseContent);
}
