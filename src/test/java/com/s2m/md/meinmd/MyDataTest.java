/*
 * Drives the My Account and My Data screens as a logged-in customer and checks each outcome twice:
 * on screen through the AppTest helpers, and in customer 100200300 of backend.Backend's state,
 * read under the lock on that class. The private helpers chain: myAccount logs in and opens the
 * account tab, myData taps on to MyDataActivity, and edit opens its form. Each returns this, so
 * typing and taps follow in one expression. Links that start another screen are checked with
 * opens, which takes the started intent off the application's queue.
 */
package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.s2m.md.meinmd.ui.activities.AdPermissionActivity;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.LegalActivity;
import com.s2m.md.meinmd.ui.activities.LoginActivity;
import com.s2m.md.meinmd.ui.activities.MyDataActivity;
import com.s2m.md.meinmd.ui.activities.NewsletterActivity;
import com.s2m.md.meinmd.ui.activities.NotificationsActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TariffChangeActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;
import com.s2m.md.meinmd.ui.fragments.LegalFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.md.meinmd.R;

/** My account, my data: view, edit contact, e-mail, password, bank, ad permission, newsletter. */
public class MyDataTest extends AppTest {

    /**
     * Returns a deep copy taken while the lock is held, so the assertions that follow read a
     * snapshot the backend cannot change under them.
     */
    private static JsonObject erika() {
        synchronized (backend.Backend.class) {
            return backend.Backend.state().getAsJsonObject("customers").getAsJsonObject("100200300").deepCopy();
        }
    }

    private MyDataTest myAccount() {
        loginAs("erika.mustermann", "Sommer2026");
        menu(TopLevelNavigationActivity.TAB_MY_ACCOUNT);
        return this;
    }

    private MyDataTest myData() {
        myAccount().click(R.id.tv_my_data);
        // Fails here if the tap did not leave MyDataActivity on top, rather than letting a later
        // view lookup fail less clearly.
        assertTrue(host.top() instanceof MyDataActivity);
        return this;
    }

    private MyDataTest edit() {
        myData().click(R.id.ab_iv_edit);
        return this;
    }

    /** Taps a link and takes the screen it starts, before the host opens it. */
    private Intent opens(int id, Class<?> screen) {
        view(id).performClick();
        // getNextStartedActivity removes the intent it returns, so the account screen stays on top
        // and the next link can be tapped from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tap that starts nothing gives null, which is compared as the class name, so the
        // failure names the expected screen instead of throwing.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void myAccountShowsCustomerContractAndTariffAndOpensItsScreens() {
        myAccount();
        assertEquals("Erika Mustermann", text(R.id.tv_customerName));
        assertEquals("100200300", text(R.id.tv_customerId));
        assertEquals("01761234567", text(R.id.tv_contractId));
        assertEquals("Tarif: Smart M", text(R.id.tv_tariff_name));
        opens(R.id.tv_my_data, MyDataActivity.class);
        opens(R.id.tv_renew_contract, RenewContractActivity.class);
        opens(R.id.tv_book_tariff_options, BookTariffOptionsActivity.class);
        opens(R.id.tv_change_tariff, TariffChangeActivity.class);
        opens(R.id.tv_newsletter, NewsletterActivity.class);
        opens(R.id.tv_push_notification, NotificationsActivity.class);
        // The privacy link picks its document by an int extra; 0 is only the fallback for a
        // missing extra, so this fails unless the intent carries PRIVACY's id.
        assertEquals(LegalFragment.Document.PRIVACY.id,
                opens(R.id.tv_data_security, LegalActivity.class).getIntExtra(LegalFragment.ARGUMENTS_KEY_DOCUMENT, 0));
    }

