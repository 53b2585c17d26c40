/*
 * Tests the costs screens: current costs, itemized bills and their sorting, the invoice list with
 * pull-to-refresh and details, and invoice and flyer PDFs handed to other apps. Each test logs in,
 * moves through the screens with the helpers inherited from AppTest, and reads what shows through
 * the shared host. Some tests change the backend's JSON state before the screen fetches it, always
 * while holding the backend.Backend class lock. List contents are read by building every adapter
 * row afresh and walking its visible texts. A PDF hand-off is detected by the growth of
 * host.outside().
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.s2m.md.meinmd.ui.activities.InvoiceDetailsActivity;
import com.s2m.md.meinmd.ui.activities.ItemizedBillActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.md.meinmd.R;

/** Current costs, itemized bills, invoices and their PDFs, the tariff flyer. */
public class CostsTest extends AppTest {

    @Test
    public void showsTheCurrentCostsOfTheSelectedContract() {
        loginAs("erika.mustermann", "Sommer2026");
        // The expected date comes from day(), so the check follows the JVM's German medium date
        // format and default time zone rather than a fixed string.
        shows("3\nGespräche\n1,87 €\n735\nMegabyte\n2\nSMS\n0,18 €\n31,90 €\nseit " + day(1795993200L));
        shows("87 von 300 Min.\nInklusiv-Minuten\n12 von 100 SMS\nInklusiv-SMS", "735 / 1000 MB", "Ab Erreichen des Datenvolumens");
        shows("19,95 €\nGrundgebühr Smart M\n4,95 €\nFestnetz-Flat\n4,95 €\nDatenpaket 1 GB");
    }

    @Test
    public void withoutDataVolumeTheDataBubbleShowsDataCallsWithoutAmountAndWithoutBilledDateTheCurrentPeriod() {
        synchronized (backend.Backend.class) {
            backend.Backend.state().getAsJsonObject("contracts").getAsJsonObject("4712001").getAsJsonObject("costs").addProperty("lastBilledDate", 0);
        }
        loginAs("max.schulze", "Winter2026");
        shows("1\nGespräche\n0,00 €\n2\nDatenverbindungen\n0\nSMS\n0,00 €\n30,93 €\nAktueller Abrechnungszeitraum", "unbegrenzt\nInklusiv-Minuten");
        // The data bubble still exists, but its amount text must be empty when only data
        // connections are counted.
        assertEquals("", ((TextView) view(R.id.bubble_layout_data).findViewById(R.id.costs_bubble_amount)).getText().toString());
        // isShown() is false if the view or any ancestor is not visible, so this checks that
        // neither data volume part reaches the screen.
        assertFalse(view(R.id.data_volume_layout).isShown() || view(R.id.data_volume_disclaimer).isShown());
    }

    @Test
    public void itemizedBillOfTheCurrentPeriodListsTheCallsNewestFirstWithTheirTotal() {
        loginAs("erika.mustermann", "Sommer2026");
        click(R.id.itemized_bill);
        assertTrue(host.top() instanceof ItemizedBillActivity);
        shows("November 2026\n€ 2,05\nseit " + day(1795993200L));
        // By default the newest call comes first. numbers() takes the third text of each row,
        // which is the target number.
        assertEquals(List.of("0160 4455xxx", "0043 1 5566xxx", "0172 8899xxx", "0151 2233xxx", "030 2345xxx"), numbers());
        // Each row yields date and time in one text, then type, target number, count and price.
        // This is the order numbers() relies on.
        assertEquals(List.of(day(1797081720L) + "\n" + time(1797081720L), "SMS Inland", "0160 4455xxx", "1 SMS", "€ 0,09"),
                rows((ListView) view(R.id.itemized_bill_fragment_list)).get(0));
    }

