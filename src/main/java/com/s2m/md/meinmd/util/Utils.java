package com.s2m.md.meinmd.util;

public class Utils {

    /**
     * Returns value, or fallback when value is null.
     */
    public static <T> T nvl(T value, T fallback) {
        return value != null ? value : fallback;
    }

    private Utils() {
    }
}