    @Test
    public void myDataShowsWhatTheBackendStores() {
        // The stored e-mail is changed before any screen opens, so the address shown can only come
        // from a backend read.
        synchronized (backend.Backend.class) {
            backend.Backend.state().getAsJsonObject("customers").getAsJsonObject("100200300")
                    .getAsJsonObject("contacts").addProperty("email", "erika.neu@example.org");
        }
        myData().shows("erika.neu@example.org", "Erika Mustermann\nHeidestraße 17\n10557 Berlin",
                "IBAN: DE09100100101234567890\nBIC: PBNKDEFF", "Eingeschränkt");
    }

    @Test
    public void editedAddressIsSavedAndShown() {
        edit().type(R.id.et_street, "Gartenweg 4").type(R.id.et_zipCode, "14467").type(R.id.et_city, "Potsdam")
                .type(R.id.et_phone, "0331 445566").type(R.id.et_fax, "0331 445567").click(R.id.ab_iv_save);
        JsonObject contacts = erika().getAsJsonObject("contacts");
        JsonObject address = contacts.getAsJsonObject("address");
        // The three address members are joined so one assertion covers them: "Gartenweg 4" + " " +
        // "14467" + " " + "Potsdam".
        assertEquals("Gartenweg 4 14467 Potsdam", address.get("street").getAsString() + " "
                + address.get("postalCode").getAsString() + " " + address.get("city").getAsString());
        assertEquals("0331 445566 / 0331 445567", contacts.get("phone").getAsString() + " / " + contacts.get("fax").getAsString());
        shows("Ihre Daten wurden gespeichert.", "Erika Mustermann\nGartenweg 4\n14467 Potsdam");
    }

    @Test
    public void addressFieldTheBackendRefusesIsMarked() {
        // Only the postal code is invalid: its field turns red, the untouched city field must not,
        // and the stored value stays "10557", so a refused save writes nothing.
        edit().type(R.id.et_zipCode, "1446X").click(R.id.ab_iv_save);
        shows("Die Postleitzahl muss aus fünf Ziffern bestehen.");
        assertEquals(Color.RED, ((TextView) view(R.id.et_zipCode)).getCurrentTextColor());
        assertFalse(Color.RED == ((TextView) view(R.id.et_city)).getCurrentTextColor());
        assertEquals("10557", erika().getAsJsonObject("contacts").getAsJsonObject("address").get("postalCode").getAsString());
    }

    @Test
    public void newEmailIsSavedAndShown() {
        edit().type(R.id.et_emailAddress, "erika@example.net").click(R.id.ab_iv_save);
        assertEquals("erika@example.net", erika().getAsJsonObject("contacts").get("email").getAsString());
        shows("Ihre Daten wurden gespeichert.", "erika@example.net");
    }

    @Test
    public void theFormOpenedAgainAfterSavingShowsAlone() {
        edit().type(R.id.et_emailAddress, "erika@example.net").click(R.id.ab_iv_save);
        shows("IBAN: DE09100100101234567890");
        click(R.id.ab_iv_edit);
        // Joined into one string, the screen's texts must hold no "IBAN", so the reopened form
        // shows without the data view's bank block.
        assertFalse(String.join("\n", host.texts()).contains("IBAN"));
    }

    @Test
    public void changedPasswordIsTheOneForTheNextLogin() {
        edit().type(R.id.et_oldpassword, "Sommer2026").type(R.id.et_password, "Herbst2026")
                .type(R.id.et_password_again, "Herbst2026").click(R.id.ab_iv_save);
        shows("Ihre Daten wurden gespeichert.");
        assertEquals("Herbst2026", erika().get("password").getAsString());
        // After leaving My Data, the old password must leave LoginActivity on top and only the new
        // one reaches TopLevelNavigationActivity.
        host.back();
        menu(8);
        login("erika.mustermann", "Sommer2026");
        assertTrue(host.top() instanceof LoginActivity);
        login("erika.mustermann", "Herbst2026");
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
    }

