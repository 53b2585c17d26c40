/*
 * Base for async callbacks of requests that fetch one page of items. Subclasses parse the response
 * in onComplete, while this class routes every failure to the GetPageListener with the stored
 * request id and an error code.
 */
package com.welderel.ticlib.android.facebook.request;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.welderel.ticlib.android.facebook.AbstractFacebookConnector;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BasePageRequestListener<T> implements AsyncFacebookRunner.RequestListener {

	private final int mId;

	private final GetPageListener<T> mListener;

	public BasePageRequestListener(int id, GetPageListener<T> listener) {
		mId = id;
		mListener = listener;
	}

	@Override
	public abstract void onComplete(String response, Object state);

	@Override
	public void onFacebookError(FacebookError exception, Object state) {
		// Uses the error code Facebook reported rather than a connector constant.
		mListener.onError(mId, exception.getErrorCode(), exception);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException exception,
			Object state) {
		mListener.onError(mId, AbstractFacebookConnector.ERROR_CODE_FILE_NOT_FOUND, exception);
	}

	@Override
	public void onIOException(IOException exception, Object state) {
		mListener.onError(mId, AbstractFacebookConnector.ERROR_CODE_IO_EXCEPTION, exception);
	}

	@Override
	public void onMalformedURLException(MalformedURLException exception,
			Object state) {
		// Malformed URLs are reported with -1 instead of a connector error code.
		mListener.onError(mId, -1, exception);
	}
}
