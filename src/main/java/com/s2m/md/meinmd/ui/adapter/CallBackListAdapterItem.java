/*
 * Holds one callback list entry: a title, an active flag the adapter uses to grey out and block
 * rows, and a start and end value.
 */
package com.s2m.md.meinmd.ui.adapter;

import java.io.Serializable;

public class CallBackListAdapterItem implements Serializable{

    private static final long serialVersionUID = 8163699401214823421L;
    String mTitle;
    boolean mActive = true;
    long mStart, mEnd;
    String mReason;

    /**
     * Leaves the entry active, with start and end at 0.
     */
    public CallBackListAdapterItem(String title) {
        this.mTitle = title;
    }

    public CallBackListAdapterItem(String title, long start, long ende, boolean active) {
        this.mTitle = title;
        this.mActive = active;
        mStart = start;
        mEnd = ende;
    }

    public String getText() {
        return mTitle;
    }

    public long getStart() {
        return mStart;
    }

    public long getEnd() {
        return mEnd;
    }

    public boolean isEnable() {
        return mActive;
    }

    public String getReason() {
        return mReason;
    }
}
