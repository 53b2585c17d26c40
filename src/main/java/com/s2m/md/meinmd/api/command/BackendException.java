/*
 * Exception that carries an HTTP status code, an error message and an optional map of per-field
 * error texts taken from a backend error body. The map is created on the first addField call.
 */
package com.s2m.md.meinmd.api.command;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BackendException extends Exception {

	private final String mErrorMessage;
	private final int mErrorCode;
	private Map<String, String> mErrorFields; // optional

	public BackendException(int errorCode) {
		this.mErrorCode = errorCode;
		this.mErrorMessage = "";
	}

	public BackendException(int errorCode, String errorMessage) {
		// null is rejected, but an empty message is allowed; the one-argument constructor stores
		// an empty message.
		if (errorMessage == null) {
			throw new IllegalArgumentException(
					"Cannot instantiate BackendException with empty error message");
		}
		this.mErrorCode = errorCode;
		this.mErrorMessage = errorMessage;
	}
	public void addField(String field, String message) {
		if (mErrorFields == null) {
			mErrorFields = new HashMap<String, String>();
		}
		// A repeated field name overwrites the earlier text.
		mErrorFields.put(field, message);
	}

	public Map<String, String> getErrorFields() {
		// Returns null until a field has been added, otherwise a read-only view of the map.
		return mErrorFields == null ? null : Collections
				.unmodifiableMap(mErrorFields);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(mErrorCode);
		if (mErrorMessage != null) {
			buf.append(": ");
			buf.append(mErrorMessage);
		}
		return buf.toString();
	}
}
