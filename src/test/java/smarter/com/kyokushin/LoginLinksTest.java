/*
 * Covers two sign-in links on the login screen. The forgotten-password link must start the in-app
 * web page on the reset address. The Facebook button gets its account through kyokushin.fb.*
 * system properties. With an account set, the test follows it to the success screen, the stored
 * preferences and two registration screens that must reuse the email and picture. Without one, the
 * sign-in must end with a cancel message and no new screen.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import smarter.com.kyokushin.activity.Webview;
import smarter.com.kyokushin.activity.login.LoginActivity;
import smarter.com.kyokushin.activity.login.LoginSuccess;
import smarter.com.kyokushin.activity.registeration.ContactInfo;
import smarter.com.kyokushin.activity.registeration.PhotoActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginLinksTest {
    /**
     * Clears all four account properties after every test, so a test that sets none, such as the
     * cancelled sign-in, never sees a leftover account.
     */
    @After
    public void clearFacebookAccount() {
        for (String key : new String[]{"id", "name", "email", "picture"}) {
            System.clearProperty("kyokushin.fb." + key);
        }
    }

    @Test
    public void forgotPasswordOpensTheResetPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.id_forgot).performClick();
        // getNextStartedActivity takes the recorded intent, and that same intent then builds the
        // page, so the page reads the extras the login screen put there.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Webview.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(Webview.class, intent).setup().get();
        assertEquals("Reset Password", ((TextView) page.findViewById(R.id.id_header)).getText().toString());
        assertEquals("https://members.dojo-portal.example/Account/ResetPasswordEmail/",
                shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
    }

    @Test
    public void facebookSignInShowsTheAccountAndPrefillsRegistration() throws Exception {
        // A 40×30 JPEG in a temp file becomes the account picture; its width of 40 is what later
        // proves the photo screen loaded this picture.
        File picture = File.createTempFile("facebook", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.setProperty("kyokushin.fb.id", "1029384756");
        System.setProperty("kyokushin.fb.name", "Lara Mendoza");
        System.setProperty("kyokushin.fb.email", "lara.mendoza@example.net");
        System.setProperty("kyokushin.fb.picture", Uri.fromFile(picture).toString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.id_fb_login).performClick();
        // Idling the main looper runs the work the click posted, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginSuccess.class.getName(), intent.getComponent().getClassName());
        assertEquals("1029384756", intent.getStringExtra("ID"));
        Activity success = Robolectric.buildActivity(LoginSuccess.class, intent).setup().get();
        assertEquals("Lara Mendoza", ((TextView) success.findViewById(R.id.id_name)).getText().toString());
        assertEquals("lara.mendoza@example.net", ((TextView) success.findViewById(R.id.id_email)).getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("lara.mendoza@example.net", prefs.getString("fb_email", null));
        assertEquals(Uri.fromFile(picture).toString(), prefs.getString("fb_log_url", null));

        ImageView photo = Robolectric.buildActivity(PhotoActivity.class).setup().get().findViewById(R.id.profilePic);
        // The photo screen is polled until its drawable is a bitmap 40 px wide, the account
        // picture written above.
        Backend.waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
        Activity contact = Robolectric.buildActivity(ContactInfo.class).setup().get();
        assertEquals("lara.mendoza@example.net", ((TextView) contact.findViewById(R.id.id_email)).getText().toString());
    }

    @Test
    public void facebookSignInWithoutAnAccountIsCancelled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.id_fb_login).performClick();
        // With no account properties set, the click must end in the cancel snackbar and start
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Facebook login cancelled", LoginTest.snackbarText(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
