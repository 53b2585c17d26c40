/*
 * Shows one checkable dot per pager page: setSize rebuilds all dots, and check marks only the dot
 * at the given position.
 */
package com.s2m.md.meinmd.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import de.md.meinmd.R;

/**
 * One dot (layout page_indicator_item) per page; the dot of the current page is checked.
 */
public class PageIndicator extends LinearLayout {

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int count, int selected) {
        // Old dots are dropped first, so calling setSize again with a smaller count cannot leave
        // extra ones.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            addView(inflater.inflate(R.layout.page_indicator_item, this, false));
        }
        // A position outside 0..count-1, such as -1, leaves every dot unchecked.
        check(selected);
    }

    public void check(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((CompoundButton) getChildAt(i)).setChecked(i == position);
        }
    }
}
