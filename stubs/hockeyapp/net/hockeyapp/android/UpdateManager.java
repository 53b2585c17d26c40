// Stand-in for HockeyApp (net.hockeyapp.android): not served by any registry here.
package net.hockeyapp.android;

import android.app.Activity;

public class UpdateManager {
	public static void register(Activity activity, String appIdentifier) {
	}
}
