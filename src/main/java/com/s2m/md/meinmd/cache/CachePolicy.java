/*
 * Rates a cached value's age: given its stored ctime, it returns a freshness State.
 */
package com.s2m.md.meinmd.cache;

import java.util.Date;

public interface CachePolicy {

	public State getFreshness(Date cacheCtime);
}
