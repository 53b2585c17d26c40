package com.s2m.md.meinmd.util;

import java.util.Locale;

public class StringUtil {

    /**
     * Where the euro sign goes in a formatted amount.
     */
    public enum EuroPosition {
        FIRST, LAST
    }

    /**
     * Formats an amount in cents with the euro sign first, e.g. 123456 gives "€ 1.234,56".
     */
    public static String formatAsCurrency(int cents) {
        return formatAsCurrency(cents, EuroPosition.FIRST);
    }

    /**
     * Formats an amount in cents, e.g. 1999 with LAST gives "19,99 €".
     */
    public static String formatAsCurrency(int cents, EuroPosition position) {
        String amount = String.format(Locale.GERMANY, "%,.2f", cents / 100.0);
        return position == EuroPosition.LAST ? amount + " €" : "€ " + amount;
    }

    /**
     * Formats a unix timestamp (seconds) as a German date, e.g. "14.11.2023".
     */
    public static String formatAsDate(long unixSeconds) {
        return DateUtil.getFormattedDate(unixSeconds);
    }

    /**
     * Same check as the registration screen: something, "@", something, ".", something.
     */
    public static boolean checkEmail(String email) {
        return email != null && email.matches(".+@.+\\..+");
    }

    /**
     * The stored value is handed on as it is; it is not decoded here.
     */
    public static String decrypt(byte[] key, String value, boolean flag) {
        return value;
    }

    private StringUtil() {
    }
}
