/*
 * Lets a pump operator choose a pump and a helper, start the day's duty, and then move on to the
 * checklist screen or the shift time screen. onCreate binds the views and asks m_dataProvider for
 * the operator profile with callback_duty_status. That callback loads the pump list and, for an
 * operator already on duty, the pump profile. callback_pump_profile warns about breakdown or
 * in-operation pumps and requests the pending daily checklist, whose callback shows or hides the
 * OK button and the warning panel. The selected pump, helper, duty status, start time and
 * operation keys are shared with other screens through User.getInstance().
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrenix.readymix.BuildConfig;
import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.Utils.AppUpdateChecker;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The spinner selections and the visibility of the OK button, the warning panel and the duty-start
 * panel are kept in fields. The response callbacks and the click listeners both read and change
 * these fields, so the screen's state depends on the order in which the callbacks arrive.
 */
public class PumpSelection extends BaseActivity {

    Spinner pumpspinner, helperspinner;
    private int mHour, mMinute, mDay, mYear, mMonth;
    /**
     * The pump and helper selections are assigned only in the spinner selection listeners. The OK
     * and checklist handlers compare them against the placeholder texts "Select pump" and "Select
     * helper" before leaving the screen.
     */
    String m_selectedpump, m_selectedopeartions = "",m_selectedhelper;
    DataProvider m_dataProvider;
    Context m_context;
    /**
     * progressDialog is dismissed by the pump list callback and progressHelperDialog by the helper
     * list callback. Both are shown in onCreate, and each stays up until its own list arrives.
     */
    ProgressDialog progressDialog,progressHelperDialog;
    ArrayList<String> pumpname, helpername;
    RadioGroup m_pumpoperation;
    EditText tv_tv_operatorId;
    Pump mPump;
    TextView daily_warning,monthly_warning,routine_warning;
    Button old_shift,checklist_btn,new_shift,ok_btn,btn_duty_startDate;
    private SharedPreferences mSp;
    ImageButton menu;
    RelativeLayout warning,duty_start,pump_selection_wrapper,dutyStartView;
    AlertDialog.Builder alertDialog;
    PopupWindow popupWindow;

