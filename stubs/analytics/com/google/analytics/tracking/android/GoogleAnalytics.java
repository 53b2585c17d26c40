// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): not served by any registry here.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void setAppOptOut(boolean optOut) {
	}

	public void setDebug(boolean debug) {
	}
}
