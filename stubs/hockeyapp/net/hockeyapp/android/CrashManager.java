// Stand-in for HockeyApp (net.hockeyapp.android): not served by any registry here.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {
	public static void register(Context context, String appIdentifier) {
	}
}
