/*
 * Holds one process-wide TwitterEngine in a static field. setDefaultEngine must run before
 * getTwitter, which throws IllegalStateException while none is set.
 */
package com.welderel.ticlib.android.twitter;

public class TwitterFactory {

	private static TwitterEngine twitterEngine = null;
	
	private TwitterFactory() {}
	
	public static TwitterEngine getTwitter() {
		if (twitterEngine == null) {
			throw new IllegalStateException("Engine not yet set!");
		}
		return twitterEngine;
	}
	
	public static void setDefaultEngine(TwitterEngine engine) {
		twitterEngine = engine;
	}
}