    @Test
    public void eachHeaderButtonSortsTheCallsAndASecondTapReverses() {
        loginAs("erika.mustermann", "Sommer2026");
        click(R.id.itemized_bill);
        click(R.id.itemized_bill_date);
        assertEquals(List.of("030 2345xxx", "0151 2233xxx", "0172 8899xxx", "0043 1 5566xxx", "0160 4455xxx"), numbers());
        click(R.id.itemized_bill_price);
        assertEquals(List.of("0151 2233xxx", "0043 1 5566xxx", "0172 8899xxx", "0160 4455xxx", "030 2345xxx"), numbers());
        // A second tap on the same header reverses the order that the first tap produced.
        click(R.id.itemized_bill_price);
        assertEquals(List.of("030 2345xxx", "0172 8899xxx", "0160 4455xxx", "0043 1 5566xxx", "0151 2233xxx"), numbers());
        click(R.id.itemized_bill_type);
        assertEquals(List.of("0043 1 5566xxx", "030 2345xxx", "0151 2233xxx", "0172 8899xxx", "0160 4455xxx"), numbers());
        click(R.id.itemized_bill_target_number);
        assertEquals(List.of("0043 1 5566xxx", "0151 2233xxx", "0160 4455xxx", "0172 8899xxx", "030 2345xxx"), numbers());
        click(R.id.itemized_bill_amount);
        assertEquals(List.of("0151 2233xxx", "0043 1 5566xxx", "030 2345xxx", "0160 4455xxx", "0172 8899xxx"), numbers());
    }

    @Test
    public void invoiceListNewestFirstAndAnInvoicesDetails() {
        loginAs("erika.mustermann", "Sommer2026");
        // Menu entry 1 leads to the invoice list, which the rows below come from.
        menu(1);
        List<List<String>> rows = rows(invoices());
        assertEquals(3, rows.size());
        // The first row is the newest invoice. It flattens to date, four category labels with
        // their amounts, the total and the details link.
        assertEquals(List.of("01.12.2026", "Grundgebühr", "€ 41,75", "SMS", "€ 0,00", "Daten", "€ 0,00", "Telefonie", "€ 0,00", "Gesamtbetrag", "€ 41,75", "Details"), rows.get(0));
        assertTrue(rows.get(2).contains("01.10.2026"));
        tapInvoice(0);
        assertTrue(host.top() instanceof InvoiceDetailsActivity);
        shows("01.12.2026", "R2026-0120389", "€ 41,75", "01761234567", "€ 29,85", "Grundgebühr Smart M");
    }

