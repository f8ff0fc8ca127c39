/*
 * Shows a camera preview, reads barcodes of any format with the Mobile Vision detector, checks the
 * first value found against the User singleton and opens the screen chosen by the "operation"
 * extra. onResume builds the detector, reuses or builds the camera source and starts a 30-second
 * timer. The surface callback starts the camera once the camera permission is granted. Detections
 * are handled on the UI thread, where the camera is released, the value is checked and the next
 * activity is started. cameraSource, barcodeDetector and m_timer are shared by these paths, and if
 * the timer expires first it releases the camera and closes the screen.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.Calendar;

public class QrCodeScanner extends BaseActivity {
    CheckBox lanscapeBtn,manualScan,autoFocus;
    /**
     * The auto-focus flag is read only when a camera source is built, so a change takes effect
     * only after the source is released and rebuilt.
     */
    boolean m_autoFocusEnabled=true,m_portraitMode=true;
    SurfaceView m_surfaceview;
    TextView memoryInfoText;
    TextView btn_scanbarcode;
    Context m_context;
    BarcodeDetector barcodeDetector;
    /**
     * Holds the display value of the most recent detection and stays empty until the first one.
     */
    String m_barcode="";
    CameraSource cameraSource;
    ToneGenerator toneGenerator;
    Bundle bundle;
    LinearLayout checkBoxlayout;
    CheckBox timeoutBtn;
    boolean m_noTimeOut=true;
    boolean m_autoScanOnly=true;
    AlertDialog.Builder alertDialog;
    android.app.AlertDialog m_ad;
    /**
     * Compared against "Pump Unload" and "Offline Operations" in startIntent; with any other value
     * no activity is launched.
     */
    String m_destmodule;
    CountDownTimer m_timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        super.setsideNavigationOperator(savedInstanceState);
        btn_scanbarcode = (TextView)findViewById(R.id.scanbarcode);
        m_surfaceview =(SurfaceView)findViewById(R.id.surfaceview);
        m_context = this;
        checkBoxlayout = (LinearLayout)findViewById(R.id.buttonViewLinearLayout);
        memoryInfoText = (TextView)findViewById(R.id.memTextView);
        // The scan target comes from the "operation" extra and is read once here.
        bundle = getIntent().getExtras();
        if (bundle != null){
            m_destmodule = bundle.getString("operation");
         }else{
            Log.i("Exception","occured");
         }
    }

    /**
     * The generator is created on first use at full volume on the notification stream. It plays
     * for 100 ms and is released 200 ms later, so each call builds a fresh one.
     */
    private void playTone(Context con, int tone) {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(tone, 100);
            // A no-argument Handler posts to the calling thread's looper, which is the UI thread
            // for both callers. The 200 ms delay lets the 100 ms tone finish before release.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (toneGenerator != null) {
                        toneGenerator.release();
                        toneGenerator = null;
                    }
                }
            }, 200L);
        }catch (Exception e){
            Log.i("Exception","tone generator");
        }
    }

    public void onCheckboxClicked(View view) {
        ((CheckBox) view).isChecked();
        view.getId();
    }

    /**
     * Builds a new detector on every call, while the camera source is built only when the field is
     * null.
     */
    private void intialiseDetectorsandSource(){
        barcodeDetector = new BarcodeDetector.Builder(m_context)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        if(cameraSource == null) {
             cameraSource = new CameraSource
                    .Builder(m_context, barcodeDetector)
                    .setRequestedPreviewSize(1920, 1080)
                    .setAutoFocusEnabled(m_autoFocusEnabled)
                    .build();
        }
        // The flag starts true, so every call starts a new timer; onPause cancels the running one.
        if (m_noTimeOut) {
            // The timer runs 30000 ms and ticks every 5000 ms, so the label shows about 25, 20, …
            // 5 seconds. For example, 25000 ms / 1000 gives "Time: 25", followed by the heap
            // figures in bytes.
            m_timer = new CountDownTimer(30000, 5000) {
                public void onTick(long millisUntilFinished) {
                    memoryInfoText.setText("Time: " + millisUntilFinished / 1000 + "" + "TtM: " + String.valueOf(getTotalMemory()) + "  FrM: " + String.valueOf(getFreeMemory()));
                }

                // On expiry it releases the camera, hides the status views, shows the timeout text
                // and beeps, then closes without opening a result screen.
                public void onFinish() {
                    memoryInfoText.setText("done!" + "" + "Ttm: " + String.valueOf(getTotalMemory()) + "FrM: " + String.valueOf(getFreeMemory()));
                    memoryInfoText.setVisibility(View.GONE);
                    realeseCamera();
                    btn_scanbarcode.setText("Barcode did not scan, Timed out!");
                    checkBoxlayout.setVisibility(View.GONE);
                    playTone(m_context, ToneGenerator.TONE_PROP_BEEP2);
                    if (m_destmodule.equals("Pump Unload")) {
                        finish();
                    }else{
                        finish();
                    }

                }
            }.start();
        }
        m_surfaceview.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
            // Both surfaceCreated and surfaceChanged start the camera on the current holder when
            // permission is granted; otherwise they request it with request code 201.
            public void surfaceCreated(SurfaceHolder holder) {
                if(ActivityCompat.checkSelfPermission(m_context, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                    try{
                        cameraSource.start(m_surfaceview.getHolder());
                    }catch(IOException e){
                        Log.i("Exception","camera permission");
                    }
                }else{
                    ActivityCompat.requestPermissions(((Activity)m_context), new String[]{Manifest.permission.CAMERA}, 201);
                }
            }
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if(ActivityCompat.checkSelfPermission(m_context, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                    try{
                        cameraSource.start(m_surfaceview.getHolder());
                    }catch(IOException e){
                        Log.i("Exception","permission");
                    }
                }else{
                      ActivityCompat.requestPermissions(((Activity)m_context), new String[]{Manifest.permission.CAMERA}, 201);
                }
            }
        });

        // The detector calls this processor off the UI thread, so all view and camera work is
        // posted through btn_scanbarcode.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                Log.i("Barcode Detaection",String.valueOf(barcodes));
                // Frames with no barcode are ignored, and when several are found only the first
                // entry is used.
                if(barcodes.size() != 0){
                    btn_scanbarcode.post(new Runnable() {
                        @Override
                        public void run() {
                            // A later frame of the same scan finds the camera released already.
                            if (cameraSource == null) return;
                            m_barcode = barcodes.valueAt(0).displayValue;
                            realeseCamera();
                            // The detector is released as well, so no more frames reach this
                            // processor.
                            barcodeDetector.release();
                            Log.i("BarcodeScanned",m_barcode);
                                // All three checks must return 1 to succeed, and any other result
                                // takes the error path. The raw value is stored on User either
                                // way.
                                int m_isLengthValid = User.getInstance().decodeBarcode(m_barcode);
                                int m_isPlantvalid = User.getInstance().validatePlantCode(m_barcode);
                                int m_isDeliveryCodeValid = User.getInstance().validateDeliveryCode(m_barcode);
                                User.getInstance().setBarcodeValue(m_barcode);
                                if (m_isLengthValid == 1 && m_isPlantvalid == 1 && m_isDeliveryCodeValid == 1) {
                                    playTone(m_context, ToneGenerator.TONE_PROP_BEEP);
                                    btn_scanbarcode.setText("Barcode found: " + m_barcode);
                                    // The scan time is passed on as epoch milliseconds in string
                                    // form.
                                    String barcodeScannedTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
                                    Log.i("barcode_scanning_time",barcodeScannedTime);
                                    startIntent("success",barcodeScannedTime);
                                } else {
                                    // startIntent has already called finish here, so the tone and
                                    // text are set on a closing screen.
                                    startIntent("error","");
                                    playTone(m_context, ToneGenerator.TONE_SUP_ERROR);
                                    btn_scanbarcode.setText("Barcode does not contain plant code and volume.");
                                }
                        }
                    });
                }
            }
        });
    }
    /**
     * Returns the currently allocated heap (totalMemory).
     */
    private Long getTotalMemory(){
        return Runtime.getRuntime().totalMemory() ;
    }

    /**
     * Returns the free part of that heap.
     */
    private Long getFreeMemory(){
        return Runtime.getRuntime().freeMemory() ;
    }
    /**
     * The "barcode" key carries the status string ("success" or "error"), not the scanned value.
     * Only the Pump Unload target also gets "destModule".
     */
    private void startIntent(String scanResult,String barcodeScannedTime) {
        if (m_destmodule.equals("Pump Unload")) {
            Bundle bundle = new Bundle();
            bundle.putString("destModule", m_destmodule);
            bundle.putString("barcode", scanResult);
            bundle.putString("barcodeScannedTime", barcodeScannedTime);
            Intent intent = new Intent(getApplicationContext(), PumpDetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else if (m_destmodule.equals("Offline Operations")){
            Bundle bundle = new Bundle();
            bundle.putString("barcode", scanResult);
            bundle.putString("barcodeScannedTime", barcodeScannedTime);
            Intent intent = new Intent(getApplicationContext(), OfflineScanResultsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Release errors are swallowed. The field is cleared, so the next onResume builds a new camera
     * source on the new detector.
     */
    private void realeseCamera(){
        // The null check lets the timer, the detection handler and onDestroy all call this in any
        // order, and a second call does nothing.
        if(cameraSource != null){
             try{
                 cameraSource.release();
             }catch(Exception e) {
                  cameraSource = null;
             }
             cameraSource = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is rebuilt and the timer restarts each time the screen comes back.
        intialiseDetectorsandSource();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops a paused screen from timing out and finishing; the camera is not
        // released here.
        if (m_timer != null) m_timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realeseCamera();
        barcodeDetector.release();
    }

    @Override
    public void onBackPressed(){
        // With false, moveTaskToBack only takes effect when this activity is the task root;
        // otherwise back does nothing.
        moveTaskToBack(false);
    }
}
