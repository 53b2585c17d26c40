package com.s2m.md.meinmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.s2m.md.meinmd.ui.activities.BookTariffOptionsActivity;
import com.s2m.md.meinmd.ui.activities.DealerSearchActivity;
import com.s2m.md.meinmd.ui.activities.RenewContractActivity;
import com.s2m.md.meinmd.ui.activities.TariffChangeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.md.meinmd.R;

/** Tip of the day, goodies: browse, redeem, share (J38–J41). */
public class PromoTest extends AppTest {

    @Test
    public void tipShowsWithImageAndItsButtonOpensTheDealerSearch() {
        host.back();
        side(5);
        dialogClick(android.R.id.button1);
        shows("Ein Shop in Ihrer Nähe", "Finden Sie den nächsten Shop mit Beratung und Reparaturservice.");
        assertNotNull(((ImageView) view(R.id.tip_fragment_icon)).getDrawable());
        assertEquals("Händler suchen", text(R.id.tip_fragment_apply));
        click(R.id.tip_fragment_apply);
        assertTrue(host.top() instanceof DealerSearchActivity);
    }

    @Test
    public void optionsTipOpensTheOptionsOfItsCategory() {
        Intent opened = tapTip("OPTIONS", "VG_1_5", "Option buchen");
        assertEquals(BookTariffOptionsActivity.class.getName(), opened.getComponent().getClassName());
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

    /** Gives the general tip this target, opens the tips logged out and taps its button: the intent it starts. */
    private Intent tapTip(String target, String subtarget, String label) {
        synchronized (backend.Backend.class) {
            JsonObject tip = backend.Backend.state().getAsJsonObject("tips").getAsJsonObject("300");
            tip.addProperty("target", target);
            tip.addProperty("subtarget", subtarget);
        }
        host.back();
        side(5);
        dialogClick(android.R.id.button1);
        assertEquals(label, text(R.id.tip_fragment_apply));
        view(R.id.tip_fragment_apply).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the side menu as the user's swipe does, taps entry position and lets the drawer slide shut. */
    private void side(int position) {
        ((DrawerLayout) view(R.id.drawer_layout)).openDrawer(view(R.id.left_drawer));
        frames();
        menu(position);
        frames();
        host.settle();
    }

    /** Draws frames as a phone's screen does; the drawer slides only while it is drawn. */
    private void frames() {
        View decor = host.top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
