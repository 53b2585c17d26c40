package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.md.meinmd.R;

/** Contact tab: hotlines, callback, message, network look-up, order status, videos, legal texts (J30–J34, J36, J37). */
public class ContactTest extends AppTest {

    @Test
    public void dialsEachHotlineTheBackendNames() {
        loginAs("erika.mustermann", "Sommer2026");
        contactTab();
        shows("Kundenservice", "0800 1234500", "Fax Kundenservice", "Technischer Support", "Fax Vertragsangelegenheiten");
        int[] slots = {R.id.contact_fragment_hotline_1, R.id.contact_fragment_hotline_2, R.id.contact_fragment_hotline_3, R.id.contact_fragment_hotline_4};
        for (int i = 0; i < slots.length; i++) {
            Intent dial = started(slots[i]);
            assertEquals("slot " + (i + 1), Intent.ACTION_DIAL, dial == null ? null : dial.getAction());
            assertEquals("tel:0800 123450" + i, dial.getData().toString());
        }
    }

    /** Opens the side menu with the action bar's home icon, taps "contact", which waits for the menu to have closed. */
    private void contactTab() {
        shadowOf(host.top()).clickMenuItem(android.R.id.home);
        frames();
        menu(3);
        frames();
        host.settle();
    }

    /** Draws the window frame by frame for a second, as a phone's display does, so that the side menu's slide runs. */
    private void frames() {
        View decor = host.top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Taps a view that leaves the app (dialer, browser) and returns the intent before the host would open it. */
    private Intent started(int id) {
        view(id).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        host.settle();
        return intent;
    }
}
