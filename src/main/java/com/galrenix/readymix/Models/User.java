/*
 * Keeps the app's session state in one process-wide User instance, reached through getInstance and
 * built when the class loads. userLogin and userDetails send requests through AsyncTaskService.
 * They fill the instance from the JSON reply and then report "success" or "failure" to the
 * caller's callback. The barcode methods split a scanned string into a two-digit plant code, a
 * middle delivery number and a trailing "NN.NN" quantity, and store each part in a static field.
 * The operator methods write to Firebase through firebaseDataDriver, with paths built from the
 * employee id, the month taken from the operation date, and that date, so setmDateofOperation must
 * be called before any of them.
 */
package com.galrenix.readymix.Models;

import android.util.Log;

import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Interfaces.AsyncTaskService;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Operations;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * Most profile strings start as a single space rather than null, so their getters return
     * non-null text before login fills them; mUserType starts empty instead.
     */
    String mFirst = " ", mLast = " ", mEmail = " ", mPassword = " ", mUserType = "", mErrorMessage = " ";
    String mUserToken = " ", mUserProPic = " ", mDOB = " ", mGender = " ", mNationality = " ", mPhoneNUmber = " ";
    String mAddress = " ";
    ArrayList<String> mSurveysIds;
    String m_survey_id;
    public Invoice mInvoice;
    public Customer mCustomer;
    int mEmployeeId = 0;
    String m_version;
    String m_category;
    String m_survey_name;
    String m_survey_status;
    /**
     * These fields are static, so they belong to the class rather than the instance; with only one
     * instance this makes no practical difference. m_quanity starts as "0", the same value
     * clearScanned and the failed decode paths reset it to.
     */
    static String m_arrivetime;
    static String m_quanity = "0";
    String m_barcode = "";
    static String m_truckno = "";
    static String m_deliveryNumber = "";
    static String m_plantCode = "";
    static String m_helpername;
    /**
     * Stays null until setSelectedBreakDown is called or getM_selectedPump first reads it.
     */
    Pump m_selectedPump = null;

    /**
     * Private, so the instance built at class load is the only one. That build also creates the
     * request service, Invoice and Customer the instance owns.
     */
    private User()
    {
        mAsyncTaskService = new AsyncTaskService();
        mInvoice = new Invoice();
        mCustomer = new Customer();
    }

    public AsyncTaskService mAsyncTaskService;


    /**
     * Created eagerly when the class loads. The instance field initializers, including the
     * Firebase driver, run as part of this construction.
     */
    private static User m_user = new User();
    private pdfData data;

    public int getmEmployeeId() {
        return mEmployeeId;
    }

    public void setmEmployeeId(int mEmployeeId) {
        this.mEmployeeId = mEmployeeId;
    }


    String m_databaseNode;

    public void setDatabaseNode(String m_databaseNode) {
        this.m_databaseNode = m_databaseNode;
    }

    public String getDatabaseNode() {
        return m_databaseNode;
    }

    public void setSelectedBreakDown(Pump value)
    {
        m_selectedPump = value;
    }

    /**
     * Creates an empty Pump on first access, so callers, including setTruckno and getM_truckno,
     * never receive null.
     */
    public Pump getM_selectedPump() {
        if(m_selectedPump == null)
        {
            m_selectedPump = new Pump();
        }
        return m_selectedPump;
    }

    /**
     * setOperation appends without any duplicate check, and getAllOperations returns this same
     * list, so changes a caller makes to the returned list affect it directly.
     */
    ArrayList<Operations> operationsList = new ArrayList<>();

    public void setOperation(Operations value)
    {
        operationsList.add(value);
    }

    public ArrayList<Operations> getAllOperations()
    {
        return operationsList;
    }

    String activityFlag = "";
    public void setActivityFlag(String value)
    {
        activityFlag = value;
    }

    public String getActivityFlag()
    {
        return activityFlag;
    }

    String pumpNumber;
    public void setOfflinePump(String value)
    {
        pumpNumber = value;
    }

    String offlineSelectedDate;
    public void setOfflineOperDate(String value){offlineSelectedDate = value;}

    String offlineOper_strtTime;
    public void setOfflineOperStrtTime(String value) {
        offlineOper_strtTime = value;
    }

    String offlineOper_endTime;
    public void setOfflineOperEndTime(String value) {
        offlineOper_endTime = value;
    }

    Long offlineStrtTimeInMillis;
    public void setSrtTimeInMillis(Long value) {
        offlineStrtTimeInMillis = value;
    }

    Long offlineEndTimeInMillis;
    public void setEndTimeInMillis(Long value) {
        offlineEndTimeInMillis = value;
    }

    String selectedMonth = "";
    public void setOfflineOperMonth(String value) { selectedMonth = value; }
    public String getOfflineOperMonth() { return selectedMonth;}

    String pumpedQuantity = "";
    public void setPumpedQunatity(String value) { pumpedQuantity = value; }
    public String getPumpedQuantity() { return pumpedQuantity;}

    public String getOfflineSelectedPumpNumber()
    {
        return pumpNumber;
    }

    public String getOfflineOperationdate()
    {
        return offlineSelectedDate;
    }

    public String getOperationStrtTime()
    {
        return offlineOper_strtTime;
    }

    public String getOperationEndTime()
    {
        return offlineOper_endTime;
    }

    public Long getOperationStrtTimeinMillis()
    {
        return offlineStrtTimeInMillis;
    }

    public Long getOperationEndTimeinMillis()
    {
        return offlineEndTimeInMillis;
    }

    /**
     * Both flags start false and change only through their setters.
     */
    boolean m_lastTruck_arrived, m_updateLater;
    public void setM_lastTruck_arrived(boolean value)
    {
        m_lastTruck_arrived = value;
    }

    public void setM_update_later(boolean value)
    {
        m_updateLater = value;
    }

    public boolean getM_update_later()
    {
        return m_updateLater;
    }

    public boolean getM_lastTruck_arrived()
    {
        return m_lastTruck_arrived;
    }


    public void set_Mappversion(String value)
    {
        m_version = value;
    }

    public String get_Mappversion() { return m_version; }

    String userAppLoggedStatus = "";
    public void setUserAppLoggedStatus(String value)
    {
        userAppLoggedStatus = value;
    }
    public String getUserAppLoggedStatus() { return userAppLoggedStatus; }

    public pdfData getData() {
        return data;
    }

    public void setData(pdfData data) {
        this.data = data;
    }

    public int getCurrentSrNum() {
        return m_currentSerNum;
    }

    public void setCurrentSrNum(int m_currentSerNum) {
        this.m_currentSerNum = m_currentSerNum;
    }
    /**
     * Declared below its accessors; it starts at 0, as does the receipt number below it.
     */
    int m_currentSerNum = 0;

    public int getCurrentReceiptNum() {
        return m_currentReceiptNum;
    }

    public void setCurrentReceiptNum(int m_currentReceiptNum) {
        this.m_currentReceiptNum = m_currentReceiptNum;
    }

    int m_currentReceiptNum = 0;


    public void setM_checklistViewMode(boolean m_checklistViewMode) {
        this.m_checklistViewMode = m_checklistViewMode;
    }

    public boolean getM_checklistViewMode() {
        return m_checklistViewMode;
    }

    /**
     * Starts true, so the checklist is in view mode until a caller sets it to false.
     */
    boolean m_checklistViewMode = true;

    public void setM_survey_id(String value)
    {
        m_survey_id = value;
    }

    public void setM_survey_name(String value)
    {
        m_survey_name = value;
    }

    public void setM_survey_status(String value)
    {
        m_survey_status = value;
    }

    public void setM_category(String value)
    {
        m_category = value;
    }

    public String getM_survey_id()
    {
        return m_survey_id;
    }

    public String getM_survey_name()
    {
        return m_survey_name;
    }

    public String getM_survey_status()
    {
        return m_survey_status;
    }

    public String getM_category()
    {
        return m_category;
    }



    public static User getInstance()
    {
        return m_user;
    }

    public String getmUserProPic() {
        return mUserProPic;
    }

    public void setmUserProPic(String mUserProPic) {
        this.mUserProPic = mUserProPic;
    }

    public String getmUserType() {
        return mUserType;
    }

    public void setmUserType(String mUserType) {
        this.mUserType = mUserType;
    }


    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

 public String getmDOB() {
        return mDOB;
    }

    public void setmDOB(String mDOB) {
        this.mDOB = mDOB;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public String getmNationality() {
        return mNationality;
    }

    public void setmNationality(String mNationality) {
        this.mNationality = mNationality;
    }

    public String getmPhoneNUmber() {
        return mPhoneNUmber;
    }

    public void setmPhoneNUmber(String mPhoneNUmber) {
        this.mPhoneNUmber = mPhoneNUmber;
    }

    public String getmUserToken() {
        return mUserToken;
    }

    public void setmUserToken(String mUserToken) {
        this.mUserToken = mUserToken;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }

    public void setmErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public String getmFirst() {
        return mFirst;
    }

    public void setmFirst(String mFirst) {
        this.mFirst = mFirst;
    }

    public String getmLast() {
        return mLast;
    }

    public void setmLast(String mLast) {
        this.mLast = mLast;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }



    /**
     * Keeps a reference to the caller's list rather than a copy. A null list throws
     * NullPointerException at the size log.
     */
    public void setmAttendedSurveys(ArrayList<String> surveys) {
        mSurveysIds = surveys;
        Log.i("size", String.valueOf(surveys.size()));
    }

    //Barcode scanning fucntionality


    public void setBarcodeValue(String barcode) {
        m_barcode = barcode;
    }

    public String getBarcode() {
        return m_barcode;
    }

    // The last five characters of the barcode hold the quantity in the form "NN.NN"
    public int decodeBarcode(String barcode) {
        // For a scan such as "0712345612.50" (13 characters), the last five characters "12.50" are
        // taken, the dot is found at index 2, and 12.5 lies in (0, 15], so the method returns 1
        // and stores "12.50" as the quantity.
        int length = barcode.length();
        Log.i("barcodelength", String.valueOf(length));
        int returnType = 0;
        // A string shorter than 8 characters changes nothing, so the quantity from an earlier scan
        // stays stored and the method returns 0.
        if (length < 8) {

        } else {
            int subLength = length - 5;
            try {
                String qty = barcode.substring(subLength, length);
                // Taking the last five characters means the quantity must be zero-padded to two
                // integer digits, as in "05.25"; an input like "5.250" fails the dot test.
                String subBar = qty.substring(2, 3);
                if (qty.length() == 5 && subBar.equals(".")) {
                    m_quanity = qty;
                    Float valfloat = Float.parseFloat(m_quanity);
                    // A value with the right shape but out of range, such as "20.00", stays stored
                    // in m_quanity while the method returns 0. quanityCheck later reports the same
                    // result for it.
                    if (valfloat > 0 && valfloat <= 15) {
                        returnType = 1;
                    }
                } else {
                    // A malformed tail, or a parse error caught below, resets the quantity to "0",
                    // and getIntquantity then returns 0.
                    m_quanity = "0";
                }
            } catch (Exception e) {
                m_quanity = "0";
            }
        }
        return returnType;
    }
    /**
     * Reads the first two characters as an integer and accepts 1 to 98. For example, "07..."
     * stores "07" with its leading zero kept and returns 1, while "00", "99" or non-digits store
     * "0" and return 0.
     */
    public int validatePlantCode(String barcode) {
        int length = barcode.length();
        int returnType = 0;
        // The string needs at least three characters; "07" alone is rejected even though its two
        // digits are valid.
        if(length>2)
        {
            String code = barcode.substring(0,2);
            try {
                int num = Integer.parseInt(code);
                if (num > 0 && num<99) {
                    User.m_plantCode = code;
                    returnType = 1;
                }else{
                    User.m_plantCode = "0";
                }
            }catch(Exception originalExp){
                User.m_plantCode = "0";
            }
        }else{
            User.m_plantCode = "0";
        }
        return returnType;
    }
    /**
     * Takes everything between the two-character plant code and the five-character quantity as the
     * delivery number. In "0712345612.50" that is "123456", and the method returns 1.
     */
    public int validateDeliveryCode(String barcode) {
        int length = barcode.length();
        int returnType = 0;
        // Strings of 8 characters or fewer leave the stored delivery number untouched and return
        // 0.
        if(length>8) {
            int untill = length - 5;
            String code = barcode.substring(2, untill);
            if (code.length()==0 || code.equals("0")) {
                User.m_deliveryNumber = "0";
            } else {
                returnType = 1;
                User.m_deliveryNumber = code;
            }
        }
        return returnType;
    }
    public void setPlantCode(String plantcode) {
        m_plantCode = plantcode;
    }

    public String getPlantcode() {
        return m_plantCode;
    }
    public void setDelivryNumber(String deliveryNumber) {
        m_deliveryNumber = deliveryNumber;
    }

    public String getDeliveryNumber() {
        return m_deliveryNumber;
    }

    public void setQuantity(String quntity){m_quanity = quntity;}

    public String getQuantity() {
        return m_quanity;
    }

    /**
     * Returns the quantity in hundredths, e.g. "12.50" gives 1250, and any value not shaped
     * "NN.NN" gives 0. The float product is rounded, so "02.10" gives 210.
     */
    public int getIntquantity() {
        int length = m_quanity.length();
        if(length==5 && m_quanity.substring(2,3).equals(".")){
            // A five-character value with a dot at index 2 but non-numeric digits, such as
            // "ab.cd", makes parseFloat throw NumberFormatException, and nothing here catches it.
            float stringFloat = Float.parseFloat(m_quanity);
            Float convert = Float.valueOf(stringFloat);
            convert *= 100.0f;
            return Math.round(convert);
        }
        else {
            return 0;
        }
    }

    /**
     * Repeats decodeBarcode's shape and range test on the stored quantity, so a value entered
     * through setQuantity can be checked the same way. Negative values such as "-1.50" pass the
     * shape test but fail the range test.
     */
    public int quanityCheck(){
        int length = m_quanity.length();
        int returnTpe = 0;
        if(length==5 && m_quanity.substring(2,3).equals(".")){
            Float valfloat = Float.parseFloat(m_quanity);
            if( valfloat>0 && valfloat<=15) {
                returnTpe = 1;
            }
        }
        return returnTpe;
    }

    /**
     * Resets the quantity to "0" but the delivery number and plant code to "", which differs from
     * the "0" the validation methods store on failure. The barcode text itself is left in place.
     */
    public void clearScanned() {
        m_quanity = "0";
        m_deliveryNumber = "";
        m_plantCode = "";
    }


    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * Posts the email and password as a JSON body. On a reply whose "status" is "success", fills
     * the user fields from that same reply before reporting "success". Every outcome reaches the
     * caller through onSuccess, with "success" or "failure" as its argument.
     */
    public void userLogin(String email, String password, final ApiInterface.ResponceCB responceCB) {
        String url = "https://api.example/auth/service/v1/user/login/?app_id=APP_ID_PLACEHOLDER";
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("email", email);
            requestObject.put("password", password);
            mAsyncTaskService.SendPostRequest(url, requestObject, new ApiInterface.RequestCB<String>() {
                @Override
                public void onRequest(String response) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(response);
                        String success = object.getString("status");
                        // Any other status sets a user-facing error message and reports "failure",
                        // leaving the profile fields unchanged.
                        if (success.equals("success")) {
                            getLoginUserDetails(object);
                            responceCB.onSuccess("success");
                        } else {
                                User.getInstance().setmErrorMessage("Please enter a valid employee id");
                                responceCB.onSuccess("failure");
                        }
                    } catch (Exception e) {
                        // A reply that isn't valid JSON, or that has no "status" key, clears the
                        // error message to "" before reporting failure.
                        User.getInstance().setmErrorMessage("");
                        responceCB.onSuccess("failure");
                    }
                }
            });
        } catch (JSONException e) {
            // If building the request body throws, nothing is sent and the callback is never
            // called.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the record for the given id with a GET request. Success is decided by the request
     * status held on the shared mInvoice rather than by anything in the reply body; 200, 201 and
     * 202 count as success.
     */
    public void userDetails(int id, final ApiInterface.ResponceCB responceCB) {
        String url = "https://api.example/auth/service/v1/register/" + id + "/?app_id=APP_ID_PLACEHOLDER";
        JSONObject requestObject = new JSONObject();
        mAsyncTaskService.SendGetRequest(url, new ApiInterface.RequestCB<String>() {
            @Override
            public void onRequest(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    if ((User.getInstance().mInvoice.getmRequestStatus() == 200) || (User.getInstance().mInvoice.getmRequestStatus() == 202) || (User.getInstance().mInvoice.getmRequestStatus() == 201)) {
                            // Any exception getUserDetails lets through falls into the catch
                            // below, so the caller sees "failure" even though some fields may
                            // already be updated.
                            getUserDetails(object);
                            responceCB.onSuccess("success");

                    } else {
                        User.getInstance().setmErrorMessage("Please enter a valid email and password");
                        responceCB.onSuccess("failure");

                    }
                } catch (Exception e) {
                    User.getInstance().setmErrorMessage("");
                    responceCB.onSuccess("failure");
                }
            }
        });

    }
    /**
     * Each branch stores the reply's "user_type" text as it stands, but only "SALES" also records
     * the numeric "id" as the employee id. Keys are read in order, so a missing key stops the
     * method at that point, and the values set before it remain.
     */
    private void getLoginUserDetails(JSONObject object) {

        try {

            User.getInstance().setmFirst(object.getString("firstName"));
            User.getInstance().setmLast(object.getString("lastName"));
            if ((object.getString("user_type").equals("SALES"))){
                User.getInstance().setmUserType(object.getString("user_type"));
                User.getInstance().setmEmployeeId(object.getInt("id"));

            }else  if ((object.getString("user_type").equals("OPERATOR"))) {
                User.getInstance().setmUserType(object.getString("user_type"));
            }
            else  if ((object.getString("user_type").equals("CALL-CENTER"))){
                User.getInstance().setmUserType(object.getString("user_type"));

            } else {
                User.getInstance().setmUserType(object.getString("user_type"));

            }
            // The email is read last, so a reply missing any earlier key leaves the previous email
            // in place.
            User.getInstance().setmEmail(object.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void getUserDetails(JSONObject object) {

        try {

            // This id is overwritten a few lines below by the number parsed from the email. If
            // that email text isn't a whole number, Integer.parseInt throws NumberFormatException;
            // it isn't a JSONException, so it passes out of this method and userDetails reports
            // "failure".
            User.getInstance().setmEmployeeId(object.getInt("id"));
            User.getInstance().setmFirst(object.getString("firstName"));
            User.getInstance().setmLast(object.getString("lastName"));
            // The employee id is the local part of the e-mail address
            User.getInstance().setmEmployeeId(Integer.parseInt(object.optString("email").replace("@company.example","")));
            User.getInstance().setmEmail(object.getString("email"));
            // The user type sits one level down, as "auth_user_type" inside an object of the same
            // name.
            JSONObject authUserType = object.getJSONObject("auth_user_type");
            User.getInstance().setmUserType(authUserType.getString("auth_user_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getStringFromJson(Object obj){
        if(obj == null || obj.equals("null")){
            return "";
        }
        return String.valueOf(obj);
    }

    public void setTruckno(String truckno) {
        // The truck number is stored on the selected Pump, not in the static m_truckno field, so
        // getM_truckno reads it back from that Pump.
        getM_selectedPump().setPumpNo(truckno);
    }
    public void setSelectedHelper(String helper){
        m_helpername = helper;
    }
    public String getSeletedHelper(){
        return m_helpername;
    }

    public void setLoadTime(String loadarrivetime){
        m_arrivetime = loadarrivetime;
    }

    public String getM_truckno() {
        return getM_selectedPump().getM_pumpno();
    }

    public String getM_arrivetime() {
        return m_arrivetime;
    }

    //Firebase
    firebaseDataDriver fbdatebase = new firebaseDataDriver();

    /**
     * These keys and duty fields belong to the current operator session; the Firebase writes below
     * read the operation date and duty start time from them.
     */
    String mcurrentOperatorOperation;
    String mcurrentOperation ="";
    String mOfflineOperation ="";
    String mCurrentShift = "";
    String mDateofOperation = "";
    String m_RecumeDutyTimeStamp;
    String m_FinishDutyTimeStamp;
    int m_shiftRadioButtonId;

    public void setMcurrentOperatorOperationKey(String key)
    {
        mcurrentOperatorOperation = key;
    }

    public void setMcurrentOperationKey(String key){
        mcurrentOperation = key;
    }

    public void setMOfflineOperationKey(String key){ mOfflineOperation = key; }

    public String getOfflineOperationKey(){return mOfflineOperation;}

    String mCurrentOperationStatus ="";
    public void setMdutyStatus(String key){
        mCurrentOperationStatus = key;
    }
    public String getmdutyStatus(){return mCurrentOperationStatus;}

    public String getMcurrentOperatorOperationKey()
    {
        return mcurrentOperatorOperation;
    }

    public String getMcurrentOperationKey(){
        return mcurrentOperation;
    }

    public void setMcurrentShift(String shift)
    {
        mCurrentShift = shift;
    }

    public String getmCurrentShift()
    {
        return mCurrentShift;
    }

    public void setmDateofOperation(String mDate)
    {
        mDateofOperation = mDate;
    }

    public String getmDateofOperation()
    {
        return mDateofOperation;
    }

    String mCheckListSatus = "";

    public void setmCheckListSatus(String mSurveyStatus)
    {
        mCheckListSatus = mSurveyStatus;
    }

    public String getmCheckListSatus()
    {
        return mCheckListSatus;
    }


    String m_customerSite = "";
    boolean m_customerSite_bool_val = false;
    public void setM_customerSite(String value)
    {
        // A non-empty site turns the flag on and an empty one turns it off, while
        // setM_customerSite_bool_val can still override the flag on its own. A null value throws
        // NullPointerException here.
        if(value.equals(""))
        {
            m_customerSite_bool_val = false;
        }else
        {
            m_customerSite_bool_val = true;
        }
        m_customerSite = value;
    }

    public void setM_customerSite_bool_val(boolean bool_val)
    {
        m_customerSite_bool_val = bool_val;
    }

    public boolean getM_customerSite_bool_val()
    {
        return m_customerSite_bool_val;
    }


    //Operator

    String m_lasttMonthPumpedQty = "";
    public String getmlastMonthPumpedQty()
    {
        return m_lasttMonthPumpedQty;
    }
    public void setmlastMonthPumpedQty(String value)
    {
        m_lasttMonthPumpedQty = value;
    }


    String m_currentMonthPumpedQty = "";
    public String getmcurrentMonthPumpedQty()
    {
        return m_currentMonthPumpedQty;
    }
    public void setmcurrentMonthPumpedQty(String value)
    {
        m_currentMonthPumpedQty = value;
    }


    String m_lasttMonthPumpedDays = "";
    public String getmlastMonthPumpedDays()
    {
        return m_lasttMonthPumpedDays;
    }
    public void setmlastMonthPumpedDays(String value)
    {
        m_lasttMonthPumpedDays = value;
    }


    String m_currentMonthPumpedDays = "";
    public String getmcurrentMonthPumpedDays()
    {
        return m_currentMonthPumpedDays;
    }
    public void setmcurrentMonthPumpedDays(String value)
    {
        m_currentMonthPumpedDays = value;
    }


    String m_currentMonthSitesVisited = "";
    public String getmlastMonthSitesVisitedCount()
    {
        return m_lastMonthSitesVisited;
    }
    public void setmlastMonthSitesVisitedCount(String value)
    {
        m_lastMonthSitesVisited = value;
    }


    String m_lastMonthSitesVisited = "";
    public String getmcurrentMonthSitesVisitedCount()
    {
        return m_currentMonthSitesVisited;
    }
    public void setmcurrentMonthSitesVisitedCount(String value)
    {
        m_currentMonthSitesVisited = value;
    }

    String m_lasttMonthPumpedQtyLastUpdate = "";
    public String getmlastMonthPumpedQtyLastUpdated()
    {
        return m_lasttMonthPumpedQtyLastUpdate;
    }
    public void setmlastMonthPumpedQtyLastUpdated(String value)
    {
        m_lasttMonthPumpedQtyLastUpdate = value;
    }


    String m_currentMonthPumpedQtyLastUpdate = "";
    public String getmcurrentMonthPumpedQtyLastUpdated()
    {
        return m_currentMonthPumpedQtyLastUpdate;
    }
    public void setmcurrentMonthPumpedQtyLastUpdated(String value)
    {
        m_currentMonthPumpedQtyLastUpdate = value;
    }

    //Operator
    public String getM_customerSite()
    {
        return m_customerSite;
    }


    boolean m_siteInspectionBoolValue = false;

    public void setM_siteInspectionBoolValue(boolean bool_val)
    {
        m_siteInspectionBoolValue = bool_val;
    }

    public boolean getM_siteInspectionBoolValue()
    {
        return m_siteInspectionBoolValue;
    }

    String m_customerName = "";
    public void setM_customerName(String value)
    {
        m_customerName = value;

    }
    public String getM_customerName()
    {
        return m_customerName;
    }

    String m_duty_start_time = "";
    public void setDutyStartTime(String value)
    {
        m_duty_start_time = value;
    }

    public String getDutyStartTime()
    {
        return m_duty_start_time;
    }

    public void setFinishDutyTimeStamp(String value)
    {
        m_FinishDutyTimeStamp = value;
    }

    public void setRecumeDutyTimeStamp(String value)
    {
        m_RecumeDutyTimeStamp = value;
    }

    public String getM_FinishDutyTimeStamp()
    {
        return m_FinishDutyTimeStamp;
    }

    public String getM_RecumeDutyTimeStamp()
    {
        return m_RecumeDutyTimeStamp;
    }

    public void setM_shiftRadioButtonId(int value)
    {
        m_shiftRadioButtonId = value;
    }

    public int getM_shiftRadioButtonId()
    {
        return m_shiftRadioButtonId;
    }

    //Update Operator Profile Details
    public void updateOperatorProfileDetails(String key, String value)
    {
        // The employee id is 0 until login or userDetails sets it, so a call made before then
        // writes under id "0".
        String employeeId = String.valueOf(User.getInstance().getmEmployeeId());
        fbdatebase.updateProfileInFirebaseNode("Operator", employeeId, "Profile", key, value);
    }

    //Update Operator duty details start time and finish time
    public void updateOperatorDutyDetails(String finishTime, String resumeTime)
    {


        String employeeId = String.valueOf(User.getInstance().getmEmployeeId());
        String monthName = "";
        // Resolves the month first; this throws if setmDateofOperation hasn't yet been given a
        // date of at least seven characters.
        monthName = getMonthFromDate();
        fbdatebase.updateDutyInFirebaseNode("Operator", employeeId, monthName, User.getInstance().getmDateofOperation(), "duty", User.getInstance().getDutyStartTime(), finishTime, resumeTime);
    }

    //Operator duty status
    public void changeOperatorDutyShiftStatus(String status)
    {
        String employeeId = String.valueOf(User.getInstance().getmEmployeeId());
        String monthName = "";
        monthName = getMonthFromDate();
        // Writes the status under the operator, month and date path with "shift_status" as the
        // node.
        fbdatebase.writoeToFirbaseOperatorShift("Operator", employeeId, monthName, User.getInstance().getmDateofOperation(), "shift_status", status);
    }

    //Different operation details
    public void writoToOperationDeatils(String node, String key, String value)
    {

        String employeeId = String.valueOf(User.getInstance().getmEmployeeId());
        String monthName = "";
        monthName = getMonthFromDate();
        // The caller chooses the node and the key; the operator, month and date parts of the path
        // come from the session state.
        fbdatebase.writeToFirebaseOpeartor("Operator", employeeId, monthName, User.getInstance().getmDateofOperation(), node, key, value);
    }

    //Operator duty pump details
    public void writePumpToOperationDetails(String node)
    {
        String employeeId = String.valueOf(User.getInstance().getmEmployeeId());
        String monthName = "";
        monthName = getMonthFromDate();
        // The pump number comes from the selected Pump through getM_truckno, so setTruckno must
        // run first or the written value is whatever the new empty Pump returns.
        fbdatebase.writeToFirebaseOpeartor("Operator", employeeId, monthName, User.getInstance().getmDateofOperation(), node, "pump_no", User.getInstance().getM_truckno());
    }

    //Month Number From Date
    public String getMonthFromDate()
    {
        String monthName = "";
        // Characters 5 and 6 of a "yyyy-MM-dd" style date hold the month: "07" becomes "7", while
        // "10", "11" and "12" start with "1" and stay as they are. A date shorter than seven
        // characters, including the empty default, throws StringIndexOutOfBoundsException.
        monthName = User.getInstance().getmDateofOperation().substring(5,7);
        if(monthName.startsWith("0"))
        {
            monthName = monthName.replace("0","");
        }

        return monthName;
    }

    /**
     * Set once, when the class loads, so the first PrintTimeDiff call measures from that moment.
     */
    static Long timeStored = System.currentTimeMillis();
    /**
     * Logs the milliseconds elapsed since the previous call, or since class load for the first
     * call, under the given tag, then restarts the timer so consecutive calls time each interval
     * in turn.
     */
    public void PrintTimeDiff(String TAG)
    {
        Long milis = System.currentTimeMillis();
        Long diff = milis - timeStored;
        Log.i(TAG, diff.toString());
        timeStored = System.currentTimeMillis();
    }
}
