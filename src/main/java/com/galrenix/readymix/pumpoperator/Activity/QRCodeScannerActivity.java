/*
 * A fragment that scans barcodes with the Mobile Vision camera pipeline and hands a valid scan on
 * to UnloadFragment. Each onResume builds a new BarcodeDetector, a CameraSource if none is held,
 * and a surface callback that starts the camera once camera permission is granted; onStop releases
 * both. Detections arrive off the main thread and are posted to it. There the first barcode is
 * taken, the camera and detector are released, and the value is checked with User's decode and
 * validate methods. All three returning 1 plays a beep and replaces the fragment; any other result
 * plays an error tone and shows a dialog.
 */
package com.galrenix.readymix.pumpoperator.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.galrenix.readymix.Models.User;
import com.galrenix.readymix.R;
import com.galrenix.readymix.pumpoperator.Adapters.UnloadFragment;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class QRCodeScannerActivity extends Fragment{

    TextView btn_scanbarcode;
    Context m_context;
    SurfaceView m_surfaceview;
    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;
    /**
     * The last scanned display value; it is set on the main thread just before it is passed to
     * User.
     */
    String m_barcode = "";
    AlertDialog m_ad;
    AlertDialog.Builder m_alertdialog;

    /**
     * Created lazily by playTone and released 200 ms after each tone, so it is null between tones.
     */
    ToneGenerator toneGenerator;

    /**
     * Looks up the views and creates the dialog builder. This runs before onResume, which needs
     * m_surfaceview and btn_scanbarcode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_scanbarcode = (TextView)view.findViewById(R.id.scanbarcode);
        m_surfaceview = (SurfaceView)view.findViewById(R.id.surfaceview);
        m_context = getActivity();

        m_alertdialog = new AlertDialog.Builder(m_context);

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_qrcode_scanner, container, false);

    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void playTone(Context c, int sname) {
        // Any exception from creating or playing the tone is swallowed, so the scan flow goes on
        // without sound.
        try {
            if(toneGenerator == null)
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(sname,100);
            // The release runs after 200 ms, twice the 100 ms tone, so the tone finishes before
            // the generator is freed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(toneGenerator!= null){
                        toneGenerator.release();
                        toneGenerator = null;
                    }
                }
            },200);

        }catch (Exception e){

        }
    }
    private void intialiseDetectorsandSource(){
        // A new detector is built on each call, because onStop and the detection handler both
        // release the old one.
        barcodeDetector =new BarcodeDetector.Builder(m_context).setBarcodeFormats(Barcode.ALL_FORMATS).build();

        // cameraSource is null after realeseCamera, so this builds a fresh source bound to the new
        // detector; a source that is still held stays bound to the detector it was built with.
        if(cameraSource == null){
            cameraSource = new CameraSource.Builder(m_context,barcodeDetector).setRequestedPreviewSize(1920,1080).setAutoFocusEnabled(true).build();
        }

        m_surfaceview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // Without camera permission, the request goes to the host activity with code 201;
                // once it is granted, the camera starts only when a surface callback runs again.
                if(ActivityCompat.checkSelfPermission(m_context,android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    try{
                        cameraSource.start(m_surfaceview.getHolder());
                    }catch (IOException e){
                        e.printStackTrace();
                    }

                }else{
                    ActivityCompat.requestPermissions((Activity)m_context,new String[]{Manifest.permission.CAMERA},201);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // surfaceChanged repeats the same start or permission request, so a change of size
                // or format also tries to start the camera.
                if(ActivityCompat.checkSelfPermission(m_context,android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    try{
                        cameraSource.start(m_surfaceview.getHolder());
                    }catch (IOException e){
                        e.printStackTrace();
                    }

                }else{
                    ActivityCompat.requestPermissions((Activity)m_context,new String[]{Manifest.permission.CAMERA},201);
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // receiveDetections runs on the detector's worker thread for every processed
                // frame, so the results are posted to the UI thread through btn_scanbarcode.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                    Log.i("Barcode Detaection", String.valueOf(barcodes));

                    // Frames with no barcode are ignored; the posted work runs once for each frame
                    // that has one, which is why the null guard is needed inside.
                    if(barcodes.size() != 0){
                        btn_scanbarcode.post(new Runnable() {
                            @Override
                            public void run() {
                                // A later frame of the same scan finds the camera released already.
                                if (cameraSource == null) return;
                                // When a frame holds several barcodes, only the first entry of the
                                // SparseArray is used.
                                m_barcode =barcodes.valueAt(0).displayValue;
                                // Releasing both before validation stops further detections;
                                // scanning restarts only when onResume builds new ones, including
                                // after a failed check.
                                realeseCamera();
                                barcodeDetector.release();
                                Log.i("BarcodeScanned",m_barcode);
                                int quantity = User.getInstance().decodeBarcode(m_barcode);
                                int plant = User.getInstance().validatePlantCode(m_barcode);
                                int delivery = User.getInstance().validateDeliveryCode(m_barcode);
                                User.getInstance().setBarcodeValue(m_barcode);

                                // Each User check counts as passing only when it returns exactly
                                // 1.
                                if(quantity == 1 && plant == 1 && delivery ==1){
                                    playTone(m_context,ToneGenerator.TONE_PROP_BEEP);
                                    btn_scanbarcode.setText("Barcode found: "+m_barcode);
                                    Bundle b = new Bundle();
                                    b.putString("barcode","success");

                                    UnloadFragment fragobj = new UnloadFragment();
                                    fragobj.setArguments(b);
                                    // Replaces the container R.id.fragment with UnloadFragment and
                                    // passes "barcode" = "success" as its argument.
                                    getFragmentManager().beginTransaction().replace(R.id.fragment, fragobj).commit();

                                }else{
                                    playTone(m_context,ToneGenerator.TONE_SUP_ERROR);
                                    btn_scanbarcode.setText("Barcode does not contain plant code and volume.");
                                    m_alertdialog.setMessage("Tap on SCAN BARCODE to scan your barcode");
                                    m_alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    m_alertdialog.show();
                                }

                            }
                        });
                    }
            }
        });
    }

    private void realeseCamera(){

        if(cameraSource != null){
            try{
                // If release throws, the exception is dropped, and the source is still cleared
                // below.
                cameraSource.release();
            }catch (Exception e){
                cameraSource = null;
            }
            // Cleared, so the next onResume builds a new camera source on the new detector.
            cameraSource = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        intialiseDetectorsandSource();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the fragment or the app releases the camera and detector; onResume builds new ones.
        realeseCamera();
        // barcodeDetector is set only in intialiseDetectorsandSource, which onResume calls, so
        // this relies on onResume having run first.
        barcodeDetector.release();
    }
}
