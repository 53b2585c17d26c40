/*
 * Drives the account flows through the AppTest helpers and checks three sides of each: the visible
 * screen, the account manager's state and the sessions held in the backend's JSON state. That
 * state is read and changed only while holding the lock on the Backend class.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.cache.SessionCache;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.LoginActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;
import com.s2m.md.meinmd.ui.fragments.ContactFragment;
import com.s2m.md.meinmd.ui.fragments.CurrentCostsFragment;
import com.s2m.md.meinmd.ui.fragments.GoodiesFragment;
import com.s2m.md.meinmd.ui.fragments.InvoiceOverViewFragment;
import com.s2m.md.meinmd.ui.fragments.MyAccountFragment;
import com.s2m.md.meinmd.ui.fragments.TipFragment;
import com.s2m.md.meinmd.ui.views.PageIndicator;

import org.junit.Test;

import java.time.Duration;

import de.md.meinmd.R;

/** Log in, log out, re-login, contract switch, navigation, news dialog. */
public class AccountTest extends AppTest {

    /**
     * deepCopy returns a snapshot taken under the lock, so assertions never touch the live object
     * after the lock is released.
     */
    private static JsonObject sessions() {
        synchronized (backend.Backend.class) {
            return backend.Backend.state().getAsJsonObject("sessions").deepCopy();
        }
    }

    private Class<?> fragment() {
        return host.top(TopLevelNavigationActivity.class).getCurrentFragment().getClass();
    }

    @Test
    public void logsInAndShowsTheCurrentCosts() {
        // The app starts on the login screen.
        assertTrue(host.top() instanceof LoginActivity);
        loginAs("erika.mustermann", "Sommer2026");
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
        assertEquals(CurrentCostsFragment.class, fragment());
        shows("87 von 300 Min.");
        assertEquals("Erika Mustermann", text(R.id.name));
        assertEquals("01761234567", text(R.id.msisdn));
        // After login the selected contract is 4711001; the contract-switch test later moves it to
        // 4711002.
        assertEquals("4711001", SimpleAccountManager.getInstance().getSelectedContractId());
    }

    @Test
    public void logsInFromTheSideMenuOfALoggedOutUser() {
        // Leaving the login screen with back lands on the navigation screen without an account.
        host.back();
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
        openMenu();
        click(R.id.sidemenu_userinfo);
        assertTrue(host.top() instanceof LoginActivity);
        // When opened from the menu, the login screen shows no warning dialog.
        assertNull(host.dialog());
        host.back();
        host.frames();
        // Entry 1 needs a login; afterwards the invoices tab asked for before login is shown, not
        // the current costs.
        menu(1);
        assertTrue(host.top() instanceof LoginActivity);
        loginAs("erika.mustermann", "Sommer2026");
        assertEquals(InvoiceOverViewFragment.class, fragment());
    }

    @Test
    public void refusesBadAndEmptyCredentials() {
        login("erika.mustermann", "Winter2026");
        assertTrue(host.top() instanceof LoginActivity);
        shows("Benutzername oder Passwort ist falsch.");
        // A refused login leaves no stored account and no backend session.
        assertFalse(SimpleAccountManager.getInstance().hasAccount());
        assertEquals(0, sessions().size());
        // Time passes so the first message can leave the screen before the next one is checked.
        host.pass(Duration.ofSeconds(5));
        login("erika.mustermann", "");
        shows("Bitte Benutzername und Passwort eingeben.");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void logsInAgainByItselfWhenTheTokenExpired() {
        loginAs("erika.mustermann", "Sommer2026");
        String old = SessionCache.getSessionToken();
        synchronized (backend.Backend.class) {
            // Deleting the token from the backend invalidates it, so the next request has to log
            // in again by itself.
            backend.Backend.state().getAsJsonObject("sessions").remove(old);
        }
        menu(1);
        assertEquals(InvoiceOverViewFragment.class, fragment());
        shows("01.11.2026", "€ 42,57");
        // The old token stays gone, and the token now held by SessionCache is a live backend
        // session.
        assertFalse(sessions().has(old));
        assertTrue(sessions().has(SessionCache.getSessionToken()));
    }

    @Test
    public void logsOutFromTheLastSideMenuEntry() {
        loginAs("erika.mustermann", "Sommer2026");
        String token = SessionCache.getSessionToken();
        // Entry 8, the last one, logs out: the backend session, the account and the stored
        // customers must all be gone.
        menu(8);
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(sessions().has(token));
        assertFalse(SimpleAccountManager.getInstance().hasAccount());
        assertEquals(0, CustomerServiceApp.getInstance().getDaoSesion().getCustomerDao().count());
    }

    @Test
    public void switchesTheContractInTheSideMenuHeader() {
        loginAs("erika.mustermann", "Sommer2026");
        openMenu();
        click(R.id.sidemenu_userinfo);
        ListView contracts = (ListView) view(R.id.contractListView);
        // The list holds only the contract that is not selected, which is why the single row at
        // index 0 switches to 4711002.
        assertEquals(1, contracts.getAdapter().getCount());
        contracts.performItemClick(contracts.getAdapter().getView(0, null, contracts), 0, 0);
        host.settle();
        assertEquals("4711002", SimpleAccountManager.getInstance().getSelectedContractId());
        assertEquals("01769876543", text(R.id.msisdn));
        shows("14 von 100 Min.");
    }

    @Test
    public void eachSideMenuEntryOpensItsScreen() {
        loginAs("erika.mustermann", "Sommer2026");
        // Entries 0 to 3 map to these fragments in order; 4 and 7 open activities and are checked
        // separately.
        Class<?>[] tabs = {CurrentCostsFragment.class, InvoiceOverViewFragment.class, MyAccountFragment.class, ContactFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            menu(i);
            assertEquals(tabs[i], fragment());
        }
        menu(5);
        assertEquals(TipFragment.class, fragment());
        menu(6);
        assertEquals(GoodiesFragment.class, fragment());
        menu(4);
        assertTrue(host.top() instanceof BookTariffOptionsActivity);
        // back returns to the navigation screen before the next menu tap.
        host.back();
        host.frames();
        menu(7);
        assertTrue(host.top() instanceof RenewContractActivity);
    }

    @Test
    public void showsTheNewsOncePerVersion() {
        // login, not loginAs, so the news dialog stays open for inspection.
        login("erika.mustermann", "Sommer2026");
        shows("Neues Menü", "Alle Bereiche der App erreichen Sie jetzt über das Seitenmenü.");
        PageIndicator dots = (PageIndicator) host.dialog().findViewById(R.id.pageIndicator);
        assertEquals(2, dots.getChildCount());
        ((ViewPager) host.dialog().findViewById(R.id.dialog_pager)).setCurrentItem(1);
        host.settle();
        // Moving the pager to page 1 must move the check to the second dot.
        assertTrue(((CompoundButton) dots.getChildAt(1)).isChecked());
        assertFalse(((CompoundButton) dots.getChildAt(0)).isChecked());
        shows("Auftragsstatus");
        dialogClick(android.R.id.button1);
        menu(1);
        // Closing the dialog once keeps it away on later tab changes.
        menu(0);
        assertNull(host.dialog());
    }
}
