/*
 * Robolectric tests that drive the event screens, the tournament weigh-in and the QR scan against
 * the test Backend, which setUp starts before every test. Each test logs in or opens a screen,
 * then builds the next activity from the intent the previous screen started, so control passes
 * along a chain such as EventsList, EventDetail and EventPeople, or WeighInList and WeighProfile.
 * Asynchronous loads are awaited with Backend.waitUntil, and views are read through text and the
 * private helpers texts, counts, names, weightOf and map. VenueGeocoder resolves one venue name to
 * a position, which decides whether the detail map gets a marker. The error tests scope a
 * Backend.Answer for an endpoint path and a status around the calls that reach it.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smarter.com.kyokushin.Backend.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.events.EventDetail;
import smarter.com.kyokushin.activity.events.EventPeople;
import smarter.com.kyokushin.activity.events.EventsList;
import smarter.com.kyokushin.activity.events.fragment.GoingPeople;
import smarter.com.kyokushin.activity.events.fragment.InterestPeople;
import smarter.com.kyokushin.activity.events.fragment.PastEvents;
import smarter.com.kyokushin.activity.tournament.WeighInList;
import smarter.com.kyokushin.activity.tournament.WeighProfile;
import smarter.com.kyokushin.utils.Constant;

/** Events, the tournament weigh-in and the QR scan. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventsTest.VenueGeocoder.class, qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest {
    /** The device's geocoder knows the seminar's venue (the app's synchronous look-up by name). */
    @Implements(Geocoder.class)
    public static class VenueGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            if (name.equals("Cebu City Sports Center,Philippines")) {
                // The position 10.3, 123.89 is what the first test reads back from the detail
                // map's marker, within 1e-9.
                Address venue = new Address(Locale.US);
                venue.setLatitude(10.3);
                venue.setLongitude(123.89);
                found.add(venue);
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void eventsAreListedFilteredAndJoined() {
        // Backend.login supplies the intent Home is built with. getNextStartedActivity removes the
        // intent it returns, so each started screen is taken exactly once.
        Home home = Robolectric.buildActivity(Home.class, Backend.login("instructor", "instructor123")).setup().get();
        home.findViewById(R.id.id_event_ll).performClick();
        EventsList list = Robolectric.buildActivity(EventsList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        // The rows arrive asynchronously, so the test waits for three titles before comparing
        // them.
        Backend.waitUntil(() -> texts(rows, R.id.id_tournament).size() == 3);
        assertEquals(Arrays.asList("National Full-Contact Karate Championship 2019", "Kata Seminar Cebu",
                "Winter Training Camp"), texts(rows, R.id.id_tournament));
        // There are three rows but only two labels. The first two events fall in March 2019, so a
        // label is expected only on a row whose month differs from the row above it.
        assertEquals(Arrays.asList("Mar 2019", "Nov 2018"), texts(rows, R.id.id_month_label));

        list.findViewById(R.id.id_filter).performClick();
        // PastEvents exposes its search view and field as static members, which lets the test
        // reach them without going through the fragment.
        assertTrue(PastEvents.searchViewpast.isShown());
        // Upper-case "KATA" still matches "Kata Seminar Cebu", so the filter is expected to ignore
        // case.
        PastEvents.edSearchPast.setText("KATA");
        Backend.waitUntil(() -> texts(rows, R.id.id_tournament).equals(Arrays.asList("Kata Seminar Cebu")));
        rows.getChildAt(0).findViewById(R.id.id_card).performClick();

        EventDetail detail = Robolectric.buildActivity(EventDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The scroll view becoming visible marks the point at which the detail has finished
        // loading.
        Backend.waitUntil(() -> detail.findViewById(R.id.id_scrollview).getVisibility() == View.VISIBLE);
        assertEquals("Kata fundamentals and bunkai", text(detail, R.id.id_event_name));
        assertEquals("(Saturday) 02-Mar-2019", text(detail, R.id.id_date));
        // "--" is what an event with no guest shows.
        assertEquals("--", text(detail, R.id.id_guest));
        // The order is interested, going, shared, as returned by counts.
        assertEquals(Arrays.asList("1", "1", "0"), counts(detail));
        LatLng venue = map(detail).getMarkers().get(0).getPosition();
        assertEquals(10.3, venue.latitude, 1e-9);
        assertEquals(123.89, venue.longitude, 1e-9);

        // Each toggle adds one to its own count. The share is started for a result, and only a
        // RESULT_OK fed back through receiveResult takes the counts from 1, 1, 0 to 2, 2, 1.
        detail.findViewById(R.id.tog_going).performClick();
        detail.findViewById(R.id.tog_intrest).performClick();
        detail.findViewById(R.id.id_share_ll).performClick();
        Intent share = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        shadowOf(detail).receiveResult(share, Activity.RESULT_OK, null);
        Backend.waitUntil(() -> counts(detail).equals(Arrays.asList("2", "2", "1")));

        // Tapping the going count opens EventPeople. The test waits for both tabs, because each
        // fragment loads its own list.
        detail.findViewById(R.id.id_going_no).performClick();
        EventPeople people = Robolectric.buildActivity(EventPeople.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Backend.waitUntil(() -> names(people, GoingPeople.class).size() == 2 && names(people, InterestPeople.class).size() == 2);
        // Two names in each tab match the counts of 2 shown on the detail after the toggles.
        assertEquals(Arrays.asList("Maria Dela Cruz", "Ramon Lopez Cruz"), names(people, GoingPeople.class));
        assertEquals(Arrays.asList("Liza Fernandez", "Ramon Lopez Cruz"), names(people, InterestPeople.class));

        // Tapped again, the toggles are switched off (functionType 0) and the counts go down.
        detail.findViewById(R.id.tog_going).performClick();
        detail.findViewById(R.id.tog_intrest).performClick();
        // The share count stays at 1, because un-toggling touches only the interested and going
        // counts.
        Backend.waitUntil(() -> counts(detail).equals(Arrays.asList("1", "1", "1")));
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void tournamentFighterIsVerifiedByQrAndWeighedIn() throws Exception {
        // Built without an intent; the first row of the list is the championship that has the
        // weigh-in.
        EventsList list = Robolectric.buildActivity(EventsList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        Backend.waitUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.id_card).performClick();
        // The permission is granted before the detail is built so that the detail registers
        // location updates, which the end of the test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<EventDetail> detailCtl = Robolectric.buildActivity(EventDetail.class,
                shadowOf(list).getNextStartedActivity()).setup();
        EventDetail detail = detailCtl.get();
        // A fighter count of "4" matches the four fighters the weigh-in list is expected to show.
        Backend.waitUntil(() -> "4".equals(text(detail, R.id.id_fighter_no)));
        // The geocoder does not know this venue: no marker.
        assertTrue(map(detail).getMarkers().isEmpty());
        detail.findViewById(R.id.id_weigh_in).performClick();

        ActivityController<WeighInList> weighIn = Robolectric.buildActivity(WeighInList.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        WeighInList weigh = weighIn.get();
        RecyclerView fighters = weigh.findViewById(R.id.recycle_view_student);
        Backend.waitUntil(() -> texts(fighters, R.id.id_name).size() == 4);
        // weightOf reads the id_rank column of the fighter's row, which holds "--" until the
        // fighter is weighed.
        assertEquals("--", weightOf(fighters, "Jose Mendoza"));
        float header = weigh.getResources().getDimension(R.dimen.tooltitlesize);
        // Text sizes are compared in pixels with a tolerance of 0.5, for both the header and the
        // row's id_location view.
        assertEquals(header, ((TextView) weigh.findViewById(R.id.id_header)).getTextSize(), 0.5f);
        assertEquals(header, ((TextView) fighters.getChildAt(0).findViewById(R.id.id_location)).getTextSize(), 0.5f);
        ((EditText) weigh.findViewById(R.id.id_search)).setText("mendo");
        Backend.waitUntil(() -> texts(fighters, R.id.id_name).equals(Arrays.asList("Jose Mendoza")));

        QrCamera.scan(weighIn, Constant.IMAGE_URL + "MBR1004");
        Backend.waitUntil(() -> shadowOf(weigh).peekNextStartedActivity() != null);
        ActivityController<WeighProfile> profileCtl = Robolectric.buildActivity(WeighProfile.class,
                shadowOf(weigh).getNextStartedActivity()).setup();
        WeighProfile profile = profileCtl.get();
        // The profile shows the full name "Jose Garcia Mendoza", while the list row reads "Jose
        // Mendoza".
        Backend.waitUntil(() -> "Jose Garcia Mendoza".equals(text(profile, R.id.id_name_stud)));
        assertEquals("Kumite, Advanced, Men -70 kg", text(profile, R.id.id_type));
        assertEquals("National Full-Contact Karate Championship 2019", text(profile, R.id.id_dojo));
        assertEquals(header, ((TextView) profile.findViewById(R.id.id_header)).getTextSize(), 0.5f);

        ((EditText) profile.findViewById(R.id.id_weight)).setText("68.5");
        profile.findViewById(R.id.id_weigh_submit).performClick();
        // The success dialog is the support-library AlertDialog rather than
        // android.app.AlertDialog, so it is found through ShadowDialog and checked by its type.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Successfully WeighedIn", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK click, after which the profile is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());

        // Pausing and resuming the weigh-in list is expected to reload it, bringing in the new
        // weight of 68.5.
        weighIn.pause().resume();
        Backend.waitUntil(() -> "68.5".equals(weightOf(fighters, "Jose Mendoza")));

        // The detail's location updates end when it is closed.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Listeners are present while the detail is alive and must all be gone once it is
        // destroyed.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        detailCtl.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failedListsStopLoading() throws Exception {
        // Both the status 500 and the status 0 are run through the same checks.
        for (int status : new int[]{500, 0}) {
            // Both Answers close at the end of each loop pass, so the second status starts from a
            // fresh scope.
            try (Backend.Answer past = new Backend.Answer("/Event/GetCompletedEventList", status);
                 Backend.Answer people = new Backend.Answer("/Event/InterestgoingList", status)) {
                EventsList list = Robolectric.buildActivity(EventsList.class).setup().get();
                Backend.waitUntil(() -> !list.findViewById(R.id.id_progress_ll).isShown());
                // EventPeople is built directly with the FROM_TAB extra "GO". Every attached tab
                // must end with its progress view GONE.
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventPeople.class).putExtra("FROM_TAB", "GO");
                EventPeople tabs = Robolectric.buildActivity(EventPeople.class, intent).setup().get();
                for (Fragment tab : tabs.getSupportFragmentManager().getFragments())
                    Backend.waitUntil(() -> tab.getView().findViewById(R.id.id_progress_ll).getVisibility() == View.GONE);
            }
        }
    }

    @Test
    public void unusableQrCodesAreRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeighInList.class).putExtra("TOURN_CODE", "TRNYQU94961");
        // Built directly with a TOURN_CODE extra, so no list navigation is needed to reach the
        // scanner.
        ActivityController<WeighInList> weighIn = Robolectric.buildActivity(WeighInList.class, intent).setup();

        QrCamera.scan(weighIn, "No Membership Number");
        // The alert is read right after the scan without waiting, so this refusal is expected to
        // appear synchronously.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Membership Verification", shadowOf(alert).getTitle().toString());
        assertEquals("No Membership Number", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // An unknown member code is refused only after the backend answers, hence the wait. The
        // assertNull then confirms that no profile was started.
        QrCamera.scan(weighIn, Constant.IMAGE_URL + "MBR9999");
        Backend.waitUntil(() -> "QR Code not recognized. Please try again".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertNull(shadowOf(weighIn.get()).getNextStartedActivity());
    }

    @Test
    public void weighInStopsLoadingOnAServerErrorAndTakesAPlainMemberCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeighInList.class).putExtra("TOURN_CODE", "TRNYQU94961");
        ActivityController<WeighInList> weighIn;
        try (Backend.Answer list = new Backend.Answer("/Event/WeighInList", 500)) {
            weighIn = Robolectric.buildActivity(WeighInList.class, intent).setup();
            // Each block calls Backend.awaitClosed before its Answer is closed.
            Backend.awaitClosed();
        }
        try (Backend.Answer verify = new Backend.Answer("/Member/StudentsVerify", 500)) {
            QrCamera.scan(weighIn, "MBR1004");
            Backend.awaitClosed();
            assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
        }
        QrCamera.scan(weighIn, "MBR1004"); // a code of the member code alone
        Backend.waitUntil(() -> shadowOf(weighIn.get()).peekNextStartedActivity() != null);
        WeighProfile profile;
        try (Backend.Answer detail = new Backend.Answer("/Tournament/GetFighterDetails", 500)) {
            profile = Robolectric.buildActivity(WeighProfile.class, shadowOf(weighIn.get()).getNextStartedActivity()).setup().get();
            Backend.awaitClosed();
        }
        // Earlier toasts are cleared so that the toast checked at 248 can only come from the
        // submit.
        ShadowToast.reset();
        try (Backend.Answer submit = new Backend.Answer("/Tournament/SetFighterDetails", 500)) {
            ((EditText) profile.findViewById(R.id.id_weight)).setText("70");
            profile.findViewById(R.id.id_weigh_submit).performClick();
            Backend.awaitClosed();
            assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * getMapAsync delivers the map through a callback, so the result is held in a one-element
     * array that the lambda can write to. Idling the main looper runs the callback; if it did not
     * run, the method returns null.
     */
    private static GoogleMap map(EventDetail detail) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Interested, going and share counts. */
    private static List<String> counts(Activity detail) {
        // The list order matches the expected lists the first test compares against.
        return Arrays.asList(text(detail, R.id.id_intrest_no), text(detail, R.id.id_going_no), text(detail, R.id.id_share_no));
    }

    /** Texts of the views with this id that are shown in the list's rows. */
    private static List<String> texts(RecyclerView rows, int id) {
        // RecyclerView children exist only for laid-out rows, so the counts depend on the screen
        // height set in @Config. Views that are not shown, such as repeated month labels, are
        // skipped, so the result can be shorter than the child count.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = rows.getChildAt(i).findViewById(id);
            if (view.isShown()) texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Finds the row whose id_name equals name exactly and returns that row's id_rank text. It
     * returns null when no laid-out row matches.
     */
    private static String weightOf(RecyclerView fighters, String name) {
        for (int i = 0; i < fighters.getChildCount(); i++) {
            View row = fighters.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.id_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.id_rank)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Returns the rows of the first fragment of the given tab class. An empty list while that tab
     * is not yet attached lets waitUntil keep polling.
     */
    private static List<String> names(EventPeople people, Class<?> tab) {
        for (Fragment fragment : people.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return texts(fragment.getView().findViewById(R.id.recycle_view), R.id.id_tv_name);
        }
        return new ArrayList<>();
    }
}
