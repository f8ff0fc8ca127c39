/*
 * Drives the breakdown follow-up. A duty profile on PUMP-101 and a pump profile marked "yes" for
 * breakdown make the pump selection raise an alert; its positive button leads to the map screen
 * listing the breakdown, and the workshop button writes to the database and returns to selection.
 * The breakdown key and the pump's report time share one value, so the workshop time lands on the
 * breakdown that oneLoadAndOneBreakdown created.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.MapActivity;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The breakdown warning of the pump selection leads to the follow-up, which records the workshop time. */
public class MapActivityTest extends OperatorTest {

    @Test
    public void followsUpTheBreakdown() {
        oneLoadAndOneBreakdown();
        Map<String, String> duty = new HashMap<>();
        duty.put("duty_shift_status", "in");
        duty.put("pump_no", "PUMP-101");
        duty.put("date_of_operation", DATE);
        put("Operator/1001/Profile", duty);
        Map<String, String> pump = new HashMap<>();
        pump.put("Breakdown_status", "yes");
        pump.put("Breakdown_ReportTime", "1715330000000");
        pump.put("date_of_operation", DATE);
        put("pump_details/PUMP-101/Profile", pump);

        Activity selection = AppHost.start(PumpSelection.class, new Intent());
        // The alert appears only after the profiles are read back, so the screen is driven until
        // an AlertDialog is the latest dialog.
        runUntil(selection, top -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Pump is in breakdown status", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapActivity map = runTo(selection, MapActivity.class);
        assertEquals("Pump no: PUMP-101", text(OperationsListActivityTest.onlyRow(map.findViewById(R.id.breakdownList)), R.id.deliverynum));

        map.findViewById(R.id.btn_sent_to_workshop).performClick();
        runTo(map, PumpSelection.class);
        assertNotNull(get("Breakdown_details/" + DATE + "/PUMP-101/1715330000000/sent_to_workshop_time"));
        // Sending the pump to the workshop also clears its breakdown flag in the pump profile.
        assertEquals("no", get("pump_details/PUMP-101/Profile/Breakdown_status"));
    }
}
