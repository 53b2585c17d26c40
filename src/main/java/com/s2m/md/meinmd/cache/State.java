package com.s2m.md.meinmd.cache;

/**
 * Freshness verdict for a cached object, as returned by a CachePolicy.
 */
public enum State {
	/**
	 * indicates that the cached object (if any) should be used
	 */
	OK,
	/**
	 * indicates that the cached object (if any) should be used and a background update should be requested
	 */
	NEEDS_UPDATE,
	/**
	 * indicates that the cached object (if any) should be used but a warning has to be shown to the user
	 */
	SHOULD_WARN,
	/**
	 * indicates that the cached object (if any) should NOT be used
	 */
	DONT_USE
}
