package com.s2m.md.meinmd.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.md.meinmd.R;

/**
 * A bar with a title between a left and a right button (layout option_bar), set from the attributes
 * bar_title, drawableLeft and drawableRight.
 */
public class OptionBar extends LinearLayout {

    public enum Button {
        LEFT, RIGHT
    }

    public OptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.option_bar, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionBar);
        ((TextView) findViewById(R.id.option_bar_title)).setText(a.getText(R.styleable.OptionBar_bar_title));
        ((ImageView) findViewById(R.id.option_bar_left)).setImageDrawable(a.getDrawable(R.styleable.OptionBar_drawableLeft));
        ((ImageView) findViewById(R.id.option_bar_right)).setImageDrawable(a.getDrawable(R.styleable.OptionBar_drawableRight));
        a.recycle();
    }
}
