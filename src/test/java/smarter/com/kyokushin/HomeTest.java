/*
 * Robolectric tests of the Home screen reached after a member logs in through Backend.login. They
 * cover the profile header and photo, the location permission request, the tiles and the screens
 * they start, and the dialogs for offline or GPS-off startup. Also covered are the exit and logout
 * confirmations, how a device location reaches Home.currentlatLng and DojoList's nearby section,
 * and Constant.changeFormatDate. Confirmations go through answerYes, which checks the latest
 * dialog's message, presses its positive button and idles the main looper.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smarter.com.kyokushin.Backend.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import smarter.com.kyokushin.activity.ComingSoon;
import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.Profile;
import smarter.com.kyokushin.activity.dojo.DojoList;
import smarter.com.kyokushin.activity.events.EventsList;
import smarter.com.kyokushin.activity.login.LoginActivity;
import smarter.com.kyokushin.activity.material_order.MaterialOrder;
import smarter.com.kyokushin.activity.quiz.QuizList;
import smarter.com.kyokushin.activity.video.VideoList;
import smarter.com.kyokushin.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void homeShowsTheMemberAsksForLocationAndOpensEachTilesScreen() {
        Home home = Robolectric.buildActivity(Home.class, Backend.login("member", "member123")).setup().get();
        // Name and belt are checked right after setup without waiting; only the photo load is
        // awaited, through the progress view.
        assertEquals("Maria Dela Cruz", text(home, R.id.id_name));
        assertEquals("Blue Belt (8th Kyu)", text(home, R.id.id_belt));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        Backend.waitUntil(() -> home.findViewById(R.id.progress).getVisibility() == View.GONE);
        ImageView photo = home.findViewById(R.id.profilePic);
        // The photo must not come from R.drawable.avatar, which the assertion message treats as
        // the error image.
        assertNotEquals("the error avatar, not the served photo", R.drawable.avatar,
                shadowOf(photo.getDrawable()).getCreatedFromResId());

        int[] tiles = {R.id.id_video_ll, R.id.id_event_ll, R.id.id_dojo_ll, R.id.id_quiz_ll, R.id.id_profile,
                R.id.id_material_ll};
        Class<?>[] screens = {VideoList.class, EventsList.class, DojoList.class, QuizList.class, Profile.class,
                MaterialOrder.class};
        // The tiles and screens arrays pair by index. Each click's intent is taken before the next
        // click, so every tile is checked on its own.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void comingSoonTilesShowTheirTitles() {
        Home home = Robolectric.buildActivity(Home.class, Backend.login("member", "member123")).setup().get();
        int[] tiles = {R.id.id_grade_ll, R.id.id_book_ll, R.id.id_aliance_ll};
        String[] titles = {"Apply For Grading", "Book For Training", "Affiliates"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each coming-soon tile starts ComingSoon, and the screen's header shows that tile's
            // title.
            Activity soon = Robolectric.buildActivity(ComingSoon.class, shadowOf(home).getNextStartedActivity())
                    .setup().get();
            assertEquals(titles[i], text(soon, R.id.id_header));
        }
    }

    @Test
    public void offlineGpsOffBackAndSignOutAreHandled() {
        Intent next = Backend.login("member", "member123");
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are disabled and the network is reported disconnected before Home is
        // built, so both warnings appear during setup.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        String offline = app.getString(R.string.str_networkmessage);
        List<String> shown = new ArrayList<>();
        // Messages are gathered from every shown dialog because the two warnings can be stacked in
        // either order. Dialogs without a message view are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (message != null) shown.add(message.getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("Location is turned off. Turn it on in Settings?"));
        assertTrue(shown.toString(), shown.contains(offline));

        // Earlier intents are cleared so that the assertNull at 412 reflects only the video tile.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.id_video_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While offline, a tile shows the same network message in a snackbar instead of starting
        // its screen.
        assertEquals(offline, text(home, android.support.design.R.id.snackbar_text));
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        answerYes("Are you sure to exit?");
        assertTrue(home.isFinishing());

        // A second Home is built from the same login intent. Logout must empty the default shared
        // preferences, start LoginActivity and finish.
        Home again = Robolectric.buildActivity(Home.class, next).setup().get();
        again.findViewById(R.id.id_back_ll).performClick();
        answerYes("Are you sure to Logout?");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void deviceLocationReachesHomeAndDojoListShowsTheNearestDojo() {
        Intent next = Backend.login("member", "member123");
        // The permission and GPS provider are set up before Home is built so that Home registers
        // for updates; idling after simulateLocation delivers the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.25);   // Cebu, a few km from Cebu City Dojo
        fix.setLongitude(123.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Home.currentlatLng is static, which is how the position is read without holding a
        // reference to the listener.
        assertEquals(10.25, Home.currentlatLng.latitude, 1e-9);
        assertEquals(123.85, Home.currentlatLng.longitude, 1e-9);

        home.findViewById(R.id.id_dojo_ll).performClick();
        DojoList dojos = Robolectric.buildActivity(DojoList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView near = dojos.findViewById(R.id.recycle_view_near);
        Backend.waitUntil(() -> near.getChildCount() > 0);
        assertEquals(View.VISIBLE, dojos.findViewById(R.id.id_near_ll).getVisibility());
        // Only one dojo is expected near 10.25, 123.85.
        assertEquals(1, near.getChildCount());
        assertEquals("Cebu City Dojo", text(near.getChildAt(0), R.id.id_dojo));
    }

    @Test
    public void eventDatesInEitherServerFormatAreConvertedAndOthersKept() {
        // Locale.ENGLISH keeps day and month names in English whatever the default locale is.
        SimpleDateFormat out = new SimpleDateFormat("(EEEE) dd-MMM-yyyy", Locale.ENGLISH);
        // The third argument picks the input form: 1 parses the timestamp and 2 the date alone. A
        // string that does not parse under the chosen form comes back unchanged, as "2018-03-05"
        // with 1 and "To be announced" with 2 show.
        assertEquals("(Monday) 05-Mar-2018", Constant.changeFormatDate("2018-03-05T09:00:00", out, 1));
        assertEquals("(Monday) 05-Mar-2018", Constant.changeFormatDate("2018-03-05", out, 2));
        assertEquals("2018-03-05", Constant.changeFormatDate("2018-03-05", out, 1));
        assertEquals("To be announced", Constant.changeFormatDate("To be announced", out, 2));
    }

    private static void answerYes(String message) {
        // The latest dialog is cast to the support AlertDialog, so a framework dialog here would
        // fail with ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