    @Test
    public void pullToRefreshFetchesOnlyTheInvoicesNewerThanTheStoredOnes() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(1);
        // A fourth invoice is appended to the backend after the list has loaded. deepCopy keeps
        // the existing invoice that serves as its template unchanged, and only its archive number
        // and date differ.
        synchronized (backend.Backend.class) {
            JsonArray invoices = backend.Backend.state().getAsJsonArray("invoices");
            JsonObject newer = invoices.get(2).getAsJsonObject().deepCopy();
            newer.addProperty("archiveNr", 880512);
            newer.addProperty("date", "01.01.2027");
            invoices.add(newer);
        }
        View layout = view(R.id.ptr_content);
        // Down at y 20, a move to y 120 after 100 ms and up after 200 ms make a 100-pixel downward
        // drag on the pull-to-refresh content.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 120, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 120, 0));
        // settle() lets the refresh request and the list update finish before the rows are read.
        host.settle();
        List<List<String>> rows = rows(invoices());
        assertEquals(4, rows.size());
        assertEquals("01.01.2027", rows.get(0).get(0));
        // The new invoice goes on top and the previous newest follows, so the refresh adds to the
        // stored rows instead of replacing them.
        assertEquals("01.12.2026", rows.get(1).get(0));
    }

    @Test
    public void aSingleNumberInvoiceOffersItsItemizedBillOnlyWhenItHasCalls() {
        loginAs("max.schulze", "Winter2026");
        menu(1);
        tapInvoice(0);
        // A single-number invoice shows the single-number PDF button and hides the multi-number
        // one.
        assertTrue(view(R.id.tv_download_pdf_single).isShown() && !view(R.id.tv_download_pdf_multiple).isShown());
        // The first invoice has no calls, so its itemized bill button is disabled. The second one
        // has calls and opens the bill.
        assertFalse(view(R.id.tv_show_evn_single).isEnabled());
        host.back();
        tapInvoice(1);
        shows("R2026-0100102", "€ 30,93");
        click(R.id.tv_show_evn_single);
        assertTrue(host.top() instanceof ItemizedBillActivity);
        shows("01.10.2026\n€ 0,98", "Rufnummer: 01523456789", "2,4 MB", "0,8 MB");
    }

    @Test
    public void itemizedBillOfAnInvoiceForOneOfItsNumbers() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(1);
        tapInvoice(1);
        click(R.id.invoice_group_item_show_evn);
        assertTrue(host.top() instanceof ItemizedBillActivity);
        shows("01.11.2026\n€ 0,73", "Rufnummer: 01761234567", "Ausland EU\n0043 1 5566xxx\n6:05 Min.\n€ 0,73");
    }

    @Test
    public void invoicePdfIsFetchedStoredAndHandedToAViewer() throws Exception {
        loginAs("erika.mustermann", "Sommer2026");
        menu(1);
        tapInvoice(0);
        Intent viewer = viewerAfter(R.id.tv_download_pdf_multiple);
        shows("01.12.2026", "R2026-0120389", "€ 41,75");
        assertEquals("application/pdf", viewer.getType());
        assertEquals("Rechnung-880389.pdf", viewer.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched for its header
        // and the invoice number as text.
        String pdf = new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), "ISO-8859-1");
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("R2026-0120389"));
        // The backend's invoices change before the second tap, yet the test expects the same file
        // URI as before.
        synchronized (backend.Backend.class) {
            backend.Backend.state().getAsJsonArray("invoices").remove(2);
        }
        assertEquals(viewer.getData(), viewerAfter(R.id.tv_download_pdf_multiple).getData());
    }

    @Test
    public void tariffFlyerFromMyAccountIsHandedToAViewer() throws Exception {
        loginAs("erika.mustermann", "Sommer2026");
        menu(2);
        Intent viewer = viewerAfter(R.id.tv_tariff_name);
        assertEquals("application/pdf", viewer.getType());
        assertEquals("Flyer.pdf", viewer.getData().getLastPathSegment());
        String pdf = new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), "ISO-8859-1");
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Tarif Smart M"));
    }

    @Test
    public void aFlyerTheBackendLacksIsReportedAndNoViewerStarts() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(2);
        synchronized (backend.Backend.class) {
            // Changing the tariff's shortcut leaves the backend without a flyer for it. The app
            // must show a message and hand no intent to another app.
            backend.Backend.state().getAsJsonObject("tariffs").getAsJsonObject("202").addProperty("shortcut", "T999");
        }
        click(R.id.tv_tariff_name);
        assertTrue(host.outside().isEmpty());
        shows("Zu diesem Produkt gibt es kein Informationsblatt.");
    }

    @Test
    public void withoutAViewerTheFlyerOffersAReaderAloneAndWithoutAStoreSaysSo() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(2);
        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent, which is how a device without a PDF viewer behaves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.tv_tariff_name);
        shows("Kein PDF-Programm gefunden");
        // The no-viewer dialog must not also show the tariff line.
        assertFalse(host.texts().contains("Tarif: Smart M"));
        click(R.id.btn_ok);
        shows("Kein App-Store", "Auf diesem Gerät ist kein App-Store verfügbar.");
    }

    private static String day(long seconds) {
        // The seconds are multiplied by 1000 because DateFormat.format treats a Number as epoch
        // milliseconds.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY).format(seconds * 1000L);
    }

    private static String time(long seconds) {
        // Formats the time of day in the same way as day(), so a row's date and time texts can be
        // rebuilt from one timestamp.
        return DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.GERMANY).format(seconds * 1000L);
    }

    private ListView invoices() {
        // The invoice ListView is the android.R.id.list inside the pull-to-refresh content.
        return (ListView) view(R.id.ptr_content).findViewById(android.R.id.list);
    }

    private void tapInvoice(int position) {
        ListView list = invoices();
        // The row view is built afresh and passed to performItemClick with the position as its id.
        // settle() then lets the details activity open.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
    }

    /** The target numbers of the itemized bill on top, row by row. */
    private List<String> numbers() {
        List<String> numbers = new ArrayList<>();
        for (List<String> row : rows((ListView) view(R.id.itemized_bill_fragment_list))) {
            numbers.add(row.get(2));
        }
        return numbers;
    }

    /** The texts of each row of a list, as scrolling shows them. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter inflate each row anew, so rows that are
            // off screen are read as well and the result does not depend on the list's layout.
            rows.add(texts(list.getAdapter().getView(i, null, list), new ArrayList<>()));
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> texts) {
        // Only visibility is checked, not isShown(), because the rows built here are not attached
        // to a window. Empty TextViews are skipped.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The visibility test in the loop condition skips the whole subtree of a hidden group.
        // Texts are collected depth-first, in child order.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Taps a view and returns the intent the app handed to a viewer. */
    private Intent viewerAfter(int id) {
        // The count is taken before the click, so an intent handed out by an earlier step is not
        // mistaken for this one.
        int before = host.outside().size();
        click(id);
        assertTrue("no viewer started", host.outside().size() > before);
        return host.outside().get(host.outside().size() - 1);
    }
}
