/*
 * Shared request codes, an intent action, extra keys, the package name checked by
 * CustomerServiceApp.isMD, and a helper that opens the phone dialer.
 */
package com.s2m.md.meinmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class Intents {

	public static final int REQ_CODE_LOGIN = 1000;
	public static final int REQ_POST_ON_WALL = 1001;

	public static final String ACTION_REAUTHORIZE = "de.md.meinmd.REAUTHORIZATION";

	public static final String EXTRA_INVOICE_ARCHIVE_NR = "EXTRA_INVOICE_ARCHIVE_NR";
	public static final String EXTRA_SELECTED_TAB = "EXTRA_SELECTED_TAB";
	public static final String EXTRA_SELECTED_TAB_TITLE = "EXTRA_SELECTED_TAB_TITLE";
	public static final String EXTRA_ENDPOINT_ID = "EXTRA_ENDPOINT_ID";

	public static final String LIMIT_TO_PACKAGE = "de.md.meinmd";

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and places no call; for "12345"
	 * the data is tel:12345, and a null or empty number opens the dialer with no number.
	 */
	public static void showDialer(final Activity activity, final CharSequence phonenumber) {
		Intent call = new Intent(Intent.ACTION_DIAL);
		if (!TextUtils.isEmpty(phonenumber)) {
			String phoneUri = "tel:" + phonenumber;
			call.setData(Uri.parse(phoneUri));
		}

		activity.startActivity(call);
	}
}
