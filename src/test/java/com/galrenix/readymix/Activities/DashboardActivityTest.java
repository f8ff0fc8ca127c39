/*
 * Puts a known e-mail on the User singleton, starts the dashboard and checks the e-mail text. It
 * then checks that the menu button opens the drawer and that the Invoice button leads to
 * InvoiceActivity.
 */
package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;

import java.time.Duration;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard shows the e-mail, Invoice opens the receipts, the menu opens the drawer. */
public class DashboardActivityTest extends AppTest {

    @Test
    public void showsTheEmailOpensDrawerAndReceipts() throws Exception {
        User.getInstance().setmEmail("2001@company.example");
        DashboardActivity dashboard = AppHost.start(DashboardActivity.class, new Intent());
        assertEquals("2001@company.example", ((TextView) dashboard.findViewById(R.id.login_txt)).getText().toString());

        Drawer drawer = drawer(dashboard);
        assertFalse(drawer.isDrawerOpen());
        dashboard.findViewById(R.id.menu).performClick();
        // the drawer slides while its window is drawn
        View decor = dashboard.getWindow().getDecorView();
        // The decor view is drawn onto an offscreen bitmap of its own size so the drawer's slide
        // animation advances as it would on screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Each round idles the main looper by one 16 ms frame and then draws. The 100 rounds cap
        // the wait at 1.6 s of simulated time.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen());

        dashboard.findViewById(R.id.invoice).performClick();
        runTo(dashboard, InvoiceActivity.class);
    }
}
