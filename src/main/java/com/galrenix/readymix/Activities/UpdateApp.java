/*
 * Update prompt with two choices. One button opens the app's store listing through an ACTION_VIEW
 * intent. The other records in the User singleton that the update was put off, then moves to
 * PumpSelection and closes this screen.
 */
package com.galrenix.readymix.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;

public class UpdateApp extends AppCompatActivity {

    Button updateLater;
    Button update_app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);

        update_app = findViewById(R.id.update_app);
        update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so coming back from the store returns here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galrenix.readymix&hl=it")));
            }
        });

        updateLater = findViewById(R.id.updateLater);
        updateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before leaving, and finish drops this screen from the back
                // stack.
                User.getInstance().setM_update_later(true);
                Intent intent = new Intent(UpdateApp.this,PumpSelection.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
