/*
 * Exercises calls that run without a screen: the directions parser turning a routes JSON into
 * per-route point lists, the fixed customer-site list, and the pumped totals. For the totals,
 * loads written through the driver are summed per pump and day, kept per month under
 * pump_report_total, and read back or searched. The totals calls answer through callbacks on the
 * main looper, so each chain is followed by an idle of that looper before its results are checked.
 */
package com.galrenix.readymix.pumpoperator;

import android.os.Looper;

import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.CustomerSite;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DirectionsJSONParser;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.FirebaseModelData;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calls with no screen (route points, the customer sites, the day's pumped totals by pump and month). */
public class NoScreenCallsTest extends OperatorTest {

    @Test
    public void routePointsSitesAndTotals() throws Exception {
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(
                "{routes:[{legs:[{steps:[{polyline:{points:'_p~iF~ps|U'}},{polyline:{points:'_p~iF~ps|U_ulLnnqC'}}]}]}]}"));
        assertEquals(1, routes.size());
        // The points of both steps of the single leg are gathered into one list for the route,
        // three in all, with lat and lng kept as strings.
        assertEquals(3, routes.get(0).size());
        assertEquals("40.7", routes.get(0).get(2).get("lat"));
        assertEquals("-120.95", routes.get(0).get(2).get("lng"));
        // A response with no routes parses to an empty list rather than failing.
        assertTrue(new DirectionsJSONParser().parse(new JSONObject("{status:'ZERO_RESULTS'}")).isEmpty());

        ArrayList<String> sites = new CustomerSite().getM_cusomerSiteList();
        assertEquals("<-- Select Site ->", sites.get(0));
        assertEquals("Other Location", sites.get(sites.size() - 1));
        assertEquals(35, sites.size());

        // three loads recorded by the app on PUMP-101 on DATE: 12.50, 7.50 and 16.00 m3 (over the limit)
        String[] quantities = {"1250", "750", "1600"};
        // The delivery keys differ only in the last digit, so the three loads are stored as
        // separate entries under DATE.
        for (int i = 0; i < quantities.length; i++) {
            Map<String, String> load = new HashMap<>();
            load.put("ordered_quantity", quantities[i]);
            load.put("operator_id", "1001");
            new firebaseDataDriver().writeToFirebase("PUMP-101", DATE, "0712340" + i, load, null, "K1", "load");
        }
        final Object[] result = {null, null};
        final FirebaseModelData data = new FirebaseModelData();
        // Writing the month and reading the day's total run inside the callback, so they start
        // only after getPumptotal has answered. The expected 2000 is 1250 + 750; the 1600 load,
        // over the limit, is not counted.
        data.getPumptotal("PUMP-101", DATE, status -> {
            result[0] = status;
            data.writeDicToFirebase("PUMP-101", "5");
            data.getReportDataFb("PUMP-101", "5", "10", total -> result[1] = total);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", result[0]);
        assertEquals(2000, result[1]);

        // then a day of June on PUMP-102: its month gets that day alone
        Map<String, String> load = new HashMap<>();
        load.put("ordered_quantity", "500");
        new firebaseDataDriver().writeToFirebase("PUMP-102", "2024-06-03", "07123499", load, null, "K1", "load");
        data.getPumptotal("PUMP-102", "2024-06-03", status -> data.writeDicToFirebase("PUMP-102", "6"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{03=500}", String.valueOf(get("pump_report_total/PUMP-102/6")));
        Map<String, Integer> days = new HashMap<>();
        days.put("04", 700);
        data.writeDicToFirebaseTotal("PUMP-103", "6", days);
        assertEquals("{04=700}", String.valueOf(get("pump_report_total/PUMP-103/6")));
        // PUMP-101's day is found in its month, though a later month lacks it
        put("pump_report_total/PUMP-101/6/03", 100);
        data.CheckDate("PUMP-101", "10", "5", found -> result[1] = found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, result[1]);
    }
}
