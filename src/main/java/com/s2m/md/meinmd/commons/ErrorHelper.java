/*
 * Turns Throwables into user-facing messages and shows them in a Crouton or a TextView. The
 * overloads taking relogin first check for a BackendException with error code 401; when relogin is
 * true and it matches, a BaseActivity is sent to login and finished instead of showing anything.
 * Otherwise the text from getReadableError is shown and the stack trace printed, while handleError
 * shows nothing and only prints the trace.
 */
package com.s2m.md.meinmd.commons;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.api.command.BackendException;
import com.s2m.md.meinmd.ui.activities.BaseActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.md.meinmd.R;

import java.io.IOException;

public class ErrorHelper {
    /**
     * Both styles only set wrap-content height and are otherwise built identically.
     */
    private static final Style MD_ALERT = new Style.Builder()
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .build();
    private static final Style MD_INFO = new Style.Builder()
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .build();

    /**
     * @param error
     *            Exception object
     * @return readable error message
     */
    public static String getReadableError(Throwable error) {
        // Backend errors carry their own text; other IOExceptions and every remaining Throwable
        // map to two fixed string resources.
        if (error instanceof BackendException) {
            return ((BackendException) error).getErrorMessage();
        } else if (error instanceof IOException) {
            return CustomerServiceApp.getInstance().getString(R.string.error_io_exception);
        } else {
            return CustomerServiceApp.getInstance().getString(R.string.error_internal);
        }
    }

    private static void handleHttpUnauthorized(Activity activity, Throwable error) {
        // For any Activity that is not a BaseActivity nothing happens here: no login screen and no
        // message.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).callLoginActivity(true);
            // finish() closes the current screen once the login screen has been requested.
            activity.finish();
        }
    }

    private static boolean isHttpUnauthorized(Throwable error) {
        if (error instanceof BackendException) {
            return ((BackendException) error).getErrorCode() == 401;
        } else {
            return false;
        }
    }

    /**
     * @param activity
     *            Activity, where we want to report error message
     * @param errorMessage
     *            Error message to show
     */
    public static void reportErrorInCrouton(Activity activity, String errorMessage) {
        if (activity != null) {
            // A null message is shown as an empty Crouton instead of being passed on as null; a
            // null activity shows nothing.
            Crouton.makeText(activity, (errorMessage == null) ? "" : errorMessage, MD_ALERT).show();
        }
    }

    public static void reportErrorInCrouton(Activity activity, boolean relogin, Throwable error) {
        if (relogin && isHttpUnauthorized(error)) {
            handleHttpUnauthorized(activity, error);
        } else {
            reportErrorInCrouton(activity, getReadableError(error));
            error.printStackTrace();
        }
    }

    public static void handleError(Activity activity, boolean relogin, Throwable error) {
        if (relogin && isHttpUnauthorized(error)) {
            handleHttpUnauthorized(activity, error);
        } else {
            error.printStackTrace();
        }
    }

    public static void reportErrorInTextView(Activity activity, boolean relogin, TextView textView, Throwable error) {
        if (relogin && isHttpUnauthorized(error)) {
            handleHttpUnauthorized(activity, error);
        } else {
            reportErrorInTextView(textView, getReadableError(error));
            error.printStackTrace();
        }
    }

    /**
     * @param textView
     *            TextView to report error message
     * @param errorMessage
     *            Error message
     */
    public static void reportErrorInTextView(TextView textView, String errorMessage) {
        // The text color stays red for any later text in this view unless the caller resets it.
        textView.setTextColor(Color.RED);
        textView.setText(errorMessage);
    }

    public static void reportNoticeInCrouton(Activity activity, String errorMessage) {
        Crouton.makeText(activity, errorMessage, MD_INFO).show();
    }

    private ErrorHelper() {
    }
}
