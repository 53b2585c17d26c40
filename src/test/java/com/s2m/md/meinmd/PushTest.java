/*
 * Tests push messaging after logging in as a test customer. The subscription test toggles the
 * switch on the notifications screen. It then reads that device's subscriptions straight from the
 * backend's shared JSON state, keyed by the app's GCM registration id. The other tests broadcast
 * GCM receive intents to the app's own package. They find the notification the app posts by its
 * text and fire its content intent as a tap would. They then check which activity or fragment ends
 * up on top.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.s2m.md.meinmd.ui.activities.NotificationsActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;
import com.s2m.md.meinmd.ui.fragments.InvoiceOverViewFragment;
import com.s2m.md.meinmd.ui.fragments.MyAccountFragment;

import org.junit.Test;

import de.md.meinmd.R;

/** Push notifications: registration at start, subscribe and unsubscribe, receive and open. */
public class PushTest extends AppTest {

    /** The subscriptions the push service keeps for the device the app registered at its start. */
    private JsonObject subscriptions() {
        // Backend.state() and the server's request handling lock the same Backend.class monitor,
        // so holding it here keeps the server thread from changing the devices map mid-read.
        synchronized (backend.Backend.class) {
            // Fails with a NullPointerException on the next line if no device was registered under
            // the current registration id.
            JsonObject device = backend.Backend.state().getAsJsonObject("devices")
                    .getAsJsonObject(GCMRegistrar.getRegistrationId(host.top()));
            assertEquals("de.md.meinmd", device.get("appIdentifier").getAsString());
            // A deep copy is returned, so later server-side changes can't alter what an assertion
            // already read.
            return device.getAsJsonObject("subscriptions").deepCopy();
        }
    }

    @Test
    public void switchSubscribesAndUnsubscribesTheSelectedContract() {
        loginAs("erika.mustermann", "Sommer2026");
        // Starting from zero makes every later entry attributable to the switch.
        assertEquals(0, subscriptions().size());
        menu(2);
        click(R.id.tv_push_notification);
        assertTrue(host.top() instanceof NotificationsActivity);
        click(R.id.notifications_switch);
        // The backend stores each activated identifier with its parameter, here the contract
        // number "4711001".
        assertEquals("4711001", subscriptions().get("de.md.meinmd.contractno").getAsString());
        // Checked with has() because an identifier sent without a parameter is stored as JSON
        // null.
        assertTrue(subscriptions().has("de.md.meinmd.invoice-notification"));
        host.back();
        click(R.id.tv_push_notification);
        // Reopening the screen must show the switch checked, so the app keeps the subscribed state
        // across the activity's lifetime.
        assertTrue(((Switch) view(R.id.notifications_switch)).isChecked());
        click(R.id.notifications_switch);
        // Turning the switch off must deactivate every identifier, not just the contract number.
        assertEquals(0, subscriptions().size());
    }

    /** Delivers a message as the device does, to the app's receiver; returns the notification it posts, or null. */
    private Notification receive(String type, String message) {
        // setPackage limits delivery to this app's receiver; the "type" extra selects the screen
        // and "message" becomes the notification text.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.top().getPackageName());
        host.top().sendBroadcast(intent.putExtra("message", message).putExtra("type", type));
        host.settle();
        NotificationManager manager = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        // Matching on EXTRA_TEXT keeps earlier notifications with other texts from being returned;
        // the first match wins.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (message.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        // Null means the app posted nothing for this message.
        return null;
    }

    private void tap(Notification notification) throws Exception {
        // Throws a NullPointerException if the notification has no content intent.
        notification.contentIntent.send();
        host.settle();
    }

    @Test
    public void notificationOpensTheScreenItsTypeNames() throws Exception {
        loginAs("erika.mustermann", "Sommer2026");
        tap(receive("de.md.meinmd.invoice-notification", "Ihre Rechnung ist da."));
        assertTrue(host.top(TopLevelNavigationActivity.class).getCurrentFragment() instanceof InvoiceOverViewFragment);
        shows("Gesamtbetrag", "€ 42,57");
        tap(receive("de.md.meinmd.tariff-alternation-confirmation", "Ihr Tarif wurde geändert."));
        assertTrue(host.top(TopLevelNavigationActivity.class).getCurrentFragment() instanceof MyAccountFragment);
        shows("Tarif: Smart M");
        tap(receive("de.md.meinmd.subsidy-date-reached", "Ihr Vertrag kann verlängert werden."));
        assertTrue(host.top() instanceof RenewContractActivity);
        shows("Ihr Guthaben bei Verlängerung");
    }

    @Test
    public void eachPendingNotificationKeepsItsOwnScreen() throws Exception {
        loginAs("erika.mustermann", "Sommer2026");
        // Both notifications are posted before either is tapped, so a tap on the older one must
        // still carry its own type.
        Notification invoice = receive("de.md.meinmd.invoice-notification", "Ihre Rechnung ist da.");
        Notification option = receive("de.md.meinmd.option-alternation-confirmation", "Ihre Option wurde geändert.");
        tap(invoice);
        assertTrue(host.top(TopLevelNavigationActivity.class).getCurrentFragment() instanceof InvoiceOverViewFragment);
        tap(option);
        assertTrue(host.top(TopLevelNavigationActivity.class).getCurrentFragment() instanceof MyAccountFragment);
    }

    @Test
    public void messageWithoutTypeIsDroppedAndUnknownTypeOpensNothing() {
        loginAs("erika.mustermann", "Sommer2026");
        // An empty type must not produce a notification at all.
        assertNull(receive("", "Ohne Typ"));
        // An unknown type still posts a notification, but one with no content intent; if none were
        // posted, this line would throw rather than fail the assertion.
        assertNull(receive("de.md.meinmd.unknown", "Unbekannt").contentIntent);
    }
}
