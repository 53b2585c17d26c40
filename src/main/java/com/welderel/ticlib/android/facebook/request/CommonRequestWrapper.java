/*
 * Adapts an async Facebook request callback to a CommonRequestListener, tagging every outcome with
 * the stored request id. A completed request may still carry an error body, so onComplete checks
 * it with PDOUtil before reporting success. Exceptions map to connector error codes, and a null
 * listener makes every callback a no-op.
 */
package com.welderel.ticlib.android.facebook.request;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.welderel.ticlib.android.facebook.AbstractFacebookConnector;
import com.welderel.ticlib.android.facebook.PDOUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class CommonRequestWrapper implements AsyncFacebookRunner.RequestListener {

	private final int id;

	private final AbstractFacebookConnector.RESULT_TYPE type;

	private final CommonRequestListener listener;

	public CommonRequestWrapper(int id, AbstractFacebookConnector.RESULT_TYPE type, CommonRequestListener listener) {
		this.id = id;
		this.type = type;
		this.listener = listener;
	}

	@Override
	public void onComplete(String response, Object state) {
		if (this.listener != null) {
			// A request can complete yet return an error payload; that case is reported as
			// ERROR_CODE_FACEBOOK, with the raw response wrapped in a FacebookError.
			if (PDOUtil.isError(response)) {
				this.listener.onError(this.id, AbstractFacebookConnector.ERROR_CODE_FACEBOOK,
						new FacebookError(response));
			} else {
				// On success the listener gets the id extracted from the response, not the full
				// body, as responseContent.
				this.listener.onSuccess(this.id, this.type,
						PDOUtil.getIdFromPostResponse(response));
			}
		}
	}

	@Override
	public void onFacebookError(FacebookError exception, Object state) {
		if (this.listener != null) {
			this.listener.onError(this.id, exception.getErrorCode(), exception);
		}
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException exception, Object state) {
		if (this.listener != null) {
			this.listener.onError(this.id, AbstractFacebookConnector.ERROR_CODE_FILE_NOT_FOUND, exception);
		}
	}

	@Override
	public void onIOException(IOException exception, Object state) {
		if (this.listener != null) {
			this.listener.onError(this.id, AbstractFacebookConnector.ERROR_CODE_IO_EXCEPTION, exception);
		}
	}

	@Override
	public void onMalformedURLException(MalformedURLException exception, Object state) {
		if (this.listener != null) {
			this.listener.onError(this.id, AbstractFacebookConnector.ERROR_CODE_MALFORMED_URL, exception);
		}
	}

}
