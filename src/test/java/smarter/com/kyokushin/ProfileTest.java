/*
 * Logs in a member, opens the profile from home and checks the card: the name, the belt colour
 * drawable, and the flag and photo replacing their placeholder drawables once both loaders are
 * gone. The card's QR image must decode to the image address base followed by the member code.
 * Tapping download with storage permission granted must write the card as a JPEG under external
 * storage and confirm it with a snackbar.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.Profile;
import smarter.com.kyokushin.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void profileCardShowsTheMemberWithItsQrCodeAndIsSaved() throws Exception {
        Home home = Robolectric.buildActivity(Home.class, Backend.login("member", "member123")).setup().get();
        home.findViewById(R.id.id_profile).performClick();
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals("Maria Dela Cruz", ((TextView) profile.findViewById(R.id.id_name)).getText().toString());
        ImageView belt = profile.findViewById(R.id.id_belt);
        // The belt is a plain ColorDrawable, so its colour is compared directly with the parsed
        // hex value.
        assertEquals(Color.parseColor("#1E4FA0"), ((ColorDrawable) belt.getDrawable()).getColor());
        Backend.waitUntil(() -> profile.findViewById(R.id.progress).getVisibility() == View.GONE
                && profile.findViewById(R.id.progress_flag).getVisibility() == View.GONE);
        // getCreatedFromResId tells which resource a drawable came from, so a different id proves
        // the loaded image replaced the placeholder.
        assertNotEquals(R.drawable.placeholder,
                shadowOf(((ImageView) profile.findViewById(R.id.id_flag)).getDrawable()).getCreatedFromResId());
        assertNotEquals(R.drawable.avatar,
                shadowOf(((ImageView) profile.findViewById(R.id.profilePic)).getDrawable()).getCreatedFromResId());

        Bitmap qr = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.id_qr)).getDrawable()).getBitmap();
        // The QR bitmap's ARGB pixels are copied row by row into an int array, the form
        // RGBLuminanceSource takes; HybridBinarizer and QRCodeReader then decode it.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(Constant.IMAGE_URL + "MBR1003", text);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.id_download).performClick();
        // Idling runs the save and the snackbar posted by the click before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IKAK/myProfile.jpg").isFile());
        assertEquals("Download Successfully", ((TextView) profile.findViewById(
                android.support.design.R.id.snackbar_text)).getText().toString());
    }
}
