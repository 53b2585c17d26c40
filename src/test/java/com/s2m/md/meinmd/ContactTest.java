/*
 * Exercises the contact tab end to end: each test logs in, opens menu entry 3 or another path to
 * the same forms, and checks what the screens show. It also checks what the backend's JSON state
 * records, such as callback bookings and messages, reading or changing that state only under the
 * lock on the Backend class. Views that leave the app are checked through the intent they start,
 * and web views through the URL or data they last loaded.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.s2m.md.meinmd.ui.activities.LegalActivity;
import com.s2m.md.meinmd.ui.activities.SendMailActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.md.meinmd.R;

/** Contact tab: hotlines, callback, message, network look-up, order status, videos, legal texts. */
public class ContactTest extends AppTest {

    @Test
    public void dialsEachHotlineTheBackendNames() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        shows("Kundenservice", "0800 1234500", "Fax Kundenservice", "Technischer Support", "Fax Vertragsangelegenheiten");
        int[] slots = {R.id.contact_fragment_hotline_1, R.id.contact_fragment_hotline_2, R.id.contact_fragment_hotline_3, R.id.contact_fragment_hotline_4};
        for (int i = 0; i < slots.length; i++) {
            Intent dial = started(slots[i]);
            // A click that starts nothing gives null, so this assertion fails and names the slot
            // before the next line could throw.
            assertEquals("slot " + (i + 1), Intent.ACTION_DIAL, dial == null ? null : dial.getAction());
            // The expected number comes from the index: slot 3 has i = 2 and must dial tel:0800
            // 1234502.
            assertEquals("tel:0800 123450" + i, dial.getData().toString());
        }
    }

    @Test
    public void booksACallbackInAFreeSlot() {
        synchronized (backend.Backend.class) {
            // Seeded before login so the app sees a callback already booked for the billing topic
            // on this number.
            bookings().add(booking("rechnung", "01761234567"));
        }
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        click(R.id.contact_fragment_send_mail);
        shows("Wir rufen Sie gerne zurück.");
        click(R.id.contactReason);
        shows("Fragen zur Rechnung", "Vertrag und Tarif", "Technische Fragen");
        pick(0);
        // Reason 0 is billing, which already has a callback from the seeded booking.
        shows("Zu diesem Anliegen ist bereits ein Rückruf vereinbart.");
        click(R.id.contactReason).pick(1);
        assertFalse(view(R.id.txt_callback_exists).isShown());
        click(R.id.contactTime);
        ListView slots = (ListView) view(R.id.listview);
        // The first time slot must be listed but not selectable.
        assertFalse("a taken slot is offered", slots.getAdapter().isEnabled(0));
        assertTrue(slots.getAdapter().isEnabled(1));
        pick(1);
        // The confirm button stays disabled until a number is typed.
        assertFalse("confirm without a number", view(R.id.btn_ok).isEnabled());
        type(R.id.et_msisdn, "01761234567").click(R.id.btn_ok);
        shows("Vielen Dank! Wir rufen Sie am ", " zwischen 09:00 und 11:00 Uhr unter 01761234567 an.");
        synchronized (backend.Backend.class) {
            // Index 1 is the new booking and index 0 the seeded one; reason 1 is stored as topic
            // vertrag.
            JsonObject booked = bookings().get(1).getAsJsonObject();
            assertEquals("vertrag", booked.get("topic").getAsString());
            assertEquals("01761234567", booked.get("number").getAsString());
        }
    }

    @Test
    public void refusesACallbackNumberOfWrongLengthPrefixOrCharacters() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        click(R.id.contact_fragment_send_mail).click(R.id.contactReason).pick(1).click(R.id.contactTime).pick(1);
        // Each number breaks one rule: too short, too long, no leading zero, a 00 prefix, or a
        // non-digit character.
        for (String number : new String[] {"017612", "01761234567890123456789", "4917612345", "00176123456", "0176-1234567"}) {
            type(R.id.et_msisdn, number).click(R.id.btn_ok);
            shows("Bitte geben Sie eine gültige deutsche Rufnummer ein.");
            // Five seconds on the main looper let the error message go before the next number is
            // tried.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            host.settle();
        }
        synchronized (backend.Backend.class) {
            // None of the refused numbers may reach the backend.
            assertEquals(0, bookings().size());
        }
    }

    @Test
    public void reportsWhenTheCallbackReasonsCannotBeLoaded() {
        synchronized (backend.Backend.class) {
            // Without the callback node the reasons request fails, and the screen must show the
            // generic error.
            backend.Backend.state().remove("callback");
        }
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        click(R.id.contact_fragment_send_mail);
        shows("Interner Fehler.");
    }

    @Test
    public void offersTheMessageFormWhenNoSlotIsFree() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        // Reason 2 has no free slot, so the message form is shown inside the callback screen
        // instead.
        click(R.id.contact_fragment_send_mail).click(R.id.contactReason).pick(2);
        shows("Für dieses Thema ist derzeit kein Rückruf möglich.", "Technische Fragen", "Erika Mustermann", "0800 1234500");
        View form = view(R.id.no_callback_timeslot_frag_container);
        // An empty body is refused before anything is sent.
        form.findViewById(R.id.btn_ok).performClick();
        host.settle();
        shows("Bitte geben Sie eine Nachricht ein.");
        ((TextView) form.findViewById(R.id.send_mail_fragment_body)).setText("Mein Internet ist langsam.");
        form.findViewById(R.id.btn_ok).performClick();
        host.settle();
        shows("Vielen Dank für Ihre Nachricht.");
        // assertMessage also requires that exactly one message was stored.
        assertMessage("Technische Fragen", "Mein Internet ist langsam.");
    }

    @Test
    public void sendsAMessageFromTheCallbackScreen() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        // The send-mail button hands the picked reason over as the subject of the mail screen.
        click(R.id.contact_fragment_send_mail).click(R.id.contactReason).pick(0).click(R.id.btn_sendmail);
        assertTrue(host.top() instanceof SendMailActivity);
        assertEquals("Fragen zur Rechnung", text(R.id.send_mail_fragment_subject));
        shows("Erika Mustermann");
        type(R.id.send_mail_fragment_body, "Bitte senden Sie mir die Rechnung erneut.").click(R.id.send_mail_fragment_ok);
        shows("Vielen Dank für Ihre Nachricht.");
        assertMessage("Fragen zur Rechnung", "Bitte senden Sie mir die Rechnung erneut.");
        // Closing the thank-you dialog ends the mail screen and returns to the navigation screen.
        dialogClick(android.R.id.button1);
        assertTrue("back on the contact tab", host.top() instanceof TopLevelNavigationActivity);
    }

    @Test
    public void sendsAMessageFromTheRenewalBranch() {
        // A second account whose renewal is only possible by phone; its mail form comes prefilled
        // with the contract number.
        loginAs("max.schulze", "Winter2026");
        menu(2);
        click(R.id.tv_renew_contract);
        shows("Ihre Verlängerung ist nur telefonisch möglich");
        click(R.id.manual_contract_fragment_send_mail);
        assertEquals("Vertragsverlängerung", text(R.id.send_mail_fragment_subject));
        assertEquals("Ich möchte meinen Vertrag 4712001 verlängern.", text(R.id.send_mail_fragment_body));
        click(R.id.send_mail_fragment_ok);
        shows("Vielen Dank für Ihre Nachricht.");
        assertMessage("Vertragsverlängerung", "Ich möchte meinen Vertrag 4712001 verlängern.");
    }

    @Test
    public void looksUpANumbersNetwork() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        click(R.id.contact_fragment_target_carrier);
        TextView number = (TextView) view(R.id.target_carrier_fragment_msisdn);
        number.setText("0176 5550123");
        // The keyboard's GO action starts the look-up, as the enter key would for a user.
        number.onEditorAction(EditorInfo.IME_ACTION_GO);
        host.settle();
        shows("Die Rufnummer 0176 5550123 gehört zum Netz:", "O2");
    }

    @Test
    public void showsOrdersTheirDetailsAndAShipmentsTracking() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        click(R.id.contact_fragment_order_status);
        shows("Meine Aufträge", "Gerätetausch");
        ListView tasks = (ListView) view(android.R.id.list);
        tasks.performItemClick(tasks.getChildAt(1), 1, 0);
        host.settle();
        shows("Gerätetausch", "A-550101", "Shop", "Auftrag abgeschlossen", "Paketnr. 00340434161094042557", "Auftragseingang", "in Bearbeitung");
        ((View) view(R.id.tv_shipment_id).getParent()).performClick();
        host.settle();
        WebView tracking = (WebView) view(R.id.webview_fragment_webview);
        assertEquals("https://tracking.example/sendung/00340434161094042557", shadowOf(tracking).getLastLoadedUrl());
        host.back().back();
        List<Runnable> held = new ArrayList<>();
        // From here on, background tasks are held instead of run, so the detail screen can be left
        // before its data arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tasks = (ListView) view(android.R.id.list);
        tasks.performItemClick(tasks.getChildAt(1), 1, 0);
        host.settle().back();
        // Running the held tasks after the screen is gone must not crash, and the order list must
        // still show.
        held.forEach(Runnable::run);
        host.settle();
        shows("Meine Aufträge");
    }

    @Test
    public void opensTheVideos() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        Intent videos = started(R.id.contact_fragment_videos);
        assertEquals(Intent.ACTION_VIEW, videos.getAction());
        assertEquals("https://www.example.com/videos", videos.getDataString());
    }

    @Test
    public void showsImprintLicencesTermsAndPrivacy() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(3);
        click(R.id.contact_fragment_imprint);
        assertTrue(legalText().contains("Beispiel Mobilfunk GmbH"));
        click(R.id.legal_fragment_additional_content);
        shows("Gson", "greenDAO", "Crouton");
        host.back().back();
        menu(2);
        click(R.id.tv_renew_contract).click(R.id.renew_contract_fragment_renew_contract);
        click(R.id.renew_contract_acknowledgement_fragment_show_terms);
        assertTrue(legalText().contains("Allgemeine Geschäftsbedingungen"));
        host.back();
        click(R.id.renew_contract_acknowledgement_fragment_show_privacy);
        assertTrue(legalText().contains("Wir verarbeiten Ihre Daten nur zur Erfüllung Ihres Vertrags."));
    }

    /** Taps a row of the callback reason or time list. */
    private ContactTest pick(int position) {
        ListView list = (ListView) view(R.id.listview);
        // The row built by getView is clicked directly, so it must carry its own click listener;
        // the list's item click handler is not involved.
        list.getAdapter().getView(position, null, list).performClick();
        host.settle();
        return this;
    }

    /**
     * Narrows the return type so chains such as click(...).pick(...) compile.
     */
    @Override
    protected ContactTest click(int id) {
        super.click(id);
        return this;
    }

    /** Taps a view that leaves the app (dialer, browser) and returns the intent before the host would open it. */
    private Intent started(int id) {
        view(id).performClick();
        // Robolectric records started activities; this takes the next one, or null if the click
        // started none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        host.settle();
        return intent;
    }

    private String legalText() {
        assertTrue(host.top() instanceof LegalActivity);
        // The legal screen passes its text to loadDataWithBaseURL, and the shadow keeps the last
        // such data.
        return shadowOf((WebView) view(R.id.legal_fragment_content)).getLastLoadDataWithBaseURL().data;
    }

    private static JsonArray bookings() {
        // Callers must hold the Backend lock, and all the callers here do.
        return backend.Backend.state().getAsJsonObject("callback").getAsJsonArray("bookings");
    }

    private static JsonObject booking(String topic, String number) {
        JsonObject booking = new JsonObject();
        booking.addProperty("customer", "100200300");
        booking.addProperty("topic", topic);
        booking.addProperty("start", 0L);
        booking.addProperty("number", number);
        return booking;
    }

    private static void assertMessage(String subject, String message) {
        synchronized (backend.Backend.class) {
            JsonArray messages = backend.Backend.state().getAsJsonArray("messages");
            // Exactly one message is allowed, so a second send in the same test would fail here.
            assertEquals(1, messages.size());
            assertEquals(subject, messages.get(0).getAsJsonObject().get("subject").getAsString());
            assertEquals(message, messages.get(0).getAsJsonObject().get("message").getAsString());
        }
    }
}
