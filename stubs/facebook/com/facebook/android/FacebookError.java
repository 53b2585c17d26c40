// Stand-in for the old Facebook Android SDK (com.facebook.android): not served by any registry here.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}

	public int getErrorCode() {
		return 0;
	}
}
