/*
 * Drives the registration and forgotten-password flows through the UI and checks what the backend
 * stored. Both flows start with a request for a temporary password, which the backend keeps on the
 * customer record. The tests read that password back from the backend state in place of the SMS
 * and type it in. registerUpToStep3 and registerUpToStep4 build on each other, so each test starts
 * from the step it needs. Customer "100200500" owns number 01627778899, and "100200300" owns
 * 01761234567.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.gson.JsonObject;
import com.s2m.md.meinmd.authentication.SimpleAccountManager;
import com.s2m.md.meinmd.ui.activities.BaseActivity;
import com.s2m.md.meinmd.ui.activities.RegisterActivity;
import com.s2m.md.meinmd.ui.activities.ReviveActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;
import com.s2m.md.meinmd.ui.fragments.RegisterChangePasswordFragment;

import org.junit.Test;

import java.time.Duration;

import de.md.meinmd.R;

/** Register an online account, reset a forgotten password, choose a user name. */
public class RegisterTest extends AppTest {

    private static JsonObject customer(String id) {
        // The server thread changes the state under this same lock, and the deep copy freezes the
        // record for the assertions.
        synchronized (backend.Backend.class) {
            // An unknown id makes getAsJsonObject return null, and deepCopy then throws a
            // NullPointerException.
            return backend.Backend.state().getAsJsonObject("customers").getAsJsonObject(id).deepCopy();
        }
    }

    /** The temporary password as the SMS brings it: the backend stand-in keeps it with the customer. */
    private static String sms(String id) {
        // The backend writes "tempPassword" when the number requests a password, so this works
        // only after that request; a missing value throws a NullPointerException.
        return customer(id).get("tempPassword").getAsString();
    }

    /** Steps 1 and 2 of registering the customer without online account, ending on step 3. */
    private void registerUpToStep3() {
        click(R.id.btn_register);
        assertTrue(host.top() instanceof RegisterActivity);
        type(R.id.register_request_password_fragment_msisdn, "01627778899");
        click(R.id.register_request_password_fragment_register);
        // Step 2 shows the entered number back, which proves step 1 succeeded.
        assertEquals("01627778899", text(R.id.register_login_fragment_msisdn_hint_content));
        // A one-element array lets the anonymous callback change the count from inside.
        final int[] opened = {0};
        // The callback is registered before the login click so that creation of the step 3
        // fragment is seen. The false flag watches only this manager, not child fragment managers.
        host.top(BaseActivity.class).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Only RegisterChangePasswordFragment is counted, and the assertion requires
                // exactly one; a second creation of step 3 would fail the test.
                opened[0] += f instanceof RegisterChangePasswordFragment ? 1 : 0;
            }
        }, false);
        // Backend login accepts either the stored password or the temporary one.
        type(R.id.register_login_fragment_password, sms("100200500"));
        click(R.id.register_login_fragment_login);
        assertEquals("step 3 opened", 1, opened[0]);
    }

    /** Steps 1 to 3: a new password and e-mail for the number without an online account. */
    private void registerUpToStep4() {
        registerUpToStep3();
        type(R.id.register_change_password_fragment_password, "Herbst2026");
        type(R.id.register_change_password_fragment_password_repeat, "Herbst2026");
        type(R.id.register_change_password_fragment_email, "jonas.becker@example.org");
        type(R.id.register_change_password_fragment_email_repeat, "jonas.becker@example.org");
        click(R.id.register_change_password_fragment_change);
    }

    @Test
    public void registersAndLogsInUnderTheNewName() {
        registerUpToStep4();
        type(R.id.register_change_username_fragment_username, "jonas.becker");
        click(R.id.register_change_username_fragment_enter);
        // Button1 is the dialog's positive button.
        dialogClick(android.R.id.button1);
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
        shows("Kosten", "Datenvolumen");
        JsonObject jonas = customer("100200500");
        assertEquals("jonas.becker", jonas.get("login").getAsString());
        // The new password replaces the temporary one on the backend record.
        assertEquals("Herbst2026", jonas.get("password").getAsString());
        assertEquals("jonas.becker@example.org", jonas.getAsJsonObject("contacts").get("email").getAsString());
        // The account manager must keep the chosen name, not the phone number, as the user name.
        assertEquals("jonas.becker", SimpleAccountManager.getInstance().getUserNamePasswordPair().first);
        assertTrue(SimpleAccountManager.getInstance().hasRealAccount());
    }

    @Test
    public void keepsTheNumberAsUserNameWhenNoneIsChosen() {
        registerUpToStep4();
        // Confirming with an empty user name field must keep the number as the login name.
        click(R.id.register_change_username_fragment_enter);
        dialogClick(android.R.id.button1);
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
        assertEquals("01627778899", SimpleAccountManager.getInstance().getUserNamePasswordPair().first);
        assertTrue(SimpleAccountManager.getInstance().hasRealAccount());
        // The record's "login" field stays JSON null because no name was sent; a missing key would
        // throw instead.
        assertTrue(customer("100200500").get("login").isJsonNull());
    }

    @Test
    public void refusesUnequalPasswordsAndAnInvalidEmail() {
        registerUpToStep3();
        type(R.id.register_change_password_fragment_password, "Herbst2026");
        type(R.id.register_change_password_fragment_password_repeat, "Herbst2027");
        click(R.id.register_change_password_fragment_change);
        // The first refusal, for passwords that differ only in the last digit.
        shows("Die Passwörter stimmen nicht überein.");
        host.pass(Duration.ofSeconds(5));
        type(R.id.register_change_password_fragment_password_repeat, "Herbst2026");
        // An address without "@" is refused, even though both entries match.
        type(R.id.register_change_password_fragment_email, "jonas.becker");
        type(R.id.register_change_password_fragment_email_repeat, "jonas.becker");
        click(R.id.register_change_password_fragment_change);
        shows("Die E-Mail-Adresse ist ungültig.");
        // Staying on RegisterActivity with the password still null shows that neither refusal
        // stored anything.
        assertTrue(host.top() instanceof RegisterActivity);
        assertTrue(customer("100200500").get("password").isJsonNull());
    }

    @Test
    public void revivesAForgottenPassword() {
        click(R.id.btn_revive);
        assertTrue(host.top() instanceof ReviveActivity);
        type(R.id.revive_request_password_fragment_msisdn, "01761234567");
        click(R.id.revive_request_password_fragment_revive);
        // The temporary password for 01761234567 belongs to customer "100200300".
        type(R.id.revive_login_fragment_password, sms("100200300"));
        click(R.id.revive_login_fragment_login);
        type(R.id.revive_change_password_fragment_password, "Herbst2026");
        type(R.id.revive_change_password_fragment_password_repeat, "Herbst2026");
        click(R.id.revive_change_password_fragment_change);
        dialogClick(android.R.id.button1);
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
        // The minutes count is that customer's own data, which proves the session belongs to the
        // revived account.
        shows("87 von 300 Min.");
        assertEquals("Herbst2026", customer("100200300").get("password").getAsString());
        // The backend drops the temporary password once a new password is set, so the temporary
        // one can't be used to log in again.
        assertFalse(customer("100200300").has("tempPassword"));
        assertTrue(SimpleAccountManager.getInstance().hasRealAccount());
    }
}
