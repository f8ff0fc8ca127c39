/*
 * Connects the pump-operator screens to a remote database driver (fbdatebase) and to one request
 * sent through AsyncTaskService. Each public method stores the caller's callback in a field,
 * builds a path or payload from the User singleton's current state, and passes a request to the
 * driver together with one of the listener fields declared below. When the driver answers, the
 * listener reshapes or sorts the data, sometimes writes it into User or the selected Pump, and
 * forwards a result to the stored caller callback. The callbacks live in shared fields, so a
 * second request of the same kind made before the first answer arrives replaces the callback that
 * the first answer will reach. Many methods read the date of operation, operation key and truck
 * number from User, so those values have to be set before these methods are called.
 */
package com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe;

import android.util.Log;

import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Interfaces.AsyncTaskService;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {
    /**
     * Barcode text before the first dot, set by updateLoadDetails and updateOfflineScanDetails;
     * "A1.B2" becomes "A1". A barcode with no dot leaves the value from an earlier call in place,
     * or null if there was none.
     */
    String m_barcodepath;
    /**
     * Re-read from User.getM_selectedPump() at the start of each pump-profile listener, which then
     * changes its breakdown flag and operation status.
     */
    Pump myPump;
    /**
     * Load payload rebuilt from scratch on every updateLoadDetails or updateOfflineScanDetails
     * call; its keys are the stored field names.
     */
    Map<String, String> m_load_details;

    /**
     * Caller callback shared by the load-detail and checklist methods; callback_details,
     * callback_report, callback_writeDates and firebase_callbackdailyChecklist all report to it,
     * so only the most recent caller hears back.
     */
    ResponseCallBack<String> m_callback;
    /**
     * Caller callback for getOperatorProfile, isTruckLoadedFromfb, getLoadDetails and
     * getOperatorShiftStatus; answered through firebase_callback or firebase_shiftstatus_callback.
     */
    ResponseCallBack<Map<String, String>> m_mapcallback;
    ResponseCallBack<ArrayList<String>>m_offlineListCallback;
    /**
     * Caller callback for getPumpList, answered through firebase_callbacklist.
     */
    ResponseCallBack<ArrayList<String>> m_stringcallback;
    /**
     * Caller callback for getOperationsDetails; it receives the list after sortPump has ordered
     * it.
     */
    ResponseCallBack<ArrayList<Pump>> m_listcallback;
    /**
     * Caller callback for getBreakdownDetails and getBreakdownDetailsAll; it receives the list
     * with the latest breakdown first.
     */
    ResponseCallBack<ArrayList<Pump>> m_brealdownlist;
    /**
     * Caller callbacks for the operation count and the breakdown count, which are relayed
     * unchanged.
     */
    ResponseCallBack<Integer> m_intecallback;
    ResponseCallBack<Integer> m_intebreakdowncallback;
    /**
     * Shared by calculateQuantity and getPendingCheckListmonthly; callbackQuantityInt answers it
     * with "success".
     */
    ResponseCallBack<String> monthlycallback;
    /**
     * Shared by getnsetOperatorProfile and getPumpProfile; the profile listeners call it only
     * after User or the Pump has been updated.
     */
    ResponseCallBack<String> m_profilecallback;
    /**
     * Caller callback for getOperationsLists, answered through firebase_operations_callbacklist.
     */
    ResponseCallBack<ArrayList<Operations>> m_operationcallback;
    /**
     * Day-of-month table keyed "01" to "31", filled with zeros by addMap.
     */
    Map<String,Integer> myDictionry;




    /**
     * The single driver instance through which every database read and write in this class goes.
     */
    firebaseDataDriver fbdatebase =new firebaseDataDriver();
    /**
     * Sends the helper-list request in getHelperList.
     */
    AsyncTaskService mAsyncTaskService = new AsyncTaskService();
    int m_currentsum =0;
    /**
     * Checklist key that firebase_callbackdailyChecklist looks for.
     * getOperatorPendingCheckList(String, ...) sets it before issuing the read, so it must not
     * change while that read is pending.
     */
    String checkListId = "";



    /**
     * Listener that updateLoadDetails passes with the load write; it ignores the driver's string
     * and reports "success" to m_callback.
     */
    ResponseCallBack<String> callback_details = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String string) {
            m_callback.ResponseCallBack("success");
        }
    };

    /**
     * Keeps the latest sum reported by the database in m_currentsum.
     */
    ResponseCallBack<Integer> callback_currentsum = new ResponseCallBack<Integer>() {
        @Override
        public void ResponseCallBack(Integer sum) {
             m_currentsum =  sum;
        }
    };

    /**
     * Listener for the report write started by callback_writeDates; it also reports "success" to
     * m_callback.
     */
    ResponseCallBack<String> callback_report = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String string) {
            m_callback.ResponseCallBack("success");
        }
    };

    /**
     * After a write completes, adds a report entry keyed by truck, current month and day when User
     * holds a non-zero quantity, using callback_report as the listener. The caller gets "success"
     * straight away, without waiting for that report write, so with a non-zero quantity m_callback
     * is called twice.
     */
    ResponseCallBack<String>callback_writeDates = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String string) {
            int quantity = User.getInstance().getIntquantity();

            // A quantity of 0 skips the report write completely.
            if(quantity != 0) {
                fbdatebase.writeToFirebaseReport(User.getInstance().getM_truckno(), DateTimeUtils.getMonth(), DateTimeUtils.getDay(), quantity, callback_report);
            }
            m_callback.ResponseCallBack("success");
        }
    };

    /**
     * Copies the operator's stored profile into User. An empty map means no active operation:
     * fresh operation keys from the current time in milliseconds, empty duty status, truck and
     * shift, checklist status "no" and today's date. Otherwise each missing key falls back to "",
     * and an empty date or operation time is replaced by today's date or the current time.
     */
    ResponseCallBack<Map<String,String>> firebase_profile_setStatus = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> profile) {
            User.getInstance().PrintTimeDiff("PS FPSS");
            if (profile.size() == 0){
                User.getInstance().setMcurrentOperationKey(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                User.getInstance().setMcurrentOperatorOperationKey(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                User.getInstance().setMdutyStatus("");
                User.getInstance().setTruckno("");
                User.getInstance().setMcurrentShift("");
                User.getInstance().setmCheckListSatus("no");
                User.getInstance().setmDateofOperation(DateTimeUtils.getTodaysDate());
            }else{
                String dutyStatus = profile.containsKey("duty_shift_status") ? profile.get("duty_shift_status") : "";
                String opeartionTimeMillies = profile.containsKey("operation_time") ? profile.get("operation_time") : "";
                String dateOfOperation = profile.containsKey("date_of_operation") ? profile.get("date_of_operation") : "";
                String truckNo = profile.containsKey("pump_no") ? profile.get("pump_no") : "";
                // helper_id, dutyStartTime and another_site are copied only when present, so User
                // keeps its earlier values when a key is absent.
                if(profile.containsKey("helper_id")){
                    String selectedHelper = profile.get("helper_id");
                    User.getInstance().setSelectedHelper(selectedHelper);
                }

                if(profile.containsKey("dutyStartTime")){
                    String dutyStartTime = profile.get("dutyStartTime");
                    User.getInstance().setDutyStartTime(dutyStartTime);
                }

                String currentShift = profile.containsKey("shift_time") ? profile.get("shift_time") : "";

                if(profile.containsKey("another_site")){
                    String anotherSite = profile.get("another_site");
                    // The another_site value goes into User's app-logged status.
                    User.getInstance().setUserAppLoggedStatus(anotherSite);

                }
                User.getInstance().setMdutyStatus(dutyStatus);
                User.getInstance().setTruckno(truckNo);
                // An empty or missing date_of_operation falls back to today's date, so later
                // substring calls in getMonthFromDate and getDayFromDate still get a full date.
                if(dateOfOperation.equals("")){
                    User.getInstance().setmDateofOperation(DateTimeUtils.getTodaysDate());
                }else{
                    User.getInstance().setmDateofOperation(dateOfOperation);
                }
                // The stored operation_time string becomes the operation key. deleteFromFirebase,
                // getOperatorShiftStatus and callbackQuantityInt all pass getMcurrentOperationKey,
                // so they address the stored operation instead of a new one.
                if(opeartionTimeMillies.equals("")){
                    User.getInstance().setMcurrentOperationKey(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    User.getInstance().setMcurrentOperatorOperationKey(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                }else{
                    User.getInstance().setMcurrentOperationKey(opeartionTimeMillies);
                    User.getInstance().setMcurrentOperatorOperationKey(opeartionTimeMillies);
                }
                User.getInstance().setMcurrentShift(currentShift);
            }
            User.getInstance().PrintTimeDiff("PS FPSE");
            // Reached in both branches, after every User field has been set, so the caller can
            // read User as soon as it hears "success".
            m_profilecallback.ResponseCallBack("success");
        }
    };

    /**
     * Applies a pump profile to User's selected Pump. getPumpProfile uses this listener. An empty
     * profile marks the pump as free: no breakdown and status "Available for Operation". Otherwise
     * a Breakdown_status of "yes" sets the breakdown flag and copies the report time and date when
     * present. Any other value, or a missing key (which defaults to "no"), clears the flag.
     */
    ResponseCallBack<Map<String,String>> firebase_profile_callback = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> profile) {
            User.getInstance().PrintTimeDiff("PS FPCS");
             myPump = User.getInstance().getM_selectedPump();
             if (profile.size() == 0){
                myPump.mBreakdownStatus =  false;
                myPump.setPumpOperationStatus("Available for Operation");
                 m_profilecallback.ResponseCallBack("sucess");
            }else{
                String BreakDownStaus = profile.containsKey("Breakdown_status") ? profile.get("Breakdown_status") : "no";
                String operationStatus = profile.containsKey("pump_opearation_status") ? profile.get("pump_opearation_status") : "";

                if (BreakDownStaus.equals("yes")){

                    myPump.mBreakdownStatus = true;
                    if(profile.containsKey("Breakdown_ReportTime")){
                        String repotedTime = profile.get("Breakdown_ReportTime");
                        myPump.setbreakdownreportTimeStamp(repotedTime);
                    }
                    if(profile.containsKey("date_of_operation")){
                        String dateOfOperation = profile.get("date_of_operation");
                        myPump.setdateofoperation(dateOfOperation);
                    }
                }else{
                    myPump.mBreakdownStatus = false;
                }
                // A missing pump_opearation_status key gives an empty status string.
                myPump.setPumpOperationStatus(operationStatus);
                m_profilecallback.ResponseCallBack("success");
                User.getInstance().PrintTimeDiff("PS FPCE");
            }
        }
    };


    /**
     * Passes the operations list on to m_operationcallback unchanged, whether or not it is empty.
     */
    ResponseCallBack<ArrayList<Operations>> firebase_operations_callbacklist = new ResponseCallBack<ArrayList<Operations>>() {
        @Override
        public void ResponseCallBack(ArrayList<Operations> list) {
            if(list.size() == 0){
                m_operationcallback.ResponseCallBack(list);
            }else{
                m_operationcallback.ResponseCallBack(list);
            }
        }
    };

    /**
     * The map's keys are checklist ids and its values are dates. Only an entry whose date equals
     * User's date of operation and whose key equals checkListId counts. Example: with checkListId
     * "7" and {"1": D, "7": D}, where D is today's operation date, the count is 1 and the answer
     * is "done". If "7" maps to another date, the answer is "pending". An empty map also gives
     * "pending".
     */
    ResponseCallBack<Map<String,String>> firebase_callbackdailyChecklist = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> list) {
            if(list.size() != 0 ){
                int checklistCount = 0;
                for(String key : list.keySet()){
                    String today = User.getInstance().getmDateofOperation();
                    String dateToCompare = list.get(key);
                    if(dateToCompare.equals(today)){
                        if(key.equals(checkListId)){
                            checklistCount = checklistCount + 1;
                        }
                    }else{
                        Log.i("date","not matching");
                    }
                }
                // A zero count means today's checklist of the requested type has not been
                // recorded.
                if(checklistCount == 0){
                    m_callback.ResponseCallBack("pending");
                }else{
                    m_callback.ResponseCallBack("done");
                }
            }else{
                m_callback.ResponseCallBack("pending");
            }

        }
    };

    /**
     * Relays the shift-status map to m_mapcallback unchanged, including when it is empty.
     */
    ResponseCallBack<Map<String,String>> firebase_shiftstatus_callback = new ResponseCallBack<Map<String, String>>() {

        @Override
        public void ResponseCallBack(Map<String, String> stringSet) {
            if(stringSet.size()==0){
                m_mapcallback.ResponseCallBack(stringSet);
            }else{
                m_mapcallback.ResponseCallBack(stringSet);
            }

        }
    };

    /**
     * Relays the monthly checklist status string unchanged.
     */
    ResponseCallBack<String> firebase_callbackmonthlyChecklist = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String status) {
                monthlycallback.ResponseCallBack(status);
        }
    };


    /**
     * Shared relay for every method that answers through m_mapcallback with a raw map.
     */
    ResponseCallBack<Map<String,String>> firebase_callback = new ResponseCallBack<Map<String, String>>() {
        @Override
        public void ResponseCallBack(Map<String, String> stringSet) {
                m_mapcallback.ResponseCallBack(stringSet);

        }
    };

    ResponseCallBack<ArrayList<String>> firebase_callbacklist = new ResponseCallBack<ArrayList<String>>() {
        @Override
        public void ResponseCallBack(ArrayList<String> list) {
                m_stringcallback.ResponseCallBack(list);
        }
    };


    /**
     * Sorts the operations list in place by finish time before handing it over, so the caller
     * receives the same list object, reordered.
     */
    ResponseCallBack<ArrayList<Pump>> listcallback = new ResponseCallBack<ArrayList<Pump>>() {
        @Override
        public void ResponseCallBack(ArrayList<Pump> list) {
            ArrayList<Pump> lists = list;
            sortPump(lists);
            m_listcallback.ResponseCallBack(lists);
        }
    };

    /**
     * Hands over the breakdown list with the latest breakdown first, as sortBreakdownPump orders
     * it.
     */
    ResponseCallBack<ArrayList<Pump>> listcallbackbreakdown = new ResponseCallBack<ArrayList<Pump>>() {
        @Override
        public void ResponseCallBack(ArrayList<Pump> list) {
            m_brealdownlist.ResponseCallBack(sortBreakdownPump(list));
        }
    };

    /**
     * Both count listeners relay the driver's integer unchanged.
     */
    ResponseCallBack<Integer> countcallback = new ResponseCallBack<Integer>() {
        @Override
        public void ResponseCallBack(Integer count) {
            m_intecallback.ResponseCallBack(count);
        }
    };

    ResponseCallBack<Integer> breakdowncountcallback = new ResponseCallBack<Integer>() {
        @Override
        public void ResponseCallBack(Integer count) {
                  m_intebreakdowncallback.ResponseCallBack(count);
            }
    };


    /**
     * Receives the total quantity that the driver summed from barcodes and writes it as
     * total_quantity under the operator's operation. With activity flag "offlineScan", the month,
     * date and key come from User's offline fields. Otherwise they come from getMonthFromDate, the
     * date of operation and the current operation key. "success" goes to monthlycallback as soon
     * as the write has been requested.
     */
    ResponseCallBack<Integer> callbackQuantityInt = new ResponseCallBack<Integer>() {
        @Override
        public void ResponseCallBack(Integer result) {

            if(User.getInstance().getActivityFlag().equals("offlineScan")){
                fbdatebase.writoToOpearatorQuantity("Operator",String.valueOf(User.getInstance().getmEmployeeId()),User.getInstance().getOfflineOperMonth(),User.getInstance().getOfflineOperationdate(),User.getInstance().getOfflineOperationKey(),"total_quantity",result);
            }
            else{
                fbdatebase.writoToOpearatorQuantity("Operator",String.valueOf(User.getInstance().getmEmployeeId()),getMonthFromDate(),User.getInstance().getmDateofOperation(),User.getInstance().getMcurrentOperationKey(),"total_quantity",result);
            }
            monthlycallback.ResponseCallBack("success");
        }
    };




    /**
     * Builds the load record from the passed times plus the ordered quantity, plant, delivery,
     * operator, helper, barcode and customer site held in User. It then writes the record under
     * the truck, a date, the barcode path and an operation key. callback_details answers _callback
     * with "success" once the driver responds.
     */
    public void updateLoadDetails(String starttime,String endtime,String timeArrived,String barcodescantime,ResponseCallBack<String> _callback){
        m_callback = _callback;
        m_load_details = new HashMap<>();

        m_load_details.put("pump_finishtime",endtime);
        m_load_details.put("ordered_quantity",String.valueOf(User.getInstance().getIntquantity()));
        m_load_details.put("plant_code",User.getInstance().getPlantcode());
        m_load_details.put("delivery_number",User.getInstance().getDeliveryNumber());
        m_load_details.put("operator_id",String.valueOf(User.getInstance().getmEmployeeId()));
        m_load_details.put("operator_name",String.valueOf(User.getInstance().getmEmployeeId()));
        m_load_details.put("helper_id",User.getInstance().getSeletedHelper());
        m_load_details.put("time_arrived",timeArrived);
        m_load_details.put("pump_starttime",starttime);
        m_load_details.put("barcode",User.getInstance().getBarcode());
        m_load_details.put("customer_site",User.getInstance().getM_customerSite());
        m_load_details.put("barcode_scanned_time",barcodescantime);

        String barCodeName = User.getInstance().getBarcode();

        // The dot is escaped because split takes a regular expression, where a bare "." matches
        // every character and would leave no pieces; index 0 is the text before the first dot.
        if (barCodeName.contains(".")) {
           String[] separated = barCodeName.split("\\.");
           m_barcodepath = separated[0];
        }

        // Putting the literal first means a null flag selects the offline date and key instead of
        // throwing; "pumpDetails" uses the current date and operation key.
        if("pumpDetails".equals(User.getInstance().getActivityFlag())){
            fbdatebase.writeToFirebase(User.getInstance().getM_truckno(),User.getInstance().getmDateofOperation(),m_barcodepath,m_load_details,callback_details,User.getInstance().getMcurrentOperationKey(),"barcode");
        }else{
            fbdatebase.writeToFirebase(User.getInstance().getM_truckno(),User.getInstance().getOfflineOperationdate(),m_barcodepath,m_load_details,callback_details,User.getInstance().getOfflineOperationKey(),"barcode");
        }

    }

    /**
     * Prepares the same payload and barcode path as updateLoadDetails, without customer_site. It
     * leaves them in m_load_details and m_barcodepath and stores _callback in m_callback; no
     * driver call is made here.
     */
    public void updateOfflineScanDetails(String offlineOperationDate,String offlineOperationKey,String starttime,String endtime,String timeArrived,String barcodescantime,ResponseCallBack<String> _callback){
        m_callback = _callback;
        m_load_details = new HashMap<>();

        m_load_details.put("pump_finishtime",endtime);
        m_load_details.put("ordered_quantity",String.valueOf(User.getInstance().getIntquantity()));
        m_load_details.put("plant_code",User.getInstance().getPlantcode());
        m_load_details.put("delivery_number",User.getInstance().getDeliveryNumber());
        m_load_details.put("operator_id",String.valueOf(User.getInstance().getmEmployeeId()));
        m_load_details.put("operator_name",String.valueOf(User.getInstance().getmEmployeeId()));
        m_load_details.put("helper_id",User.getInstance().getSeletedHelper());
        m_load_details.put("time_arrived",timeArrived);
        m_load_details.put("pump_starttime",starttime);
        m_load_details.put("barcode",User.getInstance().getBarcode());
        m_load_details.put("barcode_scanned_time",barcodescantime);

        String barCodeName = User.getInstance().getBarcode();

        if (barCodeName.contains(".")) {
            String[] separated = barCodeName.split("\\.");
            m_barcodepath = separated[0];
        }

    }

    /**
     * Sends a report entry holding the barcode and operator id for the truck and date of
     * operation, passing the current time in milliseconds as a separate argument.
     */
    public void writetoFirebase(){

        Map<String,String> tempBarcode = new HashMap<String,String>();
        tempBarcode.put("barcode", User.getInstance().getBarcode());
        tempBarcode.put("operator_id",String.valueOf(User.getInstance().getmEmployeeId()));
        fbdatebase.addtoFirebaseReport(User.getInstance().getM_truckno(),User.getInstance().getmDateofOperation(),Calendar.getInstance().getTimeInMillis(),tempBarcode);
    }

    /**
     * Writes the given map into the operator's Profile, addressed by employee id.
     */
    public void writoToOperatorProfileDeatils(Map<String, String> profileDetails){
        fbdatebase.writeProfileToFirebaseNode("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile",profileDetails);
    }

    /**
     * Writes the given map into the pump's Profile, addressed by the truck number held in User.
     */
    public void writoToPumpProfileDeatils(Map<String, String> profileDetails){
        fbdatebase.writeProfileToFirebaseNode("pump_details",User.getInstance().getM_truckno(),"Profile",profileDetails);
    }

    /**
     * Updates one field of the operator's Profile for the given offline operation key.
     */
    public void updateOperProfileDetailsInOfflineScan(String offlineOperationKey,String field,String updateStatus){
        fbdatebase.updateProfileInFirebaseNodeforBarcode("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile",offlineOperationKey,field,updateStatus);
    }

    /**
     * Removes one named field from the operator's Profile.
     */
    public void removeOperProfileDetails(String field){
        fbdatebase.removeProfileInFirebaseNode("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile",field);
    }

    /**
     * Returns the raw operator profile map through firebase_callback, without changing User.
     */
    public void getOperatorProfile(ResponseCallBack<Map<String,String>> _callback){
        m_mapcallback = _callback;
        fbdatebase.getProfileDataFromFB("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile",firebase_callback);
    }

    /**
     * Unlike getOperatorProfile, loads the profile into User through firebase_profile_setStatus
     * and only then answers "success". Methods that read the date of operation, truck number or
     * operation key depend on what this sets.
     */
    public void getnsetOperatorProfile(ResponseCallBack<String> _callback){
        m_profilecallback = _callback;
        User.getInstance().PrintTimeDiff("PS GSOP");
        fbdatebase.getProfileDataFromFB("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile",firebase_profile_setStatus);
    }

    public void getOperatorOfflineProfile(String date,ResponseCallBack<ArrayList<String>> _callback){
        m_offlineListCallback = _callback;
        fbdatebase.getProfileDataFromFB("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile",firebase_profile_callback);
    }

    /**
     * The read is addressed by the truck number in User, and the answer updates User's selected
     * Pump, so both must be set before the call.
     */
    public void getPumpProfile(ResponseCallBack<String> _callback){
        m_profilecallback = _callback;
        User.getInstance().PrintTimeDiff("PS GPPR");
        fbdatebase.getProfileDataFromFB("pump_details",User.getInstance().getM_truckno(),"Profile",firebase_profile_callback);

    }


    /**
     * Asks the driver to total the barcode quantities for operatorId on the offline or current
     * operation date, depending on the activity flag. callbackQuantityInt then stores the sum and
     * answers _callback.
     */
    public void calculateQuantity(String operatorId, ResponseCallBack<String> _callback) {
        monthlycallback = _callback;
        if(User.getInstance().getActivityFlag().equals("offlineScan")) {
            fbdatebase.addQuantityFromBarcodes("barcodes", User.getInstance().getOfflineOperationdate(), "operator_key", operatorId, callbackQuantityInt);
        }else{
            fbdatebase.addQuantityFromBarcodes("barcodes", User.getInstance().getmDateofOperation(), "operator_key", operatorId, callbackQuantityInt);
        }
    }

    /**
     * Deletes the current operation, addressed by month (from getMonthFromDate), date of operation
     * and operation key, so these must still match the operation being removed.
     */
    public void deleteFromFirebase(){
        fbdatebase.deleteOpeartionFromFirebase("Operator",String.valueOf(User.getInstance().getmEmployeeId()),getMonthFromDate(),User.getInstance().getmDateofOperation(),User.getInstance().getMcurrentOperationKey());
    }

    /**
     * Records a new breakdown with status "new" under today's date and the pump. The report time,
     * taken now in milliseconds, is both stored in the record and used as its key.
     */
    public void createBreakdownDetailsSusan(String pumpNo,String customerName,String problem, String breakdownTime,String lat,String lon,ResponseCallBack<String> _callback){
        Map<String,String> load_details = new HashMap<>();

        String reportTime = String.valueOf(DateTimeUtils.getCurrentTime_millisex());
        load_details.put("breakdown_desc",problem);
        load_details.put("breakdown_time",breakdownTime);
        load_details.put("report_time",reportTime);
        load_details.put("lattitude",lat);
        load_details.put("longitude",lon);
        load_details.put("status","new");
        load_details.put("customer_name",customerName);
        load_details.put("operator_id",String.valueOf(User.getInstance().getmEmployeeId()));
        fbdatebase.writeToFirebasebreakdown("Breakdown_details",DateTimeUtils.getTodaysDate(),pumpNo,reportTime,load_details,_callback);
    }

    /**
     * Builds the same record as the previous method, except that the caller supplies both the date
     * node and the report time.
     */
    public void createBreakdownDetails(String m_load_date,String pumpNo,String customerName,String problem, String breakdownTime,String reportTime,String lat,String lon,ResponseCallBack<String> _callback){
        Map<String,String> load_details = new HashMap<>();
        load_details.put("breakdown_desc",problem);
        load_details.put("breakdown_time",breakdownTime);
        load_details.put("report_time",reportTime);
        load_details.put("lattitude",lat);
        load_details.put("longitude",lon);
        load_details.put("status","new");
        load_details.put("customer_name",customerName);
        load_details.put("operator_id",String.valueOf(User.getInstance().getmEmployeeId()));
        fbdatebase.writeToFirebasebreakdown("Breakdown_details",m_load_date,pumpNo,reportTime,load_details,_callback);
    }
    /**
     * Rewrites the selected Pump's breakdown record with status "attented", adding the workshop
     * arrival, attended and repair times. To reach the same record as the original report, it uses
     * the pump's load date, pump number and report time.
     */
    public void updateBreakdowndetails(String workshopArrivedTime,String attendedTime,String repairTime,ResponseCallBack<String> _callback){
        Map<String,String> load_details = new HashMap<>();

        load_details.put("customer_name",User.getInstance().getM_selectedPump().getM_customername());
        load_details.put("breakdown_desc",User.getInstance().getM_selectedPump().m_breakdownreason);
        load_details.put("site_location",User.getInstance().getM_selectedPump().getM_sitelocation());
        load_details.put("breakdown_time",User.getInstance().getM_selectedPump().getM_breakdowntime());
        load_details.put("report_time",User.getInstance().getM_selectedPump().getM_reporttime());
        load_details.put("lattitude",User.getInstance().getM_selectedPump().getM_lattitude());
        load_details.put("longitude",User.getInstance().getM_selectedPump().getM_longitude());
        load_details.put("workshop_arrived_time",workshopArrivedTime);
        load_details.put("attended_time",attendedTime);
        load_details.put("repair_time",repairTime);
        load_details.put("status","attented");
        load_details.put("operator_id",User.getInstance().getM_selectedPump().getM_operator_id());
        fbdatebase.writeToFirebasebreakdown("Breakdown_details",User.getInstance().getM_selectedPump().m_load_date,User.getInstance().getM_selectedPump().m_pumpno,User.getInstance().getM_selectedPump().getM_reporttime(),load_details,_callback);
    }

    /**
     * Writes one time value and a status for the selected pump's breakdown, addressed by its date
     * of operation, pump number and breakdown report timestamp.
     */
    public void writeBreakdowntime(String time,String breakdownStatus){
        String DateofOperation = User.getInstance().getM_selectedPump().getM_dateofoperation();
        String pumpNum = User.getInstance().getM_selectedPump().getPumpno();
        String breakdownReprotTime = User.getInstance().getM_selectedPump().getM_breakdownreportTimeStamp();

        ResponseCallBack<Map<String,String>> breakdownTimeMap = new ResponseCallBack<Map<String, String>>() {
            @Override
            public void ResponseCallBack(Map<String, String> profile) {
                myPump = User.getInstance().getM_selectedPump();
                if (profile.size() == 0){
                    myPump.mBreakdownStatus =  false;
                    myPump.setPumpOperationStatus("Available for Operation");
                    m_profilecallback.ResponseCallBack("sucess");
                }else{
                    String BreakDownStaus = profile.containsKey("Breakdown_status") ? profile.get("Breakdown_status") : "no";

                    if (BreakDownStaus.equals("yes")){

                        myPump.mBreakdownStatus = true;
                        if(profile.containsKey("Breakdown_ReportTime")){
                            String repotedTime = profile.get("Breakdown_ReportTime");
                            myPump.setbreakdownreportTimeStamp(repotedTime);
                        }
                    }else{
                        myPump.mBreakdownStatus = false;
                    }
                }
            }
        };


        ResponseCallBack<Map<String,String>> breakdownstatusMap = new ResponseCallBack<Map<String, String>>() {
            @Override
            public void ResponseCallBack(Map<String, String> profile) {
                myPump = User.getInstance().getM_selectedPump();
                if (profile.size() == 0){
                    myPump.mBreakdownStatus =  false;
                    myPump.setPumpOperationStatus("Available for Operation");
                    m_profilecallback.ResponseCallBack("sucess");
                }else{
                    String BreakDownStaus = profile.containsKey("Breakdown_status") ? profile.get("Breakdown_status") : "no";

                    if (BreakDownStaus.equals("yes")){

                        myPump.mBreakdownStatus = true;
                        if(profile.containsKey("date_of_operation")){
                            String dateOfOperation = profile.get("date_of_operation");
                            myPump.setdateofoperation(dateOfOperation);
                        }
                    }else{
                        myPump.mBreakdownStatus = false;
                    }
                }
            }
        };

        // The report timestamp and the date are both part of the record's address, so a null in
        // either one means no write is sent.
        if(breakdownReprotTime == null) {
            // no report time known: nothing is written
        }else if(DateofOperation == null){
            // no date of operation known: nothing is written
        }else{
            fbdatebase.writebreakdowntimeToFirebasebreakdown("Breakdown_details", DateofOperation, pumpNum, breakdownReprotTime, breakdownStatus, time);
        }
    }


    /**
     * Reads the truck's truck_load data with "status" and "truck_load" passed as names; the map is
     * forwarded unchanged through firebase_callback.
     */
    public void isTruckLoadedFromfb (String truckno,String dateofoperation,ResponseCallBack<Map<String,String>> _callback){
        m_mapcallback = _callback;
        fbdatebase.getChildValueFrmFb(truckno,User.getInstance().getmDateofOperation(),dateofoperation,"status","truck_load",firebase_callback);
    }

    /**
     * Same addressing as isTruckLoadedFromfb, but uses the driver's details read.
     */
    public void getLoadDetails (String truckno,String dateofoperation,ResponseCallBack<Map<String,String>> _callback){
        m_mapcallback = _callback;
        fbdatebase.getChildValueDeatilsFrmFb(truckno,User.getInstance().getmDateofOperation(),dateofoperation,"status","truck_load",firebase_callback);
    }

    /**
     * Lists the pump_no values stored under Pump_list.
     */
    public void getPumpList(ResponseCallBack<ArrayList<String>> _callback){
        m_stringcallback = _callback;
        fbdatebase.getChildValuelistFrmFb("Pump_list","pump_no",firebase_callbacklist);
    }


    /**
     * Hands _callback straight to the driver, so unlike getOperationsLists it leaves
     * m_operationcallback untouched.
     */
    public void getOperationsList(String operatorKey, String DateofOperation,String oper_date,String oper_key,ResponseCallBack<ArrayList<Operations>> _callback){
        fbdatebase.getOperationsListFromFB(operatorKey,DateofOperation,oper_date,oper_key,_callback);
    }

    public void getOperationsLists(String operatorKey, String DateofOperation,String oper_date,String oper_key,ResponseCallBack<ArrayList<Operations>> _callback){
        m_operationcallback = _callback;
        fbdatebase.getOperationsListFromFB(operatorKey,DateofOperation,oper_date,oper_key,firebase_operations_callbacklist);
    }

    /**
     * Answers with "Select helper" followed by the names from getHelpersFromJson. If parsing the
     * response or running the callback throws, User's error message is set to "" and _callback is
     * not called.
     */
    public void getHelperList(ResponseCallBack<ArrayList<String>> _callback){

        ResponseCallBack<ArrayList<String>> callback = _callback;
        mAsyncTaskService.SendGetRequest("https://server.example/auth/service/v1/register/?app_id=YOUR_APP_ID&auth_user_type__auth_user_type=HELPER&limit=0", new ApiInterface.RequestCB<String>() {
            @Override
            public void onRequest(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray helpersArray = jsonObject.getJSONArray("objects");
                    ArrayList<String> list = getHelpersFromJson(helpersArray);
                    callback.ResponseCallBack(list);
                }catch (Exception e){
                    User.getInstance().setmErrorMessage("");
                }
            }
        });
    }

    public void getPendingCheckList (String truckNumber,String operatorId,String date,String prePosttype,String checkListType,ResponseCallBack<String> _callback){
        m_callback = _callback;
    }

    public void getOperatorPendingCheckList (String truckNumber,String operatorId,String date,String prePosttype,ResponseCallBack<String> _callback){
        m_callback = _callback;
    }

    /**
     * "daily" selects checklist "1", and any other value, such as "monthly", selects "7".
     * checkListId is set before the read so the listener compares against the right id.
     */
    public void getOperatorPendingCheckList (String checkType,ResponseCallBack<String> _callback){

        if(checkType.equals("daily")){
            checkListId = "1";
        }else{
            checkListId = "7";
        }

        m_callback = _callback;
        fbdatebase.getOperatorPendingCheckList("Operator",String.valueOf(User.getInstance().getmEmployeeId()),"Profile","Checklist_status",User.getInstance().getM_truckno(),firebase_callbackdailyChecklist);
    }

    /**
     * With an employee id of 0, no read is made. The caller immediately gets a map of operator_id
     * to "empty", which tells this case apart from a real shift-status map.
     */
    public void getOperatorShiftStatus(ResponseCallBack<Map<String,String>> _callback){
        m_mapcallback = _callback;
        if(User.getInstance().getmEmployeeId() != 0){
            fbdatebase.getShiftStatus("Operator",String.valueOf(User.getInstance().getmEmployeeId()),getMonthFromDate(),User.getInstance().getmDateofOperation(),User.getInstance().getMcurrentOperationKey(),User.getInstance().getM_truckno(),"shift_status",firebase_shiftstatus_callback);
        }else{
            Map<String, String> profileMap = new HashMap<String, String>();
            profileMap.put("operator_id","empty" );
            m_mapcallback.ResponseCallBack(profileMap);

        }
    }

    /**
     * Passes the four identifiers straight to the driver; its status string reaches _callback
     * unchanged through firebase_callbackmonthlyChecklist.
     */
    public void getPendingCheckListmonthly (String truckno,String operatorno, String operatorname, String employeid,ResponseCallBack<String> _callback){
        monthlycallback = _callback;
        fbdatebase.getPendingmonthlyCheckList(truckno,operatorno,operatorname,employeid,firebase_callbackmonthlyChecklist);
    }


    /**
     * Takes the text before the first "@" in each object's email field. An entry whose email
     * cannot be read is logged and skipped, so the remaining entries are still added.
     */
    private ArrayList<String> getHelpersFromJson(JSONArray array) {
        ArrayList<String> helperList = new ArrayList<>();
        //For default value
        helperList.add("Select helper");
        for (int i = 0; i < array.length(); i++) {

            try {
                String helperName = String.valueOf((array.getJSONObject(i).getString("email"))).split("@")[0];
                helperList.add(helperName);
            } catch (JSONException e) {
                Log.i("ExceptionCatched", e.getMessage());
                }
        }

        return helperList;
    }

    /**
     * The operations are read for User's date of operation and employee id; listcallback sorts
     * them before they reach _callback.
     */
    public void getOperationsDetails (String operatorId,ResponseCallBack<ArrayList<Pump>> _callback){
        m_listcallback = _callback;
        fbdatebase.getListFromFirebase(operatorId,User.getInstance().getmDateofOperation(),String.valueOf(User.getInstance().getmEmployeeId()),listcallback);
    }

    /**
     * Counts operations for the same operatorId, date and employee id as getOperationsDetails.
     */
    public void getOpeartionsCounr (String operatorId,ResponseCallBack<Integer> _callback){
        m_intecallback = _callback;
        fbdatebase.getListcountFromFirebase(operatorId,User.getInstance().getmDateofOperation(),String.valueOf(User.getInstance().getmEmployeeId()),countcallback);
    }

    /**
     * Counts breakdowns for the same operatorId, date and employee id.
     */
    public void getBreakdowncount (String operatorId,ResponseCallBack<Integer> _callback){
        m_intebreakdowncallback = _callback;
        fbdatebase.getListCountFirebaseBreakdown(operatorId,User.getInstance().getmDateofOperation(),String.valueOf(User.getInstance().getmEmployeeId()),breakdowncountcallback);
    }

    /**
     * Breakdowns for one owner on the date of operation, latest first.
     */
    public void getBreakdownDetails (String ownerNo,ResponseCallBack<ArrayList<Pump>> _callback){
        m_brealdownlist = _callback;
        fbdatebase.getListFromFirebaseBreakdown(User.getInstance().getmDateofOperation(),ownerNo,String.valueOf(User.getInstance().getmEmployeeId()),listcallbackbreakdown);
    }

    /**
     * Breakdowns for every pump on the date of operation, latest first.
     */
    public void getBreakdownDetailsAll (ResponseCallBack<ArrayList<Pump>> _callback){
        m_brealdownlist = _callback;
        fbdatebase.getListFromFirebaseBreakdownAll(User.getInstance().getmDateofOperation(),listcallbackbreakdown);
    }

    /**
     * Sorts in place in ascending natural order of getpumpfinishedtime; a null finish time on the
     * left-hand pump throws during the sort.
     */
    private  void sortPump(ArrayList<Pump> lists){
        Collections.sort(lists, new Comparator<Pump>() {
            @Override
            public int compare(Pump lhs, Pump rhs) {
                return lhs.getpumpfinishedtime().compareTo(rhs.getpumpfinishedtime());
            }
        });
    }

    /**
     * Comparing rhs to lhs reverses the natural order, so the largest breakdown time comes first;
     * the same list is sorted and returned.
     */
    private  ArrayList<Pump> sortBreakdownPump(ArrayList<Pump> lists){
        Collections.sort(lists, new Comparator<Pump>() {
            @Override
            public int compare(Pump lhs, Pump rhs) {
                return rhs.getM_breakdowntimeLong().compareTo(lhs.getM_breakdowntimeLong());
            }
        });
        return lists;
    }

    /**
     * Puts a zero for every two-digit day "01" to "31", the same zero-padded form that
     * getDayFromDate returns. myDictionry must already hold a map when this runs.
     */
    private void addMap(){
        myDictionry.put("01",0);
        myDictionry.put("02",0);
        myDictionry.put("03",0);
        myDictionry.put("04",0);
        myDictionry.put("05",0);
        myDictionry.put("06",0);
        myDictionry.put("07",0);
        myDictionry.put("08",0);
        myDictionry.put("09",0);
        myDictionry.put("10",0);
        myDictionry.put("11",0);
        myDictionry.put("12",0);
        myDictionry.put("13",0);
        myDictionry.put("14",0);
        myDictionry.put("15",0);
        myDictionry.put("16",0);
        myDictionry.put("17",0);
        myDictionry.put("18",0);
        myDictionry.put("19",0);
        myDictionry.put("20",0);
        myDictionry.put("21",0);
        myDictionry.put("22",0);
        myDictionry.put("23",0);
        myDictionry.put("24",0);
        myDictionry.put("25",0);
        myDictionry.put("26",0);
        myDictionry.put("27",0);
        myDictionry.put("28",0);
        myDictionry.put("29",0);
        myDictionry.put("30",0);
        myDictionry.put("31",0);
    }

    /**
     * Takes characters 5 and 6 of the date of operation, which fits a yyyy-MM-dd layout, and drops
     * a leading zero: "08" gives "8", while "10" stays "10" because it does not start with "0". A
     * date shorter than 7 characters throws.
     */
    public String getMonthFromDate(){
        String operationDate =  User.getInstance().getmDateofOperation();
        String month = operationDate.substring(5,7);

        if ( month.startsWith("0")){
            return month.replace("0","");
        }else{
            return month;
        }
    }
    /**
     * Takes characters 8 and 9 and keeps the leading zero, so the fifth day gives "05".
     */
    public String getDayFromDate(){
        String operationDate =  User.getInstance().getmDateofOperation();
        return operationDate.substring(8,10);
    }

}
