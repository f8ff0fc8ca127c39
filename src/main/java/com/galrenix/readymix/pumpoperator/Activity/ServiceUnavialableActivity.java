/*
 * Shows a fixed "service unavailable" layout, and back opens the login screen without finishing
 * this one.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenix.readymix.Activities.LoginActivity;
import com.galrenix.readymix.R;

public class ServiceUnavialableActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_unavialable);
    }

    @Override
    public void onBackPressed() {
        Intent tempLoginIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(tempLoginIntent);

    }
}
