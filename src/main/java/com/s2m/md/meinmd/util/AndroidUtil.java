package com.s2m.md.meinmd.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidUtil {

    /**
     * Writes data to a file of that name in the app's files directory (Context.openFileOutput) and returns it.
     */
    public static File writeFile(Context context, String fileName, byte[] data, int mode) throws IOException {
        FileOutputStream out = context.openFileOutput(fileName, mode);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return context.getFileStreamPath(fileName);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * versionName of this app, or "" if the package can't be read.
     */
    public static String getPackageInfoVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Inflates the layout as a row, appends it to parent and returns the row.
     */
    public static View getInflatedLayout(LayoutInflater inflater, LinearLayout parent, int layoutId) {
        View row = inflater.inflate(layoutId, parent, false);
        parent.addView(row);
        return row;
    }

    public static int dipToPixels(Context context, int dip) {
        return Math.round(dipToPixels(context, (float) dip));
    }

    public static float dipToPixels(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    private AndroidUtil() {
    }
}
