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

/** Job 22: the calls with no screen (route points, the customer sites, the day's pumped total). */
public class NoScreenCallsTest extends OperatorTest {

    @Test
    public void routePointsSitesAndTotals() throws Exception {
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(
                "{routes:[{legs:[{steps:[{polyline:{points:'_p~iF~ps|U'}},{polyline:{points:'_p~iF~ps|U_ulLnnqC'}}]}]}]}"));
        assertEquals(1, routes.size());
        assertEquals(3, routes.get(0).size());
        assertEquals("40.7", routes.get(0).get(2).get("lat"));
        assertEquals("-120.95", routes.get(0).get(2).get("lng"));
        assertTrue(new DirectionsJSONParser().parse(new JSONObject("{status:'ZERO_RESULTS'}")).isEmpty());

        ArrayList<String> sites = new CustomerSite().getM_cusomerSiteList();
        assertEquals("<-- Select Site ->", sites.get(0));
        assertEquals("Other Location", sites.get(sites.size() - 1));
        assertEquals(35, sites.size());

        // three loads recorded by the app on PUMP-101 on DATE: 12.50, 7.50 and 16.00 m3 (over the limit)
        String[] quantities = {"1250", "750", "1600"};
        for (int i = 0; i < quantities.length; i++) {
            Map<String, String> load = new HashMap<>();
            load.put("ordered_quantity", quantities[i]);
            load.put("operator_id", "1001");
            new firebaseDataDriver().writeToFirebase("PUMP-101", DATE, "0712340" + i, load, null, "K1", "load");
        }
        final Object[] result = {null, null};
        final FirebaseModelData data = new FirebaseModelData();
        data.getPumptotal("PUMP-101", DATE, status -> {
            result[0] = status;
            data.writeDicToFirebase("PUMP-101");
            data.getReportDataFb("PUMP-101", "11", "10", total -> result[1] = total);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", result[0]);
        assertEquals(2000, result[1]);
    }
}
