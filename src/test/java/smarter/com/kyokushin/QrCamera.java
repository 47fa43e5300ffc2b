/*
 * Encodes a text as a QR PNG in a temp file and publishes its path in the kyokushin.camera system
 * property. It then taps the given screen's QR button, builds the scanner that button started and
 * fires the surface callbacks so a scan runs. The screen is paused for the scanner's life, as when
 * leaving and returning to it. The call asserts that the scanner finished with the text stored in
 * Constant.strScanVal.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.glxn.qrgen.android.QRCode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import smarter.com.kyokushin.utils.Constant;
import smarter.com.kyokushin.utils.QrScanner;

/** Test support: shows the camera a QR code of a text, through the screen's QR button (needs NATIVE graphics). */
public final class QrCamera {
    /**
     * Only static use; no instances.
     */
    private QrCamera() {
    }

    /** Opens the scanner from the screen, shows it a QR code of text and returns to the screen. */
    public static void scan(ActivityController<? extends Activity> screen, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        QRCode.from(text).bitmap().compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File png = File.createTempFile("qrcode", ".png");
        Files.write(png.toPath(), bytes.toByteArray());
        System.setProperty("kyokushin.camera", png.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.get().findViewById(R.id.id_qr).performClick();
        screen.pause();
        QrScanner scanner = Robolectric.buildActivity(QrScanner.class, shadowOf(screen.get()).getNextStartedActivity())
                .setup().get();
        SurfaceView surfaceView = scanner.findViewById(R.id.id_surface);
        // Each callback registered with the shadow's fake holder gets surfaceCreated called
        // directly, since no real surface is created in this environment.
        for (SurfaceHolder.Callback cb : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surfaceView.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        assertEquals(text, Constant.strScanVal);
        screen.resume();
    }
}
