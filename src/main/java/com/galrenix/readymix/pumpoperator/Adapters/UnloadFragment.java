/*
 * Records one concrete unload: it shows the delivery number, quantity and plant code held by the
 * shared User, times the pumping with a start/pause/stop stopwatch, and takes an arrival time from
 * a time picker. The start, pause and stop handlers share mstarttime, timeInMilliseconds and
 * timeSwapBuff with updateTimerThread, which reposts itself on customHandler to redraw the elapsed
 * time. Unload needs both m_startTime and m_endTime to be set, then checks the scanned values in a
 * fixed order. A failed check shows an alert that offers a rescan. When all checks pass, the times
 * go to DataProvider.updateLoadDetails, and its callback moves on to OperationsListActivity.
 */
package com.galrenix.readymix.pumpoperator.Adapters;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.OperationsListActivity;
import com.galrenix.readymix.pumpoperator.Activity.QRCodeScannerActivity;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;

import java.util.Calendar;

public class UnloadFragment extends Fragment implements View.OnClickListener {

    EditText ed_timearrived;


    /**
     * Wall-clock milliseconds of the first start and of the latest stop (199); zero means not yet
     * recorded, and Unload refuses to save until both are non-zero.
     */
    long m_startTime = 0;
    long m_endTime = 0;
    long m_pauseTime =0;
    /**
     * Wall-clock start of the run now being timed; every start press resets it, while m_startTime
     * keeps the first one.
     */
    long mstarttime=0;
    /**
     * One builder serves every alert, so each branch sets its message and buttons again before
     * calling show.
     */
    AlertDialog.Builder m_alertdialog;

    // Handler to manage timer
    Handler customHandler = new Handler();

    /**
     * The elapsed time of the current run, measured from mstarttime.
     */
    long timeInMilliseconds = 0L;

    //time accumulated before the last pause
    long timeSwapBuff = 0L;

    /**
     * Total shown on the timer: timeSwapBuff plus the current run.
     */
    long updatedTime = 0L;

    TextView tv_timertext;


   /**
    * Set by pause and never cleared in this class, so once paused, later start presses leave
    * m_startTime alone.
    */
   boolean isPaused = false;


    Context m_context;

    String m_arrivaltime;
    /**
     * Holds the "barcode" argument; the value "error" makes onViewCreated show a rescan alert.
     */
    String m_scansuccess;

    /**
     * Filled with the current time just before the time picker opens and used as its initial
     * value.
     */
    private int mHour;
    private int mMinute;

    DataProvider dataprovider;

    private int mDay;
    private int mMonth;
    private int mYear;

    String pumstarttime;
    String pumpendtime;


    Bundle bundle;

