/*
 * Reads pump delivery records from Firebase Realtime Database, turns them into daily and monthly
 * volume totals, and writes report nodes back. Most reads are one-shot listeners under the
 * ReadyMixTestData node; getPumpDetailsData instead keeps watching the top-level pump_details
 * node. Each result returns through a ResponseCallBack. getPumptotal fills the static pumpData
 * map, and writeDicToFirebase copies one pump-month of that map to pump_report_total, so a write
 * must come after the callbacks of the reads it depends on. Every method overwrites the shared
 * m_datbaseRefence field before using it.
 */
package com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe;

import android.util.Log;

import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseModelData  {

    /**
     * Root child under which pump_details is read and pump_report_total is read and written.
     */
    String m_firebaseNode = "ReadyMixTestData";
    String m_testNode = "ReadyMixTestData";
    /**
     * Top-level node that only getPumpDetailsData reads, outside the m_firebaseNode root.
     */
    String m_firebaserootnode = "pump_details";
    FirebaseDatabase m_firebaseReference;
    /**
     * Reassigned by each method before use, so it always refers to the path of the most recent
     * call.
     */
    DatabaseReference m_datbaseRefence;
    public FirebaseModelData(){
        m_firebaseReference = FirebaseDatabase.getInstance();
    }

    public static class pumpData{
        String date;
        int total;
        public String getDate(){
            return date;
        }
        public int getTotal(){
            return total;
        }
        /**
         * Static, so it is shared by every instance. Keyed by pump and month ("PUMP-101/5"), each
         * holding its days in insertion order; writing a day again overwrites its total.
         */
        static Map<String,Map<String,Integer>> m_volumeToal =  new LinkedHashMap<String,Map<String,Integer>>();
        /**
         * Creates the day map the first time a key is seen, so days accumulate under one key:
         * ("PUMP-101/5","03",1200) then ("PUMP-101/5","04",800) gives {"03":1200,"04":800}.
         */
        public static void updateVolume(String node, String date, int totalVolume){
            if(!m_volumeToal.containsKey(node))
                m_volumeToal.put(node,new LinkedHashMap<String,Integer>());
            m_volumeToal.get(node).put(date,totalVolume);
        }
    }
    /**
     * Sums ordered_quantity over one pump's deliveries for a date and stores the sum in pumpData
     * under the pump, the month (without a leading zero) and the day. Then it reports "success".
     */
    public  void getPumptotal( final String pumpname, final String date, final ResponseCallBack<String> sum) {
      // Each child under ReadyMixTestData/pump_details/<pump>/<date> is one delivery record.
      m_datbaseRefence =  m_firebaseReference.getReference().child(m_firebaseNode).child("pump_details").child(pumpname).child(date);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                 // Starts at zero, so a date with no deliveries still stores a total of 0.
                 int total=0;
                // Expects a yyyy-MM-dd date: substring(8,10) is the two-digit day with any leading
                // zero kept. A shorter string throws here, outside the try, and then sum is never
                // called.
                String day = date.substring(8,10);
                 for(DataSnapshot childDataSnapshot:dataSnapshot.getChildren()){
                    // A missing ordered_quantity gives null, so the equals call below throws; the
                    // catch logs it and that delivery is skipped.
                    String quantityString=(String)childDataSnapshot.child("ordered_quantity").getValue();
                    try
                    {
                        if(!quantityString.equals(""))
                        {
                            // Decimals are scaled to hundredths and rounded ("7.5" becomes 750),
                            // with no limit check.
                            if(quantityString.contains(".")) {
                                int quantityVolume = validateVolume(quantityString);
                                total = total + quantityVolume;
                            }
                            else {
                                // Whole numbers are compared with 1500 without any scaling, unlike
                                // the decimal branch. Non-numeric text throws
                                // NumberFormatException, which falls into the catch.
                                int quantity = Integer.parseInt(quantityString);
                                if(checkforVolume(quantity))
                                total = total + quantity;
                                else
                                    Log.i("Volume","greater than 15");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.i("QuanityException",String.valueOf(quantityString));
                    }
                }
                // The month goes through parseInt, so "05" becomes 5 and the key is "PUMP-101/5",
                // the same key writeDicToFirebase builds from its month argument.
                pumpData.updateVolume(pumpname + "/" + Integer.parseInt(date.substring(5,7)),day,total);
                // Reports success only after the map is updated, so writeDicToFirebase can safely
                // be called from this callback.
                sum.ResponseCallBack("success");
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Reads the same delivery records as getPumptotal but only logs each operator_id; the callback
     * carries just "success", not the ids.
     */
    public  void getEmpids( String pumpname, final String date, final ResponseCallBack<String> sum ) {
        m_datbaseRefence =  m_firebaseReference.getReference().child(m_firebaseNode).child("pump_details").child(pumpname).child(date);
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot childDataSnapshot:dataSnapshot.getChildren()){
                    String emp_id = (String)childDataSnapshot.child("operator_id").getValue();
                    Log.i("print","true");
                    Log.i(date,String.valueOf(emp_id));
                }
                sum.ResponseCallBack("success");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Returns a decimal quantity in hundredths, rounded: "7.5" gives 750.
     */
    private  int validateVolume(String qualityString) {
        float volume =  Float.parseFloat(qualityString)*100;
        return Math.round(volume);
    }
    /**
     * setValue replaces the pump's month node (month without a leading zero, "5") with the days
     * getPumptotal stored for that pump and month.
     */
    public  void writeDicToFirebase(String pumpname, String month) {
        m_datbaseRefence =  m_firebaseReference.getReference().child(m_firebaseNode).child("pump_report_total").child(pumpname).child(month);
        // If that key has no entry, get returns null, and setValue(null) deletes the month node.
        m_datbaseRefence.setValue(pumpData.m_volumeToal.get(pumpname + "/" + month));
        // Logged right after setValue returns, before the server has confirmed the write.
        Log.i("write","completed");
    }

    /**
     * Writes a caller-supplied map under pump_report_total/<date>/<month>, replacing whatever was
     * stored there.
     */
    public  void writeDicToFirebaseTotal( String date, String month, Map<String,Integer> map) {
        m_datbaseRefence =  m_firebaseReference.getReference().child(m_firebaseNode).child("pump_report_total").child(date).child(month);
        m_datbaseRefence.setValue(map);
        Log.i("write","completed");
    }

    public void getReportDataFb(String  date, final String pumpName, final String month, final ResponseCallBack<Integer> total) {
        // A one-element array lets the anonymous listener assign a value captured from the
        // enclosing method.
        final int[] totalV = {0};
        m_datbaseRefence =  m_firebaseReference.getReference().child(m_firebaseNode).child("pump_report_total").child(date).child(pumpName);
       if( m_datbaseRefence!=null){
        m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
              // An absent node arrives as an empty snapshot, which leaves the total at 0.
              for(DataSnapshot childDataSnapshot:dataSnapshot.getChildren()){
                if(childDataSnapshot.getKey().equals(month)){
                    // Keys are unique within one node, so at most one child matches month.
                    totalV[0] = childDataSnapshot.getValue(Integer.class);
                }
              }
                total.ResponseCallBack(totalV[0]);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });}
       else {
           total.ResponseCallBack(totalV[0]);
       }
    }

    /**
     * The result is 1 when the month child of the pump has a key equal to date, else 0.
     */
    public void CheckDate(String pumpName, final String date, String month, final ResponseCallBack<Integer> counter) {
        final int[] totalV = {0};
        // Reads the pump's whole pump_report_total node, including every month, to answer one
        // check.
        m_datbaseRefence =  m_firebaseReference.getReference().child(m_firebaseNode).child("pump_report_total").child(pumpName);

        if( m_datbaseRefence!=null){
            m_datbaseRefence.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot childDataSnapshot:dataSnapshot.getChildren()){
                      // The break keeps the 1 once a match is found; if nothing matches, the flag
                      // ends at 0, and an empty snapshot also gives 0.
                      if(childDataSnapshot.getKey().equals(month) && childDataSnapshot.hasChild(date)){
                          totalV[0] = 1;
                          break;
                      }else
                          totalV[0] = 0;
                    }
                    counter.ResponseCallBack(totalV[0]);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });}
        else {
            counter.ResponseCallBack(totalV[0]);
        }

    }

    public void getPumpDetailsData(final String pumpName, final String date, final ResponseCallBack<Pump> callback) {
        m_datbaseRefence =  m_firebaseReference.getReference().child(m_firebaserootnode).child(pumpName).child(date);
        if(m_datbaseRefence!=null){
            // addValueEventListener stays attached, so the callback fires again on every later
            // change, once for each delivery each time.
            m_datbaseRefence.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot childDataSnapshot:dataSnapshot.getChildren()){
                        String barcode = (String)childDataSnapshot.child("barcode").getValue();
                        String deliverynumber = (String)childDataSnapshot.child("delivery_number").getValue();
                        String operatorid = (String)childDataSnapshot.child("operator_id").getValue();
                        String operatorname = (String)childDataSnapshot.child("operator_name").getValue();
                        String orderquantity = (String)childDataSnapshot.child("ordered_quantity").getValue();
                        String plantcode = (String)childDataSnapshot.child("plant_code").getValue();
                        String pumpstarttime = (String)childDataSnapshot.child("pump_starttime").getValue();
                        String pumpfinishedtime = (String)childDataSnapshot.child("pump_finishtime").getValue();
                        String truckArrivalTime = (String)childDataSnapshot.child("time_arrived").getValue();
                        // Only barcode is given an empty-string default; other missing fields stay
                        // null in the Pump.
                        if(barcode==null)barcode="";
                         // The argument order matches the eleven-argument constructor, with
                         // operator name before operator id.
                         Pump pump = new Pump(pumpName,date,barcode,deliverynumber,operatorname,operatorid,orderquantity,plantcode,pumpstarttime,pumpfinishedtime,truckArrivalTime);
                        // Fires once per delivery child, so records arrive one by one with no
                        // end-of-list signal.
                        callback.ResponseCallBack(pump);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
    /**
     * The limit is inclusive: 1500 passes, while 1501 is logged and left out of the total.
     */
    private boolean checkforVolume(int quantity) {
        if(quantity<=1500)
            return true;
        else return false;
    }
}
