/*
 * Guides a pump operator through one pumping job as a fixed series of stages, and the text on the
 * next button is the current stage. Each press records the time under the operation key m_shift
 * through the User singleton, shows that stage's time row and relabels the button to the following
 * stage. On creation the activity asks DataProvider for the stored operation fields, and
 * shiftstatus_callback rebuilds the same screen from whichever timestamps already exist. A
 * progress dialog and a 15 second timeout that opens ErrorActivity guard that wait. The scan
 * button either opens the QR scanner after a camera permission check or, once pumping has ended,
 * closes the duty.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrenix.readymix.Activities.LoginActivity;
import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureTimeActivity extends BaseActivity {

    Button btn_btn_breakdown,btn_btn_abort,btn_next,btn_scan;

    /**
     * shiftradioButton holds whichever radio button was checked when leaving the plant; the other
     * two bind the layout's two shift options.
     */
    RadioButton mrd_firstshift,mrd_secondshift,shiftradioButton;
    RadioGroup radioGroup;
    EditText tv_timeleaveplant,tv_timearrivesite,tv_firsttrucktime,tv_pumpend,tv_pumpstart,tv_lasttruck;
    TextView tv_inshittext,tv_reporttext, tv_tv_timearrivesitetext,tv_tv_firsttruckarrivetext,tv_tv_lasttruck,tv_tv_pumpingstrat,tv_tv_pumpingendtime,tv_tv_toolbar_text ;
    ImageView menu;
    RelativeLayout rl_firsttrucktime,rl_pumpend,rl_pumpstart,rl_lasttruck,rl_timeleaveplant,rl_timearrivesite,rl_shiftSelect,rl_inShift,rl_abortfun;
    /**
     * Built only by showAlert.
     */
    AlertDialog.Builder alertDialog;
    Context mContext;

    /**
     * Non-cancelable progress dialog shown while waiting for DataProvider; its dismiss listener
     * cancels the timeout runnable, and onDestroy sets it to null.
     */
    ProgressDialog mDialog;

    /**
     * Pump chosen on an earlier screen, read from User in onCreate; its profile is set to in
     * operation when the duty starts and back to available when it ends or is aborted.
     */
    Pump mPump;

    /**
     * Customer site and name inputs, both inside customerJobSiteSelection, which is shown only
     * while site details are still needed.
     */
    EditText customer_job_Site;
    EditText customer_name;
    RelativeLayout customerJobSiteSelection;

    /**
     * Root content view, used as the Snackbar anchor for the permission rationales.
     */
    View mView;


    /**
     * Operation key, a millisecond timestamp string naming the record that every
     * writoToOperationDeatils call here writes to. It starts from the key stored in User, and is
     * replaced with the current time at "Leave from plant" and at each arrival after another site.
     */
    String m_shift = "";
    /**
     * Shift label taken from the checked radio button's text and written as shift_time and shift;
     * the "Day" default is overwritten from User in onCreate.
     */
    String mbuttontext = "Day";
    String m_selectedCustomersite= "";
    /**
     * mCode is 0 until a shift status response has been applied and 1 afterwards, so later
     * responses are ignored; goToMainScannerActivity sets it back to 0. mOperationCount counts
     * "Another Site" presses in this instance and is 0 whenever the activity is created.
     */
    int mCode = 0, mOperationCount = 0;

    DataProvider dataProvider;


    /**
     * Timeout pair: checkOpearatorShift posts mRunnable 15 seconds ahead, and the dismiss listener
     * removes it as soon as mDialog is dismissed.
     */
    Handler mHandler = null;
    Runnable mRunnable = null;





    Boolean m_logoutFlag = false;

    String mCustomerSite = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_time);
        super.setsideNavigationOperator(savedInstanceState);
        // Must run first: it creates dataProvider and mDialog and binds every view that the
        // listeners and checkOpearatorShift below use.
        intialiseView();

        // Restores what earlier screens left in User: the selected pump, the current operation key
        // and the shift label, so a resumed operation keeps writing to the same record.
        mPump = User.getInstance().getM_selectedPump();

        m_shift = User.getInstance().getMcurrentOperationKey();
        mbuttontext = User.getInstance().getmCurrentShift();

        mHandler = new Handler();
        // Acts only if the dialog is still showing when the 15 seconds pass, meaning no shift
        // status arrived; the user is sent to ErrorActivity and this screen closes.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                //dismiss the progress dialog
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                    Intent mIntent = new Intent(getApplicationContext(), ErrorActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            }
        };

        // mCode is always 0 on a new instance, so the stored operation state is always requested
        // on creation.
        if(mCode == 0) {
            checkOpearatorShift();
        }

        menu.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {

                // Opens the side drawer held by the base class.
                result.openDrawer();
            }
        });

        //When the response is slow this handler is used to differentiate the issue
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacks(mRunnable);
            }
        });

        // Breakdown needs fine location first; the request uses code 1, and
        // onRequestPermissionsResult opens PumpBreakdownActivity only when it is granted.
        btn_btn_breakdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    ActivityCompat.requestPermissions(CaptureTimeActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }
        });

        // Abort discards the current operation: deleteFromFirebase is called on dataProvider, the
        // operator profile and operation are marked out, and the pump is set available with an
        // empty operator_id before returning to pump selection. The operator's duty shift status
        // is changed to out only when no other site was started in this instance (mOperationCount
        // 0).
        btn_btn_abort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataProvider.deleteFromFirebase();

                User.getInstance().updateOperatorProfileDetails("duty_shift_status", "out");
                User.getInstance().writoToOperationDeatils(m_shift, "shift_status", "out");

                mPump.updatePumpProfileDetails("pump_opearation_status", "Available for Operation");
                mPump.updatePumpProfileDetails("operator_id", "");
                if(mOperationCount < 1) {
                    User.getInstance().changeOperatorDutyShiftStatus("out");
                }

                Intent mIntent = new Intent(getApplicationContext(), PumpSelection.class);
                startActivity(mIntent);
                finish();
            }
        });

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label picks the role: "Scan" opens the scanner, and any other label, such as
                // "Finish Duty" set after pumping ends, closes the duty.
                if (btn_scan.getText().toString().equals("Scan")) {
                    // A missing camera permission is requested with code 0;
                    // onRequestPermissionsResult then opens the scanner if it is granted.
                    if (ActivityCompat.checkSelfPermission(mContext, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        goToMainScannerActivity();
                    } else {
                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{"android.permission.CAMERA"}, 0);
                    }
                } else {
                    // Closing the duty marks operator and operation out, stamps duty_finish_time
                    // with the current milliseconds, resets the checklist status and frees the
                    // pump. It also clears the customer site, name and inspection flags in User
                    // and on screen, so the next operation starts empty.
                    String dutyFinishTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
                    User.getInstance().changeOperatorDutyShiftStatus("out");
                    User.getInstance().updateOperatorProfileDetails("duty_shift_status", "out");
                    User.getInstance().updateOperatorProfileDetails("date_of_operation", DateTimeUtils.getTodaysDate());
                    User.getInstance().updateOperatorProfileDetails("checklist_status", "no");

                    mPump.updatePumpProfileDetails("pump_opearation_status", "Available for Operation");
                    mPump.updatePumpProfileDetails("operator_id", "");

                    User.getInstance().writoToOperationDeatils(m_shift, "shift_status", "out");
                    User.getInstance().writoToOperationDeatils(m_shift, "duty_finish_time", dutyFinishTime);

                    User.getInstance().setM_siteInspectionBoolValue(false);
                    User.getInstance().setM_customerSite("");
                    User.getInstance().setM_customerName("");

                    User.getInstance().setM_customerSite_bool_val(false);
                    customer_job_Site.setText("");
                    customer_name.setText("");

                    // The date of operation in User is reset to today before returning to pump
                    // selection.
                    User.getInstance().setmDateofOperation(DateTimeUtils.getTodaysDate());

                    Intent mIntent = new Intent(getApplicationContext(), PumpSelection.class);
                    startActivity(mIntent);
                    finish();
                }
            }
        });

        // Each branch matches one exact label, does that stage's writes and sets the next label:
        // Leave from plant, Arrive at site, Enter site details, Attend Checklist, then after a
        // reload First truck arrived, Pump start, Last truck arrive, Finish pumping, and Another
        // Site, which loops back to Arrive at site.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One timestamp per press, used both for the shown HH:mm time and, in the
                // first-truck, pump and last-truck stages, for the stored value, so shown and
                // stored times agree.
                long mcurrentime = Calendar.getInstance().getTimeInMillis();
                if(btn_next.getText().equals("Leave from plant")){
                    // getCheckedRadioButtonId returns -1 when no shift option is checked, so the
                    // operator cannot leave the plant without choosing a shift.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    if(selectedId == -1){
                        makeToast("Select Your Shift !!!");
                    } else {
                        if (selectedId != -1) { // -1 means no item was selected
                            shiftradioButton = (RadioButton) findViewById(selectedId);
                            mbuttontext = shiftradioButton.getText().toString();
                            User.getInstance().setMcurrentShift(mbuttontext);
                        }
                        // A new operation key is made from the current time in milliseconds and is
                        // also stored as time_leave_from_plant, so the key and the leave time are
                        // the same value. Both current-operation keys in User are set to it.
                        m_shift = String.valueOf(Calendar.getInstance().getTimeInMillis());
                        User.getInstance().setMcurrentOperationKey(m_shift);
                        User.getInstance().setMcurrentOperatorOperationKey(m_shift);

                        // The operator profile gets pump number, shift, status in, operation key
                        // and date; the pump gets the date, this operator's id and the
                        // in-operation status.
                        User.getInstance().updateOperatorProfileDetails("pump_no", User.getInstance().getM_truckno());
                        User.getInstance().updateOperatorProfileDetails("shift_time", mbuttontext);
                        User.getInstance().updateOperatorProfileDetails("duty_shift_status", "in");
                        User.getInstance().updateOperatorProfileDetails("operation_time", m_shift);
                        User.getInstance().updateOperatorProfileDetails("date_of_operation", User.getInstance().getmDateofOperation());

                        mPump.updatePumpProfileDetails("date_of_operation", User.getInstance().getmDateofOperation());
                        mPump.updatePumpProfileDetails("operator_id", String.valueOf(User.getInstance().getmEmployeeId()));
                        mPump.updatePumpProfileDetails("pump_opearation_status", "In operation");

                        User.getInstance().updateOperatorProfileDetails("another_site", "no");
                        // The leave time, shift and pump go into the new operation record, and
                        // both the operator's duty and the operation are marked in.
                        User.getInstance().writoToOperationDeatils(m_shift, "time_leave_from_plant", m_shift);
                        User.getInstance().writoToOperationDeatils(m_shift, "shift", mbuttontext);

                        User.getInstance().writePumpToOperationDetails(m_shift);

                        User.getInstance().changeOperatorDutyShiftStatus("in");
                        User.getInstance().writoToOperationDeatils(m_shift, "shift_status", "in");


                        // Switches from shift selection to the in-shift timeline; the abort row
                        // becomes visible from here on.
                        btn_next.setText("Arrive at site");

                        rl_shiftSelect.setVisibility(View.GONE);
                        rl_inShift.setVisibility(View.VISIBLE);

                        rl_timeleaveplant.setVisibility(View.VISIBLE);
                        tv_timeleaveplant.setText(getCurrentTime(mcurrentime));

                        rl_abortfun.setVisibility(View.VISIBLE);
                    }
                }

                else if (btn_next.getText().equals("Arrive at site")) {
                    // After "Another Site" (mOperationCount above 0) the new site gets its own
                    // operation key from the current time, which is also its time_arrive_at_site.
                    // On the first site the key made at leave time is reused and the arrival time
                    // is read separately. Both paths copy the duty start time into the record and
                    // re-enable abort.
                    if(mOperationCount != 0) {
                        m_shift = String.valueOf(Calendar.getInstance().getTimeInMillis());
                        User.getInstance().setMcurrentOperationKey(m_shift);
                        User.getInstance().setMcurrentOperatorOperationKey(m_shift);

                        User.getInstance().updateOperatorProfileDetails("operation_time", m_shift);
                        User.getInstance().updateOperatorProfileDetails("date_of_operation", User.getInstance().getmDateofOperation());

                        User.getInstance().updateOperatorProfileDetails("another_site", "no");
                        User.getInstance().updateOperatorProfileDetails("shift_time", mbuttontext);
                        User.getInstance().writoToOperationDeatils(m_shift, "shift", mbuttontext);
                        User.getInstance().writoToOperationDeatils(m_shift, "shift_status", "in");
                        User.getInstance().writoToOperationDeatils(m_shift, "operator_shift", "in");
                        User.getInstance().writoToOperationDeatils(m_shift, "duty_start_time", User.getInstance().getDutyStartTime());

                        User.getInstance().writePumpToOperationDetails(m_shift);
                        User.getInstance().writoToOperationDeatils(m_shift, "time_arrive_at_site", m_shift);

                        btn_btn_abort.setEnabled(true);
                        btn_btn_abort.setAlpha(1.0f);
                    } else {
                        m_shift = User.getInstance().getMcurrentOperationKey();

                        User.getInstance().updateOperatorProfileDetails("operation_time", m_shift);
                        User.getInstance().updateOperatorProfileDetails("date_of_operation", User.getInstance().getmDateofOperation());

                        User.getInstance().updateOperatorProfileDetails("another_site", "no");
                        User.getInstance().updateOperatorProfileDetails("shift_time", mbuttontext);
                        User.getInstance().writoToOperationDeatils(m_shift, "shift", mbuttontext);
                        User.getInstance().writoToOperationDeatils(m_shift, "shift_status", "in");
                        User.getInstance().writoToOperationDeatils(m_shift, "operator_shift", "in");

                        User.getInstance().writoToOperationDeatils(m_shift, "time_arrive_at_site", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        User.getInstance().writoToOperationDeatils(m_shift, "duty_start_time", User.getInstance().getDutyStartTime());
                        User.getInstance().writePumpToOperationDetails(m_shift);

                        btn_btn_abort.setEnabled(true);
                        btn_btn_abort.setAlpha(1.0f);
                    }
                        rl_timearrivesite.setVisibility(View.VISIBLE);
                        tv_timearrivesite.setText(getCurrentTime(mcurrentime));


                    btn_next.setText("Enter site details");
                }

                else if(btn_next.getText().equals("Enter site details")){
                    // The input block is shown and the fields are read in the same press, so a
                    // first press with empty inputs only reveals them along with the empty-field
                    // toast.
                    customerJobSiteSelection.setVisibility(View.VISIBLE);

                    String mUserCustomer = customer_job_Site.getText().toString();
                    String mUsername = customer_name.getText().toString();

                    // Any character other than a letter, digit or space fails: "Block-7" contains
                    // '-', so find() succeeds and the input is rejected. Empty strings are caught
                    // by the first check before the pattern result matters.
                    Pattern special_character = Pattern.compile ("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);

                    Matcher customer_nameMatcher = special_character.matcher(mUsername);
                    boolean customer_nameHasSpecialChar = customer_nameMatcher.find();

                    Matcher customerJobMatcher = special_character.matcher(mUserCustomer);
                    boolean customerJobHasSpecialChar = customerJobMatcher.find();

                    if(mUsername.equals("") || mUserCustomer.equals("")) {
                        makeToast("Please enter customer fields");
                        customerJobSiteSelection.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(true);
                    }else if (customer_nameHasSpecialChar || customerJobHasSpecialChar) {
                        makeToast("Please don't special char");
                        customerJobSiteSelection.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(true);
                    } else {
                        // Valid input hides the block, keeps both values in User and writes
                        // customer_name and customer_site into the current operation record.
                        customerJobSiteSelection.setVisibility(View.GONE);
                        User.getInstance().setM_customerSite(mUserCustomer);
                        User.getInstance().setM_customerName(mUsername);

                        User.getInstance().writoToOperationDeatils(m_shift, "customer_name", mUsername);
                        User.getInstance().writoToOperationDeatils(m_shift, "customer_site", mUserCustomer);

                        btn_next.setText("Attend Checklist");

                    }

                }

                else if(btn_next.getText().equals("Attend Checklist")){
                    // The checklist is filled on SurveyList at pager position 1 and this activity
                    // finishes. When it is next created the stage comes from the stored record,
                    // and "First truck arrived" is set only there, only when the record holds
                    // sc_checklist_status.
                    Intent mIntent = new Intent(getApplicationContext(), SurveyList.class);
                    mIntent.putExtra("PagerPosition", 1);
                    startActivity(mIntent);
                    finish();

                }

                else if(btn_next.getText().equals("First truck arrived")){
                    rl_firsttrucktime.setVisibility(View.VISIBLE);
                    tv_firsttrucktime.setText(getCurrentTime(mcurrentime));

                    // Re-setting both current-operation keys in User before each write keeps them
                    // equal to m_shift, including a key made for another site.
                    User.getInstance().setMcurrentOperationKey(m_shift);
                    User.getInstance().setMcurrentOperatorOperationKey(m_shift);

                    User.getInstance().writoToOperationDeatils(m_shift, "first_truck_arrived",String.valueOf(mcurrentime));
                    User.getInstance().writePumpToOperationDetails(m_shift);
                    btn_next.setText("Pump start");

                }

                else if(btn_next.getText().equals("Pump start")){

                    // Once pumping starts the operation can no longer be aborted, and the scan
                    // button becomes active with the "Scan" label.
                    btn_btn_abort.setAlpha(0.4f);
                    btn_btn_abort.setEnabled(false);

                    rl_pumpstart.setVisibility(View.VISIBLE);
                    tv_pumpstart.setText(getCurrentTime(mcurrentime));
                    User.getInstance().setMcurrentOperationKey(m_shift);
                    User.getInstance().setMcurrentOperatorOperationKey(m_shift);

                    User.getInstance().writoToOperationDeatils(m_shift,"Pump_start_time",String.valueOf(mcurrentime));
                    User.getInstance().writePumpToOperationDetails(m_shift);
                    btn_next.setText("Last truck arrive");

                    btn_scan.setEnabled(true);
                    btn_scan.setText("Scan");
                    btn_scan.setAlpha(1.0f);

                }

                else if(btn_next.getText().equals("Finish pumping")){ 
                    // The end time is stored, the checklist status returns to pending, scan
                    // becomes "Finish Duty" and the next button offers another site.
                    // calculateQuantity then runs with the callback field, which dismisses the
                    // progress dialog and colors the timeline blue; no timeout is posted for this
                    // wait.
                    rl_pumpend.setVisibility(View.VISIBLE);
                    tv_pumpend.setText(getCurrentTime(mcurrentime));
                    User.getInstance().setmCheckListSatus("pending");

                    btn_next.setText("Another Site");
                    btn_next.setAlpha(1.0f);

                    btn_btn_abort.setAlpha(0.4f);
                    btn_btn_abort.setEnabled(false);

                    btn_next.setEnabled(true);
                    btn_scan.setText("Finish Duty");

                    User.getInstance().setMcurrentOperationKey(m_shift);
                    User.getInstance().setMcurrentOperatorOperationKey(m_shift);

                    User.getInstance().writoToOperationDeatils(m_shift, "Pump_end_time",String.valueOf(mcurrentime));
                    User.getInstance().writePumpToOperationDetails(m_shift);

                    dataProvider.calculateQuantity(m_shift, callback);

                    //start the progress dialog
                    if(mDialog != null) {
                        mDialog.show();
                    }
                }

                else if(btn_next.getText().equals("Last truck arrive")){
                    // Reached before "Finish pumping" even though it appears after it: "Pump
                    // start" sets this label and this branch sets "Finish pumping". Branch order
                    // does not matter because each matches one exact label.
                    rl_lasttruck.setVisibility(View.VISIBLE);
                    tv_lasttruck.setText(getCurrentTime(mcurrentime));
                    User.getInstance().writoToOperationDeatils(m_shift, "Last_truck_arrive_time", String.valueOf(mcurrentime));
                    User.getInstance().writePumpToOperationDetails(m_shift);

                    User.getInstance().setMcurrentOperationKey(m_shift);
                    User.getInstance().setMcurrentOperatorOperationKey(m_shift);
                    btn_next.setText("Finish pumping");

                    btn_scan.setEnabled(true);
                    btn_scan.setAlpha(1.0f);
                }

                else if(btn_next.getText().equals("Another Site")){
                    // Closes the current record with shift_status out, flags another_site yes on
                    // the profile, hides all time rows and resets checklist and customer fields.
                    // It disables scan and returns to "Arrive at site"; incrementing
                    // mOperationCount makes the next arrival create a fresh operation key.
                    User.getInstance().setM_customerSite_bool_val(false);

                    rl_timeleaveplant.setVisibility(View.GONE);
                    rl_timearrivesite.setVisibility(View.GONE);
                    rl_lasttruck.setVisibility(View.GONE);
                    rl_pumpstart.setVisibility(View.GONE);
                    rl_pumpend.setVisibility(View.GONE);
                    rl_firsttrucktime.setVisibility(View.GONE);
                    User.getInstance().writoToOperationDeatils(m_shift, "shift_status", "out");

                    User.getInstance().updateOperatorProfileDetails("another_site","yes");
                    User.getInstance().setmCheckListSatus("pending");

                    User.getInstance().setM_customerSite_bool_val(false);
                    User.getInstance().setM_siteInspectionBoolValue(false);
                    tv_inshittext.setTextColor(Color.parseColor("#478D65"));
                    btn_next.setText("Arrive at site");

                    btn_scan.setEnabled(false);
                    btn_scan.setAlpha(0.4f);
                    btn_scan.setText("Scan");

                    displayallgreen();
                    mOperationCount++;
                    User.getInstance().setM_customerSite("");
                    User.getInstance().setM_customerName("");

                    customer_job_Site.setText("");
                    customer_name.setText("");

                }

                else {
                    // Every label set in this activity is matched above, so only text the button
                    // had from elsewhere reaches the scanner here.
                    goToMainScannerActivity();
                }
            }
        });

    }

    /**
     * Opens QrCodeScanner with operation "Pump Unload" without finishing this activity; mCode goes
     * back to 0 so a later shift status response is applied again.
     */
    private void goToMainScannerActivity() {
        mCode = 0;
        Bundle bundle = new Bundle();
        bundle.putString("operation", "Pump Unload");
        Intent intent = new Intent(getApplicationContext(), QrCodeScanner.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Short toast centered vertically rather than at the default position.
     */
    @Override
    public void makeToast(String message)

    {

        Toast toast = Toast.makeText(getApplicationContext(), message,

                android.widget.Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        toast.show();

    }

    /**
     * Formats epoch milliseconds in the device's default time zone and keeps characters 11 to 15,
     * the HH:mm part: a formatted "yyyy-MM-dd 14:05:30" becomes "14:05".
     */
    private String getCurrentTime(Long mTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date resultdate = new Date(mTime);
        return sdf.format(resultdate).substring(11, 16);
    }

    /**
     * The dismiss listener removes the timeout, so a response within 15 seconds cancels it, while
     * no response in that time leads to ErrorActivity.
     */
    private void checkOpearatorShift() {
        dataProvider.getOperatorShiftStatus(shiftstatus_callback);

        //start the progress dialog
        if(mDialog != null) {
            mDialog.show();
        }

        // give up waiting for the shift status after 15 seconds
        mHandler.postDelayed(mRunnable, 15000L);
    }

    /**
     * Rebuilds the screen from the stored fields of the current operation. An empty map means none
     * is in progress, so only shift selection and "Leave from plant" appear. Otherwise keys are
     * checked in stage order and each found key shows its time and overwrites the label, so the
     * label ends at the stage after the last recorded one. The map is changed in place:
     * operator_shift is removed whenever a stage key exists.
     */
    ResponseCallBack<Map<String, String>> shiftstatus_callback  = new ResponseCallBack<Map<String, String>>(){
        @Override
        public void ResponseCallBack(Map<String, String> response) {
            Log.i("Callback", "comes here");

            //dismiss the progress dialog
            if(mDialog != null) {
                mDialog.dismiss();
            }

            // Applies only the first response after creation or after the scanner was opened; both
            // branches set mCode to 1.
            if(mCode == 0) {
                if (response.size() == 0) {
                    mCode = 1;
                    rl_timeleaveplant.setVisibility(View.GONE);
                    rl_timearrivesite.setVisibility(View.GONE);
                    rl_lasttruck.setVisibility(View.GONE);
                    rl_pumpstart.setVisibility(View.GONE);
                    rl_pumpend.setVisibility(View.GONE);
                    rl_firsttrucktime.setVisibility(View.GONE);
                    rl_shiftSelect.setVisibility(View.VISIBLE);
                    btn_next.setText("Leave from plant");
                }
                else{
                    mCode = 1;
                    rl_inShift.setVisibility(View.VISIBLE);
                    rl_shiftSelect.setVisibility(View.GONE);
                    if(response.containsKey("time_leave_from_plant")) {
                        rl_timeleaveplant.setVisibility(View.VISIBLE);
                        String mTime = response.get("time_leave_from_plant");
                        // Stored times are millisecond strings; Long.valueOf parses them before
                        // they are shown as HH:mm.
                        String mactualTime = getCurrentTime(Long.valueOf(mTime));
                        tv_timeleaveplant.setText(mactualTime);
                        btn_next.setText("Arrive at site");
                        customerJobSiteSelection.setVisibility(View.GONE);
                        rl_abortfun.setVisibility(View.VISIBLE);
                        // Removing operator_shift stops the operator_shift check below from
                        // resetting the label to "Arrive at site" once any stage is recorded.
                        response.remove("operator_shift");
                    }
                    if(response.containsKey("time_arrive_at_site")) {
                        rl_timearrivesite.setVisibility(View.VISIBLE);
                        String mTime = response.get("time_arrive_at_site");
                        String mactualTime = getCurrentTime(Long.valueOf(mTime));
                        tv_timearrivesite.setText(mactualTime);
                        rl_abortfun.setVisibility(View.VISIBLE);
                        response.remove("operator_shift");

                        // With both customer fields recorded, the inputs are refilled and the
                        // checklist is next; otherwise the input block is shown and the button
                        // asks for site details.
                        if(response.containsKey("customer_name")&&response.containsKey("customer_site")){

                            String mUsername = response.get("customer_name");
                            String mUserCustomer = response.get("customer_site");
                            User.getInstance().setM_customerName(mUsername);
                            User.getInstance().setM_customerSite(mUserCustomer);

                            customer_job_Site.setText(mUserCustomer);
                            customer_name.setText(mUsername);

                            customerJobSiteSelection.setVisibility(View.GONE);

                            btn_next.setText("Attend Checklist");

                        }else {
                            customerJobSiteSelection.setVisibility(View.VISIBLE);

                            btn_next.setText("Enter site details");
                        }

                        // A recorded checklist status moves the label past the checklist. Without
                        // it the status is pending and the input block is hidden again, even right
                        // after the branch above showed it; pressing "Enter site details" shows it
                        // once more.
                        if(response.containsKey("sc_checklist_status")){
                            User.getInstance().setmCheckListSatus("attended");
                            btn_next.setText("First truck arrived");
                        }else {
                            User.getInstance().setmCheckListSatus("pending");
                            customerJobSiteSelection.setVisibility(View.GONE);
                        }
                    }
                    if(response.containsKey("first_truck_arrived")) {
                        rl_firsttrucktime.setVisibility(View.VISIBLE);
                        String mTime = response.get("first_truck_arrived");
                        String mactualTime = getCurrentTime(Long.valueOf(mTime));
                        tv_firsttrucktime.setText(mactualTime);
                        btn_next.setText("Pump start");

                        rl_abortfun.setVisibility(View.VISIBLE);
                        response.remove("operator_shift");

                    }

                    // Matches what the "Pump start" press leaves: abort disabled and scan enabled.
                    if(response.containsKey("Pump_start_time")) {
                        rl_pumpstart.setVisibility(View.VISIBLE);
                        String mTime = response.get("Pump_start_time");
                        String mactualTime = getCurrentTime(Long.valueOf(mTime));
                        tv_pumpstart.setText(mactualTime);
                        btn_next.setText("Last truck arrive");

                        btn_scan.setEnabled(true);
                        btn_scan.setAlpha(1.0f);

                        btn_btn_abort.setEnabled(false);
                        btn_btn_abort.setAlpha(0.4f);

                        response.remove("operator_shift");
                    }

                    if(response.containsKey("Last_truck_arrive_time")) {
                        rl_lasttruck.setVisibility(View.VISIBLE);
                        String mTime = response.get("Last_truck_arrive_time");
                        String mactualTime = getCurrentTime(Long.valueOf(mTime));
                        tv_lasttruck.setText(mactualTime);
                        btn_next.setText("Finish pumping");

                        response.remove("operator_shift");
                    }

                    // A recorded pump end gives the finished state: "Another Site" on the next
                    // button, "Finish Duty" on the scan button and a blue timeline.
                    if(response.containsKey("Pump_end_time")) {
                        rl_pumpend.setVisibility(View.VISIBLE);
                        String mTime = response.get("Pump_end_time");
                        String mactualTime = getCurrentTime(Long.valueOf(mTime));
                        tv_pumpend.setText(mactualTime);
                        btn_next.setText("Another Site");

                        btn_scan.setEnabled(true);
                        btn_scan.setAlpha(1.0f);

                        btn_scan.setText("Finish Duty");

                        displayAllBlue();
                        response.remove("operator_shift");

                    }
                    // Sets the checklist status from sc_checklist_status after all stage branches;
                    // the two overrides below can still set it to pending.
                    if (response.containsKey("sc_checklist_status")) {
                        User.getInstance().setmCheckListSatus("attended");

                    } else {
                        User.getInstance().setmCheckListSatus("pending");

                    }

                    // operator_shift is still present only when none of the six stage keys exists;
                    // an "in" value then puts the screen at "Arrive at site".
                    if (response.containsKey("operator_shift")) {
                        if(response.get("operator_shift").equals("in")) {
                            rl_inShift.setVisibility(View.VISIBLE);
                            btn_next.setText("Arrive at site");

                            User.getInstance().setmCheckListSatus("pending");
                            customerJobSiteSelection.setVisibility(View.GONE);
                        }

                    }

                    // Overrides any label set above with "Arrive at site" and stores a fresh
                    // operation key in User. An "Arrive at site" press with mOperationCount 0
                    // reads that key back from User, so the next site is recorded under it.
                    if (response.containsKey("another_site")) {
                        rl_inShift.setVisibility(View.VISIBLE);
                        btn_next.setText("Arrive at site");

                        customerJobSiteSelection.setVisibility(View.GONE);

                        User.getInstance().setMcurrentOperationKey(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        User.getInstance().setmCheckListSatus("pending");
                    }

                    // A record containing operator_id sends the user to LoginActivity and closes
                    // this screen.
                    if (response.containsKey("operator_id")) {
                        Intent mIntent = new Intent(CaptureTimeActivity.this, LoginActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Answers calculateQuantity after "Finish pumping"; the response text is ignored, and the
     * dialog is dismissed before the timeline turns blue.
     */
    ResponseCallBack<String> callback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String response) {
            //dismiss the progress dialog
            if(mDialog != null) {
                mDialog.dismiss();
            }
            displayAllBlue();
        }

    };
    /**
     * Code 0 is the camera for the scanner and code 1 is fine location for the breakdown screen.
     * An empty grantResults counts as denied; a denial shows an indefinite Snackbar whose OK
     * action repeats the same request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // Request for camera permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Start the scanner activity.
                goToMainScannerActivity();
            } else {
                // Permission request was denied.
                Snackbar.make(mView, R.string.camera_location_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Camera permission has not been granted yet. Request it directly.
                                ActivityCompat.requestPermissions(CaptureTimeActivity.this,
                                        new String[]{android.Manifest.permission.CAMERA},
                                        0);
                            }
                        })
                        .show();
            }
        }
        if (requestCode == 1) {
            // Request for location permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                goToMainBreakdown();
            } else {
                // Permission request was denied.
                Snackbar.make(mView, R.string.permission_location_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Location permission has not been granted yet. Request it directly.
                                ActivityCompat.requestPermissions(CaptureTimeActivity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        1);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Finishes this activity after opening PumpBreakdownActivity, so the operation screen is not
     * kept behind it.
     */
    private void goToMainBreakdown() {

        Intent mIntent = new Intent(getApplicationContext(), PumpBreakdownActivity.class);
        startActivity(mIntent);
        finish();
    }


    /**
     * Colors every time value and stage label of the timeline, plus the in-shift text, with
     * view_blue; used once pumping has finished.
     */
    private void displayAllBlue(){

        tv_timeleaveplant.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_timearrivesite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_firsttrucktime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_pumpstart.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_pumpend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_lasttruck.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));

        tv_reporttext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_tv_firsttruckarrivetext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_tv_lasttruck.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_tv_pumpingstrat.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_tv_pumpingendtime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
        tv_tv_timearrivesitetext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));

        tv_inshittext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_blue));
    }
    /**
     * Colors the same views with view_green for the next site, except the in-shift text, which
     * gets a fixed hex color.
     */
    private void displayallgreen() {

        tv_timeleaveplant.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_timearrivesite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_firsttrucktime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_pumpstart.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_pumpend.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_lasttruck.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));

        tv_reporttext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_tv_firsttruckarrivetext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_tv_lasttruck.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_tv_pumpingstrat.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_tv_pumpingendtime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));
        tv_tv_timearrivesitetext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.view_green));

        tv_inshittext.setTextColor(Color.parseColor("#478D65"));
    }

    /**
     * Creates dataProvider and the progress dialog and binds the views. All time rows, the
     * in-shift block, the abort row and the customer input block start hidden, and scan starts
     * disabled at 0.4 alpha until a stage enables it.
     */
    private void intialiseView(){

        dataProvider = new DataProvider();
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);

        menu                        = (ImageButton)findViewById(R.id.menu);

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("Computing operation, please wait");

        mrd_firstshift              = (RadioButton)findViewById(R.id.rd_firstshift) ;
        mrd_secondshift             = (RadioButton)findViewById(R.id.rd_secondshift) ;

        rl_shiftSelect              = (RelativeLayout)findViewById(R.id.shift);
        mContext                    = this;
        mView                       = findViewById(android.R.id.content);
        btn_btn_abort               = (Button) findViewById(R.id.btn_abort);
        btn_btn_breakdown           = (Button) findViewById(R.id.btn_breakdown);
        rl_timeleaveplant           = (RelativeLayout)findViewById(R.id.timeleaveplant);
        rl_timearrivesite           = (RelativeLayout)findViewById(R.id.arrivesitetime);
        rl_firsttrucktime           = (RelativeLayout)findViewById(R.id.firsttruckarrive);
        rl_pumpstart                = (RelativeLayout)findViewById(R.id.pumpingstrat);
        rl_pumpend                  = (RelativeLayout)findViewById(R.id.pumpingend);
        rl_lasttruck                = (RelativeLayout)findViewById(R.id.lasttruck);
        rl_inShift                  = (RelativeLayout)findViewById(R.id.inShift);
        rl_abortfun                 = (RelativeLayout)findViewById(R.id.abortfun);

        tv_timeleaveplant           = (EditText)findViewById(R.id.plantleave_time);
        tv_timearrivesite           = (EditText)findViewById(R.id.tv_timearrivesite);
        tv_firsttrucktime           = (EditText)findViewById(R.id.tv_firsttruckarrivetime);
        tv_pumpstart                = (EditText)findViewById(R.id.tv_pumpingstrattime);
        tv_pumpend                  = (EditText)findViewById(R.id.tv_pumpingendtime);
        tv_lasttruck                = (EditText)findViewById(R.id.tv_lasttrucktime);

        tv_reporttext               =(TextView)findViewById(R.id.reporttext);
        tv_tv_timearrivesitetext    =(TextView)findViewById(R.id.tv_timearrivesitetext);
        tv_tv_firsttruckarrivetext  =(TextView)findViewById(R.id.tv_firsttruckarrivetext);
        tv_tv_pumpingstrat          =(TextView)findViewById(R.id.tv_pumpingstrat);
        tv_tv_lasttruck             =(TextView)findViewById(R.id.tv_lasttruck);
        tv_tv_pumpingendtime        =(TextView)findViewById(R.id.tv_pumpingend);
        tv_tv_toolbar_text          = (TextView)findViewById(R.id.tv_toolbar_text);
        tv_inshittext               = (TextView)findViewById(R.id.inshittext);


        btn_next                    = (Button)findViewById(R.id.shiftdetails);
        btn_scan                    = (Button) findViewById(R.id.scan);

        btn_scan.setEnabled(false);
        btn_scan.setAlpha(0.4f);

        // Appends " - <truck number>  [<employee id>]" to the toolbar title text from the layout.
        tv_tv_toolbar_text.append(" - "+User.getInstance().getM_truckno()+"  ["+String.valueOf(User.getInstance().getmEmployeeId())+"]");

        rl_timeleaveplant.setVisibility(View.GONE);
        rl_timearrivesite.setVisibility(View.GONE);
        rl_lasttruck.setVisibility(View.GONE);
        rl_pumpstart.setVisibility(View.GONE);
        rl_pumpend.setVisibility(View.GONE);
        rl_inShift.setVisibility(View.GONE);
        rl_firsttrucktime.setVisibility(View.GONE);


        // Time fields are EditTexts, disabled so they only display recorded times.
        tv_lasttruck.setEnabled(false);
        tv_pumpend.setEnabled(false);
        tv_pumpstart.setEnabled(false);
        tv_firsttrucktime.setEnabled(false);
        tv_timearrivesite.setEnabled(false);
        tv_timeleaveplant.setEnabled(false);
        rl_abortfun.setVisibility(View.GONE);

        customerJobSiteSelection = (RelativeLayout) findViewById(R.id.customer_jobsite_view);
        customerJobSiteSelection.setVisibility(View.GONE);

        customer_job_Site   = (EditText) findViewById(R.id.customer_jobsiteEditText);
        customer_name       = (EditText) findViewById(R.id.customer_nameEditText);
    }



    /**
     * Non-cancelable warning whose only button opens SurveyList at pager position 1 and closes
     * this activity.
     */
    private void showAlert(){
        alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle("Warning");

        alertDialog.setCancelable(false);

        alertDialog.setMessage("Please attend Site Customer Inspection Checklist");


        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Intent mIntent = new Intent(getApplicationContext(), SurveyList.class);
                mIntent.putExtra("PagerPosition", 1);
                startActivity(mIntent);
                finish();

            }


        });

        alertDialog.setIcon(R.drawable.warning);
        alertDialog.show();

    }

    /**
     * This method is used to dismiss the dialog box
     * whenever activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // If the dialog is showing, dismissing it also runs the dismiss listener set in onCreate,
        // which removes a pending timeout runnable.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
