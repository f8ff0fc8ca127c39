/*
 * Reads and writes the pump-operator app's records in a Firebase Realtime Database, with every
 * path built under the root child held in m_firebaseNode. Write methods chain their arguments into
 * a path, replace the node there with setValue and, in many cases, hand "success" to the caller's
 * ResponseCallBack at once, without waiting for the server to store the data. Read methods attach
 * either a one-shot listener or a persistent one whose callback runs again after each later
 * change, then reshape the DataSnapshot into maps, lists, counts or status text. Every method
 * first overwrites the shared m_datbaseRefence field, so it only ever holds the latest path built.
 */
package com.galrenix.readymix.pumpoperator.FirebaseDatabase;

import android.util.Log;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.pumpoperator.Activity.Question;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Operations;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.SurveyQuestion;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class firebaseDataDriver {
    /**
     * Root child put in front of every path this class builds, so all reads and writes stay inside
     * one top-level subtree; changing it moves the whole data set the app sees.
     */
    String m_firebaseNode = "ReadyMixTestData";
    /**
     * Child of the root holding per-pump operator records, laid out by writeToFirebase as pump
     * number, then site, then operator id; getListFromFirebase and getListcountFromFirebase walk
     * the same three levels.
     */
    String m_firebaserootnode="pump_details";
    /**
     * Child of the root holding breakdown reports; getListFromFirebaseBreakdownAll,
     * getListFromFirebaseBreakdown and getListCountFirebaseBreakdown all start their scans here.
     */
    String m_firebasenodebreakdown="Breakdown_details";
    /**
     * Shared database instance from FirebaseDatabase.getInstance(); every method starts its path
     * from this instance's root reference.
     */
    FirebaseDatabase m_firebaseReference = FirebaseDatabase.getInstance();
    /**
     * Reassigned by every method before use, so it only ever points at the last path built;
     * listeners that need their own path after the method returns keep a local copy instead.
     */
    DatabaseReference m_datbaseRefence;
    Question m_question;

    public firebaseDataDriver() {}
    /**
     * Writes operator_details as the whole node at pump_details/pump_no/site_location/operator_ID,
     * replacing whatever was there. Only when type is "barcode" does it go on to writetoNewnode,
     * and only that branch calls responseCallBack, so for any other type the caller receives no
     * callback at all. type must not be null, since type.equals would throw. Example: pump "P1",
     * site "S1" and operator "O1" write to ReadyMixTestData/pump_details/P1/S1/O1.
     */
    public void writeToFirebase(String pump_no,String site_location, String operator_ID, Map<String, String> operator_details, ResponseCallBack<String> responseCallBack, String operatorKey, String type)
    {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebaserootnode).child(pump_no).child(site_location).child(operator_ID);
        m_datbaseRefence.setValue(operator_details);
        if(type.equals("barcode")) {
            writetoNewnode(pump_no, site_location, operator_ID, operatorKey, responseCallBack);
        }

    }
    /**
     * Records a scanned barcode at barcodes/site_location/operator_ID as three text fields: the
     * pump number, the operator key and the current quantity from the User singleton turned into
     * text, so 12 is stored as "12". addQuantityFromBarcodes later reads these quantity strings
     * back with Integer.parseInt. The callback gets "success" as soon as setValue is issued,
     * before the server has confirmed the data.
     */
    public void writetoNewnode(String pump_no,String site_location, String operator_ID,String operatorKey,ResponseCallBack<String> responseCallBack)
    {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child("barcodes").child(site_location).child(operator_ID);
        Map<String, String> operator_details=new HashMap<>();
        operator_details.put("pump_no",pump_no);
        operator_details.put("operator_key",operatorKey);
        operator_details.put("quantity",String.valueOf(User.getInstance().getIntquantity()));
        m_datbaseRefence.setValue(operator_details);
        responseCallBack.ResponseCallBack("success");

    }
    /**
     * Stores one int at pump_report_total/pump_no/operator_Id/site_location and reports "success"
     * straight after issuing the write. writeToPumptotal writes the parent operator node, so a
     * later call to it replaces this per-site value along with any sibling sites.
     */
    public void writeToFirebaseReport(String pump_no,String operator_Id, String site_location, int quantity,ResponseCallBack<String> callBack)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child("pump_report_total").child(pump_no).child(operator_Id).child(site_location);
        m_datbaseRefence.setValue(quantity);
        callBack.ResponseCallBack("success");


    }
    /**
     * Replaces the whole pump_report_total/pump_no/operator_Id node with the given map of names to
     * integers; any per-site values written there by writeToFirebaseReport are dropped. "success"
     * is reported straight after the write is issued, not when it completes.
     */
    public void writeToPumptotal(String pump_no,String operator_Id,Map<String, Integer> operator_details,ResponseCallBack<String> callBack)
    {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child("pump_report_total").child(pump_no).child(operator_Id);
        m_datbaseRefence.setValue(operator_details);
        callBack.ResponseCallBack("success");


    }
    /**
     * Writes a breakdown map at node/site_location/pump_no/operator_ID, where node is chosen by
     * the caller rather than fixed to Breakdown_details, then reports "success" without waiting
     * for the write to finish.
     */
    public void writeToFirebasebreakdown(String node, String site_location,String pump_no, String operator_ID, Map<String, String> operator_details, ResponseCallBack<String> callBack)
    {

           m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(node).child(site_location).child(pump_no).child(operator_ID);
       m_datbaseRefence.setValue(operator_details);
       callBack.ResponseCallBack("success");

    }
    /**
     * Sets one text value at node/site_location/operator_ID/nodekey/timekey; unlike
     * writeToFirebasebreakdown this path has no pump level, and no callback is offered to the
     * caller.
     */
    public void writebreakdowntimeToFirebasebreakdown(String node, String site_location,String operator_ID,String nodekey,String timekey,String break_down_time)
    {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(node).child(site_location).child(operator_ID).child(nodekey).child(timekey);
         m_datbaseRefence.setValue(break_down_time);

    }

    /**
     * Stores key as a single text value seven levels down, at
     * node/site/pump/operator/nodekey/shift_status, replacing anything beneath that last segment.
     * No callback is offered.
     */
    public void writeToFirebaseOpeartor(String node, String site_location,String pump_no, String operator_ID, String nodekey, String shift_status,String key)
    {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(node).child(site_location).child(pump_no).child(operator_ID).child(nodekey).child(shift_status);
        m_datbaseRefence.setValue(key);


    }


    /**
     * Writes the profile map at operator_id/site_location/key directly under the root, replacing
     * that node. The update and remove methods that follow address single fields inside this same
     * node.
     */
    public void writeProfileToFirebaseNode(String operator_id, String site_location,String key,Map<String, String> operator_details)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(operator_id).child(site_location).child(key);
        m_datbaseRefence.setValue(operator_details);
    }

    /**
     * Sets or overwrites one text field, nodekey, inside the profile node written by
     * writeProfileToFirebaseNode; because the path ends at the field, the node's sibling fields
     * are left in place.
     */
    public void updateProfileInFirebaseNode(String operator_id, String pump_site,String key,String nodekey,String node_value)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(operator_id).child(pump_site).child(key).child(nodekey);
        m_datbaseRefence.setValue(node_value);

    }
    /**
     * Sets one text value four levels below the profile node, at
     * Node_id/childnode/subnode/nodekey; the database creates any missing levels on the way.
     */
    public void updateDutyInFirebaseNode(String operator_id, String pump_site, String key,String Node_id,String childnode,String subnode,String nodekey,String node_value)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(operator_id).child(pump_site).child(key).child(Node_id).child(childnode).child(subnode).child(nodekey);
        m_datbaseRefence.setValue(node_value);

    }
    /**
     * Same shape as updateProfileInFirebaseNode but under clildnode/Date/nodekey, where the "Date"
     * segment is fixed text rather than an argument.
     */
    public void updateProfileInFirebaseNodeforBarcode(String operator_id, String pump_site, String key,String clildnode, String nodekey, String node_value)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(operator_id).child(pump_site).child(key).child(clildnode).child("Date").child(nodekey);
        m_datbaseRefence.setValue(node_value);

    }
    /**
     * Deletes one field of the profile node; removing a field that does not exist leaves the
     * database unchanged.
     */
    public void removeProfileInFirebaseNode(String operator_id, String site_location,String key,String nodekey)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(operator_id).child(site_location).child(key).child(nodekey);
        m_datbaseRefence.removeValue();
    }
    //Read operatore details from firebase database
    public void getProfileDataFromFB( String site,String pump_no, String operator_id, ResponseCallBack<Map<String, String>> callBack)
    {
        // Both PrintTimeDiff calls run while this method runs, before the one-shot read has
        // returned, so the gap between them covers building the path and registering the listener,
        // not the network read itself.
        User.getInstance().PrintTimeDiff("PS PDFS");
        // Reads site/pump_no/operator_id once. When the node exists its value is cast to a map and
        // passed on as it is; when the node is absent the callback gets a new empty map. A
        // cancelled read calls nothing, so the caller then never hears back.
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(site).child(pump_no).child(operator_id);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, String> profileMap = new HashMap<>();
                if(dataSnapshot.getValue() != null) {
                    Map<String, String> dataSnapshotValue = (Map<String, String>) dataSnapshot.getValue();
                    callBack.ResponseCallBack(dataSnapshotValue);
                    Log.i(String.valueOf(dataSnapshotValue), "profileMap test dataSnapshot");
                } else {
                    callBack.ResponseCallBack(profileMap);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        User.getInstance().PrintTimeDiff("PS PDFS");

    }

    /**
     * Stores shift_status as text at siteName/date/opeartor/pump/duty_shift_status, replacing any
     * earlier value there; no callback is offered.
     */
    public void writoeToFirbaseOperatorShift(String siteName, String date, String opeartor, String pump, String duty_shift_status, String shift_status) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteName).child(date).child(opeartor).child(pump).child(duty_shift_status);
        m_datbaseRefence.setValue(shift_status);
    }


    /**
     * Scans the children of pump_details/siteName/date once. Each child is read as a map, its
     * surveyName entry as a nested map and the key field inside that as the status; only children
     * whose status is exactly "pending" land in the result, keyed by the child's key. Example:
     * child "O7" holding {"S1": {"status": "pending"}}, with surveyName "S1" and key "status",
     * gives {"O7": "pending"}; a child without "S1" gets "" and is left out.
     */
    public void getChildValueFrmFb(String siteName, String date, String operatorId, String surveyName, String key, ResponseCallBack<Map<String, String>> responseCallBack) {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebaserootnode).child(siteName).child(date);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, String> profileMap = new HashMap<>();
                String Status="";
                for (DataSnapshot d: dataSnapshot.getChildren()) {

                    Map<String, String> nameMap=(Map<String, String>) d.getValue();
                    Map<String, String> profilestate=((Map<String, String>)   (Object) (nameMap.get(surveyName)));
                    // The double cast through Object lets an entry typed as String in nameMap be
                    // treated as the nested map it actually holds; a child without that survey
                    // gives "" instead of a lookup on null.
                    Status = profilestate!=null ? profilestate.get(key) : "";

                    // Putting the literal first means a null status, as when the nested map lacks
                    // key, simply compares false instead of throwing.
                    if ("pending".equals(Status)) {

                        profileMap.put(d.getKey(),Status);

                    }
                    }

                responseCallBack.ResponseCallBack(profileMap);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Copies every direct child of pump_details/siteLocation/date/pumpNo into a map, reading each
     * as text, except the child whose key equals key. Example: children {"status": "open", "time":
     * "9"} with key "status" give {"time": "9"}. A missing node gives an empty map, since it has
     * no children to copy.
     */
    public void getChildValueDeatilsFrmFb(String siteLocation, String date, String pumpNo,String key,String childKey, ResponseCallBack<Map<String, String>> responseCallBack) {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebaserootnode).child(siteLocation).child(date).child(pumpNo);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Map<String, String> profileMap = new HashMap<>();
                for (DataSnapshot d: dataSnapshot.getChildren()) {


                    String status = d.getKey();
                    if(!status.equals(key)) {
                        String stateststus= d.getValue(String.class);
                        profileMap.put(d.getKey(),stateststus);
                    }

                }
                responseCallBack.ResponseCallBack(profileMap);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * The list is made before the listener is added and starts with the entry "Select pump", so
     * real keys always begin at index 1. Each child key of site is then appended in the database's
     * key order. Example: children "P2" and "P1" yield ["Select pump", "P1", "P2"].
     */
    public void getChildValuelistFrmFb(String site, String date, ResponseCallBack<ArrayList<String>> callBack) {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(site);
        ArrayList<String> trucklist = new ArrayList<>();
        trucklist.add("Select pump");
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot d: dataSnapshot.getChildren()) {

                    String trucknumber = d.getKey();

                    trucklist.add(trucknumber);
                    Log.i(String.valueOf(trucklist), "trucklist view");

                }
                // The callback runs once with the whole list, also when the site has no children.
                callBack.ResponseCallBack(trucklist);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Reads the whole pump_details tree once and filters it on the device: the first level is the
     * pump number, the second must equal site, and the third holds operator entries whose
     * operator_id field must equal operator_id. Each match becomes a Pump whose first field is the
     * pump number and second the site. Example: P1/S1/O1 with operator_id "O1" matches site "S1"
     * and operator_id "O1". Entries without an operator_id child are skipped.
     */
    public void getListFromFirebase(String date, String site,String operator_id, ResponseCallBack<ArrayList<Pump>> callBack)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebaserootnode);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Pump> pumpList = new ArrayList<>();
                for (DataSnapshot d: dataSnapshot.getChildren()) {
                    for (DataSnapshot s : d.getChildren()) {
                        if (s.getKey().equals(site)) {
                            for (DataSnapshot p : s.getChildren()) {
                                if (p.hasChild("operator_id")) {
                                    String operator_id_value = p.child("operator_id").getValue(String.class);
                                    // Calling equals on the argument lets an operator_id field
                                    // that reads as null compare false rather than throw.
                                    if (operator_id.equals(operator_id_value)) {
                                        String customer_name = p.child("customer_name").getValue(String.class);
                                        String site_location = p.child("site_location").getValue(String.class);
                                        String pump_finishtime = p.child("pump_finishtime").getValue(String.class);
                                        String pump_starttime = p.child("pump_starttime").getValue(String.class);

                                        String ordered_quantity = p.child("ordered_quantity").getValue(String.class);
                                        String pumped_quantity = p.child("pumped_quantity").getValue(String.class);
                                        String plant_code = p.child("plant_code").getValue(String.class);
                                        String delivery_number = p.child("delivery_number").getValue(String.class);
                                        pumpList.add(new Pump(d.getKey(), site,pump_starttime, pump_finishtime, customer_name, site_location, ordered_quantity, pumped_quantity, plant_code, delivery_number));
                                    }
                                }
                            }
                        }
                    }
                }
                callBack.ResponseCallBack(pumpList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Applies the same three-level filter as getListFromFirebase, but only the number of matches
     * reaches the callback; the Pump objects built along the way, which carry the entry key and
     * breakdown_desc where the list version puts start time and location, are dropped once
     * counted. Example: two matching operator entries under different pumps give 2.
     */
    public void getListcountFromFirebase(String date, String site,String operator_id, ResponseCallBack<Integer> callBack)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebaserootnode);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Pump> pumpList = new ArrayList<>();
                for (DataSnapshot d: dataSnapshot.getChildren()) {
                    for (DataSnapshot s : d.getChildren()) {
                        Log.i(String.valueOf(s.getKey()), "d.getKey()");
                        if (s.getKey().equals(site)) {
                            for (DataSnapshot p : s.getChildren()) {
                                if (p.hasChild("operator_id")) {
                                    String operator_id_value = p.child("operator_id").getValue(String.class);

                                    if (operator_id.equals(operator_id_value)) {
                                        String customer_name = p.child("customer_name").getValue(String.class);
                                        String breakdown_desc = p.child("breakdown_desc").getValue(String.class);
                                        String pump_finishtime = p.child("pump_finishtime").getValue(String.class);

                                        String ordered_quantity = p.child("ordered_quantity").getValue(String.class);
                                        String pumped_quantity = p.child("pumped_quantity").getValue(String.class);
                                        String plant_code = p.child("plant_code").getValue(String.class);
                                        String delivery_number = p.child("delivery_number").getValue(String.class);
                                        pumpList.add(new Pump(d.getKey(), site,p.getKey(), pump_finishtime, customer_name, breakdown_desc, ordered_quantity, pumped_quantity, plant_code, delivery_number));
                                     }
                                }
                            }
                        }
                    }
                }
                callBack.ResponseCallBack(pumpList.size());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Lists open breakdowns for one site: reads Breakdown_details/site once, walks two levels and
     * keeps entries whose status child equals "new". Each Pump takes the first-level key, the site
     * and the entry's text fields, with its status fixed to "new" and its last two fields empty. A
     * missing site node gives an empty list.
     */
    public void getListFromFirebaseBreakdownAll(String site, ResponseCallBack<ArrayList<Pump>> callBack)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebasenodebreakdown).child(site);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<Pump> pumpList = new ArrayList<>();
                for (DataSnapshot d: dataSnapshot.getChildren()) {
                        for (DataSnapshot p : d.getChildren()) {
                            // hasChild is tested first, so getValue() is never null when equals is
                            // called on it; a status stored as anything but the text "new" is
                            // skipped.
                            if (p.hasChild("status") && p.child("status").getValue().equals("new")) {

                                String operator_id_value = p.child("operator_id").getValue(String.class);
                                String breakdown_desc = p.child("breakdown_desc").getValue(String.class);
                                String customer_name = p.child("customer_name").getValue(String.class);
                                String breakdown_time = p.child("breakdown_time").getValue(String.class);
                                String reporttime = p.child("report_time").getValue(String.class);
                                String lattitude = p.child("lattitude").getValue(String.class);
                                String longitude = p.child("longitude").getValue(String.class);

                                    pumpList.add(new Pump(d.getKey(), site, breakdown_desc, reporttime, breakdown_time, lattitude, longitude, "new", operator_id_value,customer_name, "", ""));
                            }

                    }

                }
                callBack.ResponseCallBack(pumpList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Reads Breakdown_details/date once and keeps every second-level entry whose operator_id field
     * equals operator_id, copying the entry's stored status rather than fixing it to "new". The
     * site argument is copied into each Pump without taking part in the filter.
     */
    public void getListFromFirebaseBreakdown(String date, String site, String operator_id, ResponseCallBack<ArrayList<Pump>> callBack)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebasenodebreakdown).child(date);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Pump> pumpList = new ArrayList<>();
                for (DataSnapshot d: dataSnapshot.getChildren()) {
                    for (DataSnapshot s : d.getChildren()) {
                                if (s.hasChild("operator_id")) {
                                    String operator_id_value = s.child("operator_id").getValue(String.class);
                                    if (operator_id.equals(operator_id_value)) {

                                        String customer_name = s.child("customer_name").getValue(String.class);
                                        String breakdown_desc = s.child("breakdown_desc").getValue(String.class);
                                        String attended_time = s.child("attended_time").getValue(String.class);
                                        String breakdown_time = s.child("breakdown_time").getValue(String.class);
                                        String repairtime = s.child("repair_time").getValue(String.class);
                                        String reporttime = s.child("report_time").getValue(String.class);
                                        String workshop_arrived_time = s.child("workshop_arrived_time").getValue(String.class);
                                        String refno = s.child("reference_no").getValue(String.class);
                                        String lattitude = s.child("lattitude").getValue(String.class);
                                        String longitude = s.child("longitude").getValue(String.class);
                                        String status = s.child("status").getValue(String.class);

                                        pumpList.add(new Pump(d.getKey(), site, breakdown_desc, reporttime, breakdown_time, lattitude, longitude, status, operator_id_value,customer_name, "", ""));
                                    }
                                }
                    }
                }
                callBack.ResponseCallBack(pumpList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    public void getListCountFirebaseBreakdown(String date, String site,String operator_id, ResponseCallBack<Integer> callBack)
    {
        // This reads the whole Breakdown_details tree, matches the site (the date) at the top keys,
        // as breakdowns are written under date, pump and report time, and returns only the count.
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(m_firebasenodebreakdown);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Pump> pumpList = new ArrayList<>();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    for (DataSnapshot s : d.getChildren()) {
                        // The key test sits inside the s loop but depends only on d, so a
                        // non-matching top-level node is passed over child by child, while a
                        // matching one has every grandchild p checked for operator_id. Example:
                        // site "D1" holding D1/P1/T1 and D1/P2/T2, both for the operator, counts
                        // 2.
                        if (d.getKey().equals(site)) {
                            for (DataSnapshot p : s.getChildren()) {
                                if (p.hasChild("operator_id")) {
                                    String operator_id_value = p.child("operator_id").getValue(String.class);
                                    if (operator_id.equals(operator_id_value)) {

                                        String customer_name = p.child("customer_name").getValue(String.class);
                                        String breakdown_desc = p.child("breakdown_desc").getValue(String.class);

                                        String breakdown_time = p.child("breakdown_time").getValue(String.class);
                                        String reporttime = p.child("report_time").getValue(String.class);

                                        String lattitude = p.child("lattitude").getValue(String.class);
                                        String longitude = p.child("longitude").getValue(String.class);


                                        pumpList.add(new Pump(d.getKey(), site, breakdown_desc, reporttime, breakdown_time, longitude, lattitude, "new", operator_id_value,customer_name, "", ""));

                                    }
                                }
                            }
                        }
                    }
                }

                // Only the match count leaves the listener; the list exists just to be measured.
                callBack.ResponseCallBack(pumpList.size());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Attaches a persistent listener to a single question node, so the callback runs once with the
     * current values and again after each later change there. Every child is read as text into a
     * map keyed by child key; a missing node yields an empty map rather than no callback.
     */
    public void getSiteInspectionChildValueFirebasedaily(String country, String siteLocation, String date, String pumpNo, String operatorId, String shift, String surveyName, String question, ResponseCallBack<Map<String ,String>> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(date).child(pumpNo).child(operatorId).child(shift).child(surveyName).child(question);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, String> profileMap = new HashMap<>();
                Log.i(String.valueOf(dataSnapshot), "questionlist viewsss");
                if(dataSnapshot.exists()) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        String s = d.getValue(String.class);
                        profileMap.put(d.getKey(),s);
                    }
                    callBack.ResponseCallBack(profileMap);
                }
                else {

                    Log.i(String.valueOf(profileMap), "questionlist viewsss1");
                    callBack.ResponseCallBack(profileMap);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Works like getSiteInspectionChildValueFirebasedaily one level up, at the survey node: each
     * direct child becomes a key-to-text entry, an absent survey gives an empty map, and a new map
     * is delivered after every change.
     */
    public void getChildValueFirebasedaily(String country, String siteLocation, String date, String pumpNo, String operatorId, String shift, String surveyName, ResponseCallBack<Map<String, String>> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(date).child(pumpNo).child(operatorId).child(shift).child(surveyName);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, String> profileMap = new HashMap<>();
                Log.i(String.valueOf(dataSnapshot), "getChildValueFirebasedaily dataSnapshot viewsss");
                if(dataSnapshot.exists()) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        String s = d.getValue(String.class);
                        profileMap.put(d.getKey(),s);
                    }
                    callBack.ResponseCallBack(profileMap);
                }
                else {
                    callBack.ResponseCallBack(profileMap);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Reads the shift node itself, one level above getChildValueFirebasedaily, turning each direct
     * child into a key-to-text entry; a missing shift gives an empty map. The listener stays
     * attached, so the callback can run many times.
     */
    public void getChildValueFirebase(String country, String siteLocation, String date, String pumpNo, String operatorId, String shift, ResponseCallBack<Map<String, String>> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(date).child(pumpNo).child(operatorId).child(shift);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, String> profileMap = new HashMap<>();
                if(dataSnapshot.exists()) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        String s = d.getValue(String.class);
                        profileMap.put(d.getKey(),s);
                    }
                    callBack.ResponseCallBack(profileMap);
                }
                else {
                    callBack.ResponseCallBack(profileMap);

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }


    /**
     * For each survey under the shift, stores one entry keyed by the survey id whose value is the
     * text of a child; since put repeats with the same id, the last child in key order wins.
     * Example: survey "S1" with children q1 "yes" and q2 "no" yields {"S1": "no"}. Surveys with no
     * children do not appear.
     */
    public void getSiteInspectionQuestionkeyValueFromFirebase(String country, String siteName, String date, String pumpno, String operatorId, String shift, ResponseCallBack<Map<String,String>> callBack) {
    m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteName).child(date).child(pumpno).child(operatorId).child(shift);
    m_datbaseRefence.addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Log.i(String.valueOf(dataSnapshot), "onDataChange datas: ");
            Map<String,String> surveysQuestionlist = new HashMap<>();

            for (DataSnapshot d: dataSnapshot.getChildren()) {
                String id = d.getKey();
                Log.i(String.valueOf(id), "onDataChange id: ");

                for (DataSnapshot s: d.getChildren()) {
                    Log.i(String.valueOf(s), "onDataChange key: ");
                    String text = String.valueOf(s.getValue());
                    Log.i(String.valueOf(text), "onDataChange text: ");
                    surveysQuestionlist.put(id,text);
                }
            }
            callBack.ResponseCallBack(surveysQuestionlist);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    });
}
    /**
     * Applies the same reduction one level higher, across the operator node: each child id maps to
     * the text of its last child in key order, or "" when that value is null. Children that are
     * plain values, with no children of their own, are left out.
     */
    public void getQuestionkeyValueFromFirebase(String country, String siteName, String date, String pumpno, String operatorid, ResponseCallBack<Map<String,String>> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteName).child(date).child(pumpno).child(operatorid);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i(String.valueOf(dataSnapshot), "onDataChange: ");
                Map<String,String> surveysQuestionlist = new HashMap<>();

                for (DataSnapshot d: dataSnapshot.getChildren()) {
                    String id = d.getKey();
                    for (DataSnapshot s: d.getChildren()) {
                        if (s.getValue() != null) {
                            surveysQuestionlist.put(id,String.valueOf(s.getValue()));
                        } else {
                            surveysQuestionlist.put(id,"");
                        }
                    }
                }
                callBack.ResponseCallBack(surveysQuestionlist);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Reports the duty_shift_status field under siteName/date/operatorId. String.valueOf turns a
     * missing field into the four-letter text "null", so callers receive "null" rather than a Java
     * null. The listener stays attached and reports every later change.
     */
    public void getOperatorDutyFromFirebase(String siteName, String date, String operatorId, ResponseCallBack<String> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteName).child(date).child(operatorId);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i(String.valueOf(dataSnapshot), "duty_shift_status onDataChange: ");

                String duty_shift_status = String.valueOf(dataSnapshot.child("duty_shift_status").getValue());
                Log.i(String.valueOf(duty_shift_status), "duty_shift_status onDataChange1: ");
                callBack.ResponseCallBack(duty_shift_status);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Builds a checklist from unionpdf/pdfcheckList/siteName: each child that has children of its
     * own becomes a SurveyQuestion carrying pdfcheckList, siteName, the text under
     * firebaseNodeQuestion and the child key; plain-value children are skipped. If a child lacks
     * firebaseNodeQuestion, its question text is null. Each change to the node delivers a freshly
     * built list.
     */
    public void childListofChild(String unionpdf, String pdfcheckList, String siteName, String firebaseNodeQuestion, String date, ResponseCallBack<ArrayList<SurveyQuestion>> callBack) {

        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(unionpdf).child(pdfcheckList).child(siteName);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<SurveyQuestion> pluralsurveyIdqueslist = new ArrayList<>();
                for (DataSnapshot d : dataSnapshot.getChildren()) {

                    if(d.hasChildren()){
                        String checklistValue = d.getKey();
                        String questionrow = d.child(firebaseNodeQuestion).getValue(String.class);
                        pluralsurveyIdqueslist.add(new SurveyQuestion(pdfcheckList, siteName, questionrow, checklistValue));


                    }


                }

                callBack.ResponseCallBack(pluralsurveyIdqueslist);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Returns one single-entry map per child of siteLocation/date that has a pdfcheckList child,
     * keyed by that child's key and holding the pdfcheckList value as text. Example: O1 {c1:
     * "done"} and O2 {} with pdfcheckList "c1" give [{"O1": "done"}].
     */
    public void getchildvalueFirebaselist(String siteLocation, String date, String pdfcheckList, ResponseCallBack<ArrayList<Map<String,String>>> callback) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteLocation).child(date);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Map<String,String>> checklistMp = new ArrayList<>();
                for (DataSnapshot d: dataSnapshot.getChildren()) {
                    Map<String,String> checklistMap = new HashMap<>();
                    if(d.hasChild(pdfcheckList)){
                        String operator_id = d.getKey();

                        String checklist = d.child(pdfcheckList).getValue(String.class);
                        checklistMap.put(operator_id,checklist);
                        checklistMp.add(checklistMap);
                    }

                }
                callback.ResponseCallBack(checklistMp);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Runs the same filter as the list version above and reports only how many children have a
     * pdfcheckList child; in that example the count is 1.
     */
    public void getchildvalueFirebaselistcount(String siteLocation, String date, String pdfcheckList, ResponseCallBack<Integer> callback) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteLocation).child(date);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Map<String,String>> checklistMp = new ArrayList<>();
                for (DataSnapshot d: dataSnapshot.getChildren()) {
                    Map<String,String> checklistMap = new HashMap<>();
                    if(d.hasChild(pdfcheckList)){
                        String operator_id = d.getKey();

                        String checklist = d.child(pdfcheckList).getValue(String.class);
                        checklistMap.put(operator_id,checklist);
                        checklistMp.add(checklistMap);
                    }

                }
                callback.ResponseCallBack(checklistMp.size());


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Counts the children of siteName/date that have children of their own and delivers the number
     * as text, for example "2" when two of three children are non-leaf; a missing node gives "0".
     */
    public void getchildvalueFirebaselist(String siteName, String date, ResponseCallBack<String > callback) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteName).child(date);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<String> checklist=new ArrayList<>();

                for (DataSnapshot d: dataSnapshot.getChildren()) {
                    if(d.hasChildren() ){
                        checklist.add(d.getKey());
                    }

                }
                callback.ResponseCallBack(String.valueOf(checklist.size()));


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * For each child of the shift node whose key is in childcount, stores the text of its children
     * under that child's key; since every grandchild is put under the same key, the last one in
     * key order wins. Example: childcount ["q1"] and q1 {a: "yes", b: "no"} yield {"q1": "no"}.
     * Keys not in childcount are ignored, and an empty childcount gives an empty map.
     */
    public void getchildvalueofFirebaselist(String country, String siteLocation, String date,String pump_no, String operator_id, String shift,ArrayList<String> childcount,ResponseCallBack<Map<String, String>> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(date).child(pump_no).child(operator_id).child(shift);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
 @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,String> profileMap = new HashMap<>();
                if(dataSnapshot.exists()) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        if(childcount.contains(d.getKey())) {
                            for (DataSnapshot s : d.getChildren()) {
                                String status = s.getValue(String.class);
                                profileMap.put(d.getKey(), status);
                            }
                        }
                    }
                    callBack.ResponseCallBack(profileMap);
                }
                else {
                    callBack.ResponseCallBack(profileMap);


                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }


        });
    }
    /**
     * Overload without a shift level: the same childcount filter and last-grandchild rule, applied
     * at the operator node one level higher.
     */
    public void getchildvalueofFirebaselist(String country, String siteName, String date,String pump, String operator_id, ArrayList<String> childcount,ResponseCallBack<Map<String, String>> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteName).child(date).child(pump).child(operator_id);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,String> profileMap = new HashMap<>();
                if(dataSnapshot.exists()) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        if(childcount.contains(d.getKey())) {
                            for (DataSnapshot s : d.getChildren()) {
                                String status = s.getValue(String.class);
                                profileMap.put(d.getKey(), status);
                            }
                        }
                    }
                    callBack.ResponseCallBack(profileMap);
                }
                else {
                    callBack.ResponseCallBack(profileMap);


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }
    /**
     * Filters the children of siteName/date by childcount, then inside each keeps only the
     * grandchild whose key equals the employee id from the User singleton, reading its
     * organization child as text. Example: childcount ["C1"] and C1/E5/org "ok", with employee id
     * "E5" and organization "org", give {"C1": "ok"}. A matching child without that employee
     * contributes nothing.
     */
    public void getchildvalueofFirebaselistorygcate(String siteName, String date, String organization, ArrayList<String> childcount,ResponseCallBack<Map<String, String>> callBack) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteName).child(date);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,String> profileMap = new HashMap<>();
                if(dataSnapshot.exists()) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        if(childcount.contains(d.getKey())) {
                            for (DataSnapshot s : d.getChildren()) {
                                if (s.getKey().equals(User.getInstance().getmEmployeeId())){
                                    String status = s.child(organization).getValue(String.class);
                                    profileMap.put(d.getKey(), status);
                                }
                            }
                        }
                    }
                    callBack.ResponseCallBack(profileMap);
                }
                else {
                    callBack.ResponseCallBack(profileMap);


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }

    /**
     * Writes the whole question-to-answer map as the survey node at
     * country/siteLocation/checklistId/id/date/shift/surveyId, replacing earlier answers there,
     * then reports "success" without waiting for the write.
     */
    public void writeSurveysTodatabase(String country,String siteLocation,String checklistId,String id,String date,String shift,String surveyId, Map<String,String> questionAnswerPair,ResponseCallBack<String> back)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(checklistId).child(id).child(date).child(shift).child(surveyId);
        m_datbaseRefence.setValue(questionAnswerPair);

        back.ResponseCallBack("success");
    }

    /**
     * Sets one answer one level below the survey node, so the other answers of that survey stay
     * untouched.
     */
    public void writeSiteInspectionSurveysTodatabaseQuestion(String country, String siteLocation, String checklistId, String id, String date, String shift, String surveyId, String questionId, String answer, ResponseCallBack<String> back)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(checklistId).child(id).child(date).child(shift).child(surveyId).child(questionId);
        m_datbaseRefence.setValue(answer);

        back.ResponseCallBack("success");
    }
    /**
     * Writes a single text value at the survey node itself; since setValue replaces the whole
     * node, any answer map stored there by writeSurveysTodatabase is replaced by this text.
     */
    public void writeSurveysTodatabaseQuestion(String country,String siteLocation,String checklistId,String id,String date,String shift,String surveyId,String answer,ResponseCallBack<String> back)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(checklistId).child(id).child(date).child(shift).child(surveyId);
        m_datbaseRefence.setValue(answer);

        back.ResponseCallBack("success");
    }
    /**
     * Uses the path shape of writeSurveysTodatabase with checklistType as the last segment, so a
     * status stored here sits beside the surveys of that shift.
     */
    public void writeSiteInspectionSurveysTodatabaseChecklistsStatus(String country,String siteLocation,String checklistId,String id,String date,String shift,String checklistType,String checkliststatus,ResponseCallBack<String> back)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(checklistId).child(id).child(date).child(shift).child(checklistType);
        m_datbaseRefence.setValue( checkliststatus);
        back.ResponseCallBack("success");
    }

    /**
     * Sets a text status at the shift node itself, which replaces every survey and status stored
     * below that shift.
     */
    public void writeSurveysTodatabaseChecklistsStatus(String country, String siteLocation, String checklistId, String id, String date,String shift, String checklistStatus, ResponseCallBack<String> back)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(checklistId).child(id).child(date).child(shift);
        m_datbaseRefence.setValue(checklistStatus);

        back.ResponseCallBack("success");
    }

    /**
     * Stores nodeid at checklister/operator_id/operator_pumpid/status_of_checklist/date/shift,
     * with no callback offered.
     */
    public void writeChecklistSatustoProfile(String checklister,String operator_id,String operator_pumpid,String status_of_checklist,String date,String shift,String nodeid) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(checklister).child(operator_id).child(operator_pumpid).child(status_of_checklist).child(date).child(shift);
        m_datbaseRefence.setValue(nodeid);
    }

    /**
     * Writes to the same path shape as writeSurveysTodatabaseQuestion, setting the surveyId node
     * to the checklistStatus text, then reports "success" at once.
     */
    public void writeSurveysTodatabaseOperatoeChecklistsStatus(String country,String siteLocation,String checklistId,String id,String date,String shift,String surveyId,String checklistStatus,ResponseCallBack<String> back)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(siteLocation).child(checklistId).child(id).child(date).child(shift).child(surveyId);
        m_datbaseRefence.setValue(checklistStatus);
        back.ResponseCallBack("success");
    }

    /**
     * Writes a monthly checklist map at site/checkListType/opeartor/pump_no/month_year/from,
     * replacing that node, and reports "success" straight away.
     */
    public void writeSurveysTodatabaseMonthly(String site, String checkListType,String opeartor, String pump_no,String month_year,String from,Map<String, String> monthlychecklistdetail,ResponseCallBack<String> back)
    {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(site).child(checkListType).child(opeartor).child(pump_no).child(month_year).child(from);
        m_datbaseRefence.setValue(monthlychecklistdetail);
        back.ResponseCallBack("success");
    }
    /**
     * Collects the keys of every direct child of siteName/date once, in key order; the list is
     * created before the read, so a missing node delivers an empty list.
     */
    public void getChildnodeList(String siteName, String date, ResponseCallBack<ArrayList<String>> callback) {
        ArrayList<String> survey_ids = new ArrayList<>();
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteName).child(date);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    survey_ids.add(d.getKey());
                }
                callback.ResponseCallBack(survey_ids);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Scales decimal text by 100 and drops the fraction with the int cast, so "2.5" gives 250 and
     * "0.019" gives 1; text Float.parseFloat cannot read throws NumberFormatException, and a null
     * argument throws NullPointerException.
     */
    private int validateVolume(String volume)
    {
        return (int) (Float.parseFloat(volume) * 100);
    }

    /**
     * Stores a report map under error_barcodes/date/time, with time written as decimal text, so
     * 12345 becomes the key "12345"; the site name is not part of the path. Two reports with the
     * same date and time replace each other.
     */
    public void addtoFirebaseReport(String siteName, String date, long time, Map<String,String> reportValues)
    {

        String time_node = Long.toString(time);
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child("error_barcodes").child(date).child(time_node);
        m_datbaseRefence.setValue(reportValues);
    }


    /**
     * Checks results/checklister/operatore_key/pump_no/date/shift: any stored value there gives
     * "done", none gives "pending". The listener stays attached, so the callback runs again after
     * each change, for instance turning "pending" into "done" once results are written.
     */
    public void getPendingCheckList(String checklister, String operatore_key, String pump_no, String date, String shift, ResponseCallBack<String> responseCallBack) {


        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child("results").child(checklister).child(operatore_key).child(pump_no).child(date).child(shift);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null){
                    for(DataSnapshot d : dataSnapshot.getChildren()){
                        for(DataSnapshot s : d.getChildren()){
                        }
                    }
                    responseCallBack.ResponseCallBack("done");

                }
                else{

                    responseCallBack.ResponseCallBack("pending");
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Maps each child key of checklister/operatore_key/pump_no/date/shift to its text value. A
     * child that getValue(String.class) cannot turn into text throws, is caught and logged, and is
     * left out, so the map holds only the readable entries. A missing node gives an empty map.
     */
    public void getOperatorPendingCheckList(String checklister, String operatore_key, String pump_no, String date, String shift, ResponseCallBack<Map<String,String >> responseCallBack) {


        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(checklister).child(operatore_key).child(pump_no).child(date).child(shift);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Map<String,String> profileMap = new HashMap<>();
                if(dataSnapshot.getValue() != null){
                    for(DataSnapshot d : dataSnapshot.getChildren()){
                        try {

                            String shift_status = d.getValue(String.class);
                            String shift = d.getKey();
                            profileMap.put(shift, shift_status);
                        }
                        catch (Exception e){
                            Log.i("Exception","Occured");
                        }
                    }
                    responseCallBack.ResponseCallBack(profileMap);

                }
                else{
                    responseCallBack.ResponseCallBack(profileMap);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    public void removeSiteInspectionSurveyQuestionResponse(String country, String site, String date, String operator_id, String operator_pumpid, String shift, String surver_id, String question_id,ResponseCallBack<String> responseCallBack) {

        // The path is kept in the local responseRefence because the listener runs later, when
        // m_datbaseRefence may already point elsewhere after other calls.
        DatabaseReference responseRefence = m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(site).child(date).child(operator_id).child(operator_pumpid).child(shift).child(surver_id).child(question_id);
        responseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null){

                        responseRefence.removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // This runs right after the one-shot read is registered, so "success" reaches the caller
        // before the existence check or the removal has happened.
        responseCallBack.ResponseCallBack("success");
    }

    /**
     * Works like removeSiteInspectionSurveyQuestionResponse one level up, removing the whole
     * survey response when it exists; again "success" is sent before the removal takes place.
     */
    public void removeSurveyQuestionResponse(String country, String site, String date, String operator_id, String operator_pumpid, String shift, String surver_id,ResponseCallBack<String> responseCallBack) {

        DatabaseReference responseRefence = m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(site).child(date).child(operator_id).child(operator_pumpid).child(shift).child(surver_id);
        responseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null){
                    responseRefence.removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        responseCallBack.ResponseCallBack("success");
    }

    /**
     * Reports "fail" when the operator_pumpid node has two or more children and "pass" for zero or
     * one, including a missing node. Example: two shifts stored there give "fail". The check runs
     * again after each change.
     */
    public  void checkSurveyCheckListStatus(String country, String site, String date,String operator_id, String operator_pumpid,ResponseCallBack<String> callback){
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(country).child(site).child(date).child(operator_id).child(operator_pumpid);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getChildrenCount() > 1){
                    callback.ResponseCallBack("fail");
                }
                else{
                    callback.ResponseCallBack("pass");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }



    /**
     * Like getPendingCheckList without the shift level: any value under
     * results/site/operator_key/pump_no/date gives "done", otherwise "pending", sent again after
     * each change.
     */
    public void getPendingmonthlyCheckList(String site,String operator_key,String pump_no,String date,ResponseCallBack<String> responseCallBack) {


        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child("results").child(site).child(operator_key).child(pump_no).child(date);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                if(dataSnapshot.getValue() != null){

                    responseCallBack.ResponseCallBack("done");

                }
                else{

                    responseCallBack.ResponseCallBack("pending");
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }



    /**
     * Maps each child of PreviousMonthPumpedQuantityDetails to String.valueOf its value, so a
     * stored number 120 becomes "120"; a missing node gives an empty map.
     */
    public void getLastMonthPumpedQuantity(String unionpdf, String pdfcheckList,ResponseCallBack<Map<String,String>> callback) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(unionpdf).child(pdfcheckList).child("PreviousMonthPumpedQuantityDetails");
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,String> profileMap = new HashMap<>();
                if(dataSnapshot.getValue() != null){
                    for(DataSnapshot d : dataSnapshot.getChildren()){
                        String pumpedQuantity = String.valueOf(d.getValue());
                        profileMap.put(d.getKey(),pumpedQuantity);
                    }
                    callback.ResponseCallBack(profileMap);


                }
                else{
                    callback.ResponseCallBack(profileMap);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Works like getLastMonthPumpedQuantity but reads CurrentMonthPumpedQuantityDetails.
     */
    public void getthisMonthPumpedQuantity(String unionpdf, String pdfcheckList,ResponseCallBack<Map<String,String>>callback) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(unionpdf).child(pdfcheckList).child("CurrentMonthPumpedQuantityDetails");
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,String> profileMap = new HashMap<>();
                if(dataSnapshot.getValue() != null){
                    for(DataSnapshot d : dataSnapshot.getChildren()){
                        String pumpedQuantity = String.valueOf(d.getValue());
                        profileMap.put(d.getKey(),pumpedQuantity);
                    }

                    callback.ResponseCallBack(profileMap);
                }
                else{
                    callback.ResponseCallBack(profileMap);



                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * This reports an operator's shift state under one pump. It returns an empty map when the node
     * is missing, when duty_shift_status is absent, "out" or any value other than "in", when the
     * operatorkey entry lacks it, or when the read is cancelled. It returns {"another_site": "in"}
     * when the pump is "in" but the operatorkey entry is "out" or not found. Otherwise it returns
     * every child of the operatorkey entry as text.
     */
    public void getShiftStatus(String unionpdf, String pdfcheckList,String operatorcode,String pumpno, String operatorkey, String shift_status, String duty_shift_status,ResponseCallBack<Map<String,String>> callback) {
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(unionpdf).child(pdfcheckList).child(operatorcode).child(pumpno);
        m_datbaseRefence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String,String> profileMap = new HashMap<>();


                if(dataSnapshot.getValue() != null){
                    // hasChild guarantees the field exists, so getValue() below is never null when
                    // equals is called on it.
                    if (dataSnapshot.hasChild(duty_shift_status)) {

                        if (dataSnapshot.child(duty_shift_status).getValue().equals("out")) {
                            Log.i("callback inside", "out");
                            callback.ResponseCallBack(profileMap);
                        } else if (dataSnapshot.child(duty_shift_status).getValue().equals("in")) {

                            // Every child of the pump node is walked, but only the one keyed
                            // operatorkey is examined; its own duty_shift_status decides between
                            // copying its fields and marking another_site.
                            for (DataSnapshot a : dataSnapshot.getChildren()) {

                                if (a.getKey().equals(operatorkey)) {

                                    if (a.hasChild(duty_shift_status)) {

                                        if (a.child(duty_shift_status).getValue().equals("out")) {

                                            profileMap.put("another_site", "in");

                                        } else {
                                            // d.getValue().toString() expects every child of the
                                            // operatorkey entry to hold a value; a nested map is
                                            // turned into its Map text form.
                                            for (DataSnapshot d : a.getChildren()) {
                                                profileMap.put(d.getKey(), d.getValue().toString());
                                            }
                                        }
                                    } else {
                                        // The early return ends onDataChange here, so the callback
                                        // is not run a second time after the loop.
                                        callback.ResponseCallBack(profileMap);
                                        return;
                                    }
                                } else {
                                    Log.i("operation", "ignored");
                                }
                            }
                            // Example: pump node {duty_shift_status: "in", O2: {...}} with
                            // operatorkey "O1" matches no child, the map stays empty and becomes
                            // {"another_site": "in"}. With O1 {duty_shift_status: "in", start:
                            // "9"}, the result holds both fields of O1.
                            if(profileMap.size()==0) {
                                profileMap.put("another_site", "in");
                            }

                            callback.ResponseCallBack(profileMap);
                        }
                        else {
                            callback.ResponseCallBack(profileMap);

                        }

                    }
                    else {
                        callback.ResponseCallBack(profileMap);

                    }

                }
                else{
                    callback.ResponseCallBack(profileMap);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike the other readers here, a cancelled read still answers, with an empty
                // map, so the caller is not left waiting.
                callback.ResponseCallBack(new HashMap<String, String>());
            }
        });
    }
    /**
     * Queries unionpdf/pdfcheckList for children whose key field equals operator_id and sums their
     * quantity fields, which writetoNewnode stores as integer text. Example: matches with quantity
     * "4" and "6" give 10. The sum restarts from zero on every change. A match lacking quantity,
     * or holding non-integer text, makes Integer.parseInt throw.
     */
    public  void addQuantityFromBarcodes(String unionpdf, String pdfcheckList, String key, String operator_id,ResponseCallBack<Integer > callback){
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(unionpdf).child(pdfcheckList);
        m_datbaseRefence.orderByChild(key).equalTo(operator_id).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int quantity =0;
                if(dataSnapshot !=null) {
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        Map<String, String> profileMap = (Map<String, String>) d.getValue();
                        quantity += Integer.parseInt(profileMap.get("quantity"));
                    }

                    callback.ResponseCallBack(quantity);
                }
                else {
                    callback.ResponseCallBack(0);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * Stores the quantity as decimal text, so 25 becomes "25", at
     * operator_key/pump_no/duty_shift_status/shift_status, with no callback offered.
     */
    public  void writoToOpearatorQuantity(String unionpdf, String pdfcheckList,String operator_key,String pump_no,String duty_shift_status,String shift_status,int quantity){
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(unionpdf).child(pdfcheckList).child(operator_key).child(pump_no).child(duty_shift_status).child(shift_status);
        m_datbaseRefence.setValue(String.valueOf(quantity));
    }

    /**
     * Removes one child under siteName/date/operator_id/operator_pump_id; the removal is issued
     * with no callback.
     */
    public void deleteOpeartionFromFirebase(String siteName,String date,String operator_id,String operator_pump_id,String child){
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(siteName).child(date).child(operator_id).child(operator_pump_id).child(child);
        m_datbaseRefence.removeValue();

    }
    /**
     * Reads operatorParent/operatorChild/opterationsChild/pump_no once and turns each finished
     * operation into an Operations entry; a missing node gives an empty list.
     */
    public void getOperationsListFromFB(String operatorParent,String operatorChild,String opterationsChild,String pump_no,ResponseCallBack<ArrayList<Operations>> callBack){
        m_datbaseRefence = m_firebaseReference.getReference().child(m_firebaseNode).child(operatorParent).child(operatorChild).child(opterationsChild).child(pump_no);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Operations> list = new ArrayList<>();
                if(dataSnapshot !=null){
                    // Skip the duty summary keys; the remaining children are single operations
                    for (DataSnapshot d : dataSnapshot.getChildren()) {
                        if(!(d.getKey().equals("end_duty"))&&!(d.getKey().equals("shift_status"))&&!(d.getKey().equals("start_duty"))&&!(d.getKey().equals("total_quantity"))&&!(d.getKey().equals("last_truck_arrive_time"))){
                            // The cast expects every child left after the key filter to hold a map
                            // of fields.
                            Map<String,String> profile = (Map<String, String>) d.getValue();
                            // Only entries with a Pump_end_time are listed, so operations still in
                            // progress are left out. Example: start "1000", end "4600" and
                            // total_quantity "8" give Operations(operatorChild, 1000, 4600, pump,
                            // id, "8").
                            if(profile.containsKey("Pump_end_time")) {
                                // A missing or non-numeric start or end time makes Long.parseLong
                                // throw; the entry is then skipped after printing "parsing error",
                                // and the remaining entries are still processed.
                                try {
                                    long starttime = Long.parseLong(profile.get("Pump_start_time"));
                                    long endtime = Long.parseLong(profile.get("Pump_end_time"));
                                    String quantity = String.valueOf(profile.get("total_quantity"));
                                    // This local pump_no hides the method parameter, so each
                                    // Operations gets the pump number stored in its entry, or the
                                    // text "null" when the entry has none.
                                    String pump_no = String.valueOf(profile.get("pump_no"));
                                    String id = d.getKey();
                                    list.add(new Operations(operatorChild, starttime, endtime, pump_no, id, quantity));
                                }
                                catch (Exception e){
                                    System.out.println("parsing error");
                                }
                            }

                        }

                    }
                    callBack.ResponseCallBack(list);
                }
                else{

                    callBack.ResponseCallBack(list);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("FB Error Offline Operations");
            }
        });

    }

    public void getOfflineProfileDataFromFB(String unionid, String uniondate, String operator_key, String pump_no, ResponseCallBack<ArrayList<String>> responseCallBack) {
    }

}
