/*
 * Walks the registration screens one by one against the test backend, then checks the new account
 * by logging in with it. Further tests each build a single screen to check its own validation,
 * unit conversion or look-up handling. setUp starts the backend, grants camera and storage
 * permissions, and empties FileProvider's cached roots. The private helpers imitate user input: a
 * touch before typing in measure fields, single selection events in spinners, and focus moves that
 * end editing of the email field. They also wait for screens, adapters and snackbars that appear
 * only after main-looper work or backend answers.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.login.LoginActivity;
import smarter.com.kyokushin.activity.registeration.AccountLoginInfo;
import smarter.com.kyokushin.activity.registeration.Address;
import smarter.com.kyokushin.activity.registeration.Addresses;
import smarter.com.kyokushin.activity.registeration.Agreement;
import smarter.com.kyokushin.activity.registeration.ContactInfo;
import smarter.com.kyokushin.activity.registeration.EmergencyContact;
import smarter.com.kyokushin.activity.registeration.MedicalInfo;
import smarter.com.kyokushin.activity.registeration.PersonalInfo;
import smarter.com.kyokushin.activity.registeration.PhotoActivity;
import smarter.com.kyokushin.activity.registeration.Rank;
import smarter.com.kyokushin.utils.Constant;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage roots it first saw; each test has its own external storage dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the test reach the non-public field, and get(null) reads it because
        // it is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void newMemberRegistersThroughAllScreensThenLogsInWithPhoto() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sign-up starts the chain; every later screen is left with id_next through advance, which
        // waits for the recorded next activity before building it.
        login.findViewById(R.id.id_signup).performClick();
        Activity a = next(login, AccountLoginInfo.class);
        type(a, R.id.id_username, "kenji.t");
        type(a, R.id.id_password, "osu2019");
        type(a, R.id.id_xpassword, "osu2019");

        a = advance(a, PhotoActivity.class);
        a.findViewById(R.id.profilePic).performClick();
        // Item 1 of the photo dialog is the library choice, which must start an ACTION_PICK
        // intent; returning RESULT_OK with a media URI completes the pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Library
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        a = advance(a, PersonalInfo.class);
        // PersonalInfo gets the saved photo's file path in the profile_dp extra; the path is read
        // back at the end to compare the stored bytes.
        String photoPath = a.getIntent().getStringExtra("profile_dp");
        type(a, R.id.id_givenname, "Kenji");
        type(a, R.id.id_middlename, "Oyama");
        type(a, R.id.id_familyname, "Tanaka");
        // Height and weight go through measure, so each touch first makes the metric field the one
        // converting to the other.
        measure(a, R.id.id_cm, "175");
        measure(a, R.id.id_kgs, "72");
        select(a, R.id.id_gender_type, 1);
        select(a, R.id.id_blood_type, 7);
        // Birth year, month and day are set by spinner position, not by value.
        select(a, R.id.id_spin_year, 30);
        select(a, R.id.id_spin_month, 4);
        select(a, R.id.id_spin_date, 15);

        a = advance(a, ContactInfo.class);
        type(a, R.id.id_email, "kenji.tanaka@example.net");
        // Leaving the email field starts its check; the loader going GONE marks that the answer
        // has arrived.
        blurEmail(a);
        View loader = a.findViewById(R.id.progressBar);
        Backend.waitUntil(() -> loader.getVisibility() == View.GONE);
        type(a, R.id.id_number, "9175550123");

        a = advance(a, Address.class);
        Spinner country = a.findViewById(R.id.id_tcountry), state = a.findViewById(R.id.id_province),
                town = a.findViewById(R.id.id_city);
        Backend.waitUntil(() -> town.getAdapter() != null); // the placeholders' own look-ups are done
        // The current town adapter is kept so the waits below detect a replacement rather than the
        // first fill.
        SpinnerAdapter towns = town.getAdapter();
        pickFresh(country, 1, state); // Philippines
        awaitNewAdapter(town, towns); // the state placeholder's own look-up
        pickFresh(state, 1, town);    // Metro Manila
        select(a, R.id.id_city, 2);   // Quezon City
        type(a, R.id.id_unit, "Unit 4");
        type(a, R.id.id_build_name, "Kalaw Tower");
        type(a, R.id.id_address, "25 Kalaw Street");

        a = advance(a, MedicalInfo.class);
        type(a, R.id.id_input, "None");
        a = advance(a, EmergencyContact.class);
        type(a, R.id.id_givenname, "Aiko");
        type(a, R.id.id_familyname, "Tanaka");
        type(a, R.id.id_number, "9175550124");
        a = advance(a, Rank.class);
        Spinner rank = a.findViewById(R.id.id_spin_rank);
        // The rank spinner is used only after its ten entries have loaded.
        Backend.waitUntil(() -> rank.getCount() == 10);
        select(a, R.id.id_spin_rank, 3); // Blue Belt (8th Kyu)

        a = advance(a, Agreement.class);
        a.findViewById(R.id.id_agree).performClick();
        // The wait covers both the dialog existing and its message view being present.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_message) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Congrats!", text(done.findViewById(R.id.id_title)));
        assertEquals("Your account is created", text(done.findViewById(R.id.id_message)));
        done.findViewById(R.id.id_ok).performClick();
        // Confirming the dialog must lead back to the login screen.
        next(a, LoginActivity.class);

        Intent home = Backend.login("kenji.t", "osu2019");
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored address joins unit, building and street with ", " as typed on the address
        // screen.
        assertEquals("Unit 4, Kalaw Tower, 25 Kalaw Street", prefs.getString("AddressLine", null));
        assertEquals("FLGPH", prefs.getString("CountryImgCode", null));
        Home h = Robolectric.buildActivity(Home.class, home).setup().get();
        // Home shows the given, middle and family names joined by spaces.
        assertEquals("Kenji Oyama Tanaka", text(h.findViewById(R.id.id_name)));
        assertEquals("Blue Belt (8th Kyu)", text(h.findViewById(R.id.id_belt)));

        byte[] saved = Files.readAllBytes(Paths.get(photoPath));
        // The saved file starts with the JPEG start-of-image marker, and the same bytes must be
        // served under the image base plus the stored ImageCode.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
        try (InputStream in = new URL(Constant.IMAGE_URL + prefs.getString("ImageCode", null)).openStream()) {
            assertArrayEquals(saved, in.readAllBytes());
        }
        // the picked photo: Robolectric's MediaStore gives a 100x100 picture (the layout's avatar is 96x96)
        assertEquals(100, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
    }

    @Test
    public void photoStepSavesTheAvatarWhenNoPhotoIsPicked() throws Exception {
        Activity a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        byte[] saved = Files.readAllBytes(Paths.get(advance(a, PersonalInfo.class).getIntent().getStringExtra("profile_dp")));
        assertEquals(96, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
    }

    @Test
    public void accountInfoNeedsAllValuesAndTheSamePasswordTwice() {
        Activity a = Robolectric.buildActivity(AccountLoginInfo.class).setup().get();
        type(a, R.id.id_username, "someone");
        type(a, R.id.id_password, "secret1");
        // A missing confirmation gives one message and a differing one another; neither starts a
        // screen.
        assertEquals("Enter all values", clickForSnackbar(a, R.id.id_next));
        type(a, R.id.id_xpassword, "secret2");
        assertEquals("Enter same password", clickForSnackbar(a, R.id.id_next));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void personalInfoConvertsUnitsAndNeedsTheMandatoryFields() {
        // Conversions seen below: 180 cm / 2.54 = 70.86614 in, 70 in × 2.54 = 177.8 cm, 70 kg ×
        // 2.205 = 154.35 lbs, and 220.5 lbs / 2.205 = 100 kg; the inch field is disabled while cm
        // is the source.
        Activity a = Robolectric.buildActivity(PersonalInfo.class).setup().get();
        EditText cm = a.findViewById(R.id.id_cm), in = a.findViewById(R.id.id_in),
                kg = a.findViewById(R.id.id_kgs), lbs = a.findViewById(R.id.id_lbs);
        measure(a, R.id.id_cm, "."); // a lone point first: nothing to convert yet
        assertEquals("", in.getText().toString());
        measure(a, R.id.id_cm, "180");
        assertEquals("70.86614", in.getText().toString());
        assertFalse(in.isEnabled());
        // Clearing the source clears the result, and touching the inch field afterwards reverses
        // the direction.
        measure(a, R.id.id_cm, "");
        assertEquals("", in.getText().toString());
        measure(a, R.id.id_in, "70");
        assertEquals("177.8", cm.getText().toString());
        measure(a, R.id.id_kgs, "70");
        assertEquals("154.35", lbs.getText().toString());
        measure(a, R.id.id_kgs, "");
        measure(a, R.id.id_lbs, "220.5");
        assertEquals("100", kg.getText().toString());

        type(a, R.id.id_givenname, "Kenji");
        type(a, R.id.id_familyname, "Tanaka");
        select(a, R.id.id_gender_type, 1);
        select(a, R.id.id_blood_type, 1);
        assertEquals("Fill all mandatory fields", clickForSnackbar(a, R.id.id_next)); // no birth date
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void contactInfoRefusesABadOrUsedEmail() {
        Activity a = Robolectric.buildActivity(ContactInfo.class).setup().get();
        TextView hint = a.findViewById(R.id.id_error_email);
        // This address must fail the format check, which shows the hint with its message.
        type(a, R.id.id_email, "maria.delacruz@example");
        blurEmail(a);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Enter a valid email address", text(hint));

        type(a, R.id.id_email, "aiko.sato@example.net"); // free, checked
        blurEmail(a);
        View loader = a.findViewById(R.id.progressBar);
        Backend.waitUntil(() -> loader.getVisibility() == View.GONE);
        // The refusal below shows that a passed check does not carry over to edited text.
        type(a, R.id.id_email, "maria.delacruz@example.org"); // edited and not checked again
        type(a, R.id.id_number, "9175550123");
        assertEquals("Fill all mandatory fields", clickForSnackbar(a, R.id.id_next));

        // Checked this time, the address is well formed (hint hidden) but taken, which the backend
        // reports in a dialog; next stays refused.
        type(a, R.id.id_email, "maria.delacruz@example.org");
        blurEmail(a);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Email already used. Please try with another one",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        type(a, R.id.id_number, "9175550123");
        assertEquals("Fill all mandatory fields", clickForSnackbar(a, R.id.id_next));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void addressStartsAtItsPlaceholdersAndNeedsCountryStateAndCity() {
        Activity a = Robolectric.buildActivity(Address.class).setup().get();
        Spinner country = a.findViewById(R.id.id_tcountry), state = a.findViewById(R.id.id_province),
                town = a.findViewById(R.id.id_city);
        Backend.waitUntil(() -> town.getAdapter() != null);
        SpinnerAdapter towns = town.getAdapter();
        assertEquals("Select Country", String.valueOf(country.getSelectedItem()));
        assertEquals("Select State", String.valueOf(state.getSelectedItem()));
        assertEquals("Select City", String.valueOf(town.getSelectedItem()));
        assertEquals("Fill all mandatory fields", clickForSnackbar(a, R.id.id_next));
        pickFresh(country, 1, state);
        awaitNewAdapter(town, towns);
        pickFresh(state, 1, town);
        assertEquals("Select City", String.valueOf(town.getSelectedItem()));
        assertEquals("Fill all mandatory fields", clickForSnackbar(a, R.id.id_next));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emailCheckHidesItsLoaderOnAnUnexpectedStatus() throws Exception {
        // A 404 on the email check must still hide the loader and show the status in a snackbar.
        try (Backend.Answer answer = new Backend.Answer("/Api/LoginIkka/ValidateEmail", 404)) {
            Activity a = Robolectric.buildActivity(ContactInfo.class).setup().get();
            type(a, R.id.id_email, "aiko.sato@example.net");
            blurEmail(a);
            Backend.waitUntil(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertEquals("Answered 404", LoginTest.snackbarText(a));
        }
    }

    @Test
    public void lookupsCloseTheLoadingDialogOnAnUnexpectedStatusAndRankNeedsARank() throws Exception {
        // Countries answer 404 and ranks 503; the three screens are built in turn, and each one's
        // loading must close before the next is built. a ends as the Rank screen, which refuses
        // next with no rank loaded.
        try (Backend.Answer countries = new Backend.Answer("/API/Address/GetIkakCountries", 404);
             Backend.Answer ranks = new Backend.Answer("/API/LoginIkka/GetRankList", 503)) {
            Activity a = null;
            for (Class<? extends Activity> screen : Arrays.asList(Address.class, Addresses.class, Rank.class)) {
                a = Robolectric.buildActivity(screen).setup().get();
                Backend.awaitClosed();
            }
            assertEquals("Fill all mandatory fields", clickForSnackbar(a, R.id.id_next));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /**
     * Taps next and returns the started screen of the given class.
     */
    private static Activity advance(Activity a, Class<? extends Activity> next) {
        a.findViewById(R.id.id_next).performClick();
        return next(a, next);
    }

    /**
     * Waits until a next activity has been recorded, then hands the expected class to
     * Backend.started.
     */
    private static Activity next(Activity a, Class<? extends Activity> next) {
        Backend.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Backend.started(a, next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Touches a measure field (which picks the conversion direction), then types in it. */
    private static void measure(Activity a, int id, String text) {
        // An ACTION_DOWN at (1, 1) with no meta state, timed now, is enough to reach the field's
        // touch handling.
        long now = SystemClock.uptimeMillis();
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        type(a, id, text);
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position, false); // one selection event, as a tap in the list gives
        // Running 100 ms of main-looper time delivers the selection callback and anything it
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Selects position in spinner and waits for the look-up it starts to refill the dependent spinner. */
    private static void pickFresh(Spinner spinner, int position, Spinner dependent) {
        // The old adapter is captured before selecting, so only a replacement counts.
        SpinnerAdapter old = dependent.getAdapter();
        spinner.setSelection(position, false); // one selection event, as a tap in the list gives
        awaitNewAdapter(dependent, old);
    }

    /** Waits for a new list in spinner, then lets it report its first selection as the next frame does. */
    private static void awaitNewAdapter(Spinner spinner, SpinnerAdapter old) {
        Backend.waitUntil(() -> spinner.getAdapter() != old);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Focusing the email field and then the number field makes the email lose focus, which is what
     * starts its check.
     */
    private static void blurEmail(Activity a) {
        a.findViewById(R.id.id_email).requestFocus();
        a.findViewById(R.id.id_number).requestFocus();
    }

    /**
     * Returns the snackbar text the click produced, or null when there is none; it is read before
     * the long idle below, which would dismiss it.
     */
    private static String clickForSnackbar(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = LoginTest.snackbarText(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // let it go before the next one
        return shown;
    }

    /**
     * Casts to TextView; used for dialog and home views fetched by id.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
