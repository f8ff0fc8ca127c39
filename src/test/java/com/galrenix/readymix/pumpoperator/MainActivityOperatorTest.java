/*
 * Checks the operator home screen against one load and one breakdown written on DATE. Once its
 * counts load, the operations and breakdowns counters and the pump name are read. Each tile is
 * then shown to start the same list screen, told apart only by its "pump" extra.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.Intent;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.MainActivityOperator;
import com.galrenix.readymix.pumpoperator.Activity.OperationsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The operator home counts the day's operations and breakdowns; its tiles open the lists. */
public class MainActivityOperatorTest extends OperatorTest {

    @Test
    public void countsAndTiles() {
        oneLoadAndOneBreakdown();
        Activity home = AppHost.start(MainActivityOperator.class, new Intent());
        // The counts come from database reads that answer later, so the screen is driven until the
        // breakdown count shows before anything is asserted.
        runUntil(home, top -> text(home, R.id.breakdownnum).equals("1"));
        assertEquals("1", text(home, R.id.operationnum));
        assertEquals("1", text(home, R.id.breakdownnum));
        assertEquals("PUMP-101", text(home, R.id.pumpname));

        home.findViewById(R.id.new_srvy).performClick();
        Intent operations = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OperationsListActivity.class.getName(), operations.getComponent().getClassName());
        assertEquals("operations", operations.getStringExtra("pump"));
        home.findViewById(R.id.completed_srvy).performClick();
        assertEquals("breakdown", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("pump"));
    }
}
