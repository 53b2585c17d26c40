/*
 * Builds a User-Agent style string from the app's package name, the version name returned by
 * AndroidUtil, the Android release string and the device model.
 */
package com.s2m.md.meinmd.api;

import android.content.Context;
import android.os.Build;

import com.s2m.md.meinmd.util.AndroidUtil;

public class HttpUtil {

    /**
     * E.g. "de.md.meinmd/2.3.1 (Android 15; Pixel 7)".
     */
    public static String getCustomUserAgent(Context context) {
        return context.getPackageName() + "/" + AndroidUtil.getPackageInfoVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    private HttpUtil() {
    }
}
