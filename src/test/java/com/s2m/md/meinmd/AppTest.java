package com.s2m.md.meinmd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.md.meinmd.R;

/** Each test starts the app from its icon, against a freshly loaded backend stand-in, and works through its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Host host;

    @Before
    public void launch() {
        host = Host.launch();
    }

    protected AppTest login(String user, String password) {
        type(R.id.et_username, user);
        type(R.id.et_password, password);
        return click(R.id.btn_login);
    }

    /** Logs in on the login screen and closes the news dialog that the first screen after it shows. */
    protected AppTest loginAs(String user, String password) {
        login(user, password);
        return dialogClick(android.R.id.button1);
    }

    protected AppTest dialogClick(int id) {
        assertTrue("no dialog over " + host.top(), host.dialog() != null);
        host.dialog().findViewById(id).performClick();
        host.settle();
        return this;
    }

    protected AppTest type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    protected AppTest click(int id) {
        View view = view(id);
        assertTrue("not clickable: " + view, view.isEnabled());
        view.performClick();
        host.settle();
        return this;
    }

    /** Opens the side menu with the action bar's home icon, as a user does. */
    protected AppTest openMenu() {
        if (!((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(view(R.id.left_drawer))) {
            shadowOf(host.top()).clickMenuItem(android.R.id.home);
            host.frames();
        }
        return this;
    }

    /** Opens the side menu and taps its entry {@code position}. */
    protected AppTest menu(int position) {
        openMenu();
        ListView list = (ListView) view(R.id.left_drawer_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.frames();
        return this;
    }

    /** Picks the other contract in the side menu's contract list. */
    protected void switchContract() {
        ListView list = (ListView) view(R.id.contractListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.settle();
    }

    protected View view(int id) {
        View view = host.top().findViewById(id);
        assertTrue("no view " + host.top().getResources().getResourceEntryName(id) + " on " + host.top(), view != null);
        return view;
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Asserts that the screen shows a text containing each of these. */
    protected AppTest shows(String... parts) {
        String screen = String.join("\n", host.texts());
        for (String part : parts) {
            assertTrue("'" + part + "' not on " + host.top().getClass().getSimpleName() + ":\n" + screen, screen.contains(part));
        }
        return this;
    }
}