    /**
     * Passed to updateLoadDetails; when invoked it opens OperationsListActivity with
     * "pump"="operations" and finishes the host activity.
     */
    ResponseCallBack<String> callback=new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String result) {
            Intent mainIntent = new Intent(m_context,OperationsListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pump", "operations");
            mainIntent.putExtras(bundle);
            startActivity(mainIntent);
            getActivity().finish();


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=getArguments();

        // Without arguments m_scansuccess stays null, and the "error".equals check treats that as
        // no error.
        if(bundle!=null) {
            m_scansuccess=bundle.getString("barcode");

        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_unload, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataprovider=new DataProvider();
        m_context = getContext();
        m_alertdialog=new AlertDialog.Builder(m_context);

        final Button loadarrivaltime = view.findViewById(R.id.loadarrivaltime);
         tv_timertext = (TextView) view.findViewById(R.id.timertext);
        final Button btn_start = (Button) view.findViewById(R.id.start_btn);
        Button btn_pause = (Button) view.findViewById(R.id.pause_btn);
        Button btn_stop = (Button) view.findViewById(R.id.stop_btn);
        EditText delynumb = view.findViewById(R.id.deliverynumber);
        EditText plantcode=view.findViewById(R.id.plant);
        EditText quantity=view.findViewById(R.id.arrivaltimetext);
         ed_timearrived = view.findViewById(R.id.timearrived);

         User UserModel=User.getInstance();
         // These fields only display the User values; nothing typed in them is read back, because
         // Unload reads only ed_timearrived from the form.
         delynumb.setText(UserModel.getDeliveryNumber());
         quantity.setText(UserModel.getQuantity());
         plantcode.setText(UserModel.getPlantcode());

        loadarrivaltime.setOnClickListener(this);


        final Button unloaddb=view.findViewById(R.id.unload);
        // Comparing against the constant keeps a null m_scansuccess from throwing.
        if("error".equals(m_scansuccess)) {
            // Like each failed Unload check, this calls writetoFirebase before showing its alert.
            dataprovider.writetoFirebase();
            m_alertdialog.setMessage("Barcode is not correct. Scan again");
            m_alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            m_alertdialog.show();
        }

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling start keeps a second copy of updateTimerThread from being posted;
                // pause and stop enable it again.
                btn_start.setEnabled(false);
                // The posted run executes on the main thread only after this handler returns, so
                // it already sees the mstarttime set just below.
                customHandler.postDelayed(updateTimerThread, 0);
                // Only the first start records m_startTime. After a pause, the earlier start time
                // is kept; the run shown on the timer starts now.
                mstarttime = Calendar.getInstance().getTimeInMillis();
                if(!isPaused) {
                    m_startTime = mstarttime;
                }



            }
        });

        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Adds the run that just ended to timeSwapBuff, once. Every later timer reading
                // includes it.
                timeSwapBuff += timeInMilliseconds;
                // Zeroing the run means a second pause press adds nothing more. Example: a 5000 ms
                // run followed by pause gives timeSwapBuff 5000; after start and another 3000 ms
                // the timer shows 8000 ms.
                timeInMilliseconds = 0L;
                m_pauseTime = Calendar.getInstance().getTimeInMillis();
                customHandler.removeCallbacks(updateTimerThread);
                btn_start.setEnabled(true);

            }
        });

        /* When the unload button is clicked the scanned
        details are validated
         */
        unloaddb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The checks run in this order and only the first failure shows its alert: zero
                // volume, plant code "0", delivery number "0", quanityCheck() of 0, then an empty
                // barcode.
                if((m_startTime !=0) && (m_endTime !=0)) {
                    if (User.getInstance().getIntquantity() == 0) {
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Volume cannot be zero"); //Setting message
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // SCAN AGAIN replaces the R.id.fragment container with
                                // QRCodeScannerActivity; CANCEL in each branch only closes the
                                // dialog and stays on this screen.
                                getFragmentManager().beginTransaction().replace(R.id.fragment, new QRCodeScannerActivity()).commit();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        m_alertdialog.show();

                    } else if (User.getInstance().getPlantcode().equals("0")) {
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Plant code is not correct");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.fragment, new QRCodeScannerActivity()).commit();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        m_alertdialog.show();


                    } else if (User.getInstance().getDeliveryNumber().equals("0")) {
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Delivery number is not correct");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.fragment, new QRCodeScannerActivity()).commit();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        m_alertdialog.show();

                    } else if (User.getInstance().quanityCheck() == 0) {
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Volume should not be greater than 15m3");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.fragment, new QRCodeScannerActivity()).commit();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        m_alertdialog.show();

                    } else if (User.getInstance().getBarcode().equals("")) {
                        dataprovider.writetoFirebase();
                        m_alertdialog.setMessage("Please scan the barcode");
                        m_alertdialog.setPositiveButton("SCAN AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.fragment, new QRCodeScannerActivity()).commit();
                            }
                        });
                        m_alertdialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        m_alertdialog.show();

                    } else {

                        String m_truckno = User.getInstance().getM_truckno();
                        // The activity flag is set to "pumpDetails" before the save starts.
                        User.getInstance().setActivityFlag("pumpDetails");
                        // Start and end are sent as epoch-millisecond strings, the arrival time as
                        // the picker text such as "9:5", and the fourth value as an empty string.
                        dataprovider.updateLoadDetails(String.valueOf(m_startTime),String.valueOf(m_endTime),ed_timearrived.getText().toString(),"",callback);
                    }

                }
                else{
                    // Reached when the timer was never started or never stopped.
                    makeToast("Please provide the pumping duration details");
                }
           }
        });


        /* When the stop button is clicked
        then the timer stops
         */
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each stop overwrites m_endTime. The current run is not added to timeSwapBuff, so
                // a start after stop counts on from timeSwapBuff alone, and if there was no
                // earlier pause it also replaces m_startTime.
                m_endTime = Calendar.getInstance().getTimeInMillis();
                customHandler.removeCallbacks(updateTimerThread);
                btn_start.setEnabled(true);

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting runnable so it does not keep running after the fragment is
        // destroyed.
        customHandler.removeCallbacks(updateTimerThread);
    }

    private  void  makeToast(String message){
        Toast.makeText(m_context,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

            final TimePickerDialog timePickerDialog;
            // The final false opens the picker in 12-hour mode, though onTimeSet still receives
            // hourOfDay from 0 to 23.
            timePickerDialog = new TimePickerDialog(m_context,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {

                            Log.i("Time",hourOfDay+":"+minute);
                            // Neither part is zero-padded: 9 hours 5 minutes becomes "9:5".
                            ed_timearrived.setText(hourOfDay + ":" + minute);

                        }
                    }, mHour, mMinute, false);
            timePickerDialog.show();

        }

    /**
     * updateTimerThread repeatedly updates the timer text
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Milliseconds since the current run began.
            timeInMilliseconds = Calendar.getInstance().getTimeInMillis() - mstarttime;


            updatedTime = timeSwapBuff + timeInMilliseconds;


            // Example: updatedTime 3725450 gives secs 3725, mins 62 and hrs 1, then secs 5, mins 2
            // and 450 ms, shown as "01:02:05:450"; %02d pads to two digits but lets three-digit
            // milliseconds through.
            int secs = (int) (updatedTime / 1000);

            int mins = secs / 60;
            int hrs = mins / 60;

            secs = secs % 60;
            mins = mins % 60;

            int milliseconds = (int) (updatedTime % 1000);

            tv_timertext.setText(""
                    + String.format("%02d", hrs) + ":"
                    + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs) + ":"
                    + String.format("%02d", milliseconds));

            // A zero delay reposts on every pass of the main loop. This continues until pause,
            // stop or the fragment's destroy calls removeCallbacks.
            customHandler.postDelayed(this, 0);

        }

    };

}
