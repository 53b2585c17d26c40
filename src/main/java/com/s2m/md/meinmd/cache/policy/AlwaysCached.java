/*
 * Freshness policy that answers OK for any creation time, null included.
 */
package com.s2m.md.meinmd.cache.policy;

import com.s2m.md.meinmd.cache.CachePolicy;
import com.s2m.md.meinmd.cache.State;

import java.util.Date;

public class AlwaysCached implements CachePolicy {

	@Override
	public State getFreshness(Date cacheCTime) {
		return State.OK;
	}
}
