/*
 * Lets a pump operator pick a day in the last month, load that day's pump operations, choose one,
 * and set a pump start and end time inside that operation's window before opening the QR scanner.
 * Choosing a date sends a request through DataProvider, and operationReadCallBack fills the
 * operations spinner. Selecting an operation stores its window in sTime and eTime. The time
 * buttons open a picker preset by setCalendarInstance, accept a time only if compareTime passes,
 * and convert it to epoch millis with converttoTimeStamp. The chosen date, pump, times and
 * quantity are copied to the User singleton, and a date must be loaded before the time buttons can
 * work.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.FirebaseDatabase.firebaseDataDriver;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Operations;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class OfflineOperations extends AppCompatActivity {

    ImageButton menu;
    Button scanButton, saveButton, pumpEndtimeButton, pumpStartButton;
    TextView pumpNo, selectedDateText;
    AlertDialog.Builder alertDialog;
    private ImageView btn_check_date;
    private Calendar calendar;
    Spinner operationsSelection, customerSpinner;
    /**
     * selectedDate holds the picked day as yyyy-MM-dd with month and day zero-padded.
     * selectedOperation holds the spinner label "HH:mm to HH:mm" and stays "" until an operation
     * is selected, which the scan button checks.
     */
    String selectedDate, selectedMonth, operator_id, selectedOperation = "", selectedOpId;
    firebaseDataDriver fbdatebase = new firebaseDataDriver();
    ProgressDialog progressDialog;

    DataProvider dataprovider;

    RelativeLayout m_operation, pumpingStartTime, pumpingEndTime;

    ResponseCallBack<ArrayList<String>> m_callback = new ResponseCallBack<ArrayList<String>>() {
        @Override
        public void ResponseCallBack(ArrayList<String> strings) {
            progressDialog.dismiss();
            pumpNumbers = strings;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,
                    pumpNumbers);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
            customerSpinner.setAdapter(adapter);
        }
    };

    ArrayList<String> pumpNumbers;
    Context m_context;
    ArrayList<String> operationsList;
    ArrayList<Operations> pumpOperations;
    /**
     * Epoch millis of the accepted start and end times on selectedDate. They stay null until a
     * time is accepted, and the scan button compares them.
     */
    Long pumpStartTimeInMillis, pumpEndTimeInMillis;
    EditText pumpStartTime, pumpEndTime, pumpstartByUser, pumpendByUser;
    /**
     * Bounds of the selected operation's window as HH:mm, read by compareTime. Both are empty
     * until an operation is selected.
     */
    String sTime = "", eTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_operations);
        m_context = this;
        m_operation = this.findViewById(R.id.opeartion);
        scanButton = (Button) findViewById(R.id.btn_scan);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setVisibility(View.GONE);
        menu = (ImageButton) findViewById(R.id.menu);
        pumpStartButton = (Button) findViewById(R.id.btn_pumpstarttime);
        pumpEndtimeButton = (Button) findViewById(R.id.btn_pumpendtime);
        btn_check_date = (ImageView) findViewById(R.id.btn_check_date);
        pumpNo = findViewById(R.id.pump_number);
        operationsSelection = findViewById(R.id.operationsList);
        pumpingStartTime = findViewById(R.id.rl_pumpstart_time);
        pumpingEndTime = findViewById(R.id.rl_pumpendtime);
        selectedDateText = findViewById(R.id.tv_check_date);
        pumpStartTime = findViewById(R.id.pumpstarttime);
        pumpEndTime = findViewById(R.id.timearrived);
        // Employee id sent as the operator key when operations are requested for a date.
        operator_id = String.valueOf(User.getInstance().getmEmployeeId());
        dataprovider = new DataProvider();
        progressDialog = new ProgressDialog(OfflineOperations.this);

