/*
 * Turns a directions JSON response, in which routes hold legs and legs hold steps, into one flat
 * list of coordinate maps per route. Each step's encoded polyline goes through decodePoly, which
 * yields LatLng points. parse then copies each point into a map holding "lat" and "lng" as decimal
 * strings. All legs and steps of a route are appended in order to a single list, so step
 * boundaries are not kept.
 */
package com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsJSONParser {
    /** Receives a JSONObject and returns a list of lists containing latitude and longitude */
    public List<List<HashMap<String,String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String,String>>>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;
        try {
            // A missing "routes" key throws JSONException, which is caught below, so the caller
            // gets an empty list rather than null.
            jRoutes = jObject.getJSONArray("routes");
            for(int i=0;i<jRoutes.length();i++){
                jLegs = ( (JSONObject)jRoutes.get(i)).getJSONArray("legs");
                List path = new ArrayList<HashMap<String, String>>();
                for(int j=0;j<jLegs.length();j++){
                    jSteps = ( (JSONObject)jLegs.get(j)).getJSONArray("steps");
                    for(int k=0;k<jSteps.length();k++){
                        String polyline = "";
                        // The casts expect "points" to be a string inside a "polyline" object; any
                        // other shape throws ClassCastException, which the second catch silently
                        // absorbs.
                        polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
                        List list = decodePoly(polyline);
                        for(int l=0;l<list.size();l++){
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString(((LatLng)list.get(l)).latitude) );
                            hm.put("lng", Double.toString(((LatLng)list.get(l)).longitude) );
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            // A failure partway through keeps the routes already finished, because a route is
            // added only after all of its loops complete.
            e.printStackTrace();
        }catch (Exception e){
        }
        // Never null: an empty list means there were no routes or the first route failed.
        return routes;
    }

    /**
     * Each point is stored as two variable-length signed deltas, latitude first, which are added
     * to running totals counted in units of 1e-5 degrees.
     */
    private List decodePoly(String encoded) {
        List poly = new ArrayList();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int bResult;
            int shift = 0;
            int result = 0;
            do {
                // Each character minus 63 carries 5 data bits, and a value of 0x20 or more means
                // another chunk follows; for example '_' (95) gives 32, a continuation with zero
                // data.
                bResult = encoded.charAt(index++) - 63;
                result |= (bResult & 0x1f) << shift;
                shift += 5;
            } while (bResult >= 0x20);
            // The low bit marks a negative delta: a result of 3 gives ~1 = -2, and a result of 4
            // gives 4 >> 1 = 2.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;
            shift = 0;
            result = 0;
            do {
                // A string that ends after a latitude chunk throws StringIndexOutOfBoundsException
                // here, and parse's second catch absorbs it.
                bResult = encoded.charAt(index++) - 63;
                result |= (bResult & 0x1f) << shift;
                shift += 5;
            } while (bResult >= 0x20);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;
            // The integer totals are scaled back to degrees, so a running lat of 3825000 becomes
            // 38.25.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }
}
