/*
 * Receives either a page of results or an error tagged with the request id.
 */
package com.welderel.ticlib.android.facebook.request;

public interface GetPageListener<T> {

	void onError(int id, int errorCode, Throwable error);

	void onSuccess(PageResponse<T> response);
}
