/*
 * Walks option booking, data plans, tariff change, contract renewal and its reminder screen by
 * screen, checking the screen through the AppTest helpers and the contract records through stored.
 * Text-driven helpers find views by their exact shown text: tap climbs to the nearest clickable
 * ancestor and toggle clicks an option row's checkbox, and both settle the host before the next
 * lookup. Tests that edit or read backend.Backend state hold the lock on that class; contract and
 * item do not take it themselves and rely on their caller holding it.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.DialogActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.SendMailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.md.meinmd.R;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** Options, data plan, tariff change, contract renewal and its reminder. */
public class ProductsTest extends AppTest {
    /**
     * Forward button of the option selection screen; ORDER is the booking button on the
     * acknowledgement screen it leads to.
     */
    private static final int NEXT = R.id.book_tariff_options_selection_fragment_options_book;
    private static final int ORDER = R.id.book_tariff_options_acknowledgement_fragment_options_book;

    @Test
    public void booksAndCancelsOptions() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(4);
        shows("Telefonie", "SMS", "Internet", "Ausland");
        tap("Telefonie");
        shows("01761234567", "Gebuchte Optionen", "Festnetz-Flat", "Buchbare Optionen", "Allnet-Flat");
        toggle("Allnet-Flat");
        toggle("Festnetz-Flat");
        // The selection is already in the backend after the two toggles, before NEXT is pressed.
        assertEquals("[\"O501\",\"O102\"]", stored("4711001", "selected"));
        click(NEXT);
        shows("100200300", "Abbestellte Optionen", "Festnetz-Flat", "Neu gebuchte Optionen", "Allnet-Flat");
        click(ORDER);
        // button1 is the dialog's positive button; only after confirming does the selection become
        // the contract's booked list.
        dialogClick(android.R.id.button1);
        shows("Ihre Optionsänderung ist beauftragt und wird zum");
        assertEquals("[\"O501\",\"O102\"]", stored("4711001", "booked"));
        click(R.id.btn_cancel);
        menu(4);
        tap("Telefonie");
        // Reopened, the two options have swapped lists, so the screen is rebuilt from the
        // backend's booked data.
        assertNotNull(find(view(R.id.book_tariff_options_selection_fragment_options_list_booked), "Allnet-Flat"));
        assertNotNull(find(view(R.id.book_tariff_options_selection_fragment_options_list_available), "Festnetz-Flat"));
    }

    @Test
    public void aToggleTheBackendRefusesIsSetBackAndUndoingAllLeavesNothingToBook() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(4);
        tap("Telefonie");
        synchronized (backend.Backend.class) {
            // Marks the second item of the first option category inactive before the toggle, so
            // the backend refuses it: the checkbox is set back, the message shows and NEXT stays
            // disabled.
            item(0, 1).addProperty("active", false);
        }
        toggle("Allnet-Flat");
        assertFalse(checkbox("Allnet-Flat").isChecked());
        shows("Diese Option kann zu Ihrem Tarif nicht gebucht werden.");
        assertFalse(view(NEXT).isEnabled());
        // Toggling the other option twice returns it to checked with no net change, so the next
        // step reports "Keine Änderungen" and confirming goes back to the category list.
        toggle("Festnetz-Flat");
        toggle("Festnetz-Flat");
        assertTrue(checkbox("Festnetz-Flat").isChecked());
        click(NEXT);
        shows("Keine Änderungen");
        dialogClick(android.R.id.button1);
        shows("Telefonie", "Ausland");
    }

    @Test
    public void refusedBookingsShowTheBackendsMessage() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(4);
        tap("Telefonie");
        toggle("Allnet-Flat");
        click(NEXT);
        click(ORDER);
        synchronized (backend.Backend.class) {
            // Between ORDER and the confirmation the stored selection is reset to a copy of the
            // booked list, so the confirmed order has no changes and the backend's message shows
            // instead of a success page.
            contract("4711001").add("selected", contract("4711001").get("booked").deepCopy());
        }
        dialogClick(android.R.id.button1);
        shows("Es liegen keine Änderungen vor.");
        assertEquals("[\"O101\",\"O501\"]", stored("4711001", "booked"));
        host.pass(Duration.ofSeconds(5)); // the message goes, as it does on a phone after its time
        host.back().back();
        menu(7);
        click(R.id.renew_contract_fragment_renew_contract);
        // After two backs leave the option flow, the renewal is refused at its second step because
        // extension.allowed is cleared, and the app stays on RenewContractActivity.
        synchronized (backend.Backend.class) {
            contract("4711001").getAsJsonObject("extension").addProperty("allowed", false);
        }
        click(R.id.renew_contract_acknowledgement_fragment_renew_contract);
        shows("Eine Vertragsverlängerung ist für diesen Vertrag derzeit nicht möglich.");
        assertTrue(host.top() instanceof RenewContractActivity);
    }

    @Test
    public void booksADataPlanFromCurrentCosts() {
        loginAs("erika.mustermann", "Sommer2026");
        click(R.id.btn_book_dataplan);
        assertTrue(host.top() instanceof BookTariffOptionsActivity);
        shows("Datenpaket buchen", "Datenpaket 1 GB", "Datenpaket 3 GB", "Speed-Pass 500 MB");
        toggle("Datenpaket 3 GB");
        // Data plans are one-of: choosing 3 GB unticks the booked 1 GB, which the summary then
        // lists as cancelled.
        assertFalse(checkbox("Datenpaket 1 GB").isChecked());
        click(NEXT);
        shows("Abbestellte Optionen", "Datenpaket 1 GB", "Neu gebuchte Optionen", "Datenpaket 3 GB");
        click(ORDER);
        dialogClick(android.R.id.button1);
        shows("Ihre Optionsänderung ist beauftragt");
        assertEquals("[\"O101\",\"O502\"]", stored("4711001", "booked"));
    }

    @Test
    public void afterTheNetInfoPageTheDataPlanCanBeBookedAndBackLeadsToTheOverview() {
        // A second customer whose Internet category links to a net info page; returning from it
        // must leave the option list usable, and one more back must reach the category overview.
        loginAs("max.schulze", "Winter2026");
        menu(4);
        tap("Internet");
        tap("Netzinfo Vodafone");
        host.back();
        toggle("Datenpaket 1 GB");
        assertTrue(view(NEXT).isEnabled());
        host.back();
        shows("Telefonie", "Ausland");
    }

    @Test
    public void changesTariff() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(2);
        click(R.id.tv_change_tariff);
        shows("Smart S", "9,95 € mtl.", "Allnet Flat XL", "39,95 € mtl.", "Wechselgebühr 29,99 €");
        tap("Allnet Flat XL");
        WebView details = (WebView) view(R.id.tariff_change_detail_fragment_tariff);
        // The tariff details are loaded as HTML data into a WebView, so the text is checked in
        // what its shadow last received, not in the view tree.
        assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("10 GB Datenvolumen"));
        click(R.id.tariff_change_detail_fragment_book);
        shows("Der Tarif wird zum", "Die Wechselgebühr beträgt 29,99 €.");
        dialogClick(android.R.id.button1);
        shows("Ihr Wechsel in den Tarif Allnet Flat XL ist beauftragt");
        // stored returns JSON text, so a string member keeps its quotes.
        assertEquals("\"204\"", stored("4711001", "tariff"));
        click(R.id.btn_cancel);
        shows("Tarif: Allnet Flat XL");
    }

    @Test
    public void confirmsAnOfferAfterTheOffersOfAnotherContractWereShown() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(2);
        click(R.id.tv_change_tariff);
        shows("Allnet Flat L");
        // The first contract's offers are shown and left before switching; the booking must still
        // land on contract 4711002.
        host.back();
        switchContract();
        menu(2);
        click(R.id.tv_change_tariff);
        tap("Allnet Flat L");
        click(R.id.tariff_change_detail_fragment_book);
        shows("Die Wechselgebühr beträgt 29,99 €.");
        dialogClick(android.R.id.button1);
        assertEquals("\"203\"", stored("4711002", "tariff"));
    }

    @Test
    public void renewsTheContract() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(7);
        shows("Ihr Guthaben bei Verlängerung", "€ 50,00", "€ 25,00", "€ 75,00");
        click(R.id.renew_contract_fragment_renew_contract);
        shows("Ihr Tarif", "Smart M", "Gesamt", "€ 75,00");
        click(R.id.renew_contract_acknowledgement_fragment_renew_contract);
        assertTrue(host.top() instanceof DialogActivity);
        shows("Ihr Vertrag wurde verlängert.", "Ihre Gutschrift von 75,00 € erhalten Sie", "Widerrufsbelehrung");
        assertTrue(stored("4711001", "taskstatus").contains("Vertragsverlängerung"));
    }

    @Test
    public void offersHotlineAndMailWhereRenewalIsNotAllowed() {
        loginAs("max.schulze", "Winter2026");
        menu(7);
        shows("Ihre Verlängerung ist nur telefonisch möglich", "0800 1234504", "E-Mail schreiben");
        // performClick and then taking the next started intent off the queue lets the dial intent
        // be checked without the app leaving its screen.
        view(R.id.manual_contract_fragment_hotline_number).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800 1234504", dial.getDataString());
        click(R.id.manual_contract_fragment_send_mail);
        assertTrue(host.top() instanceof SendMailActivity);
        shows("Vertragsverlängerung", "Ich möchte meinen Vertrag 4712001 verlängern.");
    }

    @Test
    public void registersTheRenewalReminder() {
        loginAs("erika.mustermann", "Sommer2026");
        switchContract();
        menu(7);
        // The expected date is built from a fixed instant in the same long German format, so the
        // check does not depend on how the date is spelled.
        String date = DateFormat.getDateInstance(DateFormat.LONG, Locale.GERMANY).format(new Date(1814306400000L));
        shows(date, "erika.mustermann@example.org", "Erinnerung einrichten");
        type(R.id.prebook_contract_fragment_email_address, "a@b.c");
        click(R.id.prebook_contract_fragment_start_reminder);
        shows("Bitte geben Sie eine gültige E-Mail-Adresse ein.");
        // The first address is refused and nothing is saved; stored gives "null" both for a JSON
        // null and for a missing member.
        assertEquals("null", stored("4711002", "extension.reminder"));
        type(R.id.prebook_contract_fragment_email_address, "erika@example.org");
        click(R.id.prebook_contract_fragment_start_reminder);
        shows("Vielen Dank für Ihre Anmeldung.");
        assertEquals("\"erika@example.org\"", stored("4711002", "extension.reminder"));
        host.back();
        menu(7);
        shows("Sie haben die Erinnerung bereits eingerichtet.", "erika@example.org");
        // Reopened, the form shows the saved address and locks the field.
        assertFalse(view(R.id.prebook_contract_fragment_email_address).isEnabled());
    }

    /** Taps the view that shows this text, or the nearest clickable view around it. */
    private void tap(String text) {
        // If no shown view has this exact text, find returns null and the loop below throws,
        // failing the test.
        View view = find(host.top().getWindow().getDecorView(), text);
        // Labels often sit inside a clickable row; climbing parents reaches the first ancestor
        // that takes taps.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.settle();
    }

    private void toggle(String option) {
        checkbox(option).performClick();
        host.settle();
    }

    /** The checkbox of the option row with this title. */
    private CheckBox checkbox(String option) {
        View view = find(host.top().getWindow().getDecorView(), option);
        // findViewById searches a view and its descendants, so the first ancestor containing the
        // checkbox id is the row holding this title.
        while (view.findViewById(R.id.tariff_options_list_item_checkbox) == null) {
            view = (View) view.getParent();
        }
        return (CheckBox) view.findViewById(R.id.tariff_options_list_item_checkbox);
    }

    private static View find(View view, String text) {
        // isShown is true only when the view and every ancestor are visible, so hidden views with
        // the same text are skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        // Children are searched in order and the first hit wins, so with repeated texts the
        // earliest in tree order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A member of a contract in the backend stand-in, as JSON; "a.b" goes one level down. */
    private static String stored(String contract, String path) {
        synchronized (backend.Backend.class) {
            JsonObject object = contract(contract);
            // Example: "extension.reminder" splits into ["extension", "reminder"]; the loop steps
            // into extension and the last key is read there. A plain key skips the loop.
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                object = object.getAsJsonObject(keys[i]);
            }
            // String.valueOf gives the member as JSON text, e.g. "\"204\"" for a string member,
            // and "null" when it is absent.
            return String.valueOf(object.get(keys[keys.length - 1]));
        }
    }

    private static JsonObject contract(String id) {
        return backend.Backend.state().getAsJsonObject("contracts").getAsJsonObject(id);
    }

    private static JsonObject item(int category, int item) {
        // The first index picks the category in the backend's options array, the second an entry
        // of that category's items.
        return backend.Backend.state().getAsJsonArray("options").get(category).getAsJsonObject().getAsJsonArray("items").get(item).getAsJsonObject();
    }
}
