/*
 * Drives a breakdown report from the operator home screen to the stored record. A GPS fix is set
 * as the last known location, and the breakdown button opens PumpBreakdownActivity. A report sent
 * empty is refused with a toast, and a filled one returns home. The pump profile's
 * Breakdown_ReportTime then leads to the breakdown record, whose description, coordinates and
 * status are checked.
 */
package com.galrenix.readymix.pumpoperator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.MainActivityOperator;
import com.galrenix.readymix.pumpoperator.Activity.PumpBreakdownActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After the location permission, a breakdown is reported with the last known location. */
public class PumpBreakdownActivityTest extends OperatorTest {

    @Test
    public void reportsABreakdownWithTheLocation() {
        operator();
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(25.28);
        gps.setLongitude(51.52);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The coordinates asserted below as "25.28" and "51.52" can only come from this fix, so it
        // is set before any screen starts.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        Activity home = AppHost.start(MainActivityOperator.class, new Intent());
        home.findViewById(R.id.breakdowntruck).performClick();
        PumpBreakdownActivity report = runTo(home, PumpBreakdownActivity.class);
        report.findViewById(R.id.btn_report).performClick();
        // A click with both fields empty only raises this toast, and the same report screen stays
        // open for the second try.
        assertEquals("Please enter the problem", toast());
        ((EditText) report.findViewById(R.id.ed_customer_name)).setText("Acme");
        ((EditText) report.findViewById(R.id.ed_problem)).setText("Boom leak");
        report.findViewById(R.id.btn_report).performClick();
        runTo(report, MainActivityOperator.class);

        Map<?, ?> profile = (Map<?, ?>) get("pump_details/PUMP-101/Profile");
        assertEquals("yes", profile.get("Breakdown_status"));
        // The record key joins DATE, the pump and the report time held on the profile, so the
        // profile has to be read first.
        Map<?, ?> breakdown = (Map<?, ?>) get("Breakdown_details/" + DATE + "/PUMP-101/" + profile.get("Breakdown_ReportTime"));
        assertEquals("Boom leak", breakdown.get("breakdown_desc"));
        assertEquals("25.28", breakdown.get("lattitude"));
        assertEquals("51.52", breakdown.get("longitude"));
        assertEquals("new", breakdown.get("status"));
    }
}
