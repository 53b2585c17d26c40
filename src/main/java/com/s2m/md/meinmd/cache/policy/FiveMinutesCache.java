/*
 * Rates a cache entry by its age since creation: under four minutes OK, under five NEEDS_UPDATE,
 * under thirty SHOULD_WARN, otherwise DONT_USE.
 */
package com.s2m.md.meinmd.cache.policy;

import com.s2m.md.meinmd.cache.CachePolicy;
import com.s2m.md.meinmd.cache.State;

import java.util.Date;

public class FiveMinutesCache implements CachePolicy {

    private static final int MIN = 60000;
    private static final long t1 = 4 * MIN;
    private static final long t2 = 5 * MIN;
    private static final long t3 = 30 * MIN;


    @Override
    public State getFreshness(Date cacheCTime) {
        State state;
        if (cacheCTime == null) {
            state =  State.DONT_USE;
        } else {
            long curTime = System.currentTimeMillis();
            long ctime = cacheCTime.getTime();
            long age = curTime - ctime;
            // A future creation time gives a negative age and DONT_USE. For example, an age of
            // 270000 ms lies between t1 240000 and t2 300000, so the result is NEEDS_UPDATE.
            state = age < 0 ? State.DONT_USE : age < t1 ? State.OK : age < t2 ? State.NEEDS_UPDATE : age < t3 ? State.SHOULD_WARN : State.DONT_USE;
        }
        return state;
    }
}
