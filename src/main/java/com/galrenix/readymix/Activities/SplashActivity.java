/*
 * Launch screen that first makes sure storage permission is settled, then routes the user from the
 * login saved in default shared preferences. onCreate calls checkPermission. Once permission is
 * granted, settled or not needed before API 23, ContinueApp starts TestFairy, loads the
 * preferences and posts setRememberPassword one second later. With no saved login_id the app goes
 * to LoginActivity, and user type "OPERATOR" goes to PumpSelection. Any other type needs the
 * network: userDetails is fetched and leads to the dashboard on "success", otherwise to login.
 */
package com.galrenix.readymix.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Models.NetworkCheck;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;
import com.testfairy.TestFairy;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in initializeView; null until ContinueApp has run, and setRememberPassword relies on it.
     */
    private SharedPreferences mSp;
    /**
     * onCreate skips the permission check only when this is non-zero.
     */
    private int PermissionCode = 0;


    ApiInterface.RequestCB<String> cb = new ApiInterface.RequestCB<String>() {
        @Override
        public void onRequest(String response) {
            Log.i("deefs",response);
        }
    };

    ApiInterface.ResponceCB callback = new ApiInterface.ResponceCB() {
        @Override
        public void onSuccess(Object result) {
            Intent intent = new Intent(getApplicationContext(),DashboardActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (PermissionCode != 0)
        {
            ContinueApp();
        }
        else
        {
            checkPermission();
        }

    }

    /**
     * Order matters: initializeView sets mSp before delayView schedules setRememberPassword, which
     * reads it.
     */
    private void ContinueApp()
    {
        initializeTestFairy();
        initializeView();
        delayView();
    }

    private void initializeTestFairy() {
        TestFairy.begin(this, "YOUR_TESTFAIRY_APP_TOKEN");
    }

    private void setRememberPassword()
    {
        // 0 is the default when no id is stored, so 0 means "not logged in". A stored id of 0 is
        // treated the same way.
        int login_id = mSp.getInt("login_id", 0);

        if(login_id == 0)
        {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            // Finishing the splash keeps Back from returning to it.
            finish();
        }
        else
        {
                // The id is put in the User singleton before the user details are loaded.
                User.getInstance().setmEmployeeId(login_id);
                getUserData(login_id);
        }
    }

    private void getUserData(int mEmployeeId) {

        // Name and type default to "" when missing and are copied into the User singleton on every
        // route.
        String mUsertype = mSp.getString("User_type", "");
        String mUsername = mSp.getString("User_name", "");

        User.getInstance().setmFirst(mUsername);
        User.getInstance().setmUserType(mUsertype);

        // Exact, case-sensitive match; operators go straight to PumpSelection without any network
        // call.
        if(mSp.getString("User_type", "").equals("OPERATOR"))
        {
            startActivity(new Intent(SplashActivity.this, PumpSelection.class));
            finish();
        }
        else {
            if(NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                User.getInstance().userDetails(mEmployeeId, new ApiInterface.ResponceCB<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The constant is compared first, so a null result leads to login instead
                        // of throwing.
                        if ("success".equals(result)) {
                            Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
            else
            {
                // No screen is started here, so the splash stays open after the toast.
                makeToast(getResources().getString(R.string.nointernet));
            }
        }
    }

    private void makeToast(String s) {
        Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }


    private void initializeView() {
        mSp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private void delayView() {
        // The no-argument Handler binds to the current thread's looper, the main thread in
        // onCreate, so the delayed run happens on the UI thread after about 1000 ms.
        Handler mUserHandler = new Handler();
        try {
            mUserHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRememberPassword();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests only the write permission. When granted it also calls ContinueApp, so callers must not
     * call ContinueApp again on true.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            ContinueApp();
            return true;
        } else {
            return false;
        }
    }

    public void checkPermission(){
        // Runtime permission checks apply only on API 23 and above; below, they are granted at
        // install.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            // When not granted, the system dialog opens and the answer arrives in
            // onRequestPermissionsResult, which decides whether to continue.
            if (!checkIfAlreadyhavePermission()){
                requestForSpecificPermission();
            }
        }
        else {
            ContinueApp();
        }
    }
    private void requestForSpecificPermission() {
        // Read and write are asked together under code 101, the code onRequestPermissionsResult
        // matches.
        final String[] WRITE_EXTERNAL = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
        ActivityCompat.requestPermissions(this, WRITE_EXTERNAL, 101);
    }

    private void requestForCameraPermission()
    {
        final String[] CAMERA_ACCESS = {"android.permission.CAMERA"};
        ActivityCompat.requestPermissions(this, CAMERA_ACCESS, 101);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case 101:
                // Empty arrays mean an interrupted request; the request still open answers later.
                if(grantResults.length == 0) {
                    break;
                }
                // Only the first entry is checked, which is the read permission. A denial asks
                // again and shows a toast, unless the system no longer shows the dialog (don't ask
                // again): then the app goes on without the permission.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    ContinueApp();
                }
                else {
                    PermissionCode = 0;
                    requestForSpecificPermission();
                    makeToast("Please allow permission");
                }
                break;
            default:
                // Results for any other request code go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
