/*
 * Shows an error screen whose one button starts CaptureTimeActivity again and closes this screen,
 * so a retry begins from a fresh capture screen.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenix.readymix.R;

/**
 * Opened by CaptureTimeActivity's watchdog when the server did not answer in time. Try again
 * opens CaptureTimeActivity anew.
 */
public class ErrorActivity extends AppCompatActivity {

    Button btn_try_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        btn_try_again = findViewById(R.id.btn_try_again);
        btn_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CaptureTimeActivity.class);
                startActivity(intent);
                // Finishing keeps this error screen off the back stack, so Back from the new
                // capture screen does not return here.
                finish();
            }
        });
    }
}
