/*
 * Activity that runs the camera through a barcode detector limited to QR codes, stores the first
 * decoded text in a static field and then finishes. The camera starts when the preview surface is
 * created, or after a missing camera permission is granted. It stops when the surface goes away,
 * and the camera source and detector are released in onDestroy. Detections arrive off the UI
 * thread and are handed to it before the field is written.
 */
package smarter.com.kyokushin.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import smarter.com.kyokushin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the camera and closes on the first QR code read, leaving its text in
 * Constant.strScanVal for the screen that opened it.
 */
public class QrScanner extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final int REQUEST_CAMERA = 1;
    private SurfaceView surfaceView;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the Calligraphy font library, so this screen's text uses its
        // configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scanner);
        init();
    }

    private void init() {
        surfaceView = (SurfaceView) findViewById(R.id.id_surface);
        // The camera source feeds frames to the detector; 640x480 is a requested preview size.
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(640, 480)
                .setAutoFocusEnabled(true)
                .build();
        // The processor receives each frame's detections; release has nothing to free.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0) {
                    // Detections come on the detector's thread, so writing the field and finishing
                    // are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first code counts; later detections arrive while finishing.
                            if (!isFinishing()) {
                                // When several codes are in view, the entry with the lowest key is
                                // taken.
                                Constant.strScanVal = barcodes.valueAt(0).displayValue;
                                finish();
                            }
                        }
                    });
                }
            }
        });
        // Starting the camera waits for surfaceCreated, because CameraSource.start needs a ready
        // surface holder.
        surfaceView.getHolder().addCallback(this);
    }

    private void startCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without the permission the camera stays off here; onRequestPermissionsResult calls
            // startCamera again after a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request, whose results are empty, leaves the camera off with no
        // message.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview when the surface is gone; a new surface starts it again through
        // surfaceCreated.
        cameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera and the detector once the activity is finished with them.
        cameraSource.release();
        barcodeDetector.release();
    }
}
