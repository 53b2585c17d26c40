package com.s2m.md.meinmd.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats unix timestamps (seconds, as the backend sends them) in German style.
 */
public class DateUtil {

    /**
     * E.g. "14.11.2023".
     */
    public static String getFormattedDate(Long unixSeconds) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY).format(unixSeconds * 1000L);
    }

    /**
     * E.g. "November 2023".
     */
    public static String getFormattedMonthYear(Long unixSeconds) {
        return new SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(unixSeconds * 1000L);
    }

    private DateUtil() {
    }
}
