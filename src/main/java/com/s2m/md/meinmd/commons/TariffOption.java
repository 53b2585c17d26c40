/*
 * Immutable holder for a tariff option's id, name and text plus an array of TariffOptionsList
 * slots.
 */
package com.s2m.md.meinmd.commons;

import com.s2m.md.meinmd.ui.adapter.TariffOptionsList;

public class TariffOption {

    private final String mId;
    private final String mName;
    private final String mText;
    private final TariffOptionsList [] mList;

    public TariffOption(String id, String name, String text) {
        mId = id;
        mName = name;
        mText = text;
        // Sized from TariffOptionsList.Mode.nextId as read at construction time; every slot starts
        // null.
        mList = new TariffOptionsList [TariffOptionsList.Mode.nextId];
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getText() {
        return mText;
    }

    /**
     * Returns the array itself, so slots filled by callers are shared with this object.
     */
    public TariffOptionsList [] getTariffOptionsList() {
        return mList;
    }
}