//******************************* Date**********************************

        btn_check_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });

        operationsSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes operationsList and pumpOperations together, because
                // operationReadCallBack builds each label in the same order as the operations.
                selectedOperation = operationsList.get(i);
                Operations operationsmodel = pumpOperations.get(i);
                pumpNo.setText(operationsmodel.getPumpNumber());
                User.getInstance().setTruckno(operationsmodel.getPumpNumber());
                User.getInstance().setMOfflineOperationKey(operationsmodel.getOperation());
                selectedOpId = operationsmodel.getOperation();
                // The operation's own start and end become the window that every picked time must
                // fall inside.
                sTime = getTime(operationsmodel.getPumpStartTime());
                eTime = getTime(operationsmodel.getPumpEndTime());
                // Times picked for another operation or date no longer apply.
                pumpStartTime.setText("");
                pumpEndTime.setText("");
                User.getInstance().setPumpedQunatity(operationsmodel.getQuantity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the spinner handler sets selectedOperation, so "" means no operation has
                // been chosen since this screen opened.
                if (selectedOperation.equals("")) {
                    alertDialog = new AlertDialog.Builder(m_context);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Please select operation");
                    alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.warning);
                    alertDialog.show();
                } else {
                    // Both fields are only filled by the pickers after compareTime accepts a time,
                    // and cleared when another operation is selected, so non-empty text means an
                    // in-range start and end; the end must not come before the start.
                    if (!pumpStartTime.getText().toString().equals("") && !pumpEndTime.getText().toString().equals("") && pumpStartTimeInMillis <= pumpEndTimeInMillis) {
                        Bundle bundle = new Bundle();
                        bundle.putString("operation", "Offline Operations");
                        // The "operation" extra tells the scanner that this scan belongs to the
                        // offline flow.
                        Intent myIntent = new Intent(getApplicationContext(), QrCodeScanner.class);
                        myIntent.putExtras(bundle);
                        (OfflineOperations.this).startActivity(myIntent);
                    } else {
                        alertDialog = new AlertDialog.Builder(m_context);
                        alertDialog.setTitle("Warning");
                        alertDialog.setMessage("Please enter startTime and endTime of Operation");
                        alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.setIcon(R.drawable.warning);
                        alertDialog.show();
                    }
                }
            }
        });

//******************************************Pump Start Time**********************************

        pumpStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItem is null when no date has been loaded or the date returned no
                // operations. This check also guarantees that selectedDate and selectedOperation
                // are set before setCalendarInstance splits them.
                if (operationsSelection.getSelectedItem() != null) {
                    final Calendar c = Calendar.getInstance();
                    // The picker opens at the selected operation's start time, not at the current
                    // time.
                    Calendar calendar1 = setCalendarInstance(c);
                    int mHour = calendar1.get(Calendar.HOUR_OF_DAY);
                    int mMinute = calendar1.get(Calendar.MINUTE);

                    // Launch Time Picker Dialog
                    TimePickerDialog timePickerDialog = new TimePickerDialog(view.getContext(),
                            new TimePickerDialog.OnTimeSetListener() {

                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    Log.i("Time", hourOfDay + ":" + minute);
                                    // Only a time inside the operation's window is accepted.
                                    // Otherwise the field, the millis and the User values keep
                                    // their previous values.
                                    if (compareTime(hourOfDay+":"+minute)) {
                                        pumpStartTime.setText(hourOfDay + ":" + minute);
                                        try {
                                            // The stored millis combine selectedDate with the
                                            // picked hour and minute, not today's date.
                                            pumpStartTimeInMillis = converttoTimeStamp(String.valueOf(hourOfDay), String.valueOf(minute));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        User.getInstance().setOfflineOperStrtTime(hourOfDay + ":" + minute);
                                        User.getInstance().setSrtTimeInMillis(pumpStartTimeInMillis);
                                    }
                                    else {
                                        showDialog("please select correct time");
                                    }
                                }
                            }, mHour, mMinute, false);
                    timePickerDialog.show();
                }
                else {
                    showDialog("please select operation");
                }
            }
        });

