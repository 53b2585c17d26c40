/*
 * Rates a cache entry by its age: under two hours OK, from two to under three hours NEEDS_UPDATE,
 * and from three hours on DONT_USE, as does a null or future creation time.
 */
package com.s2m.md.meinmd.cache.policy;

import com.s2m.md.meinmd.cache.CachePolicy;
import com.s2m.md.meinmd.cache.State;

import java.util.Date;

public class TwoHourCache implements CachePolicy {

	private static final int HOUR = 60 * 60 * 1000;
	private static final long t1 = 2 * HOUR;
	private static final long t2 = 3 * HOUR;
	private static final long t3 = 3 * HOUR;


	@Override
	public State getFreshness(Date cacheCTime) {
		State state;
		if (cacheCTime == null) {
			state =  State.DONT_USE;
		} else {
			long curTime = System.currentTimeMillis();
			long ctime = cacheCTime.getTime();
			long age = curTime - ctime;
			// For example, 9000000 ms lies between t1 7200000 and t2 10800000, giving
			// NEEDS_UPDATE.
			state = age < 0 ? State.DONT_USE : age < t1 ? State.OK : age < t2 ? State.NEEDS_UPDATE : age < t3 ? State.SHOULD_WARN : State.DONT_USE;
		}
		return state;
	}
}
