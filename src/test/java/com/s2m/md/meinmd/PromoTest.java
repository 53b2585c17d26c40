/*
 * Exercises tips and goodies from the logged-out and logged-in sides, checking screens through the
 * AppTest helpers and backend.Backend state under the lock on its class. tapTip varies a tip's
 * target by rewriting tip 300 and returns the intent its button starts. row scrolls the goodies
 * list so the wanted position has a child view, and redeem and apply open a goodie and press its
 * code button. Several tests alter backend data before the screens open, so what shows must come
 * from a backend read.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity;
import com.s2m.md.meinmd.ui.activities.GoodiesActivity;
import com.s2m.md.meinmd.ui.activities.LoginActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TariffChangeActivity;
import com.welderel.ticlib.android.facebook.PDOUtil;
import com.welderel.ticlib.android.facebook.model.Comment;

import de.md.meinmd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Tip of the day, goodies: browse, redeem, share. */
public class PromoTest extends AppTest {

    @Test
    public void tipShowsWithImageAndItsButtonOpensTheDealerSearch() {
        // host.back() before menu(5) reaches the tips without a login, the same path tapTip takes;
        // button1 then confirms the dialog that comes up.
        host.back();
        menu(5);
        dialogClick(android.R.id.button1);
        shows("Ein Shop in Ihrer Nähe", "Finden Sie den nächsten Shop mit Beratung und Reparaturservice.");
        // The tip's image must be loaded into its view, not only its texts.
        assertNotNull(((ImageView) view(R.id.tip_fragment_icon)).getDrawable());
        assertEquals("Händler suchen", text(R.id.tip_fragment_apply));
        click(R.id.tip_fragment_apply);
        assertTrue(host.top() instanceof DealerSearchActivity);
    }

    @Test
    public void optionsTipOpensTheOptionsOfItsCategory() {
        Intent opened = tapTip("OPTIONS", "VG_1_5", "Option buchen");
        assertEquals(BookTariffOptionsActivity.class.getName(), opened.getComponent().getClassName());
        // The options tip passes its subtarget as the category extra under the fragment's fully
        // qualified key.
        assertEquals("VG_1_5", opened.getStringExtra("com.s2m.md.meinmd.ui.fragments.TariffOptionsList.category"));
    }

    @Test
    public void tariffSwapTipOpensTheTariffChange() {
        assertEquals(TariffChangeActivity.class.getName(), tapTip("TARIFF_SWAP", null, "Tarif wechseln").getComponent().getClassName());
    }

    @Test
    public void renewalTipOpensTheRenewal() {
        assertEquals(RenewContractActivity.class.getName(), tapTip("PROLONGATION", null, "Vertrag verlängern").getComponent().getClassName());
    }

    @Test
    public void webTipOpensTheBrowser() {
        Intent web = tapTip("WEB", "www.example.org/tipp", "www.example.org/tipp");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.org/tipp", web.getDataString());
    }

    @Test
    public void phoneTipOpensTheDialer() {
        Intent dial = tapTip("PHONE", "08001234500", "08001234500");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08001234500", dial.getDataString());
    }

    @Test
    public void goodiesShowWithImagesAndARestrictedOneAsksForLogin() {
        host.back();
        menu(6);
        dialogClick(android.R.id.button1);
        // Logged out, the first goodie asks for login while row 3 is open to all; its login button
        // leads to LoginActivity.
        assertRow(0, "10 % Rabatt im Online-Shop", true);
        assertRow(3, "Displayschutz gratis", false);
        row(0).findViewById(R.id.goodies_list_item_login).performClick();
        host.settle();
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void goodiesButtonOfTheCurrentCostsOpensTheGoodies() {
        loginAs("erika.mustermann", "Sommer2026");
        click(R.id.btn_goody_button);
        assertTrue(host.top() instanceof GoodiesActivity);
        assertRow(0, "10 % Rabatt im Online-Shop", false);
    }

    @Test
    public void loggedInAllGoodiesRedeemAndEachKindDoesWhatItsCodeSays() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(6);
        assertRow(0, "10 % Rabatt im Online-Shop", false);
        String code = redeem(0);
        synchronized (backend.Backend.class) {
            // The code on screen must be the one the backend stored for goodie "11" of this
            // customer.
            assertEquals(backend.Backend.state().getAsJsonObject("customers").getAsJsonObject("100200300")
                    .getAsJsonObject("goodieCodes").get("11").getAsString(), code);
        }
        assertTrue(code.startsWith("WINTER-"));
        host.back();
        // Redeeming again must show the code issued the first time.
        assertEquals(code, redeem(0));
        host.back();
        // Rows 1 and 2 start a dial and a browser intent instead of showing a code.
        assertEquals("tel:08001234599", apply(1).getDataString());
        host.back();
        assertEquals("http://www.example.org/winter", apply(2).getDataString());
        host.back();
        row(3).findViewById(R.id.goodies_list_item_apply).performClick();
        host.settle();
        shows("Ihr Shop-Code", "SHOP2026");
        // The shop-code goodie shows its code at once, with no code button.
        assertFalse(view(R.id.cash_goodie_fragment_code_button).isShown());
    }

