/*
 * Lets the operator report a breakdown of the selected pump. Pressing Report checks that a problem
 * was entered, reads the last known location and asks DataProvider to create the breakdown entry.
 * Only when that call answers does breakdown_callback flag the pump's profile as broken down and
 * return to MainActivityOperator. m_reportTime and m_dateOfOperation are set in the click handler
 * before the request, so the callback writes the same values that went into the entry.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.Utils.DateTimeUtils;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.Pump;

/**
 * Reports a breakdown of the selected pump. Opened only once location permission is granted.
 * The report time is both the key of the breakdown entry and the Breakdown_ReportTime of the
 * pump's profile, which is how MapActivity finds the entry again.
 */
public class PumpBreakdownActivity extends BaseActivity {

    ImageButton back, menu;
    EditText ed_customer_name, ed_problem;
    Button btn_report;
    DataProvider dataprovider;
    Pump mPump;
    String m_reportTime, m_dateOfOperation;

    ResponseCallBack<String> breakdown_callback = new ResponseCallBack<String>() {
        @Override
        public void ResponseCallBack(String status) {
            // The pump is marked as broken down the way PumpSelection's breakdown check reads it.
            mPump.updatePumpProfileDetails("Breakdown_status", "yes", "Breakdown_ReportTime", m_reportTime);
            // date_of_operation is written alongside the report time, so a later lookup can pair
            // the two to find this entry.
            mPump.updatePumpProfileDetails("date_of_operation", m_dateOfOperation);
            goToMainActivityOperator();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_breakdown);
        super.setsideNavigationOperator(savedInstanceState);

        back = findViewById(R.id.back);
        menu = findViewById(R.id.menu);
        ed_customer_name = findViewById(R.id.ed_customer_name);
        ed_problem = findViewById(R.id.ed_problem);
        btn_report = findViewById(R.id.btn_report);

        dataprovider = new DataProvider();
        mPump = User.getInstance().getM_selectedPump();

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result.openDrawer();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMainActivityOperator();
            }
        });

        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String problem = ed_problem.getText().toString();
                // Only the problem text is required; an empty customer name is sent as it is.
                if (problem.equals("")) {
                    makeToast("Please enter the problem");
                } else {
                    // The coordinates stay empty strings when there is no last known fix, and the
                    // report is still sent.
                    String lat = "", lon = "";
                    Location location = getLastLocation();
                    if (location != null) {
                        lat = String.valueOf(location.getLatitude());
                        lon = String.valueOf(location.getLongitude());
                    }
                    // One timestamp serves as both the entry key and the report time, so the
                    // profile's Breakdown_ReportTime matches the entry exactly.
                    m_reportTime = String.valueOf(DateTimeUtils.getCurrentTime_millisex());
                    m_dateOfOperation = User.getInstance().getmDateofOperation();
                    // Nothing else happens until breakdown_callback runs, so the form stays open
                    // while the request is pending.
                    dataprovider.createBreakdownDetails(m_dateOfOperation, User.getInstance().getM_truckno(),
                            ed_customer_name.getText().toString(), problem, m_reportTime, m_reportTime, lat, lon, breakdown_callback);
                }
            }
        });
    }

    /**
     * The last fix known to GPS, else to the network provider; null when neither has one.
     */
    @SuppressLint("MissingPermission")
    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, and the network provider's fix is used only when GPS has none. No
        // fresh fix is requested.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Finishing removes this form from the back stack once the operator leaves.
     */
    private void goToMainActivityOperator() {
        Intent intent = new Intent(getApplicationContext(), MainActivityOperator.class);
        startActivity(intent);
        finish();
    }
}
