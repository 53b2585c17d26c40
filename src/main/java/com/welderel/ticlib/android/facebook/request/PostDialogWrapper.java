/*
 * Adapts a Facebook dialog callback to a CommonRequestListener, tagging outcomes with the stored
 * id and result type; a null listener turns every callback into a no-op.
 */
package com.welderel.ticlib.android.facebook.request;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.welderel.ticlib.android.facebook.AbstractFacebookConnector;
import com.welderel.ticlib.android.facebook.PDOUtil;

public class PostDialogWrapper implements Facebook.DialogListener {

	private final int id;

	private final AbstractFacebookConnector.RESULT_TYPE type;

	private final CommonRequestListener listener;

	public PostDialogWrapper(int id, AbstractFacebookConnector.RESULT_TYPE type, CommonRequestListener listener) {
		this.id = id;
		this.type = type;
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		if (this.listener != null) {
			// Cancellation is reported as an error with ERROR_CODE_CANCEL and no Throwable, so
			// listeners must accept a null cause.
			this.listener.onError(this.id, AbstractFacebookConnector.ERROR_CODE_CANCEL, null);
		}
	}

	@Override
	public void onComplete(Bundle values) {
		if (this.listener != null) {
			// The dialog's result arrives under the "response" key, and the id extracted from it
			// becomes responseContent.
			this.listener.onSuccess(this.id, this.type,
					PDOUtil.getIdFromPostResponse(values.getString("response")));
		}		
	}

	@Override
	public void onError(DialogError e) {
		if (this.listener != null) {
			this.listener.onError(this.id, AbstractFacebookConnector.ERROR_CODE_DIALOG, e);
		}		
	}

	@Override
	public void onFacebookError(FacebookError e) {
		if (this.listener != null) {
			this.listener.onError(this.id, e.getErrorCode(), e);
		}		
	}
	
}
