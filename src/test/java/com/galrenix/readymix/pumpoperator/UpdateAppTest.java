/*
 * Checks that, with the store reporting version 9.0, duty start on PumpSelection opens UpdateApp.
 * Update there sends a view intent for the app's Play Store page. Later returns to PumpSelection,
 * finishes UpdateApp and sets the user's update-later flag.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.galrenix.readymix.Activities.UpdateApp;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On duty start the store's other version opens UpdateApp; update opens the store, later goes back. */
public class UpdateAppTest extends OperatorTest {

    @Test
    public void promptsForTheStoreVersion() {
        StubServer.setStoreVersion("9.0");
        Activity ps = AppHost.start(PumpSelection.class, new Intent());
        // Four entries mean the pump list has loaded before duty start is pressed.
        runUntil(ps, a -> ((Spinner) a.findViewById(R.id.trucklist)).getCount() == 4);
        ps.findViewById(R.id.btn_dutystartdate).performClick();
        UpdateApp up = runTo(ps, UpdateApp.class);

        up.findViewById(R.id.update_app).performClick();
        // Update fires only this intent and UpdateApp stays open, so Later is clicked on the same
        // screen afterwards.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.galrenix.readymix"));

        up.findViewById(R.id.updateLater).performClick();
        runTo(up, PumpSelection.class);
        assertTrue(up.isFinishing());
        assertTrue(User.getInstance().getM_update_later());
    }
}