//************************************** Pump end Time ***********************************

        pumpEndtimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationsSelection.getSelectedItem() != null) {
                    Calendar get_calendar = Calendar.getInstance();
                    Calendar calendar1 = setCalendarInstance(get_calendar);

                    int mHour = calendar1.get(Calendar.HOUR_OF_DAY);
                    int mMinute = calendar1.get(Calendar.MINUTE);

                    // Launch Time Picker Dialog
                    TimePickerDialog timePickerDialog = new TimePickerDialog(view.getContext(),
                            new TimePickerDialog.OnTimeSetListener() {

                                @SuppressLint({"SetTextI18n", "LongLogTag"})
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    Log.i("Time", hourOfDay + ":" + minute);
                                    // This applies the same window check as the start time.
                                    // Whether the end falls before the start is checked only when
                                    // scanning.
                                    if (compareTime(hourOfDay+":"+minute)) {
                                            pumpEndTime.setText(hourOfDay + ":" + minute);
                                            try {
                                                pumpEndTimeInMillis = converttoTimeStamp(String.valueOf(hourOfDay), String.valueOf(minute));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            Log.i("pp", "" + pumpEndTimeInMillis + "pmp" + selectedOpId);
                                        User.getInstance().setOfflineOperEndTime(hourOfDay + ":" + minute);
                                        User.getInstance().setEndTimeInMillis(pumpEndTimeInMillis);
                                    }
                                    else {
                                        showDialog("select the correct time");
                                    }
                                }
                            }, mHour, mMinute, false);
                    timePickerDialog.show();}
                    else {
                        showDialog("please select operation");
                    }
            }
        });
    }
    /**
     * Shows a warning with the given message. The Dismiss listener does nothing, so the button
     * only closes the dialog.
     */
    void showDialog(String meg)
    {
        alertDialog = new AlertDialog.Builder(m_context);
        alertDialog.setTitle("Warning");
        alertDialog.setMessage(meg);
        alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setIcon(R.drawable.warning);
        alertDialog.show();
    }
    /**
     * True when pickedTime is between sTime and eTime, with both ends included. All three parse as
     * HH:mm on the same base day, so only the time of day is compared. If an operation ends after
     * midnight, its end parses earlier than its start and no time lies between them.
     */
    Boolean compareTime(String pickedTime)
    {
        SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
        Boolean empty=false;
        Date start = null, end = null,currentTime=null;
        try {
            // HH:mm accepts one-digit fields, so "9:5" from the pickers parses as 09:05 on the
            // same base day as sTime and eTime.
            currentTime=sdf.parse(pickedTime);
            start = sdf.parse(sTime);
            end = sdf.parse(eTime);
        }
        catch (ParseException p)
        {
            p.printStackTrace();
        }
        if (currentTime.getTime() >= start.getTime() && currentTime.getTime() <= end.getTime())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    //************************************ Generate TimeStamp ***************************************
    private long converttoTimeStamp(String hour, String minute) throws ParseException {
        // Rebuilds selectedDate as dd-MM-yyyy, appends the picked time with seconds fixed at 12,
        // and parses the result in the device's default time zone. For hour 9 and minute 5 the
        // text ends in "9:5:12", which parses as 09:05:12 on that day. The Timestamp wrapper
        // returns the same millis as the parsed Date.
        String[] date = selectedDate.split("-");
        String year = date[0];
        String month = date[1];
        String day = date[2];

        String combineDate = day + "-" + month + "-" + year + " " + hour + ":" + minute + ":" + "12";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date timandDate = dateFormat.parse(combineDate);
        Timestamp timestamp = new Timestamp(timandDate.getTime());
        return timestamp.getTime();
    }

//    Presets the calendar to the selected date and the selected operation's start time
    private Calendar setCalendarInstance(Calendar c) {
        // Precondition: selectedDate must already be set by the date picker, and selectedOperation
        // must be a spinner label, since both are split without checks.
        String[] date = selectedDate.split("-");
        String year = date[0];
        String month = date[1];
        String day = date[2];
        // The first five characters of a label "HH:mm to HH:mm" give the start time. For "14:30 to
        // 16:00", hour is "14" and min is "30".
        String hour=selectedOperation.substring(0,2);
        String min=selectedOperation.substring(3,5);

        // AM_PM together with HOUR modulo 12 gives the 24-hour value. Hour 14 sets PM and HOUR 2,
        // which reads back as HOUR_OF_DAY 14; hour 09 sets AM and HOUR 9.
        if(Integer.parseInt(hour)<12) {
            c.set(Calendar.AM_PM, Calendar.AM);
        } else {
            c.set(Calendar.AM_PM, Calendar.PM);
        }
        c.set(Calendar.SECOND, 00);
        c.set(Calendar.MINUTE, Integer.parseInt(min));
        c.set(Calendar.HOUR, Integer.parseInt(hour) % 12);
        c.set(Calendar.MONTH,Integer.parseInt(month));
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
        c.set(Calendar.YEAR, Integer.parseInt(year));
        return c;
    }


//**********************************Convert Timestamp to date format*****************************

    private String getTime(Long timeStamp) {

        // Returns the hour and minute of timeStamp as shown in Asia/Kolkata, in HH:mm. The
        // timestamp is first formatted in that zone. The second parse reads the leading fields
        // with a different date pattern, but the hour and minute carry through, so text ending in
        // "14:30:00.0" comes back as "14:30". The spinner labels and sTime/eTime all come from
        // here.
        SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.S");
        sfd.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        Date netDate = (new Date(timeStamp));
        sfd.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String time_stamp_str = sfd.format(netDate);
        Date date = null;
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sd.parse(time_stamp_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    /**
     * Gives the UTC hour of day, since no time zone is applied. For 3,723,000 ms: 3,723,000 /
     * 3,600,000 = 1, and 1 % 24 = 1.
     */
    private Long getHour(Long timeStamp) {
        return (timeStamp / (60 * 60 * 1000) % 24);
    }

    /**
     * Gives the minute within the hour. For 3,723,000 ms: 62 whole minutes, and 62 % 60 = 2.
     */
    private Long getMinute(Long timeStamp) {
        return (timeStamp / (60 * 1000) % 60);
    }

    private void datePicker() {

        // The picker opens on today and uses the shared calendar field for both the starting day
        // and the lower limit.
        calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR); // current year
        int mMonth = calendar.get(Calendar.MONTH); // current month
        int mDay = calendar.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
           @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);


                // monthOfYear is zero-based, so it is shifted by one. Padding applies while
                // monthOfYear is below 9: monthOfYear 8 gives "09" and monthOfYear 9 gives "10".
                int my_month = monthOfYear + 1;

                if (monthOfYear < 9) {
                    selectedMonth = "0" + String.valueOf(my_month);
                } else selectedMonth = String.valueOf(my_month);

                String day;
                String my_date = null;
                if (dayOfMonth < 10) {
                    day = "0" + String.valueOf(dayOfMonth);
                    my_date = String.valueOf(year) + "-" + selectedMonth + "-" + day;
                } else {
                    day = String.valueOf(dayOfMonth);
                    my_date = String.valueOf(year) + "-" + selectedMonth + "-" + day;
                }

                selectedDate = String.valueOf(year) + "-" + selectedMonth+"-" + day;
                // The on-screen date is unpadded d-M-yyyy, unlike selectedDate.
                selectedDateText.setText(dayOfMonth + "-" + my_month + "-" + year);
                User.getInstance().setOfflineOperDate(my_date);
                User.getInstance().setOfflineOperMonth(String.valueOf(my_month));
                // Operations are requested by operator, unpadded month and padded date. The reply
                // goes to operationReadCallBack, which dismisses the progress dialog shown below.
                dataprovider.getOperationsList("Operator", operator_id, String.valueOf(my_month), selectedDate, operationReadCallBack);
                progressDialog.setMessage("Please wait");
                // The dialog cannot be cancelled, so the screen stays blocked until the callback
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }, mYear, mMonth, mDay);
        // This runs after the dialog has been built from today's fields, so it moves only the
        // lower limit back by one month.
        calendar.add(Calendar.MONTH,-1);

        long previousMonth = calendar.getTimeInMillis();

        datePickerDialog.getDatePicker().setMinDate(previousMonth - 1000);  //Allow dates up to one month back
        // Future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }


//    To populate the existed operations for a selected date
    ResponseCallBack<ArrayList<Operations>> operationReadCallBack = new ResponseCallBack<ArrayList<Operations>>() {
        @Override
        public void ResponseCallBack(ArrayList<Operations> operations) {
            // Each reply replaces both lists. An empty reply leaves the spinner empty, so
            // getSelectedItem returns null and the time buttons ask for an operation.
            progressDialog.dismiss();
            pumpOperations = operations;
            operationsList = new ArrayList<>();
            operationsList.removeAll(operationsList);
            for(Operations operationsModel : pumpOperations) {
                Long StartTime, EndTime;
                StartTime = operationsModel.getPumpStartTime();
                EndTime = operationsModel.getPumpEndTime();
                // Labels read "HH:mm to HH:mm", and setCalendarInstance depends on this layout to
                // read the start time from the first five characters.
                String s = getTime(StartTime) + " to " + getTime(EndTime);
                operationsList.add(s);
            }
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,
                    operationsList);
            itemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
            operationsSelection.setAdapter(itemsAdapter);
        }
    };

}
