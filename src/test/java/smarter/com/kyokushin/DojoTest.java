/*
 * Robolectric tests that drive the dojo screens against the backend replacement from Backend. The
 * main path covers listing dojos by distance and by search, opening a dojo's schedule, reaching
 * the attendance screen from today's slot, finding a student by search, card number or scanned QR
 * code, and adding an attendance. Other cases answer with server errors, unreadable or empty
 * replies, run without a location fix, and render under French resources on an xhdpi screen.
 * Static state such as the pending scan value and the current location carries over between cases,
 * so a case resets what it depends on.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smarter.com.kyokushin.Backend.text;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.dojo.CheckAttendance;
import smarter.com.kyokushin.activity.dojo.DojoDetail;
import smarter.com.kyokushin.activity.dojo.DojoList;
import smarter.com.kyokushin.activity.dojo.StudentProfile;
import smarter.com.kyokushin.utils.Constant;

/**
 * The branch chief checks a student in at his dojo by the QR code of the student's card; the dojo
 * screens also on failed answers, without a location fix, and in French on a dense screen. This class's persons:
 * Eduardo Villanueva and Paolo Ramos (DJO002).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DojoTest {

    /**
     * Walks from login to a recorded attendance, checking the dojo list, the detail schedule, the
     * student search and a QR scan along the way.
     */
    @Test
    public void branchChiefChecksInAStudentOfTheNearestDojo() throws Exception {
        // Home is built only after the permission grant and the last known GPS fix are in place,
        // so any location Home reads at creation is that fix.
        Intent toHome = Backend.login("chief", "chief123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.30);
        fix.setLongitude(123.90);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        home.findViewById(R.id.id_dojo_ll).performClick();

        DojoList list = Backend.started(home, DojoList.class);
        RecyclerView near = list.findViewById(R.id.recycle_view_near);
        // The lists load over the network, so rows appear only after the reply is posted to the
        // main looper.
        Backend.waitUntil(() -> near.getChildCount() > 0);
        assertEquals("Cebu City Dojo", text(near.getChildAt(0), R.id.id_dojo));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycle_view_phili)).getAdapter().getItemCount());
        assertEquals("Tokyo Shinjuku Dojo", text(((RecyclerView) list.findViewById(R.id.recycle_view_other)).getChildAt(0), R.id.id_dojo));
        ((EditText) list.findViewById(R.id.id_search)).setText("tok");
        idle();
        // When no dojo in the Philippines list matches, its whole section is hidden, while the
        // near list shows the match.
        assertEquals(View.GONE, list.findViewById(R.id.id_phil_ll).getVisibility());
        assertEquals("Tokyo Shinjuku Dojo", text(near.getChildAt(0), R.id.id_dojo));
        ((EditText) list.findViewById(R.id.id_search)).setText("");
        idle();
        near.getChildAt(0).performClick();

        DojoDetail detail = Backend.started(list, DojoDetail.class);
        Backend.waitUntil(() -> "Cebu City Dojo".equals(text(detail, R.id.id_dojo_name)));
        assertEquals("45 Osmena Boulevard, Cebu City", text(detail, R.id.id_address));
        RecyclerView schedule = detail.findViewById(R.id.recycle_view);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the row index in a
        // Sunday-first week: on a Wednesday, 4 - 1 = 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Scrolling and idling lay the row out, because findViewHolderForAdapterPosition returns
        // null for a row that is not attached.
        schedule.scrollToPosition(today);
        idle();
        View todayRow = schedule.findViewHolderForAdapterPosition(today).itemView;
        View link = todayRow.findViewById(R.id.id_instructor);
        // Today's row is expected to show the instructor link, which leads to the attendance
        // screen.
        assertEquals(View.VISIBLE, link.getVisibility());
        // The time text begins with the weekday's full name in the default locale, followed by " :
        // ".
        assertTrue(text(todayRow, R.id.id_time).startsWith(new SimpleDateFormat("EEEE").format(new Date()) + " : "));
        link.performClick();

        // The controller is kept because QrCamera.scan drives the screen through it.
        ActivityController<CheckAttendance> checkScreen = Backend.startedScreen(detail, CheckAttendance.class);
        CheckAttendance check = checkScreen.get();
        RecyclerView students = check.findViewById(R.id.recycle_view_student);
        Backend.waitUntil(() -> students.getAdapter() != null && students.getChildCount() > 0);
        int all = students.getAdapter().getItemCount();
        // The present count before the scan, compared at the end.
        String before = presentCount(check);

        SearchView search = check.findViewById(R.id.id_search);
        // A one-letter query is expected to leave the list whole, without showing the search
        // progress.
        search.setQuery("v", false);
        idle();
        assertEquals(View.GONE, check.findViewById(R.id.id_progress_search).getVisibility());
        assertEquals(all, students.getAdapter().getItemCount());
        // A longer query narrows the list to the single matching student once the search reply
        // arrives.
        search.setQuery("vill", false);
        Backend.waitUntil(() -> students.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("Eduardo Villanueva", text(students.getChildAt(0), R.id.id_name));

        // The scanned text ends with code= and the member code, as IMAGE_URL does, so the member
        // code comes after the equals sign and is what the profile intent carries.
        QrCamera.scan(checkScreen, Constant.IMAGE_URL + "MBR1007"); // the QR code on the student's profile card
        Backend.waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent toProfile = shadowOf(check).getNextStartedActivity();
        assertEquals("MBR1007", toProfile.getStringExtra("member_code"));

        // The first add succeeds and the second for the same student is refused; the attendees
        // view then counts one more than before.
        assertEquals("Attendance added successfully", addAttendance(toProfile));
        assertEquals("Already Check In!", addAttendance(toProfile));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), presentCount(check));
    }

    @Test
    public void aCardNumberOpensItsStudentsProfileAndAnUnknownOneIsRefused() {
        // Only the backend is needed, and the screen is built directly with its dojo code extra.
        Backend.start();
        Intent toCheck = new Intent(RuntimeEnvironment.getApplication(), CheckAttendance.class).putExtra("dojo_code", "DJO002");
        CheckAttendance check = Robolectric.buildActivity(CheckAttendance.class, toCheck).setup().get();
        // An unknown card number yields the refusal dialog and starts no screen.
        assertEquals("Non Verified Membership Number. Please try later", enterCard(check, "99999999"));
        assertNull(shadowOf(check).getNextStartedActivity());
        // Card number 10001007 is expected to resolve to member code MBR1007 and open that
        // profile.
        enterCard(check, "10001007");
        Backend.waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent toProfile = shadowOf(check).getNextStartedActivity();
        assertEquals(StudentProfile.class.getName(), toProfile.getComponent().getClassName());
        assertEquals("MBR1007", toProfile.getStringExtra("member_code"));
    }

    @Test
    public void aScanWithoutAnEqualsSignIsLookedUpWholeAndNeitherItNorARefusalComesBack() throws Exception {
        Backend.start();
        Intent toCheck = new Intent(RuntimeEnvironment.getApplication(), CheckAttendance.class).putExtra("dojo_code", "DJO002");
        ActivityController<CheckAttendance> checkScreen = Robolectric.buildActivity(CheckAttendance.class, toCheck).setup();
        CheckAttendance check = checkScreen.get();
        // A scanned code with no equals sign is used whole as the member code.
        QrCamera.scan(checkScreen, "MBR1006"); // a code of the member code alone
        Backend.waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals("MBR1006", shadowOf(check).getNextStartedActivity().getStringExtra("member_code"));
        // The refusal comes from the card lookup, showing that the earlier scan is not used again.
        assertEquals("Non Verified Membership Number. Please try later", enterCard(check, "99999999"));

        // Scanned text that resolves to no member is shown as the alert's message.
        QrCamera.scan(checkScreen, "No Membership Number");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Membership Number", String.valueOf(shadowOf(alert).getMessage()));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After pausing and resuming, the latest dialog is either the dismissed alert or a new
        // loading dialog, so the alert is not shown again.
        checkScreen.pause().resume();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(last == alert || last instanceof ProgressDialog); // at most the list's loading dialog
        // Waits for that loading dialog to close so it does not spill into a later case.
        Backend.awaitClosed();
    }

    @Test
    public void aServerErrorClosesTheLoadingDialogsAndTheCardSheetAndSaysSo() throws Exception {
        Backend.start();
        Constant.strScanVal = null; // no scan left pending by an earlier case
        Intent toCheck = new Intent(RuntimeEnvironment.getApplication(), CheckAttendance.class).putExtra("dojo_code", "DJO002");
        Intent toProfile = new Intent(RuntimeEnvironment.getApplication(), StudentProfile.class).putExtra("member_code", "MBR1006")
                .putExtra("FROM", "MEMBER").putExtra("personCode", "PRSSTU10006").putExtra("dojoCode", "DJO002").putExtra("dojoName", "Cebu City Dojo");
        CheckAttendance check;
        // Each Answer returns 500 for its one path only while its try block runs, so the error
        // hits exactly one request.
        try (Backend.Answer list = new Backend.Answer("/Dojo/GetDojoStudentsList", 500)) {
            check = Robolectric.buildActivity(CheckAttendance.class, toCheck).setup().get();
            Backend.awaitClosed();
        }
        try (Backend.Answer verify = new Backend.Answer("/Member/StudentsVerify", 500)) {
            // null means no refusal dialog appeared; the error is reported by toast instead.
            assertNull(enterCard(check, "10001006"));
            Backend.awaitClosed();
            assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
        }
        StudentProfile profile;
        try (Backend.Answer detail = new Backend.Answer("/Member/GetStudentDetails", 500)) {
            profile = Robolectric.buildActivity(StudentProfile.class, toProfile).setup().get();
            Backend.awaitClosed();
        }
        // Clears the toast from the profile load, so the next check sees only the toast from the
        // add request.
        ShadowToast.reset();
        try (Backend.Answer add = new Backend.Answer("/Attendance/AddAttendance", 500)) {
            profile.findViewById(R.id.id_add).performClick();
            Backend.awaitClosed();
            assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theDojoListWithoutALocationFixAndOnAFailedUnreadableOrEmptyAnswer() throws Exception {
        Backend.start();
        Home.currentlatLng = null; // no fix yet: the location permission is not granted here
        DojoList list = Robolectric.buildActivity(DojoList.class).setup().get();
        RecyclerView phil = list.findViewById(R.id.recycle_view_phili);
        Backend.waitUntil(() -> phil.getAdapter() != null);
        assertEquals(2, phil.getAdapter().getItemCount());
        // Without a fix the near section stays hidden, while the other lists still load.
        assertEquals(View.GONE, list.findViewById(R.id.id_near_ll).getVisibility());
        Backend.awaitClosed();

        try (Backend.Answer failed = new Backend.Answer("/Dojo/GetList", 500)) {
            Robolectric.buildActivity(DojoList.class).setup();
            Backend.awaitClosed();
            assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast());
        }
        // A 200 reply whose body is the Answer's default text, not the expected JSON, still has to
        // close the loading dialog.
        try (Backend.Answer unreadable = new Backend.Answer("/Dojo/GetList", 200)) {
            Robolectric.buildActivity(DojoList.class).setup();
            Backend.awaitClosed();
        }
        // An empty dojo array shows the no-detail view.
        try (Backend.Answer empty = new Backend.Answer("/Dojo/GetList", 200, "{\"data\":{\"Dojos\":[]}}")) {
            DojoList none = Robolectric.buildActivity(DojoList.class).setup().get();
            Backend.awaitClosed();
            assertEquals(View.VISIBLE, none.findViewById(R.id.id_no_detail).getVisibility());
        }
    }

    /**
     * French resources at xhdpi. Checks that slot visibility and attendance marks reset when a row
     * is reused, and that the profile header uses its dimension.
     */
    @Test
    @Config(qualifiers = "fr-xhdpi")
    public void inFrenchOnADenseScreenTodaysSlotLeadsToTheStudentsAndTheirProfiles() throws Exception {
        Backend.login("chief", "chief123"); // stores the branch chief's code
        Constant.strScanVal = null; // no scan left pending by an earlier case
        // Records one attendance directly at the backend with a plain GET, so the student list has
        // an attendee to show.
        new URL(System.getProperty("kyokushin.server")
                + "/Attendance/AddAttendance?personCode=PRSSTU10006&dojoCode=DJO002&dojoName=Cebu").openStream().close();
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), DojoDetail.class).putExtra("dojo_code", "DJO002");
        DojoDetail detail = Robolectric.buildActivity(DojoDetail.class, toDetail).setup().get();
        RecyclerView schedule = detail.findViewById(R.id.recycle_view);
        Backend.waitUntil(() -> schedule.getAdapter() != null);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Holders are created and bound by hand instead of by scrolling, so that one holder can be
        // rebound to other positions.
        RecyclerView.ViewHolder slot = schedule.getAdapter().createViewHolder(schedule, 0);
        View link = slot.itemView.findViewById(R.id.id_instructor);
        schedule.getAdapter().bindViewHolder(slot, today);
        assertEquals(View.VISIBLE, link.getVisibility());
        // Modulo 7 wraps Saturday (6) to Sunday (0).
        schedule.getAdapter().bindViewHolder(slot, (today + 1) % 7); // the row reused for tomorrow
        assertEquals(View.GONE, link.getVisibility());
        schedule.getAdapter().bindViewHolder(slot, today);
        link.performClick();

        CheckAttendance check = Backend.started(detail, CheckAttendance.class);
        RecyclerView students = check.findViewById(R.id.recycle_view_student);
        Backend.waitUntil(() -> students.getAdapter() != null);
        RecyclerView.ViewHolder student = students.getAdapter().createViewHolder(students, 0);
        // Position 1 is the student whose attendance was recorded above. Position 0 is expected to
        // be absent, so rebinding the holder must clear the mark.
        students.getAdapter().bindViewHolder(student, 1);
        assertEquals("Paolo Bautista Ramos", text(student.itemView, R.id.id_name));
        assertEquals("Attendee", text(student.itemView, R.id.id_attenance));
        students.getAdapter().bindViewHolder(student, 0); // the row reused for an absent student
        assertEquals("", text(student.itemView, R.id.id_attenance));
        student.itemView.findViewById(R.id.id_item).performClick();

        StudentProfile profile = Backend.started(check, StudentProfile.class);
        // The header's text size in pixels must equal the dimension resource as resolved at this
        // density, within half a pixel.
        assertEquals(profile.getResources().getDimension(R.dimen.tooltitlesize),
                ((TextView) profile.findViewById(R.id.id_header)).getTextSize(), 0.5f);
        Backend.awaitClosed();
    }

    /** Types the card number in the card sheet and submits it; returns the refusal's message, if one is shown. */
    private static String enterCard(CheckAttendance check, String number) {
        // The alert already showing, kept so a new refusal can be told apart from it.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        check.findViewById(R.id.id_mcard).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.id_cardno)).setText(number);
        sheet.findViewById(R.id.id_submit).performClick();
        Backend.waitUntil(() -> !sheet.isShowing());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no new alert appeared or when the new alert has a different title.
        return refusal == shown || !"Membership Verification".equals(String.valueOf(shadowOf(refusal).getTitle()))
                ? null : String.valueOf(shadowOf(refusal).getMessage());
    }

    /** Opens the student's profile, taps Add and returns the message of the dialog that follows. */
    private static String addAttendance(Intent toProfile) {
        // Waits until the student's name has loaded before tapping Add.
        StudentProfile profile = Robolectric.buildActivity(StudentProfile.class, toProfile).setup().get();
        Backend.waitUntil(() -> "Eduardo Villanueva".equals(text(profile, R.id.id_name_stud)));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        profile.findViewById(R.id.id_add).performClick();
        // Both outcomes use the same title, so the wait requires a new dialog as well as that
        // title.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown
                && "Attendance!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Opens the Attendees view from CheckAttendance and returns its present count. */
    private static String presentCount(CheckAttendance check) {
        // The attendees view is a second CheckAttendance started from this one.
        check.findViewById(R.id.id_click_three).performClick();
        CheckAttendance attendees = Backend.started(check, CheckAttendance.class);
        TextView present = attendees.findViewById(R.id.id_stude_no);
        // The count arrives over the network, so empty text means it has not loaded yet.
        Backend.waitUntil(() -> present.getText().length() > 0);
        return present.getText().toString();
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within 500 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
