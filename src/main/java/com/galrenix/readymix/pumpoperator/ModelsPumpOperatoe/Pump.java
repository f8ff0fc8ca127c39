/*
 * Holds one pump record in one of three shapes: a delivery with customer and site, a delivery with
 * barcode, operator and arrival time, or a breakdown report with reason, location and status. Each
 * constructor fills only its own fields, so getters for the other fields return null unless a
 * setter or direct field access fills them. Values are kept as strings and converted on demand by
 * getQuantity, getpumpfinishedtime and getM_breakdowntimeLong. updatePumpProfileDetails sends
 * key/value pairs through a firebaseDataDriver owned by the Pump, keyed by the current User's
 * truck number.
 */
package com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;

import java.util.Calendar;

public class Pump {

    String m_breakdownrefno;
    String m_pumpno;
    String m_customername;
    String m_pumpingend_time;
    String m_pumpingstart_time;
    String m_load_date;
    String m_orderquantity;
    String m_pumpstarttime;
    String m_pumpendtime;
    String m_repairtime;
    String m_attendtime;
    String m_arrivedtime;
    String m_truckarrival_time;
    String m_plantcode;
    String m_deliverynumber;
    String m_barcode;
    String m_operatorname;
    String m_breakdownreportTimeStamp;
    String m_SentToWorkshopTimeStamp;
    String m_RepairOnSiteTimeStamp;
    String m_dateofoperation;
    public boolean m_truckLoaded = false;
    String mPumpOperationStatus= "";

    public boolean isTruckLoaded(){
        return m_truckLoaded;
    }

    private Pump m_pump = null;
    private Pump getInstance() {
        if (null == m_pump) {
            m_pump = new Pump();
        }
        return m_pump;
    }
    public Pump(){
    }

    /**
     * Customer-and-site shape: pumpstarttime and pumpstopttime go into the pumping start and end
     * fields, not into m_pumpstarttime or m_pumpendtime.
     */
    public Pump(String pumpno,String date,String pumpstarttime,String pumpstopttime,String customername,String sitelocation,String orderquantity,  String totalquanityoforder,String plantcode,String deliverynumber){
        this.m_pumpno=pumpno;
        this.m_load_date=date;
        this.m_orderquantity=orderquantity;
        this.m_pumpingstart_time=pumpstarttime;
        this.m_pumpingend_time=pumpstopttime;
        this.m_totaoorder_quantity=totalquanityoforder;
        this.m_customername=customername;
        this.m_sitelocation=sitelocation;
        this.m_plantcode=plantcode;
        this.m_deliverynumber=deliverynumber;
    }
    public Boolean mBreakdownStatus=false;

    public void setPumpOperationStatus(String pumpOperationStatus) {
        mPumpOperationStatus = pumpOperationStatus;
    }

    public String getPumpOperationStatus() {
        return mPumpOperationStatus;
    }

    public String getbarcode(){
        return m_barcode;
    }
    public void setPumpNo(String pumpno)
    {this.m_pumpno=pumpno;}

    public void setbreakdownreportTimeStamp(String breakdownreportTimeStamp)
    {this.m_breakdownreportTimeStamp=breakdownreportTimeStamp;}
    public  void  setdateofoperation(String dateofoperation)
    {this.m_dateofoperation=dateofoperation;}
    public void setSentToWorkshopTimeStamp(String SentToWorkshopTimeStamp)
    {this.m_SentToWorkshopTimeStamp=SentToWorkshopTimeStamp;}
    public void setRepairOnSiteTimeStamp(String RepairOnSiteTimeStamp)
    {
        this.m_RepairOnSiteTimeStamp=RepairOnSiteTimeStamp;
    }



    public String getM_operatorname() {
        return m_operatorname;
    }

    public String getM_operator_id() {
        return m_operator_id;
    }

    String m_operator_id;

    public String getArrivalTime() {
        return m_truckarrival_time;
    }



