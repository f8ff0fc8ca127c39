/*
 * Shows the result of an offline-flow barcode scan and lets the operator save it, scan again, or
 * start a new offline operation. Delivery, plant, quantity, pump, date and operation times come
 * from the User singleton. The barcode result and scan time come from the intent extras. A barcode
 * value of "error" forces a return to the scanner. Saving sends the start and end millis and the
 * scan time through updateLoadDetails, asks DataProvider to calculate the quantity for the offline
 * operation key, then disables Save and ReScan.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OfflineScanResultsActivity extends AppCompatActivity {

    Button newScan, reScan, saveBtn;
    Bundle bundle;
    Context m_context;
    ImageButton menu;
    DataProvider m_dataprovider;
    AlertDialog.Builder m_alertdialog;
    String m_scansuccess;
    String barcodeScannedTime;
    /**
     * Both save requests share this callback, which ignores their responses, so the screen shows
     * "Saved" without waiting for them.
     */
    ResponseCallBack<String > callback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String s) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_scan_results);
        newScan = (Button) findViewById(R.id.offline_new_scan);
        reScan = (Button) findViewById(R.id.offline_scan);
        saveBtn = (Button) findViewById(R.id.offline_save);
        menu = (ImageButton) findViewById(R.id.menu);

        m_context = this;

//        Fetching the intent data from the previous activity
        Bundle extras = getIntent().getExtras();
        bundle = extras;
        // Without extras, m_scansuccess and barcodeScannedTime both stay null. The null barcode is
        // treated as a success below, and the null scan time is passed to updateLoadDetails.
        if(extras!=null) {
           m_scansuccess = extras.getString("barcode");
            barcodeScannedTime = bundle.getString("barcodeScannedTime");
        }
        m_alertdialog = new AlertDialog.Builder(m_context);
        //......................................................................................
//        Declaring variables
        TextView delivery_number = (TextView) findViewById(R.id.delivery_number);
        TextView plant_number = (TextView) findViewById(R.id.plant_number);
        TextView volume_number = (TextView) findViewById(R.id.volume_number);
        TextView selectedPumpTXT = (TextView) findViewById(R.id.selectedPumpText);
        TextView selectedDateTXT = (TextView) findViewById(R.id.offlineSelectedDate);
        TextView oper_strt_time = (TextView) findViewById(R.id.oper_strt_time_text);
        TextView oper_end_time = (TextView) findViewById(R.id.oper_end_time_text);
        //........................................................................................
//        Assigning the values to the ui fiels from the user variables
        delivery_number.setText(User.getInstance().getDeliveryNumber());
        volume_number.setText(User.getInstance().getQuantity());
        plant_number.setText(User.getInstance().getPlantcode());
        selectedPumpTXT.setText(User.getInstance().getM_truckno());
        selectedDateTXT.setText(User.getInstance().getOfflineOperationdate());
        oper_strt_time.setText(User.getInstance().getOperationStrtTime());
        oper_end_time.setText(User.getInstance().getOperationEndTime());
        saveBtn.setText("SAVE");
        saveBtn.setEnabled(true);
        reScan.setEnabled(true);
        User.getInstance().setActivityFlag("offlineScan");

//        Display alert to the user if the scan was not successfull
        if("error".equals(m_scansuccess)) {

            m_alertdialog.setMessage("Barcode is not correct. Scan again");
            m_alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    startScanActivity(); // Automatically taking the user to back to scanning activity after alert

                }
            });
            m_alertdialog.show();


        }


        newScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to date and operation selection; this screen is not finished, so it
                // stays under the new one.
                Intent offline_ops_intent = new Intent(getApplicationContext(), OfflineOperations.class);
                startActivity(offline_ops_intent);
            }
        });

        reScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScanActivity();
            }
        });

        /* Save the scanned data, then disable Save and ReScan so that user
        cannot perform these functions more than once
         */
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                m_dataprovider = new DataProvider();
                // The start and end times are sent as millis converted to strings, and the third
                // argument is always empty.
                m_dataprovider.updateLoadDetails(String.valueOf(User.getInstance().getOperationStrtTimeinMillis()),
                        String.valueOf(User.getInstance().getOperationEndTimeinMillis()),
                        "", barcodeScannedTime,
                        callback);
                m_dataprovider.calculateQuantity(User.getInstance().getOfflineOperationKey(), callback);
                // Save and ReScan are disabled as soon as the requests are sent, not after they
                // complete.
                saveBtn.setText("Saved");
                saveBtn.setEnabled(false);
                saveBtn.setAlpha(0.5f);
                reScan.setEnabled(false);
                reScan.setAlpha(0.5f);

            }
        });

    }

    /**
     * Returns true when barcodeDate, given as yyyy-MM-dd, is today or earlier. Today is formatted
     * and re-parsed so that both dates sit at midnight and the time of day does not count. A date
     * that fails to parse leaves the result false.
     */
    private boolean compareDate(String barcodeDate)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Date end = null;
        boolean notAfterToday = false;
        try {
            date = sdf.parse(barcodeDate);
            Date endDate = Calendar.getInstance().getTime();
            String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(endDate);
            end = sdf.parse(currentdate);


            if (date.compareTo(end) <= 0) {
                System.out.println("earlier");
                notAfterToday = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return notAfterToday;
    }
    /**
     * Opens the scanner in the offline flow and finishes this screen, so it is closed rather than
     * left under the scanner.
     */
    private void startScanActivity() {

        Bundle bundle = new Bundle();
        bundle.putString("operation","Offline Operations");
        Intent myIntent = new Intent(getApplicationContext(), QrCodeScanner.class);
        myIntent.putExtras(bundle);
        (OfflineScanResultsActivity.this).startActivity(myIntent);
        finish();
    }

}
