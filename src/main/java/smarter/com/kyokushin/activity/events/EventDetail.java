/*
 * Shows one event or tournament: its poster, date, organiser, guest, venue on a map, attendance
 * counts and, for tournaments, its divisions with their sub-categories. onCreate reads the
 * launching intent's poster URL, type and code in init, starts the map loading and fetches the
 * details. The response fills the views, drops a venue marker and reveals the scroll view, which
 * stays invisible until then. The interest and going toggles and the share action each post to the
 * server and write the returned count back into the matching label. Once the map is ready and
 * location permission is held, a location client is connected and receives updates until the
 * screen is destroyed.
 */
package smarter.com.kyokushin.activity.events;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.tournament.WeighInList;
import smarter.com.kyokushin.component.view.CustomScrollView;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own listener for clicks, map readiness, location updates and the location
 * client's connection callbacks, so each of those arrives in a method of this class.
 */
public class EventDetail extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private TextView tvBack, tvHeader, tvIntrest, tvGoing, tvIntrestNo, tvGoingNo, tvShareNo,
            tvSignMe, tvUploadPhoto, tvEvent, tvWeighIn, tvFighterNo, tvGuest, tvDate, tvBy, tvDesc;
    private LinearLayout llBack, llToolBar, llShare, llIntrest, llGoing, llTournment, llTournmentNo, llProgress,
            llTournam;
    private ToggleButton togIntrest, togGoing;
    private ImageView imgPoster;
    String strEvrPartCode = "", strTYPE;
    /**
     * isInter and isGoing hold whether the user is marked interested or going. They start false,
     * are set to true from the detail response, and are flipped by each toggle click in
     * checkToggleAction.
     */
    boolean isInter = false;
    boolean isGoing = false;
    /**
     * typeI and typeG are the 1 or 0 sent with the interest and going posts. checkToggleAction
     * keeps them in step with isInter and isGoing.
     */
    private int typeI = 0, typeG = 0;
    CustomScrollView scrollView;
    Context context;
    /**
     * Public and static, so it keeps the code of the most recently created detail screen. It is
     * the event code sent in every request here and is passed on to the weigh-in list.
     */
    public static String strCODE;

    Marker mCurrLocationMarker;
    /**
     * Raw list of venue positions given to callTorMarker. It also carries a position that arrived
     * before the map was ready through to onMapReady.
     */
    ArrayList markerPoints = new ArrayList();
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    LocationRequest mLocationRequest;
    private GoogleMap mGoogleMap;
    /**
     * Status code of the latest interest, going or share response.
     */
    private int mStatusCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail);
        // init must run first, because callDetailApi reads strCODE and strTYPE and its response
        // handler writes into the views that init looks up.
        init();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously, so onMapReady can run before or after the detail response
        // arrives; callTorMarker and onMapReady together handle either order.
        mapFragment.getMapAsync(this);

        callDetailApi();
    }

    private void init() {
        context = this;
        tvBack = findViewById(R.id.id_view_one);
        llBack = findViewById(R.id.id_back_ll);
        imgPoster = findViewById(R.id.id_poster_image);
        togIntrest = findViewById(R.id.tog_intrest);
        togGoing = findViewById(R.id.tog_going);
        tvIntrest = findViewById(R.id.id_intrest_tv);
        tvGoing = findViewById(R.id.id_going_tv);
        llShare = findViewById(R.id.id_share_ll);
        tvHeader = findViewById(R.id.id_header);
        llToolBar = findViewById(R.id.id_head);
        llToolBar.setBackgroundColor(Color.parseColor("#ffffff"));
        llIntrest = findViewById(R.id.id_intrest_ll);
        llGoing = findViewById(R.id.id_going_ll);
        llTournment = findViewById(R.id.id_tournment_ll);
        llTournmentNo = findViewById(R.id.id_tourn_ll);
        llProgress = findViewById(R.id.id_progress_ll);
        scrollView = findViewById(R.id.id_scrollview);
        // The view is made invisible rather than gone, so the layout keeps its size while the
        // details load; progressDismiss shows it again.
        scrollView.setVisibility(View.INVISIBLE);

        tvIntrestNo = findViewById(R.id.id_intrest_no);
        tvGoingNo = findViewById(R.id.id_going_no);
        tvShareNo = findViewById(R.id.id_share_no);
        tvSignMe = findViewById(R.id.id_signme);
        tvUploadPhoto = findViewById(R.id.id_uploadphotos);
        tvEvent = findViewById(R.id.id_event_name);
        tvWeighIn = findViewById(R.id.id_weigh_in);
        tvFighterNo = findViewById(R.id.id_fighter_no);
        tvGuest = findViewById(R.id.id_guest);
        tvDate = findViewById(R.id.id_date);
        tvBy = findViewById(R.id.id_by);
        tvDesc = findViewById(R.id.id_descript);
        llTournam = findViewById(R.id.tournma_ll);

        tvBack.setText("Events");
        tvHeader.setText("Event Detail");
        // These four labels are underlined to look tappable; of them, only the two counts are
        // registered below, and they open the people lists.
        tvIntrestNo.setPaintFlags(tvIntrestNo.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        tvGoingNo.setPaintFlags(tvGoingNo.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        tvSignMe.setPaintFlags(tvSignMe.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        tvUploadPhoto.setPaintFlags(tvUploadPhoto.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);

        tvBack.setOnClickListener(this);
        togIntrest.setOnClickListener(this);
        togGoing.setOnClickListener(this);
        llShare.setOnClickListener(this);
        tvGoingNo.setOnClickListener(this);
        tvIntrestNo.setOnClickListener(this);
        tvWeighIn.setOnClickListener(this);

        // Constant.sharePrefs is a shared static field; it is assigned here and again in
        // callDetailApi before PersonCode is read.
        Constant.sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String strPosterImg = getIntent().getStringExtra("POSTER_URL");
        strTYPE = getIntent().getStringExtra("TYPE");
        strCODE = getIntent().getStringExtra("CODE");
        // Picasso loads the poster asynchronously and shows the placeholder drawable until the
        // image arrives.
        Picasso.with(context).load(strPosterImg).placeholder(R.drawable.placeholder)
                .into(imgPoster);

        // Only the exact string "Tournament" shows the tournament sections and the weigh-in link.
        // The sections use GONE, so they take no space, while the weigh-in link is INVISIBLE and
        // keeps its slot.
        if (strTYPE.equals("Tournament")) {
            llTournmentNo.setVisibility(View.VISIBLE);
            llTournment.setVisibility(View.VISIBLE);
            tvWeighIn.setVisibility(View.VISIBLE);
        } else {
            llTournmentNo.setVisibility(View.GONE);
            llTournment.setVisibility(View.GONE);
            tvWeighIn.setVisibility(View.INVISIBLE);
        }
    }

    private void callDetailApi() {
        // Every response and every failure reaches progressDismiss, which closes this dialog.
        Constant.showDialog(this, "Loading Event Details...");
        Constant.sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string is sent when no PersonCode is stored.
        String strPersonCode = Constant.sharePrefs.getString("PersonCode", "");

        GetDataInterface mService = RetrofitInstance.getRetrofitInstance("FOUR")
                .create(GetDataInterface.class);
        Call<ResponseBody> call = mService.getEventsDetail(strCODE, strTYPE, strPersonCode);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any other status skips all parsing, but progressDismiss below still reveals the
                // screen with its fields unfilled.
                if (response.code() == 200) {
                    try {
                        // body().string() reads the whole body at once. An IOException here, or a
                        // missing key further down, jumps to the catch blocks and leaves whatever
                        // was already set on screen.
                        JSONObject obj = new JSONObject(response.body().string());
                        tvBy.setText(obj.getString("OrganizedByMemberFullname"));
                        // The raw date is shown first and is then replaced by the formatted value
                        // just below.
                        tvDate.setText(obj.getString("Date"));

                        // The pattern puts the weekday name in parentheses, followed by the day,
                        // the short month name and the year, separated by hyphens.
                        SimpleDateFormat sdf = new SimpleDateFormat("(EEEE) dd-MMM-yyyy");
                        String strRes = Constant.changeFormatDate(obj.getString("Date"), sdf, 2);
                        tvDate.setText(strRes);

                        // A guest value that is empty, or the text "null" that getString yields
                        // for a JSON null, is shown as "--".
                        if ((!TextUtils.isEmpty(obj.getString("GuestOfHonor"))) & (!obj.getString("GuestOfHonor").
                                contentEquals("null"))) {
                            tvGuest.setText(obj.getString("GuestOfHonor"));
                        } else {
                            tvGuest.setText("--");
                        }

                        // The counts are shown as the server sends them; later toggle and share
                        // responses overwrite them with fresh counts.
                        tvGoingNo.setText(obj.getString("GoingCount"));
                        tvIntrestNo.setText(obj.getString("InterestCount"));
                        tvShareNo.setText(obj.getString("ShareCount"));

                        // The venue and the country name are joined with a comma and geocoded by
                        // Constant.getLocationFromAddress.
                        String strVenus = obj.getString("Venue") + "," + obj.getString("CountryName");
                        if (null != strVenus) {
                            LatLng mLatLng = Constant.getLocationFromAddress(context, strVenus);
                            // A venue the geocoder cannot place gets no marker.
                            if (null != mLatLng) callTorMarker(mLatLng);
                        }

                        // Only true values are applied. A false value leaves the toggle in its
                        // default state and the flag false.
                        if (obj.getBoolean("IsInterest")) {
                            isInter = true;
                            // setToggle checks the button and recolours its label; the label texts
                            // "Intrested" and "IsGoing" come only from these two calls.
                            setToggle(true, "Intrested", getResources().getColor(R.color.colorRed),
                                    togIntrest, tvIntrest);
                        }

                        if (obj.getBoolean("IsGoing")) {
                            isGoing = true;
                            setToggle(true, "IsGoing", getResources().getColor(R.color.colorGreen),
                                    togGoing, tvGoing);
                        }

                        if (strTYPE.contentEquals("Tournament")) {
                            // The name is kept in strEventName; tournaments take it from Name, and
                            // other events take it from Topic in the else branch.
                            strEventName = obj.getString("Name");
                            tvEvent.setText(strEventName);
                            tvDesc.setText(obj.getString("Description"));
                            tvFighterNo.setText(obj.getString("ParticipantCount"));

                            // Each division gets its own inflated tournament_category block,
                            // appended to llTournam in array order.
                            JSONArray jArrayDivision = obj.getJSONArray("TournamentDivisions");
                            LayoutInflater inflater = (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            for (int k = 0; jArrayDivision.length() > k; k++) {
                                View view = inflater.inflate(R.layout.tournament_category, null);
                                llTournam.addView(view);
                                TextView tvHeading = view.findViewById(R.id.id_heading);
                                LinearLayout llBoyList = view.findViewById(R.id.id_boy_list);
                                LinearLayout llGirlList = view.findViewById(R.id.id_girl_list);
                                LinearLayout llMixList = view.findViewById(R.id.id_mix_list);

                                JSONObject jObjDivisOne = jArrayDivision.getJSONObject(k);
                                tvHeading.setText(jObjDivisOne.getString("Name"));
                                String strDivisCode = jObjDivisOne.getString("Code");

                                // SubCategories is the tournament's full list and is scanned once
                                // for each division. For example, 3 divisions and 20
                                // sub-categories make 60 code comparisons, and a sub-category with
                                // a matching DivisionCode and Type 2 lands in that division's boy
                                // list.
                                JSONArray jArraySubCat = obj.getJSONArray("SubCategories");
                                for (int s = 0; jArraySubCat.length() > s; s++) {
                                    JSONObject jObjSubOne = jArraySubCat.getJSONObject(s);
                                    String strSubCatDivisCode = jObjSubOne.getString("DivisionCode");

                                    if (strSubCatDivisCode.contentEquals(strDivisCode)) {
                                        // Type 1 goes to the girl list, 2 to the boy list and 3 to
                                        // the mixed list; a sub-category of any other Type is not
                                        // shown.
                                        if (jObjSubOne.getInt("Type") == 1) {
                                            setCatChild(llGirlList, jObjSubOne.getString("Name"),
                                                    inflater);
                                        }
                                        if (jObjSubOne.getInt("Type") == 2) {
                                            setCatChild(llBoyList, jObjSubOne.getString("Name"),
                                                    inflater);
                                        }
                                        if (jObjSubOne.getInt("Type") == 3) {
                                            setCatChild(llMixList, jObjSubOne.getString("Name"),
                                                    inflater);
                                        }
                                    }
                                }
                            }
                        } else {
                            strEventName = obj.getString("Topic");
                            tvEvent.setText(strEventName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(EventDetail.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(EventDetail.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                    }
                }
                // This sits outside the try, so it runs after any status code and after caught
                // errors. The dialog closes and the screen appears once a response arrives,
                // whether or not parsing succeeded.
                progressDismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The scroll view is revealed even on failure, showing the fields as init left
                // them.
                progressDismiss();
                Toast.makeText(EventDetail.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends one single_textview row holding strData to the given list; rows build up in the
     * order of the calls.
     */
    private void setCatChild(LinearLayout mLL, String strData, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.single_textview, null);
        mLL.addView(view);
        TextView tvName = view.findViewById(R.id.id_name);
        tvName.setText(strData);
    }

    /**
     * Adds a green marker at the venue, centres the camera on it and zooms to level 11, using the
     * map assigned in onMapReady. Each position is also kept in markerPoints; before the map is
     * ready it is only kept there, and onMapReady marks it.
     */
    private void callTorMarker(LatLng mLatLng) {
        markerPoints.add(mLatLng);
        if (mGoogleMap == null) return;
        MarkerOptions options = new MarkerOptions();
        options.position(mLatLng);
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

        mCurrLocationMarker = mGoogleMap.addMarker(options);
        // moveCamera centres on the venue at once, and animateCamera then zooms in with animation.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(11));
    }

    @Override
    public void onClick(View v) {
        // Both count labels open EventPeople; FROM_TAB "IN" or "GO" chooses which tab is selected
        // first there.
        switch (v.getId()) {
            case R.id.id_view_one:
                finish();
                break;

            case R.id.id_intrest_no:
                Intent intentI = new Intent(EventDetail.this, EventPeople.class);
                intentI.putExtra("FROM_TAB", "IN");
                startActivity(intentI);
                break;

            case R.id.id_going_no:
                Intent intentG = new Intent(EventDetail.this, EventPeople.class);
                intentG.putExtra("FROM_TAB", "GO");
                startActivity(intentG);
                break;

            case R.id.id_weigh_in:
                Intent intentW = new Intent(EventDetail.this, WeighInList.class);
                intentW.putExtra("TOURN_CODE", strCODE);
                startActivity(intentW);
                break;

            // The field passed in is the state before this click, and checkToggleAction flips it.
            case R.id.tog_going:
                checkToggleAction(tvGoing, isGoing, "GO", getResources().getColor(R.color.colorGreen),
                        getResources().getColor(R.color.colorGray));
                break;

            case R.id.tog_intrest:
                checkToggleAction(tvIntrest, isInter, "IN", getResources().getColor(R.color.colorRed),
                        getResources().getColor(R.color.colorGray));
                break;

            case R.id.id_share_ll:
                callShare();
                break;
        }
    }

    /**
     * Request code that links the return from the share chooser to onActivityResult.
     */
    static final int REQUEST_CODE_MY_PICK = 1;

    private void callShare() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Sharing to Explore";
        String shareSub = "IKAK";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // The share sheet is started for a result, so that coming back from it triggers the share
        // post.
        startActivityForResult(sharingIntent, REQUEST_CODE_MY_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither the result code nor the data is checked; returning with request code 1 is enough
        // to post a share and refresh tvShareNo.
        if (REQUEST_CODE_MY_PICK == requestCode)
            callActionApi("SHARE");
    }

    private void setToggle(boolean isCheck, String strHeader, int intColor, ToggleButton togButton,
                           TextView tvText) {
        togButton.setChecked(isCheck);
        tvText.setText(strHeader);
        tvText.setTextColor(intColor);
    }

    /**
     * Flips the interest or going state chosen by strMetaKey, sets the matching type value and
     * label colour, then posts the new state. Example: with isGoing false, a tap on tog_going
     * passes false, so isGoing becomes true, typeG becomes 1, the label turns green, and
     * postEventsGoing sends 1; a second tap sends 0 and greys the label. Only the label colour is
     * set here, because the ToggleButton changes its own checked state when tapped.
     */
    private void checkToggleAction(TextView textView, boolean isToggleOn, String strMetaKey,
                                   int colTrue, int colFalse) {

        if (isToggleOn) {
            if (strMetaKey.contentEquals("IN")) {
                isInter = false;
                typeI = 0;
            } else {
                isGoing = false;
                typeG = 0;
            }
            textView.setTextColor(colFalse);
        } else {
            if (strMetaKey.contentEquals("IN")) {
                isInter = true;
                typeI = 1;
            } else {
                isGoing = true;
                typeG = 1;
            }
            textView.setTextColor(colTrue);
        }

        // The post is made after the local state changes, so the request carries the new type
        // value.
        callActionApi(strMetaKey);
    }

    /**
     * Picks the endpoint from check: "IN" posts interest with typeI, "SHARE" posts a share with no
     * type value, and anything else posts going with typeG. The Count field of the response
     * replaces the matching counter text.
     */
    private void callActionApi(final String check) {
        String strPersonCode = Constant.sharePrefs.getString("PersonCode", null);

        GetDataInterface mService = RetrofitInstance.getRetrofitInstance("FOUR")
                .create(GetDataInterface.class);
        Call<ResponseBody> call;

        if (check.contentEquals("IN")) {
            call = mService.postEventsInterest(strCODE, strTYPE, strPersonCode, typeI);
        } else if (check.contentEquals("SHARE")) {
            call = mService.postEventShare(strCODE, strTYPE, strPersonCode);
        } else {
            call = mService.postEventsGoing(strCODE, strTYPE, strPersonCode, typeG);
        }

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                Log.e("xxxStCode", mStatusCode + "");
                // Only 200 and 404 are handled; any other status changes nothing on screen.
                switch (mStatusCode) {
                    case 200:
                        try {
                            // A body that cannot be read or parsed leaves the counter unchanged;
                            // the dialog is still dismissed after the catch blocks.
                            JSONObject obj = new JSONObject(response.body().string());
                            String strCount = obj.getString("Count");
                            if (check.contentEquals("IN")) {
                                tvIntrestNo.setText(strCount);
                            } else if (check.contentEquals("SHARE")) {
                                tvShareNo.setText(strCount);
                            } else {
                                tvGoingNo.setText(strCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Constant.dismissDialog();
                        break;

                    case 404:
                        Constant.dismissDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(EventDetail.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates are requested every second, with the same fastest rate and balanced accuracy.
        // They start only when fine location permission is held, and each one arrives in
        // onLocationChanged.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    String strEventName;

    @Override
    public void onLocationChanged(Location location) {
        // Only the latest fix is kept; each update replaces the one before.
        mLastLocation = location;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The map uses the normal type and shows the my-location button and the zoom controls.
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        // A venue that arrived before the map is marked now.
        if (!markerPoints.isEmpty()) callTorMarker((LatLng) markerPoints.remove(0));
        // From Android M on, location is a runtime permission, so the client and the my-location
        // layer start only if it has already been granted; nothing here requests it. Below M the
        // permission is granted at install time, so both start directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Builds a location-services client with this activity as both callback targets and starts
     * connecting. The connection is asynchronous: onConnected follows once it succeeds, and
     * onConnectionFailed is called if it fails.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        // The location updates and the client started from onMapReady end with the screen.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    boolean progressenabled = true;

    /**
     * Reveals the content hidden in init and closes the loading dialog; both callbacks of the
     * detail request call it.
     */
    private void progressDismiss() {
        scrollView.setVisibility(View.VISIBLE);
        Constant.dismissDialog();
    }
}
