/*
 * Drives the login screen against the test backend, which setUp starts before every test. A good
 * login must lead to the home screen with the member stored in default preferences. A blank or
 * wrong password must be refused with a snackbar, with no new screen and the login screen left
 * open. The captured request must carry the credentials in its body rather than its query string.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void memberLogsInAndHomeShowsTheStoredMember() {
        // Backend.login returns the intent the login screen started; the same intent then builds
        // Home, whose shown name and belt must match that member.
        Intent next = Backend.login("chief", "chief123");
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("MBR1001", prefs.getString("member_code", null));
        assertTrue(prefs.getBoolean("isBC", false));

        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        assertEquals("Antonio Reyes Santos", ((TextView) home.findViewById(R.id.id_name)).getText().toString());
        assertEquals("Black Belt (3rd Dan)", ((TextView) home.findViewById(R.id.id_belt)).getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefusedWithAMessage() {
        LoginActivity empty = typeAndLogin("chief", "");
        // typeAndLogin returns before any answer arrives, so each check first waits for a snackbar
        // to appear.
        Backend.waitUntil(() -> snackbarText(empty) != null);
        assertEquals("Enter username and password", snackbarText(empty));
        assertNull(Shadows.shadowOf(empty).getNextStartedActivity());

        LoginActivity wrong = typeAndLogin("chief", "wrong");
        Backend.waitUntil(() -> snackbarText(wrong) != null);
        assertEquals("Invalid username or password", snackbarText(wrong));
        assertNull(Shadows.shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void passwordIsSentInTheBodyNotTheQuery() throws Exception {
        // The Answer sets a 401 reply on the login path and exposes the request's query and body;
        // try-with-resources closes it when the block ends.
        try (Backend.Answer answer = new Backend.Answer("/Person/LoginApi", 401)) {
            LoginActivity login = typeAndLogin("chief", "chief123");
            Backend.waitUntil(() -> snackbarText(login) != null);
            assertNull(answer.query);
            assertEquals("user=chief&pass=chief123", answer.body);
        }
    }

    /**
     * Builds a fresh login screen, fills both fields and taps login; it does not wait, so callers
     * poll for the outcome.
     */
    private static LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_username)).setText(user);
        ((EditText) login.findViewById(R.id.id_password)).setText(password);
        login.findViewById(R.id.id_login).performClick();
        return login;
    }

    /**
     * Looks up the snackbar's text view by the support design id among the activity's views; null
     * means no snackbar is on screen, which lets callers poll for one.
     */
    static String snackbarText(android.app.Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
