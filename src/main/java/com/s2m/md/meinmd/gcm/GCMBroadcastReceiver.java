/*
 * Tells the GCM library's receiver to hand incoming GCM intents to this package's
 * GCMIntentService.
 */
package com.s2m.md.meinmd.gcm;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getCanonicalName();
	}
}
