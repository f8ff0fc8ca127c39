/*
 * Shows a scanned delivery's details and times the pumping run. The start button posts a count-up
 * runnable that redraws an hours:minutes:seconds:milliseconds label on the main thread until the
 * stop button removes it. Delivery number, plant code and quantity are read from the User
 * singleton, and the stop handler checks them again in a fixed order before anything is sent. A
 * failed check calls writetoFirebase, shows a non-cancelable dialog and sends the operator back to
 * the scanner through startScanActivity. A passing run hands the start and end times, the picked
 * arrival time and the scan time to DataProvider.updateLoadDetails, whose callback opens
 * CaptureTimeActivity; an incoming "barcode" extra of "error" goes back to the scanner as soon as
 * the screen is created.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;

import java.util.ArrayList;
import java.util.Calendar;

public class PumpDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Start and end of the pumping run as epoch milliseconds from Calendar; zero means not yet
     * recorded, and the stop handler treats it as missing.
     */
    long m_startTime = 0L,m_endTime=0L,m_pauseTime=0L,mstarttime = 0L;;
    TextView tv_timertext;
    Handler customHandler = new Handler();
    /**
     * Scratch values for the timer runnable: the time elapsed since m_startTime, plus
     * timeSwapBuff, gives updatedTime, which is the value drawn on the label.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    Bundle bundle;
    Context m_context;
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mMinute;
    private int mHour;
    AlertDialog.Builder m_alertdialog;
    EditText ed_timearrived,customerSite;
    Button mStop;
    /**
     * Checked before the start time is recorded; while it is false, each press of start takes a
     * new start time.
     */
    boolean isPaused =false;
    String pumstarttime,pumpendtime,m_arrivaltime;
    String m_scansuccess,barcodeScannedTime;
    ArrayList<String> m_cusomerSiteList;
    String m_selectedCustomersite = "";
    DataProvider dataprovider;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_details);
        super.setsideNavigationOperator(savedInstanceState);

        dataprovider = new DataProvider();
        m_context =this;

        // Extras from the scanner: "barcode" carries the scan outcome, and "barcodeScannedTime" is
        // passed unchanged to updateLoadDetails. Both stay null when the activity starts without
        // extras.
        bundle = getIntent().getExtras();
        if(bundle != null){
            m_scansuccess = bundle.getString("barcode");
            barcodeScannedTime = bundle.getString("barcodeScannedTime");
        }

        // One builder serves every dialog on this screen; each set call replaces the message or
        // button listener from the previous use, while settings such as cancelable carry over.
        m_alertdialog = new AlertDialog.Builder(m_context);

        //Buttons

        Button loadarrivaltime = (Button) findViewById(R.id.loadarrivaltime);

        //TextView
        tv_timertext = (TextView)findViewById(R.id.timertext);
        final Button btn_start = (Button)findViewById(R.id.start_btn);
        final Button btn_stop = (Button)findViewById(R.id.stop_btn);
        // Stop stays disabled until start is pressed, so the stop handler normally sees a nonzero
        // m_startTime.
        btn_stop.setEnabled(false);
        TextView deliverynumber = (TextView)findViewById(R.id.deliverynumber);
        TextView plant = (TextView)findViewById(R.id.plant);
        TextView arrivaltimetext = (TextView)findViewById(R.id.arrivaltimetext);

        ed_timearrived = (EditText) findViewById(R.id.timearrived);


        mStop = (Button)findViewById(R.id.pumpingstop);


        deliverynumber.setText(User.getInstance().getDeliveryNumber());

        // The view named arrivaltimetext shows the quantity; the arrival time itself goes into
        // ed_timearrived.
        arrivaltimetext.setText(User.getInstance().getQuantity());

        plant.setText(User.getInstance().getPlantcode());

        loadarrivaltime.setOnClickListener(this);

        User.getInstance().setActivityFlag("pumpDetails");


        //Scan Success check
        if("error".equals(m_scansuccess)){
            // Calling equals on the literal keeps a null extra from throwing, so only an exact
            // "error" outcome calls writetoFirebase and forces a rescan.
            dataprovider.writetoFirebase();
            m_alertdialog.setMessage("Barcode is not correct. Scan again");
            m_alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // startScanActivity finishes this activity, so OK leaves the screen entirely.
                    startScanActivity();
                }
            });
            m_alertdialog.show();
        }

        //Pump Stop
        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent checkpumpunloadtime = new Intent(getApplicationContext(), CaptureTimeActivity.class);

                // Opens CaptureTimeActivity without the timer, the checks or updateLoadDetails,
                // and leaves this activity on the back stack.
                startActivity(checkpumpunloadtime);
            }
        });




        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling start at once stops a second press from resetting m_startTime or
                // queuing a second copy of the runnable.
                btn_start.setEnabled(false);
                btn_stop.setEnabled(true);
                btn_start.setAlpha(0.6f);

                // Posting with zero delay queues the first tick behind this click handler on the
                // main thread, so m_startTime below is already set when run() first reads it.
                customHandler.postDelayed(updateTimerThread, 0);
                if(isPaused == false){
                    m_startTime = Calendar.getInstance().getTimeInMillis();
                }
            }
        });



        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The end time is taken before the checks, so the recorded duration covers only
                // the timed run and not the time spent in any dialog.
                m_endTime= Calendar.getInstance().getTimeInMillis();
                customHandler.removeCallbacks(updateTimerThread);
                btn_start.setEnabled(false);
                btn_start.setAlpha(0.6f);
                btn_stop.setAlpha(0.6f);
                btn_stop.setEnabled(false);
                // Both buttons are off now, so a check's dialog must be answered with one of its buttons.
                m_alertdialog.setCancelable(false);

                // Zero in either field means the timer was never started or stopped; the operator
                // then gets a toast, and both buttons stay disabled.
                if(m_startTime != 0 && m_endTime != 0){
                    // The checks run in this order and only the first failure is reported: zero
                    // quantity, plant code "0", delivery number "0", quanityCheck() returning 0,
                    // then an empty barcode. Every failure calls writetoFirebase and offers SCAN
                    // AGAIN and CANCEL, and both buttons lead to startScanActivity.
                    if(User.getInstance().getIntquantity() == 0){
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Volume cannot be zero");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                              startScanActivity();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.show();
                    }else if(User.getInstance().getPlantcode().equals("0")){
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Plant code is not correct");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.show();
                    }else if(User.getInstance().getDeliveryNumber().equals("0")){
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Delivery number is not correct");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.show();
                    }else if(User.getInstance().quanityCheck() == 0){
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Volume should not be greater than 15m3");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.show();
                    }
                    else if(User.getInstance().getBarcode().equals("")){
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Please scan the barcode");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startScanActivity();
                            }
                        });
                        m_alertdialog.show();
                    }
                    else {
                        // Reached only when every check passes. Start and end are sent as
                        // String.valueOf of the epoch milliseconds, with the arrival text exactly
                        // as shown in ed_timearrived and the scan time from the extras; callback
                        // takes over once the provider responds.
                        dataprovider.updateLoadDetails(String.valueOf(m_startTime),String.valueOf(m_endTime),ed_timearrived.getText().toString(), barcodeScannedTime, callback);

                    }
                }else{
                    makeToast("Please provide the pumping duration details");
                }

            }
        });


    }

    /**
     * Handles only the load arrival time button, since it is the one view registered with this
     * activity as its listener.
     */
    @Override
    public void onClick(View view) {
        // The picker opens at the current hour and minute; false selects the 12-hour dial, yet
        // onTimeSet still reports hourOfDay from 0 to 23.
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(m_context,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        Log.i("Time",hourOfDay+":"+minute);

                        // No zero padding is applied: 9:05 PM is stored as "21:5", and this text
                        // is sent as the arrival time.
                        ed_timearrived.setText(hourOfDay + ":" + minute);
                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }
    //Start CountUp Timer
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is recomputed from the wall clock on each tick rather than added up, so
            // a late tick does not make the display drift.
            timeInMilliseconds= Calendar.getInstance().getTimeInMillis() - m_startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
                // Example: updatedTime 3,725,450 gives secs 3725, mins 62 and hours 1, then mins 2
                // and secs 5 after the remainders, plus 450 ms, drawn as "01:02:05:450"; %02d pads
                // only values below 10, so the last field shows two or three digits.
                int secs = (int) (updatedTime / 1000);
                int mins = secs / 60;
                int hours = mins/60;
                mins = mins % 60;
                secs = secs % 60;

                int milliseconds = (int) (updatedTime % 1000);
                tv_timertext.setText("" + String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs) + ":" + String.format("%02d", milliseconds));
                // Re-posting with zero delay repeats the update on every loop pass. Only
                // removeCallbacks in the stop handler or in onDestroy ends it.
                customHandler.postDelayed(this, 0);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback here ends the self-reposting loop if the activity is destroyed
        // while the timer runs; otherwise the runnable would keep reposting itself on the main
        // looper.
        customHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * Sends the operator to QrCodeScanner with operation "Pump Unload" and finishes this activity,
     * so the back button does not return to this screen.
     */
    private void startScanActivity(){
        Bundle b = new Bundle();
        b.putString("operation","Pump Unload");
        Intent intentScanBarcode = new Intent(getApplicationContext(),QrCodeScanner.class);
        intentScanBarcode.putExtras(b);
        startActivity(intentScanBarcode);
        PumpDetailsActivity.this.finish();
    }

    /**
     * Passed to updateLoadDetails. The result string is ignored, and any response opens
     * CaptureTimeActivity and finishes this screen.
     */
    ResponseCallBack<String> callback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {
              Intent timeCapturingCompleteIntent = new Intent(m_context,CaptureTimeActivity.class);
              startActivity(timeCapturingCompleteIntent);
              PumpDetailsActivity.this.finish();
        }
    };
}
