/*
 * One page of results with the offsets of the neighbouring pages and the limit used. It may also
 * hold the raw JSON, which clearJsonString drops by setting it to null.
 */
package com.welderel.ticlib.android.facebook.request;

import java.util.List;

public class PageResponse<T> {

	public static final int NO_LIMIT = Integer.MAX_VALUE;

	protected String mJsonString;

	protected final List<T> mList;

	protected final int mLimit;

	protected final int mNextOffset;

	protected final int mPrevOffset;

	public PageResponse(List<T> resultList, int prevOffset, int nextOffset, int limit) {
		mList = resultList;
		mNextOffset = nextOffset;
		mPrevOffset = prevOffset;
		mLimit = limit;
	}

	public void clearJsonString() {
		setJsonString(null);
	}

	public String getJsonString() {
		return mJsonString;
	}

	public int getLimit() {
		return mLimit;
	}

	public int getNextOffset() {
		return mNextOffset;
	}

	public int getPrevOffset() {
		return mPrevOffset;
	}

	public List<T> getResultList() {
		return mList;
	}

	public boolean hasNext() {
		// A full page signals that more may follow: with a limit of 25, a list of 25 items gives
		// true and one of 24 gives false.
		return mLimit == mList.size();
	}

	public void setJsonString(String response) {
		mJsonString = response;
	}
}
