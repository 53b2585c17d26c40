package com.welderel.ticlib.android.generic;

import android.os.Bundle;

/**
 * Callback contract for the listener controllers: each notification is either an error or a
 * success, identified by an ID.
 */
public interface IGenericListener {

	/**
	 * OnError Callback
	 * @param errorID
	 * @param errorCode
	 * @param throwable
	 */
	public void onError(int errorID, int errorCode, Throwable throwable);

	/**
	 * OnSuccess Callback
	 */
	public void onSuccess(int successID, Bundle data);

}
