package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;
import com.galrenix.readymix.pumpoperator.Activity.ServiceUnavialableActivity;

/**
 * Logs in with the employee id and password, saves the login where SplashActivity reads it, and
 * routes operators to PumpSelection and everyone else to the dashboard.
 */
public class LoginActivity extends BaseActivity {

    EditText ed_employee_id, ed_password;
    Button btn_login;
    private SharedPreferences mSp;
    String mEmployeeId;

    /**
     * On "success" the login is saved and the next screen opens. On "failure" an empty error
     * message means the answer could not be read, so the service-unavailable screen opens.
     */
    ApiInterface.ResponceCB<String> loginCb = new ApiInterface.ResponceCB<String>() {
        @Override
        public void onSuccess(String result) {
            m_progressDialog.dismiss();
            if (result.equals("success")) {
                // The login answer of an operator carries no id, so the typed one is used.
                if (User.getInstance().getmUserType().equals("OPERATOR")) {
                    User.getInstance().setmEmployeeId(Integer.parseInt(mEmployeeId));
                }
                SharedPreferences.Editor editor = mSp.edit();
                editor.putInt("login_id", User.getInstance().getmEmployeeId());
                editor.putString("User_type", User.getInstance().getmUserType());
                editor.putString("User_name", User.getInstance().getmFirst());
                editor.apply();

                if (User.getInstance().getmUserType().equals("OPERATOR")) {
                    m_intent = new Intent(getApplicationContext(), PumpSelection.class);
                } else {
                    m_intent = new Intent(getApplicationContext(), DashboardActivity.class);
                }
                startActivity(m_intent);
                finish();
            } else {
                if (!User.getInstance().getmErrorMessage().equals("")) {
                    makeToast(User.getInstance().getmErrorMessage());
                } else {
                    m_intent = new Intent(getApplicationContext(), ServiceUnavialableActivity.class);
                    startActivity(m_intent);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mSp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ed_employee_id = (EditText) findViewById(R.id.ed_employee_id);
        ed_password = (EditText) findViewById(R.id.ed_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The employee id is the local part of the login e-mail.
                mEmployeeId = ed_employee_id.getText().toString();
                m_progressDialog.show();
                User.getInstance().userLogin(mEmployeeId + "@company.example", ed_password.getText().toString(), loginCb);
            }
        });
    }
}