    //To get list of pumps and total pump count
    ResponseCallBack<ArrayList<String>> m_callback = new ResponseCallBack<ArrayList<String>>() {
        @Override
        public void ResponseCallBack(ArrayList<String> arrayList) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            pumpname = arrayList;
            pumpListForCount = arrayList;
            Log.i(String.valueOf(arrayList),"pump list result");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(m_context,
                    android.R.layout.simple_spinner_item, pumpname);
            // The dropdown rows use the same simple item layout as the closed spinner.
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
            pumpspinner.setAdapter(dataAdapter);
            // Restores the pump number already stored in User so a returning operator sees the
            // same pump. Setting the selection fires the pumpspinner listener, which stores the
            // pump and requests its profile unless the entry is the "Select pump" placeholder.
            // With no stored number, the first entry is selected instead.
            String pNo = User.getInstance().getM_truckno();
            if (!pNo.equals("")){
                int spinnerPosition = dataAdapter.getPosition(pNo);
                pumpspinner.setSelection(spinnerPosition);
            } else {
                pumpspinner.setSelection(0);
            }
        }
    };
    ResponseCallBack<ArrayList<String>> m_helperlistCallback = new ResponseCallBack<ArrayList<String>>() {
        @Override
        public void ResponseCallBack(ArrayList<String> arrayList) {
            // Keeps the helper names as the list that the helper spinner listener indexes by
            // position.
            helpername = arrayList;
            progressHelperDialog.dismiss();
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(m_context,
                    android.R.layout.simple_spinner_item, helpername);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
            helperspinner.setAdapter(dataAdapter);
            // Preselects the helper stored in User in the same way as the pump. An empty value
            // falls back to the first entry.
            String selectedHelper = User.getInstance().getSeletedHelper();
            if (!selectedHelper.equals("")){
                int spinnerPosition = dataAdapter.getPosition(selectedHelper);
                helperspinner.setSelection(spinnerPosition);
            } else {
                helperspinner.setSelection(0);
            }
        }
    };
    ArrayList<String>pumpListForCount;
    /**
     * Handles the daily checklist status. "pending" hides OK and shows the warning panel with the
     * daily message. "done" ends with the daily message and panel hidden and OK visible whichever
     * branch runs, and the else branch also resets the message text. Any other status string
     * leaves the views unchanged.
     */
    ResponseCallBack<String>callbackdaily_checklist = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String status) {
            if (status.equals("pending")){
                ok_btn.setVisibility(View.GONE);
                warning.setVisibility(View.VISIBLE);
                daily_warning.setVisibility(View.VISIBLE);
                daily_warning.setText("Please attend daily checklist");
            } else if (status.equals("done")){

                if(warning.getVisibility()== View.VISIBLE){
                    daily_warning.setVisibility(View.GONE);
                    warning.setVisibility(View.GONE);
                    ok_btn.setVisibility(View.VISIBLE);
                } else {
                    ok_btn.setVisibility(View.VISIBLE);
                    warning.setVisibility(View.GONE);
                    daily_warning.setVisibility(View.GONE);
                    daily_warning.setText("Please attend daily checklist");
                }
            }
        }
    };

    /**
     * Handles the monthly checklist status. When the panel is already visible, "done" hides only
     * the monthly line and leaves the panel and the OK button as they were, so a daily warning
     * shown at the same time stays in place.
     */
    ResponseCallBack<String>callbackmonthly_checklist = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String status) {
            if (status.equals("pending")){
                ok_btn.setVisibility(View.GONE);
                warning.setVisibility(View.VISIBLE);
                monthly_warning.setVisibility(View.VISIBLE);
                monthly_warning.setText("You have not attended monthly checklist");
            } else if (status.equals("done")){

                if(warning.getVisibility()== View.VISIBLE){
                    monthly_warning.setVisibility(View.GONE);
                    monthly_warning.setText("You have not attended monthly checklist");
                } else {
                    ok_btn.setVisibility(View.VISIBLE);
                    warning.setVisibility(View.GONE);
                    monthly_warning.setVisibility(View.GONE);
                    monthly_warning.setText("You have not attended monthly checklist");
                }
            }
        }
    };

    //To check Duty is started or not for the date
    ResponseCallBack<String> callback_duty_status = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String status) {
            // Operator already on duty: both the pump profile and the pump list are loaded, and
            // the duty-start panel stays hidden so the daily checklist check in
            // callback_pump_profile can run.
            if (User.getInstance().getmdutyStatus().equals("in")){
                m_dataProvider.getPumpProfile(callback_pump_profile);
                User.getInstance().PrintTimeDiff("PS PPCB");

                m_dataProvider.getPumpList(m_callback);
                User.getInstance().PrintTimeDiff("PS PLCI");

                dutyStartView.setVisibility(View.GONE);
            } else{
                // Not on duty: only the pump list is loaded. Today's date and a fresh operation
                // key, the current epoch milliseconds as text, are stored. The duty-start panel is
                // shown and OK is hidden until the start button is pressed.
                m_dataProvider.getPumpList(m_callback);
                User.getInstance().PrintTimeDiff("PS PLCE");

                //Save today's date from the device
                User.getInstance().setmDateofOperation(DateTimeUtils.getTodaysDate());
                User.getInstance().setMcurrentOperationKey(String.valueOf(Calendar.getInstance().getTimeInMillis()));

                dutyStartView.setVisibility(View.VISIBLE);
                ok_btn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reads the pump from User.getM_selectedPump() rather than from the pumpDetails argument, and
     * picks one of three cases: breakdown, already in operation, or available.
     */
    ResponseCallBack<String> callback_pump_profile = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String pumpDetails) {
            // Breakdown case: the dialog cannot be cancelled, so the operator must choose a
            // button. Dismiss stays on this screen but dims OK and checklist to half opacity and
            // makes them unclickable. Ok opens MapActivity with the extra pump=operator and
            // finishes this screen.
            if (User.getInstance().getM_selectedPump().mBreakdownStatus){
                alertDialog = new AlertDialog.Builder(m_context);
                alertDialog.setTitle("Warning");
                alertDialog.setMessage("Pump is in breakdown status");
                alertDialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ok_btn.setAlpha(0.5f);
                        ok_btn.setClickable(false);
                        checklist_btn.setAlpha(0.5f);
                        checklist_btn.setClickable(false);
                    }
                });
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(m_context, MapActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pump", "operator");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });
                alertDialog.setIcon(R.drawable.warning);
                alertDialog.setCancelable(false);
                alertDialog.show();
                // In all three cases the daily checklist is requested only while the duty-start
                // panel is hidden, that is, once duty has started. Otherwise onStartBtnClick makes
                // that request.
                if (dutyStartView.getVisibility() != View.VISIBLE){
                    m_dataProvider.getOperatorPendingCheckList("daily",callbackdaily_checklist);
                }
            } else {
                // The pump is only reported as in operation, not blocked: confirming the dialog
                // re-enables both buttons.
                if (User.getInstance().getM_selectedPump().getPumpOperationStatus().equals("In operation")) {
                    alertDialog = new AlertDialog.Builder(m_context);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Pump is already in operation");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            enableButton();
                        }
                    });
                    alertDialog.setIcon(R.drawable.warning);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    if (dutyStartView.getVisibility() != View.VISIBLE){
                        m_dataProvider.getOperatorPendingCheckList("daily",callbackdaily_checklist);
                    }
                } else {

                    // Available pump: the buttons are enabled at once, without a dialog.
                    if (dutyStartView.getVisibility() != View.VISIBLE){
                        m_dataProvider.getOperatorPendingCheckList("daily",callbackdaily_checklist);
                    }
                    enableButton();
                }
            }
        }
    };

    /**
     * Shows a popup centred over the screen wrapper with new-shift and old-shift buttons. These
     * repeat the steps of onNewShift and onOldShift and also dismiss the popup.
     * pump_selection_wrapper must already be bound by initializeView before this is called.
     */
    private void initPopup(View v) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.shift_popup, null);
        new_shift = popupView.findViewById(R.id.new_shift);
        old_shift = popupView.findViewById(R.id.old_shift);

            // Creating the PopupWindow
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(pump_selection_wrapper, Gravity.CENTER, 0, 0);

        new_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPump = User.getInstance().getM_selectedPump();
                String key = User.getInstance().getMcurrentOperatorOperationKey();
                String finishTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
                User.getInstance().changeOperatorDutyShiftStatus("out");
                User.getInstance().updateOperatorProfileDetails("duty_shift_status","out");
                User.getInstance().updateOperatorProfileDetails("date_of_operation",DateTimeUtils.getTodaysDate());
                User.getInstance().updateOperatorProfileDetails("checklist_status","no");
                mPump.updatePumpProfileDetails("pump_opearation_status", "Available for Operation");
                mPump.updatePumpProfileDetails("operator_id", "");
                User.getInstance().writoToOperationDeatils(key,"shift_status","out");
                //Save the duty finish time in the operation details
                User.getInstance().writoToOperationDeatils(key,"duty_finish_time",finishTime);
                User.getInstance().setM_customerSite("");
                User.getInstance().setmDateofOperation(DateTimeUtils.getTodaysDate());
                Intent intent = new Intent(m_context,PumpSelection.class);
                startActivity(intent);
                finish();
                popupWindow.dismiss();
            }
        });
        old_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPump = User.getInstance().getM_selectedPump();
                String finishTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
                mPump.updatePumpProfileDetails("Breakdown_status", "no");
                Intent intent = new Intent(m_context, CaptureTimeActivity.class);
                startActivity(intent);
                finish();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Closes the current shift. The operator is marked out in the profile with checklist_status
     * reset to "no". The pump is freed by setting its status to "Available for Operation" and
     * clearing operator_id. shift_status "out" and the finish time are written under the current
     * operator operation key. The customer site is cleared, and this screen is then restarted so
     * the operator chooses again from fresh state.
     */
    private void onNewShift() {
        mPump = User.getInstance().getM_selectedPump();
        String key = User.getInstance().getMcurrentOperatorOperationKey();
        String finishTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        User.getInstance().changeOperatorDutyShiftStatus("out");
        User.getInstance().updateOperatorProfileDetails("duty_shift_status","out");
        User.getInstance().updateOperatorProfileDetails("date_of_operation",DateTimeUtils.getTodaysDate());
        User.getInstance().updateOperatorProfileDetails("checklist_status","no");
        mPump.updatePumpProfileDetails("pump_opearation_status", "Available for Operation");
        mPump.updatePumpProfileDetails("operator_id", "");
        User.getInstance().writoToOperationDeatils(key,"shift_status","out");
        //Save the duty finish time in the operation details
        User.getInstance().writoToOperationDeatils(key,"duty_finish_time",finishTime);
        User.getInstance().setM_customerSite("");
        User.getInstance().setmDateofOperation(DateTimeUtils.getTodaysDate());
        Intent intent = new Intent(m_context,PumpSelection.class);
        startActivity(intent);
        // finish() after startActivity keeps the old instance of this screen out of the back
        // stack.
        finish();
    }

    /**
     * Continues the existing shift without closing it: the pump's Breakdown_status is set to "no",
     * and the operator goes straight to CaptureTimeActivity.
     */
    private void onOldShift() {
        mPump = User.getInstance().getM_selectedPump();
        String finishTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        mPump.updatePumpProfileDetails("Breakdown_status", "no");
        Intent intent = new Intent(m_context, CaptureTimeActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Order matters here. The layout must be set before initializeView looks up views.
     * initializeView also creates m_dataProvider, which getnsetOperatorProfile uses on the next
     * lines.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_selection);
        m_context = this;
        initializeView();
        super.setsideNavigationOperatorBase(savedInstanceState);
        User.getInstance().PrintTimeDiff("PS OCSB");

        // Starts the chain described above: duty status, then pump list and pump profile, then
        // daily checklist.
        m_dataProvider.getnsetOperatorProfile(callback_duty_status);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressHelperDialog = new ProgressDialog(this);
        progressHelperDialog.setMessage("Please wait");
        progressHelperDialog.setCancelable(false);
        progressHelperDialog.show();
        User.getInstance().PrintTimeDiff("PS OCSA");

        hidekeyboard(this);


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the navigation drawer set up by setsideNavigationOperatorBase.
                result.openDrawer();
            }
        });

        // Applies the same pump and helper checks as OK, then stores the pump number and opens
        // SurveyList at pager position 0, finishing this screen.
        checklist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_selectedpump.equals("Select pump")) {
                    alertDialog = new AlertDialog.Builder(m_context);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Please select a pump");
                    alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.warning);
                    alertDialog.show();
                } else if (m_selectedhelper.equals("Select helper")) {
                    alertDialog = new AlertDialog.Builder(m_context);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Please select your helper");
                    alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.warning);
                    alertDialog.show();
                } else {
                    User.getInstance().setTruckno(m_selectedpump);
                    Intent surveylist = new Intent(getApplicationContext(), SurveyList.class);
                    surveylist.putExtra("PagerPosition", 0);
                    startActivity(surveylist);
                    finish();
                }
            }
        });

        btn_duty_startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartBtnClick(v);
            }
        });

        pumpspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A placeholder selection is ignored. Any real pump is stored in User and in the
                // operator profile as pump_no, then its profile is fetched. Each change of pump
                // therefore re-runs the breakdown and in-operation checks, which decide whether
                // the buttons are enabled.
                m_selectedpump = pumpname.get(pos);
                if (!m_selectedpump.equals("Select pump")) {
                    //-----------------------Storing selected pump number in user profile------------------------//
                    User.getInstance().setTruckno(m_selectedpump);
                    User.getInstance().updateOperatorProfileDetails("pump_no", User.getInstance().getM_truckno());
                    //-----------------------Storing selected pump number in user profile------------------------//

                    //Request call to check the status of Pump
                    m_dataProvider.getPumpProfile(callback_pump_profile);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        helperspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The chosen helper is saved to User and to the operator profile as helper_id. The
                // placeholder entry is skipped.
                m_selectedhelper = helpername.get(pos);
                if (!m_selectedhelper.equals("Select helper")) {
                    //-----------------------Storing selected helper in user profile------------------------//
                    User.getInstance().setSelectedHelper(m_selectedhelper);
                    User.getInstance().updateOperatorProfileDetails("helper_id", User.getInstance().getSeletedHelper());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        //Check the selections and move on to the shift page, asking for the shift after a long duty
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_selectedpump.equals("Select pump")) {
                    alertDialog = new AlertDialog.Builder(m_context);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Please select a pump");
                    alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.warning);
                    alertDialog.show();
                }
                else if (m_selectedhelper.equals("Select helper")){
                    alertDialog = new AlertDialog.Builder(m_context);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Please select your helper");
                    alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.warning);
                    alertDialog.show();
                }else {
                    // The duty start time must be epoch milliseconds written as digits, as
                    // onStartBtnClick stores it. Long.parseLong throws NumberFormatException for
                    // any other text.
                    User.getInstance().setTruckno(m_selectedpump);
                    String tempStartTime = User.getInstance().getDutyStartTime();
                    String dutyStatus = User.getInstance().getmdutyStatus();
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    long parseLongStartTime = Long.parseLong(tempStartTime);
                    // Example: a duty started 13 hours ago gives a timeDiff of 46,800,000. That
                    // exceeds 43,295,000, so the shift dialog appears. A duty started 10 hours ago
                    // gives 36,000,000, so the operator goes straight to the shift page.
                    long timeDiff = currentTime - parseLongStartTime;
                    if (dutyStatus.equals("in")) {
                        // About 12 hours since the duty was started
                        if (43295000 < timeDiff) {
                            //The following is the implementation of the click action for each button.
                            alertDialog = new AlertDialog.Builder(m_context);
                            alertDialog.setTitle("Select shift");
                            alertDialog.setMessage("Please select your shift");
                            // "New shift" closes the old shift and reloads this screen. "Continue
                            // shift" keeps it and opens CaptureTimeActivity. The dialog is
                            // cancelable, so dismissing it leaves the operator here.
                            alertDialog.setPositiveButton("New shift", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    onNewShift();
                                }
                            });
                            alertDialog.setNegativeButton("Continue shift", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    onOldShift();
                                }
                            });
                            alertDialog.show();
                        } else {
                            goToShiftPage();
                        }
                    } else {
                        goToShiftPage();

                    }
                }
            }
        });

    }

    /**
     * Starts the day's duty when the start button is pressed. The app version check runs first
     * unless the user chose to update later. Starting duty then resets that choice to false.
     */
    private void onStartBtnClick(View v) {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMonth = c.get(c.MINUTE);
        mYear = c.get(c.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        if (!User.getInstance().getM_update_later()){
            checkAppVersion();
        }

        // Only the start button is handled. It records today's date, the start time in epoch
        // milliseconds (in both the profile and the duty details), duty status "in", the app
        // version from BuildConfig.VERSION_NAME and a cleared customer-site flag. It then asks for
        // the daily checklist and hides the duty-start panel.
        if (v == btn_duty_startDate){
            User.getInstance().setM_update_later(false);
            User.getInstance().set_Mappversion(BuildConfig.VERSION_NAME);
            User.getInstance().setmDateofOperation(DateTimeUtils.getTodaysDate());
            User.getInstance().updateOperatorProfileDetails("date_of_operation",DateTimeUtils.getTodaysDate());
            String mDutyStartTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
            User.getInstance().setDutyStartTime(mDutyStartTime);
            User.getInstance().setMdutyStatus("in");
            User.getInstance().setM_customerSite_bool_val(false);
            String mAppVersion = User.getInstance().get_Mappversion();
            User.getInstance().updateOperatorProfileDetails("app_version",mAppVersion);
            User.getInstance().updateOperatorProfileDetails("duty_shift_status","in");
            User.getInstance().updateOperatorProfileDetails("dutyStartTime",mDutyStartTime);
            User.getInstance().updateOperatorDutyDetails("duty_start_time",mDutyStartTime);
            User.getInstance().setDutyStartTime(mDutyStartTime);
            m_dataProvider.getOperatorPendingCheckList("daily",callbackdaily_checklist);
            dutyStartView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and starts every warning and the duty-start panel hidden, so only the
     * callbacks decide what is shown. The employee id is shown in a disabled field, which makes it
     * read-only. The DataProvider is created here and the helper list is requested straight away.
     */
    private void initializeView() {
        mSp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        pumpspinner = (Spinner) findViewById(R.id.trucklist);
        helperspinner = (Spinner) findViewById(R.id.helperlist);
        m_pumpoperation = (RadioGroup) findViewById(R.id.pumpoperations);

        tv_tv_operatorId = (EditText)findViewById(R.id.tv_operatorId);
       ok_btn = (Button) findViewById(R.id.btn_ok);
        checklist_btn = (Button)findViewById(R.id.checklist);
        menu = (ImageButton)findViewById(R.id.menu);
        m_dataProvider = new DataProvider();
        m_dataProvider.getHelperList(m_helperlistCallback);
        warning = (RelativeLayout)findViewById(R.id.warnings);
        daily_warning = (TextView)findViewById(R.id.dailywarning);
        monthly_warning = (TextView)findViewById(R.id.monthlywarning);
        routine_warning = (TextView)findViewById(R.id.routinewarning);
        btn_duty_startDate = (Button)findViewById(R.id.btn_dutystartdate);
        dutyStartView = (RelativeLayout)findViewById(R.id.dutystartLayout);
        dutyStartView.setVisibility(View.GONE);
        warning.setVisibility(View.GONE);
        daily_warning.setVisibility(View.GONE);
        monthly_warning.setVisibility(View.GONE);
        routine_warning.setVisibility(View.GONE);
        tv_tv_operatorId.setText((String.valueOf(User.getInstance().getmEmployeeId())));
        tv_tv_operatorId.setEnabled(false);
        pump_selection_wrapper = (RelativeLayout)findViewById(R.id.pump_selection_wrapper);

    }

    /**
     * Calendar.MONTH counts from zero, so 1 is added: January gives 0 + 1, returned as "1" without
     * padding.
     */
    public String getMonth(){
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }


    //To hide the soft keyboard
    public void hidekeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it

        if (view == null) {
            view = new View(activity);
        }
        // A flags value of 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Back sends the user to the home screen instead of finishing this activity, so the activity
     * stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }

    /**
     * Restores the full opacity and clickability that the breakdown dialog's Dismiss button takes
     * away.
     */
    void enableButton(){
        ok_btn.setAlpha(1f);
        ok_btn.setClickable(true);
        checklist_btn.setAlpha(1f);
        checklist_btn.setClickable(true);
    }

    /**
     * Opens CaptureTimeActivity and finishes this screen, so Back does not return to it.
     */
    private void goToShiftPage() {
        Intent operatormapintent = new Intent(getApplicationContext(), CaptureTimeActivity.class);
        startActivity(operatormapintent);
        finish();
    }
    /**
     * Pads one-digit values with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private String getFormattedMonthnDate(int month) {
        return ( month < 10 ) ? "0"+month : String.valueOf( month );
    }
    /**
     * Called from onStartBtnClick only when the user has not chosen to update later.
     */
    private void checkAppVersion() {
        AppUpdateChecker ut = new AppUpdateChecker(this);
        ut.checkForUpdate(false);
    }
}