    /**
     * Delivery shape built by FirebaseModelData.getPumpDetailsData; the times and the quantity
     * arrive as the strings stored in the database.
     */
    public Pump(String pumpno, String loaddate, String barcode, String deliverynumber, String operatorname, String operatorid,
                String orderedquantity, String plantcode, String pumpstarttime, String pumpendtime, String arrivaltime){

        this.m_pumpno=pumpno;
        this.m_plantcode=plantcode;
        this.m_deliverynumber=deliverynumber;
        this.m_pumpingstart_time=pumpstarttime;
        this.m_pumpingend_time=pumpendtime;
        this.m_barcode = barcode;
        this.m_operatorname = operatorname;
        this.m_operator_id=operatorid;
        this.m_orderquantity=orderedquantity;
        this.m_truckarrival_time=arrivaltime;
        this.m_load_date=loaddate;

    }
    /**
     * Breakdown shape: the third argument is stored as the reason and the fourth as the report
     * time, and lat and lon stay strings.
     */
    public Pump(String pumpno,String load_date,String m_reason,String m_time_of_report,String breakdowntime,String lat,String lon,String status,String operatoid,String custname, String attendTime, String repair){
        this.m_pumpno=pumpno;
        this.m_load_date=load_date;
        this.m_reporttime=m_time_of_report;
        this.m_breakdowntime=breakdowntime;
        this.m_lattitude = lat;
        this.m_longitude = lon;
        this.m_breakdownreason = m_reason;
        this.m_breakdownStatus = status;
        this.m_operator_id=operatoid;
        this.m_customername = custname;
    }

    public String getM_breakdownrefno(){return m_breakdownrefno;}
    public String getM_pumpno(){
        return m_pumpno;
    }

    public String getM_load_date(){
        return m_load_date;
    }
    public String getM_pumpingend_time(){
        return m_pumpingend_time;
    }
    public String getM_pumpingstart_time()
    {
        return m_pumpingstart_time;
    }

    /**
     * Parses the end time as a long; a null or non-numeric value throws NumberFormatException.
     */
    public Long getpumpfinishedtime(){return Long.valueOf(m_pumpingend_time);}
    public String getM_customername(){
        return m_customername;
    }
    public String getM_orderquantity()
    { return m_orderquantity;
    }

    public String getM_plantcode(){ return m_plantcode; }
    public String getM_deliverynumber(){return m_deliverynumber;}

    String m_sitelocation;
    String m_totaoorder_quantity;

    public  String getM_sitelocation(){return  m_sitelocation;}

    public  String getM_lattitude(){return m_lattitude;}

    public  String getM_longitude(){return  m_longitude;}
    public  String getM_breakdownStatus(){return m_breakdownStatus;}


    String m_lattitude;
    String m_longitude;
    String m_breakdownreason;
    String m_breakdownStatus;
    String m_reporttime;
    String m_breakdowntime;

    public Long getM_breakdowntimeLong() {
        // Falls back to the current time when the stored value is not numeric, including null,
        // which parseLong rejects with NumberFormatException.
        Long date = 0l;
        try{
            date = Long.parseLong(m_breakdowntime);
        }
        catch (NumberFormatException e){
            date = Calendar.getInstance().getTimeInMillis();
        }

        return date;
    }

    public String getM_breakdowntime() {
        return m_breakdowntime;
    }

    public String getM_reporttime() {
        return m_reporttime;
    }
    public String getM_SentToWorkshopTimeStamp()
    {
        return m_SentToWorkshopTimeStamp;
    }
    public String getM_RepairOnSiteTimeStamp()
    {
        return m_RepairOnSiteTimeStamp;
    }
    public String getM_breakdownreportTimeStamp()
    {
        return m_breakdownreportTimeStamp;
    }
    public String getM_dateofoperation()
    {
        return m_dateofoperation;
    }

    public String getPumpno() {
        return m_pumpno;
    }
    /**
     * Created with each Pump, so every instance owns its own driver, even one used only to hold
     * data.
     */
    firebaseDataDriver fbdatebase = new firebaseDataDriver();
    public float getQuantity() {

        // Decimal strings are used as they are, while whole strings are read as hundredths: "750"
        // gives 7.5 and "7.5" stays 7.5. A null quantity throws NullPointerException.
        if (m_orderquantity.contains(".")) {

            return Float.parseFloat(m_orderquantity);
        }
        else return Integer.parseInt(m_orderquantity) / 100f;
    }

    public void updatePumpProfileDetails(String key, String value) {

        // The truck number is read from the User singleton at call time, not when the Pump is
        // built.
        fbdatebase.updateProfileInFirebaseNode("pump_details",String.valueOf(User.getInstance().getM_truckno()),"Profile",key,value);
    }
    public void updatePumpProfileDetails(String key, String value, String key1,String value1) {
        // Sends two separate updates in order, first key and then key1.
        fbdatebase.updateProfileInFirebaseNode("pump_details",String.valueOf(User.getInstance().getM_truckno()),"Profile",key,value);
        fbdatebase.updateProfileInFirebaseNode("pump_details",String.valueOf(User.getInstance().getM_truckno()),"Profile",key1,value1);
    }
}
