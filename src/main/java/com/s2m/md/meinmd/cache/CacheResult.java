/*
 * Pairs an object read from the local database with the ctime it was stored at.
 */
package com.s2m.md.meinmd.cache;

import java.util.Date;

class CacheResult<T> {

    Date mCtime;

    T mResult;

	CacheResult(Date ctime, T result) {
		this.mResult = result;
		this.mCtime = ctime;
	}
}
