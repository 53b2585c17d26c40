/*
 * Turns raw font resources into Typefaces. On the first request for a raw id, the resource is
 * copied to a file in the cache directory, the Typeface is created from that file and kept in a
 * static map, and later requests return the kept object. apply resolves an enum font to its
 * Typeface and hands it to FontHelper for the view tree.
 */
package com.s2m.md.meinmd.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;

import com.s2m.md.meinmd.commons.FontHelper;

import de.md.meinmd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads typefaces from raw font resources. Each one is copied once to the cache directory and kept in memory.
 */
public class FontLoader {

    public enum HoloFont {
        ROBOTO(R.raw.roboto_regular), ROBOTO_BOLD(R.raw.roboto_bold);

        final int rawId;

        HoloFont(int rawId) {
            this.rawId = rawId;
        }
    }

    /**
     * Entries are never removed, so each raw id is copied at most once per process.
     */
    private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

    public static synchronized Typeface loadTypeface(Context context, int rawId) {
        Typeface typeface = typefaces.get(rawId);
        if (typeface == null) {
            File file = new File(context.getCacheDir(), "font_" + rawId + ".ttf");
            try {
                InputStream in = context.getResources().openRawResource(rawId);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } catch (IOException e) {
                // Copy failures become unchecked, so callers of apply need no try block.
                throw new RuntimeException("font resource " + rawId + " can't be copied", e);
            }
            typeface = Typeface.createFromFile(file);
            typefaces.put(rawId, typeface);
        }
        return typeface;
    }

    /**
     * Sets the font on the view, or on every TextView below it.
     */
    public static void apply(View view, HoloFont font) {
        apply(view, loadTypeface(view.getContext(), font.rawId));
    }

    public static void apply(View view, Typeface typeface) {
        FontHelper.applyTypefaceRecursive(view, typeface);
    }

    private FontLoader() {
    }
}
