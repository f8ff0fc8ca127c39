/*
 * Checks the side menus. names lists a drawer's items by label, while opens selects one item by
 * label, drains every started intent and returns the class of the last one. The office test logs
 * in a SALES user through shared preferences and walks the dashboard menu down to Logout. The
 * operator test walks MainActivityOperator's full menu and then PumpSelection's shorter one.
 */
package com.galrenix.readymix.Activities;

import android.app.Activity;
import android.content.Intent;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.pumpoperator.Activity.MainActivityOperator;
import com.galrenix.readymix.pumpoperator.Activity.OfflineOperations;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;
import com.galrenix.readymix.pumpoperator.Activity.UnloadActivity;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menus open their screens; Logout forgets the login and opens the login screen. */
public class BaseActivityTest extends AppTest {

    /**
     * Every drawer item is assumed to be a PrimaryDrawerItem, because the cast is unchecked.
     */
    private static List<String> names(Activity screen) throws Exception {
        List<String> names = new ArrayList<>();
        for (IDrawerItem item : drawer(screen).getDrawerItems()) {
            names.add(((PrimaryDrawerItem) item).getName().getText().toString());
        }
        return names;
    }

    /** Clicks the menu item of that name; the screen it starts. */
    private static Class<?> opens(Activity screen, String name) throws Exception {
        Drawer drawer = drawer(screen);
        for (IDrawerItem item : drawer.getDrawerItems()) {
            if (((PrimaryDrawerItem) item).getName().getText().toString().equals(name)) {
                // Passing true makes the drawer fire its click listener as a tap would. A name
                // that matches no item selects nothing.
                drawer.setSelection(item.getIdentifier(), true);
            }
        }
        Intent started = null;
        // The started-intent queue is drained so only the last intent counts and earlier starts do
        // not leak into this answer. If nothing was started, started stays null and the lookup
        // below throws.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = next;
        }
        return Class.forName(started.getComponent().getClassName());
    }

    @Test
    public void officeMenuOpensItsScreensAndLogsOut() throws Exception {
        // These three preference keys hold the login, and they are exactly what Logout is expected
        // to remove.
        prefs().edit().putInt("login_id", 2001).putString("User_type", "SALES").putString("User_name", "Sara").commit();
        DashboardActivity dashboard = AppHost.start(DashboardActivity.class, new Intent());
        assertEquals(Arrays.asList("Dashboard", "New receipt", "Receipts", "Logout"), names(dashboard));
        assertEquals(DashboardActivity.class, opens(dashboard, "Dashboard"));
        assertEquals(GenerateInvoiceActivity.class, opens(dashboard, "New receipt"));
        assertEquals(InvoiceActivity.class, opens(dashboard, "Receipts"));

        assertEquals(LoginActivity.class, opens(dashboard, "Logout"));
        assertFalse(prefs().contains("login_id") || prefs().contains("User_type") || prefs().contains("User_name"));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void operatorMenusOpenTheirScreens() throws Exception {
        User.getInstance().setmEmployeeId(1001);
        MainActivityOperator home = AppHost.start(MainActivityOperator.class, new Intent());
        assertEquals(Arrays.asList("Home", "Pump selection", "Unload truck", "Offline operations", "Logout"), names(home));
        assertEquals(MainActivityOperator.class, opens(home, "Home"));
        assertEquals(PumpSelection.class, opens(home, "Pump selection"));
        assertEquals(UnloadActivity.class, opens(home, "Unload truck"));
        assertEquals(OfflineOperations.class, opens(home, "Offline operations"));

        // PumpSelection has no running duty, so it gets the reduced menu without the duty screens.
        PumpSelection selection = AppHost.start(PumpSelection.class, new Intent());
        assertEquals(Arrays.asList("Offline operations", "Logout"), names(selection));
        assertEquals(OfflineOperations.class, opens(selection, "Offline operations"));
    }
}
