/*
 * Home screen for the pump operator. It shows the truck number and employee id held by the User
 * singleton, and fetches the operation and breakdown counts through DataProvider. The two counts
 * come from two callbacks chained together, so the second fetch starts only after the first
 * answers. Most taps open another screen and finish this one. The breakdown button and the unload
 * button first ask for location or camera permission, and onRequestPermissionsResult uses the
 * request code to either navigate or show a snackbar that asks again.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Callbacks.ResponseCallBack;
import com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe.DataProvider;
import com.google.android.material.snackbar.Snackbar;

public class MainActivityOperator extends BaseActivity {

    ProgressDialog pdialog;
    ImageButton menu;
    Context mContext;

    Button unloadTruck,breakdownTruck,cheklist;
    View mView;
    /**
     * Request codes that let onRequestPermissionsResult tell a camera answer from a location
     * answer; they must stay distinct.
     */
    private static final int requestCamera=101,requestLocation=102;
    TextView login_txt,pumpno;
    SharedPreferences mSp;

    LinearLayout operation_layout,service_layout,breakdown_layout;
    TextView opearionnum,servicenum,breakdownnum;
    /**
     * Empty until onCreate copies it from User; operation_callback reads it again for the
     * breakdown fetch, so the field must be set before the first count request.
     */
    String truckno="";
    DataProvider dataprovider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_operator);
        mSp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        menu = findViewById(R.id.menu);
        super.setsideNavigationOperator(savedInstanceState);
        //Click to toggle navigation menu
        mContext=this;

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // result is an inherited BaseActivity field and must be set up by the time the
                // menu is tapped, or this call throws.
                result.openDrawer();
            }
        });


        mView = findViewById(android.R.id.content);

        unloadTruck = findViewById(R.id.unloadtruck);
        // Hidden at start; its listener below still checks camera permission before opening the
        // scanner.
        unloadTruck.setVisibility(View.GONE);
        breakdownTruck=findViewById(R.id.breakdowntruck);
        cheklist=findViewById(R.id.cheklist);
        login_txt = findViewById(R.id.login_txt);
        opearionnum = findViewById(R.id.operationnum);
        breakdownnum = findViewById(R.id.breakdownnum);
        servicenum = findViewById(R.id.servicesnum);

        pumpno=findViewById(R.id.pumpname);

        operation_layout=findViewById(R.id.new_srvy);
        breakdown_layout=findViewById(R.id.completed_srvy);
        service_layout=findViewById(R.id.Blogs);

        dataprovider=new DataProvider();

        // The pump label shows the truck number; tapping it sends the operator to PumpSelection to
        // pick another.
        truckno= User.getInstance().getM_truckno();
        pumpno.setText(truckno);
        login_txt.setText(String.valueOf(User.getInstance().getmEmployeeId()));

        // Starts the count chain: operation_callback fills the operations tile and then asks for
        // the breakdown count with the same truck number.
        dataprovider.getOpeartionsCounr(truckno,operation_callback);


        cheklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(getApplicationContext(),SurveyList.class);
                in.putExtra("PagerPosition",0);
                startActivity(in);
                // Like most navigation here, finish() removes this screen, so pressing back from
                // the target does not return to it.
                finish();
            }
        });

        pumpno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(getApplicationContext(),PumpSelection.class);
                startActivity(in);
                finish();
            }
        });
        breakdownTruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Always issues the request, even when permission is already held; in that case the
               // result arrives as granted and the handler goes straight to the breakdown screen.
               askLocationPermission();
            }
        });

        operation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // OperationsListActivity is shared by two tiles; this "pump" extra ("operations"
                // or "breakdown") selects which list it shows.
                bundle.putString("pump", "operations");
                Intent intent = new Intent(getApplicationContext(), OperationsListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });


        breakdown_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("pump", "breakdown");
                Intent intent = new Intent(getApplicationContext(), OperationsListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        service_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service tile opens the same SurveyList page 0 as the checklist button.
                Intent in =new Intent(getApplicationContext(),SurveyList.class);
                in.putExtra("PagerPosition",0);
                startActivity(in);
                finish();
            }
        });


        unloadTruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking first skips the system dialog when camera access is already granted.
                int cameraPermissionCheck = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                    goToScaneerActivity();
                } else {
                    // The cast works because mContext was set to this activity in onCreate.
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.CAMERA}, requestCamera);
                }
            }
        });

    }
    private void askLocationPermission(){
        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_FINE_LOCATION},requestLocation);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any code other than camera or location falls through to the return and is ignored.
        if (requestCode != requestCamera) {
            if (requestCode == requestLocation) {
                // An empty grantResults array, which occurs when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToBreakdownActivity();
                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(MainActivityOperator.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},requestLocation);
                        }
                    };
                    // LENGTH_INDEFINITE keeps the snackbar up until the OK action is tapped, and
                    // that action re-requests location, so a denial loops back into this handler.
                    Snackbar.make(mView, R.string.permission_location_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.ok, listener)
                            .show();
                }
            }
            return;
        }
        else {

            // Same grant test as the location branch; on success the scanner opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goToScaneerActivity();
            } else {
                // On denial the OK action asks for camera permission again, which re-enters this
                // branch.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(MainActivityOperator.this,
                                new String[]{Manifest.permission.CAMERA}, requestCamera);
                    }
                };
                Snackbar.make(mView, R.string.permission_location_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, listener)
                        .show();
            }
        }
    }
    /**
     * Reached only after location permission is granted; finishing here keeps this screen off the
     * back stack.
     */
    private void goToBreakdownActivity() {
        Intent i = new Intent(getApplicationContext(), PumpBreakdownActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Runs second in the chain, and only after operation_callback has started it; it writes the
     * breakdown count into its tile.
     */
    ResponseCallBack<Integer> breakdown_callback = new ResponseCallBack<Integer>() {
        @Override
        public void ResponseCallBack(Integer count) {
           breakdownnum.setText(count.toString());
        }
    };
    /**
     * Writes the operation count and then starts the breakdown fetch. If this callback never
     * fires, the breakdown tile keeps its layout default.
     */
    ResponseCallBack<Integer> operation_callback = new ResponseCallBack<Integer>() {
        @Override
        public void ResponseCallBack(Integer count) {
            opearionnum.setText(count.toString());
            dataprovider.getBreakdowncount(truckno,breakdown_callback);
        }
    };
    /**
     * Unlike the other navigation methods, this one does not call finish(), so back from the
     * scanner returns here. The "operation" extra tells the scanner which action it is recording.
     */
    private void goToScaneerActivity() {
        Bundle bundle=new Bundle();
        bundle.putString("operation","Pump Unload");
        Intent in=new Intent(getApplicationContext(),QrCodeScanner.class);
        in.putExtras(bundle);
        startActivity(in);
    }


}
