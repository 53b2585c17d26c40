/*
 * Handles GCM callbacks. A received push that has both a message and a type becomes a system
 * notification. The type string is compared against PushalotService's identifier constants, and it
 * picks both the ticker text and the activity opened on tap, so a new type needs a branch in both
 * private helpers. Registration hands off to PushalotService.registerForPush. Unregistration
 * clears the library's server-registered flag, so a later registration is sent to the backend
 * again.
 */
package com.s2m.md.meinmd.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.s2m.md.meinmd.CustomerServiceApp;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;

import de.md.meinmd.R;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// Runs when Android creates the service, so CustomerServiceApp.getInstance() must already
		// return the application; the sender ID comes from a string resource.
		super(CustomerServiceApp.getInstance().getString(R.string.gcm_sender_id));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("gcm", errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		String title = context.getString(R.string.app_name);
		String message = intent.getStringExtra("message");
		String type = intent.getStringExtra("type");

		// Pushes lacking either extra are dropped without any notification, since both the body
		// text and the tap target depend on them.
		if(TextUtils.isEmpty(message) || TextUtils.isEmpty(type)) {
			return;
		}

		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        // Unknown types get an empty ticker, but the notification is still posted.
        b.setTicker(getTickerText(context, type));
        b.setDefaults(Notification.DEFAULT_ALL);
        b.setAutoCancel(true);
        b.setSmallIcon(R.drawable.ic_notification);
        b.setPriority(Notification.PRIORITY_DEFAULT);
        b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        b.setWhen(System.currentTimeMillis());
        // The content intent is null for unknown types, so tapping such a notification opens
        // nothing; BigTextStyle shows the full message when expanded.
        b.setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setContentIntent(getPendingIntent(context, type))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));

        Notification notif = b.build();

		// Seconds since the epoch serve as the ID, so each push gets its own notification unless
		// two arrive in the same second: 12,345,678 ms and 12,345,999 ms both give 12,345, and the
		// second replaces the first.
		int notifId = (int)(System.currentTimeMillis() / 1000);
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.notify(notifId, notif);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
	    // The new regId is not passed on; registerForPush reads the registration state from
	    // GCMRegistrar and posts it only if the backend has not yet acknowledged it.
	    PushalotService.registerForPush();
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// Clearing the flag lets the next registerForPush call post the registration again.
		GCMRegistrar.setRegisteredOnServer(this, false);
	}

	/**
	 * Maps a push type to the screen it opens: invoices go to the invoice tab, tariff and option
	 * changes to the account tab, and a reached subsidy date to contract renewal; any other type
	 * yields null.
	 */
	private static PendingIntent getPendingIntent(Context context, String type) {
		Intent i = null;

	    if (PushalotService.PUSHALOT_IDENTIFIER_INVOICE_NOTIFICATION.equals(type)) {
	        i = new Intent(context, TopLevelNavigationActivity.class);
	        i.setAction(Intent.ACTION_VIEW);
	        i.putExtra("EXTRA_SELECTED_TAB", TopLevelNavigationActivity.TAB_INVOICE_OVERVIEW);
        } else if (PushalotService.PUSHALOT_IDENTIFIER_OPTION_ALTERNATION_CONFIRMATION.equals(type)
                || PushalotService.PUSHALOT_IDENTIFIER_TARIFF_ALTERNATION_CONFIRMATION.equals(type)) {
            i = new Intent(context, TopLevelNavigationActivity.class);
            i.setAction(Intent.ACTION_VIEW);
            i.putExtra("EXTRA_SELECTED_TAB", TopLevelNavigationActivity.TAB_MY_ACCOUNT);
        } else if (PushalotService.PUSHALOT_IDENTIFIER_SUBSIDY_DATE_REACHED.equals(type)) {
            // This intent carries no tab extra, so its request code below falls back to 0.
            i = new Intent(context, RenewContractActivity.class);
        }

		// Unknown message types get no content intent
		if (i == null) {
			return null;
		}

		// If the target activity is already in the task, the activities above it are closed rather
		// than a new instance being placed on top of them.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Invoice and alternation intents differ only in extras, so the tab is the request code:
		// each target keeps its own PendingIntent and a later message doesn't rewrite its tab.
		return PendingIntent.getActivity(context, i.getIntExtra("EXTRA_SELECTED_TAB", 0), i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

    /**
     * Returns the ticker string for a push type, or an empty string for any type not listed; the
     * two alternation types have separate texts even though they share a tap target.
     */
    private static String getTickerText(Context context, String type) {
        String tickerText = "";

        if (PushalotService.PUSHALOT_IDENTIFIER_INVOICE_NOTIFICATION.equals(type)) {
            tickerText = context.getString(R.string.push_ticker_invoice);
        } else if (PushalotService.PUSHALOT_IDENTIFIER_OPTION_ALTERNATION_CONFIRMATION.equals(type)) {
            tickerText = context.getString(R.string.push_ticker_option_alternation_confirmation);
        } else if (PushalotService.PUSHALOT_IDENTIFIER_SUBSIDY_DATE_REACHED.equals(type)) {
            tickerText = context.getString(R.string.push_ticker_subsidy_date_reached);
        } else if (PushalotService.PUSHALOT_IDENTIFIER_TARIFF_ALTERNATION_CONFIRMATION.equals(type)) {
            tickerText = context.getString(R.string.push_ticker_tariff_alternation_confirmation);
        }

        return tickerText;
    }

}
