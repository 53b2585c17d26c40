/*
 * Holds one side-menu entry's title and its left and right icon resource ids, which
 * SideMenuListAdapter reads directly.
 */
package com.s2m.md.meinmd.ui.adapter;

public class SideMenuListAdapterItem {

    int mLeftIcon;
    int mRightIcon;

    String mTitle;

    public SideMenuListAdapterItem(String title, int leftIconID, int rightIconId){
        mTitle = title;
        mLeftIcon = leftIconID;
        mRightIcon = rightIconId;
    }

}