    @Test
    public void shareSignsInPostsOnTheWallAndShowsTheGoodiesScreensMessage() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(6);
        row(1).findViewById(R.id.goodies_list_item_share).performClick();
        host.settle();
        shows("Das Goodie wurde geteilt.");
    }

    @Test
    public void aGraphTimestampIsReadAsItsDate() throws Exception {
        Comment comment = PDOUtil.createComment(new JSONObject("{\"id\":\"1\",\"message\":\"Hallo\",\"created_time\":\"2012-12-17T10:00:00+0000\"}"));
        // created_time must be parsed with its offset into exactly the epoch milliseconds
        // asserted.
        assertEquals(1355738400000L, comment.created_time.getTime());
    }

    @Test
    public void expiredVoucherIsRefusedWithTheBackendsMessage() {
        synchronized (backend.Backend.class) {
            // The first goodie's validTo is rewritten before login, so the refusal comes from the
            // backend; the code button keeps its label.
            backend.Backend.state().getAsJsonArray("goodies").get(0).getAsJsonObject().addProperty("validTo", 1000000000L);
        }
        loginAs("erika.mustermann", "Sommer2026");
        menu(6);
        row(0).findViewById(R.id.goodies_list_item_apply).performClick();
        host.settle();
        click(R.id.cash_goodie_fragment_code_button);
        shows("Diese Aktion ist abgelaufen.", "Code anzeigen");
    }

    @Test
    public void revisitedTipsTabShowsTheContractsTipAfterLogin() {
        host.back();
        menu(5);
        dialogClick(android.R.id.button1);
        shows("Ein Shop in Ihrer Nähe");
        ((DrawerLayout) view(R.id.drawer_layout)).openDrawer(view(R.id.left_drawer));
        host.frames();
        // The drawer is opened in code to reach its user-info entry and log in; the tips tab must
        // then show the contract's tip instead of the general one seen before.
        click(R.id.sidemenu_userinfo);
        login("erika.mustermann", "Sommer2026");
        menu(5);
        shows("Mehr Datenvolumen", "Option buchen");
    }

    @Test
    public void switchedContractShowsItsOwnTipAndItsTarget() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(5);
        shows("Mehr Datenvolumen");
        // Each contract has its own tip: after switching, the tip and its button's target change.
        switchContract();
        menu(5);
        shows("Neuer Tarif gefällig?", "Tarif wechseln");
        click(R.id.tip_fragment_apply);
        assertTrue(host.top() instanceof TariffChangeActivity);
    }

    @Test
    public void tipIsFetchedAgainOnceTheLoadedContractNamesAnother() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(5);
        shows("Mehr Datenvolumen");
        synchronized (backend.Backend.class) {
            // With tipID rewritten on the loaded contract, leaving and reentering the tips tab
            // must fetch the other tip.
            backend.Backend.state().getAsJsonObject("contracts").getAsJsonObject("4711001").addProperty("tipID", "302");
        }
        menu(2);
        menu(5);
        shows("Neuer Tarif gefällig?");
    }

    /** Redeems the voucher in row position: the code the screen shows. */
    private String redeem(int position) {
        // The button must read "Code anzeigen" before the tap and hide after it; the code then
        // shown is returned.
        row(position).findViewById(R.id.goodies_list_item_apply).performClick();
        host.settle();
        shows("Ihr Gutschein", "Geben Sie den Code bei der Bestellung im Online-Shop ein.");
        assertEquals("Code anzeigen", text(R.id.cash_goodie_fragment_code_button));
        click(R.id.cash_goodie_fragment_code_button);
        assertFalse(view(R.id.cash_goodie_fragment_code_button).isShown());
        return text(R.id.cash_goodie_fragment_code_display);
    }

    /** Opens the goodie in row position and taps its code button: the intent it starts. */
    private Intent apply(int position) {
        row(position).findViewById(R.id.goodies_list_item_apply).performClick();
        host.settle();
        // The intent is taken off the queue, so the screen it starts is not opened.
        view(R.id.cash_goodie_fragment_code_button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertRow(int position, String title, boolean asksForLogin) {
        View row = row(position);
        assertEquals(title, ((TextView) row.findViewById(R.id.goodies_list_item_title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.goodies_list_item_image)).getDrawable());
        assertEquals(asksForLogin, row.findViewById(R.id.goodies_list_item_login).isShown());
        // Apply and share are shown exactly when login is not.
        assertEquals(!asksForLogin, row.findViewById(R.id.goodies_list_item_apply).isShown());
        assertEquals(!asksForLogin, row.findViewById(R.id.goodies_list_item_share).isShown());
    }

    /** Scrolls the goodies list to the row at position, as the user's swipe does. */
    private View row(int position) {
        ListView list = (ListView) view(R.id.goodies_fragment_list);
        list.setSelection(position);
        host.settle();
        // Only visible rows have child views, so the child index is the position minus the first
        // visible position, e.g. position 3 with first visible 2 gives child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Gives the general tip this target, opens the tips logged out and taps its button: the intent it starts. */
    private Intent tapTip(String target, String subtarget, String label) {
        synchronized (backend.Backend.class) {
            JsonObject tip = backend.Backend.state().getAsJsonObject("tips").getAsJsonObject("300");
            // Tip 300 is rewritten before the screen opens; a null subtarget is stored by Gson as
            // JSON null.
            tip.addProperty("target", target);
            tip.addProperty("subtarget", subtarget);
        }
        host.back();
        menu(5);
        dialogClick(android.R.id.button1);
        // The button label must follow the new target before its intent is read.
        assertEquals(label, text(R.id.tip_fragment_apply));
        view(R.id.tip_fragment_apply).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

}
