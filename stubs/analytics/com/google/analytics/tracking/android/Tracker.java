// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): not served by any registry here.
package com.google.analytics.tracking.android;

public class Tracker {
	public void trackEvent(String category, String action, String label, Long value) {
	}

	public void trackView(String screen) {
	}
}
