// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): not served by any registry here.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
	}

	public Tracker getTracker() {
		return tracker;
	}
}
