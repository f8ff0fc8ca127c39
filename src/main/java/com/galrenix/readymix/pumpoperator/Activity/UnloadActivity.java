/*
 * Switches one fragment container between a QR scanner and a manual-entry UnloadFragment using two
 * toggle buttons. The selected button has a white background with primary-colour text, and the
 * other button is inverted. The scanner is shown first. Scanned data held in the User singleton is
 * cleared when the activity is destroyed.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Adapters.UnloadFragment;

public class UnloadActivity extends AppCompatActivity {
    Button btn_enterdeatils,btn_scanbarcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload2);
        btn_enterdeatils = (Button)findViewById(R.id.enterdetails);
        btn_scanbarcode = (Button)findViewById(R.id.btn_scanbarcode);
        // At start the scanner fragment is shown and only the scan button is restyled, so the
        // enter-details button keeps its layout styling.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new QRCodeScannerActivity()).commit();
        btn_scanbarcode.setBackgroundResource(R.color.white);
        btn_scanbarcode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        btn_scanbarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_scanbarcode.setBackgroundResource(R.color.white);
                btn_scanbarcode.setTextColor(ContextCompat.getColor(UnloadActivity.this, R.color.colorPrimary));
                btn_enterdeatils.setBackgroundResource(R.color.colorPrimary);
                btn_enterdeatils.setTextColor(ContextCompat.getColor(UnloadActivity.this, R.color.white));
                // Each click replaces the container with a new scanner fragment instead of reusing
                // the old one.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new QRCodeScannerActivity()).commit();
            }
        });

        btn_enterdeatils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_enterdeatils.setBackgroundResource(R.color.white);
                btn_enterdeatils.setTextColor(ContextCompat.getColor(UnloadActivity.this, R.color.colorPrimary));

                btn_scanbarcode.setBackgroundResource(R.color.colorPrimary);
                btn_scanbarcode.setTextColor(ContextCompat.getColor(UnloadActivity.this, R.color.white));
                Bundle bundle = new Bundle();
                // Manual entry passes "success" under "barcode", the same key and value a
                // successful scan would deliver.
                bundle.putString("barcode", "success");
                UnloadFragment qrCodeScannerResults = new UnloadFragment();
                qrCodeScannerResults.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, qrCodeScannerResults).commit();
            }
        });

    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clears the scanned state kept in the User singleton.
        User.getInstance().clearScanned();
    }
}
