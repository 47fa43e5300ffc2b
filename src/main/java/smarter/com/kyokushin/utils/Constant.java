/*
 * Static helpers shared by the screens: filling spinners with date and profile choices, showing
 * progress and alert dialogs, checking input, reformatting dates, reading network and location
 * state, requesting permissions, colouring belts and geocoding addresses. It also holds
 * process-wide state in static fields, the shared preferences and the last scanned QR text, which
 * any screen can read or overwrite. The image base URL passes through withServer once, when the
 * class loads.
 */
package smarter.com.kyokushin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import smarter.com.kyokushin.component.view.CustomProgress;

public class Constant {

    /**
     * This is evaluated once at class load, so the kyokushin.server property has to be set before
     * then to take effect.
     */
    public static final String IMAGE_URL = withServer("http://images.dojo-portal.example/Image/?code=");

    public static SharedPreferences sharePrefs;
    // Set by QrScanner, read by the screens that started it.
    public static String strScanVal;

    /**
     * Index 0 of each array here is a prompt label rather than a choice.
     */
    public static final String[] BLOOD_ARRAY = {"Select Blood Type", "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
    public static final String[] GENDER_ARRAY = {"Select Gender", "Male", "Female"};
    public static final String[] SKIN_ARRAY = {"Select Skin Type", "Fair", "Medium", "Olive", "Brown", "Dark"};
    public static final String[] DAY_ARRAY = {"DD", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
            "28", "29", "30", "31"};
    // Numbers, so that the birth date PersonalInfo builds reads yyyy-MM-dd.
    public static final String[] MONTH_ARRAY = {"MMMM", "01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12"};

    /**
     * The system property kyokushin.server (e.g. http://127.0.0.1:8080) replaces the scheme, host
     * and port of url; unset, url is returned as it is.
     */
    public static String withServer(String url) {
        String server = System.getProperty("kyokushin.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // The suffix taken from url starts at the first slash after its "//", so for IMAGE_URL
        // that is /Image/?code=. The suffix is appended to the property's scheme and authority,
        // and any path in the property is dropped.
        URI uri = URI.create(server);
        return uri.getScheme() + "://" + uri.getRawAuthority() + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static ArrayList<String> getYear() {
        ArrayList<String> years = new ArrayList<>();
        years.add("YYYY");
        // After the YYYY prompt, the list holds the current year Y down to Y-80, newest first: 82
        // entries in all.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= 80; i++) {
            years.add(String.valueOf(year - i));
        }
        return years;
    }

    public static void setSpinnerDate(Spinner spinner, Context context, String[] items) {
        // The array is copied into an ArrayList, so the adapter gets a growable list rather than
        // the fixed-size view that Arrays.asList returns.
        setSpinnerYear(spinner, context, new ArrayList<>(Arrays.asList(items)));
    }

    /**
     * This serves any list of strings, not only years. The dropdown rows use a different layout
     * from the closed spinner.
     */
    public static void setSpinnerYear(Spinner spinner, Context context, ArrayList<String> years) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and therefore false. A network that exists but is not
        // connected also gives false.
        return info != null && info.isConnected();
    }

    public static void showDialog(Context context, String message) {
        // showDialog and dismissDialog both go through CustomProgress.getInstance(), so they act
        // on the same object.
        CustomProgress.getInstance().showProgress(context, message, false);
    }

    public static void dismissDialog() {
        CustomProgress.getInstance().hideProgress();
    }

    public static void alertbox(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        // Surrounding spaces are trimmed first, so blank text counts as empty. Empty text is
        // accepted only when required is false.
        String text = editText.getText().toString().trim();
        if (text.length() == 0) {
            return !required;
        }
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * inFormat 1 reads yyyy-MM-dd'T'HH:mm:ss, 2 reads yyyy-MM-dd. Text that does not parse is
     * returned unchanged.
     */
    public static String changeFormatDate(String date, SimpleDateFormat out, int inFormat) {
        // Any inFormat other than 1 selects the date-only pattern. parse reads from the start of
        // the text and ignores anything after the matched part.
        SimpleDateFormat in = new SimpleDateFormat(inFormat == 1 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd", Locale.ENGLISH);
        try {
            return out.format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean checkIfLocationOpened(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The result is false only when both the GPS and network providers are off.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void showGpsSetting(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Location")
                .setMessage("Location is turned off. Turn it on in Settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This only opens the system location settings; nothing here reacts when
                        // the user comes back.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * True when camera and storage are granted; otherwise asks for them and returns false, so the
     * user picks the photo source again after answering.
     */
    public static boolean checkPermission(Context context) {
        // Both permissions are requested together even when only one is missing, under request
        // code 123, which the activity's onRequestPermissionsResult receives.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // The cast requires context to be an Activity.
                ActivityCompat.requestPermissions((Activity) context, permissions, 123);
                return false;
            }
        }
        return true;
    }

    // Belt colour per rank code of the rank list (GetRankList); an unknown code shows grey.
    public static void setRankBG(String beltCode, ImageView imageView, Context context) {
        int color;
        // String.valueOf turns null into "null", which falls to the default case instead of
        // throwing in the switch.
        switch (String.valueOf(beltCode)) {
            case "BLT01": color = Color.WHITE; break;
            // Codes listed together share one colour.
            case "BLT02": case "BLT03": color = Color.parseColor("#FF8C00"); break;
            case "BLT04": case "BLT05": color = Color.parseColor("#1E4FA0"); break;
            case "BLT06": color = Color.parseColor("#FFD600"); break;
            case "BLT07": color = Color.parseColor("#2E8B3D"); break;
            case "BLT08": color = Color.parseColor("#6D4C41"); break;
            case "BLT09": case "BLT10": color = Color.BLACK; break;
            default: color = Color.parseColor("#9E9E9E");
        }
        imageView.setImageDrawable(new ColorDrawable(color));
    }

    public static LatLng getLocationFromAddress(Context context, String address) {
        try {
            // At most one result is requested, and the coordinates of the first match are used.
            List<Address> found = new Geocoder(context).getFromLocationName(address, 1);
            if (found != null && !found.isEmpty()) {
                return new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is null both when nothing matches and when the geocoder fails with
        // IOException, so a caller cannot tell these cases apart.
        return null;
    }
}
