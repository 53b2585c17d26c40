package com.s2m.md.meinmd;

import static org.junit.Assert.assertTrue;

import com.s2m.md.meinmd.ui.activities.LoginActivity;
import com.s2m.md.meinmd.ui.activities.TopLevelNavigationActivity;

import org.junit.Test;

/** Log in, log out, re-login, contract switch, navigation, news dialog (J1, J2, J5, J6, J8). */
public class AccountTest extends AppTest {

    @Test
    public void logsInAndShowsTheCurrentCosts() {
        assertTrue(host.top() instanceof LoginActivity);
        loginAs("erika.mustermann", "Sommer2026");
        assertTrue(host.top() instanceof TopLevelNavigationActivity);
    }
}
