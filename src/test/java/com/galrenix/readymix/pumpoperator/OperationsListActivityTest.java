/*
 * Opens the list screen twice on one load and one breakdown of DATE, once with "pump" set to
 * "operations" and once to "breakdown", and checks the title and the single row each shows.
 */
package com.galrenix.readymix.pumpoperator;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.OperationsListActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import host.AppHost;

import static org.junit.Assert.assertEquals;

/** The operations list and the breakdowns list of the day, as the "pump" extra says. */
public class OperationsListActivityTest extends OperatorTest {

    /**
     * Waits until the asynchronous read sets the list's adapter, requires exactly one row, and
     * builds that row's view with no view to reuse. The list's context must be an Activity.
     */
    static View onlyRow(ListView list) {
        runUntil((android.app.Activity) list.getContext(), top -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void listsOperationsAndBreakdowns() {
        oneLoadAndOneBreakdown();
        OperationsListActivity operations = AppHost.start(OperationsListActivity.class, new Intent().putExtra("pump", "operations"));
        View row = onlyRow(operations.findViewById(R.id.operationsList));
        assertEquals("Operations", text(operations, R.id.tv_title));
        // 1715320065000 − 1715320000000 = 65,000 ms, shown as hours:minutes:seconds without
        // padding.
        assertEquals("Pump duration: 0:1:5", text(row, R.id.status));
        assertEquals("Delivery note number: 1234", text(row, R.id.deliverynum));
        assertEquals("Volume: 12.5", text(row, R.id.quantityordered));
        assertEquals("Base plant: 07", text(row, R.id.plantcode));

        OperationsListActivity breakdowns = AppHost.start(OperationsListActivity.class, new Intent().putExtra("pump", "breakdown"));
        row = onlyRow(breakdowns.findViewById(R.id.operationsList));
        assertEquals("Breakdowns", text(breakdowns, R.id.tv_title));
        assertEquals("Pump no: PUMP-101", text(row, R.id.deliverynum));
        assertEquals("Customer name: Acme", text(row, R.id.quantityordered));
        // The time is formatted in the default time zone, as the expected value is.
        assertEquals("Breakdown Time: " + new SimpleDateFormat("HH:mm").format(new Date(1715330000000L)), text(row, R.id.plantcode));
    }
}