    @Test
    public void passwordChangeRefusesEmptyFieldsUnequalPasswordsAndAWrongOldOne() {
        // Three refusals in a row on one form, each fixing the previous problem: repeat field
        // empty, then different, then matching but with a wrong old password; none may change the
        // stored password.
        edit().type(R.id.et_oldpassword, "Sommer2026").type(R.id.et_password, "Herbst2026").click(R.id.ab_iv_save);
        shows("Bitte füllen Sie alle Pflichtfelder aus.");
        type(R.id.et_password_again, "Herbst2027").click(R.id.ab_iv_save);
        shows("Die Passwörter stimmen nicht überein.");
        type(R.id.et_password_again, "Herbst2026").type(R.id.et_oldpassword, "Sommer2025").click(R.id.ab_iv_save);
        shows("Das bisherige Passwort ist falsch.");
        assertEquals("Sommer2026", erika().get("password").getAsString());
    }

    @Test
    public void bankAccountRowOpensThePageThatSaysItCannotBeEditedHere() {
        myData().click(R.id.cl_bankAccount);
        shows("Ihre Bankverbindung kann in der App nicht geändert werden.");
        click(R.id.btn_cancel);
        shows("IBAN: DE09100100101234567890");
    }

    @Test
    public void adPermissionIsRaisedSentAndShown() {
        myData().click(R.id.ad_layout);
        assertTrue(host.top() instanceof AdPermissionActivity);
        // Choosing the unrestricted row and applying stores "VOICE" and returns to MyDataActivity.
        click(R.id.rl_ad_permission_yes).click(R.id.btn_ad_permission_apply);
        assertEquals("VOICE", erika().get("marketingPermit").getAsString());
        assertTrue(host.top() instanceof MyDataActivity);
        shows("Uneingeschränkt");
        click(R.id.ad_layout);
        // Once granted, the screen offers no way back: apply is disabled and the restricted row
        // takes no taps.
        assertFalse(view(R.id.btn_ad_permission_apply).isEnabled());
        assertFalse(view(R.id.rl_ad_permission_restricted).isClickable());
    }

    @Test
    public void adPermissionCannotBeLowered() {
        myData().click(R.id.ad_layout);
        // performClick returns false when no click listener is set, so the not-permitted row is
        // inert; applying keeps "NONVOICE".
        assertFalse(view(R.id.rl_ad_permission_not).performClick());
        click(R.id.btn_ad_permission_apply);
        assertEquals("NONVOICE", erika().get("marketingPermit").getAsString());
        shows("Eingeschränkt");
    }

    @Test
    public void newsletterOrderShowsTheThankYouPage() {
        myAccount().click(R.id.tv_newsletter);
        // The order form is prefilled with the customer's stored address, and after both legal
        // boxes and the order the newsletter array holds exactly that address.
        assertEquals("erika.mustermann@example.org", text(R.id.et_newsletter_enter_email_address));
        click(R.id.cb_newsletter_legal1).click(R.id.cb_newsletter_legal2).click(R.id.btn_newsletter_order);
        shows("Vielen Dank! Wir haben eine Bestätigung an erika.mustermann@example.org geschickt.");
        assertEquals("[\"erika.mustermann@example.org\"]", erika().get("newsletter").toString());
    }

    @Test
    public void newsletterNeedsBothBoxesAndAValidEmail() {
        myAccount().click(R.id.tv_newsletter);
        click(R.id.cb_newsletter_legal1);
        assertFalse(view(R.id.btn_newsletter_order).isEnabled());
        click(R.id.cb_newsletter_legal2).type(R.id.et_newsletter_enter_email_address, "erika.example.org")
                .click(R.id.btn_newsletter_order);
        // getError returns a CharSequence or null; String.valueOf makes either comparable, a
        // missing error reading as "null".
        assertEquals("Bitte geben Sie eine gültige E-Mail-Adresse ein.",
                String.valueOf(((TextView) view(R.id.et_newsletter_enter_email_address)).getError()));
        // The rejected address never reaches the backend: the newsletter array stays empty.
        assertEquals(0, erika().getAsJsonArray("newsletter").size());
    }
}
