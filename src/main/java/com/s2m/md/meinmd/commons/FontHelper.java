package com.s2m.md.meinmd.commons;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.s2m.md.meinmd.util.FontLoader;

import de.md.meinmd.R;

public class FontHelper {

    /**
     * Sets the typeface on the view if it is a TextView (buttons, edit texts included), else on every TextView below it.
     */
    public static void applyTypefaceRecursive(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypefaceRecursive(group.getChildAt(i), typeface);
            }
        }
    }

    public static void applyBrandTypefaceRecursive(FrameLayout layout) {
        applyTypefaceRecursive(layout, FontLoader.loadTypeface(layout.getContext(), R.raw.brand_font_medium));
    }

    private FontHelper() {
    }
}
