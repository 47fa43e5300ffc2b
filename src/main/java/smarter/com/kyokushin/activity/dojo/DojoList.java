/*
 * Loads a list of dojos from the server, shows them in three sections (the nearest dojo, dojos in
 * the Philippines, and all others), and lets the user narrow the list by name. callListApi fetches
 * and parses the list into totalList, and createCatagory splits it into the three section lists
 * and their adapters. The search box re-runs the same split on the matching subset. Distances are
 * measured from the static Home.currentlatLng, which onLocationChange overwrites and other screens
 * share. A loading dialog from Constant is closed on each error path, or two seconds after a
 * section is shown.
 */
package smarter.com.kyokushin.activity.dojo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.adapter.DojoNearRvAdapter;
import smarter.com.kyokushin.adapter.DojoOtherRvAdapter;
import smarter.com.kyokushin.adapter.DojoPhilRvAdapter;
import smarter.com.kyokushin.component.model.DojoListModel;
import smarter.com.kyokushin.component.view.DividerItemDecoration;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;
import smarter.com.kyokushin.utils.LocationHandler;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DojoList extends AppCompatActivity implements View.OnClickListener, LocationHandler.OnLocationUpdateListener {
    private LinearLayout llNear, llPhil, llOther, llNoDojo, llRvMain, llBack;
    private TextView tvBack, tvHeader;
    private ImageView imgClose;
    private RecyclerView rvNear, rvPhil, rvOther;
    DojoNearRvAdapter neAdapter;
    DojoPhilRvAdapter phAdapter;
    DojoOtherRvAdapter otAdapter;
    /**
     * totalList keeps the whole server response and is what the search filters. philList,
     * otherList and nearList are refilled by createCatagory and passed to new adapters each time.
     */
    List<DojoListModel> totalList, philList, otherList, nearList;
    private EditText etSearch;
    private NestedScrollView nestedScrollView;
    private LinearLayout llMain;
    boolean progressenabled = true;
    LocationHandler lc;

    /**
     * Request code sent with the location permission request, so the permission result can be
     * matched to this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private int mStatusCode;
    String minDist;
    /**
     * Raw list of boxed Double distances for the current split. Collections.min works on it
     * because every element is a Double.
     */
    ArrayList distArray = new ArrayList();
    Context context;
    double curLat, curLng;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that the Calligraphy library can apply its fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dojo_list);
        // init must run first: getList uses context, and the response callback writes into the
        // lists and views that init creates.
        init();
        getList();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text. INVISIBLE rather than GONE
                // keeps the icon's space in the layout.
                if (s.length() > 0) {
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.INVISIBLE);
                }
                // Runs on every edit, including the clear done by the close icon. Empty text
                // matches every dojo that has a name, because any string contains "".
                filter(s.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match on the name. For example, "AB" matches "Tabuk Dojo", since
     * "tabuk dojo" contains "ab". Dojos with a null name never match. If the user types before the
     * response arrives, totalList is still empty and the no-dojo panel appears.
     */
    private void filter(String text) {
        llRvMain.setVisibility(View.VISIBLE);
        List<DojoListModel> tempList = new ArrayList<>();
        for (DojoListModel d : totalList) {
            if (d.getName() != null) {
                if (d.getName().toLowerCase().contains(text.toLowerCase())) {
                    tempList.add(d);
                }
            }
        }

        // With no matches, the no-dojo panel replaces the scroll view. The next non-empty result
        // undoes this at the end of createCatagory.
        if (tempList.size() > 0) {
            createCatagory(tempList, "search");
        } else {
            llNoDojo.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and gives each of the three RecyclerViews a vertical layout manager and a
     * divider. It also creates empty lists, so that filtering and splitting can run before any
     * data arrives.
     */
    private void init() {
        context = this;
        lc = new LocationHandler(context);
        nestedScrollView = findViewById(R.id.id_container_ll);
        tvBack = findViewById(R.id.id_view_one);
        tvHeader = findViewById(R.id.id_header);
        llBack = findViewById(R.id.id_back_ll);
        etSearch = findViewById(R.id.id_search);
        rvNear = findViewById(R.id.recycle_view_near);
        rvPhil = findViewById(R.id.recycle_view_phili);
        rvOther = findViewById(R.id.recycle_view_other);
        rvNear.setLayoutManager(new LinearLayoutManager(this));
        rvPhil.setLayoutManager(new LinearLayoutManager(this));
        rvOther.setLayoutManager(new LinearLayoutManager(this));
        rvNear.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        rvPhil.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        rvOther.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        llNear = findViewById(R.id.id_near_ll);
        llPhil = findViewById(R.id.id_phil_ll);
        llOther = findViewById(R.id.id_other_ll);
        llNoDojo = findViewById(R.id.id_no_detail);
        llMain = findViewById(R.id.id_main_ll);
        imgClose = findViewById(R.id.id_close);
        // Hidden at start because the search box begins empty.
        imgClose.setVisibility(View.INVISIBLE);
        llRvMain = findViewById(R.id.id_rv_ll);
        totalList = new ArrayList<>();
        philList = new ArrayList<>();
        otherList = new ArrayList<>();
        nearList = new ArrayList<>();
        tvBack.setText("Home");
        tvHeader.setText("Dojo's");
        // Both the back row and the clear icon are handled by this activity's onClick.
        llBack.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }


    /**
     * Checks connectivity before calling the API. When offline, it shows a dialog whose Retry
     * button calls getList again, so it keeps asking until the device is online.
     */
    private void getList() {
        boolean internetOn = Constant.isDeviceOnline(context);
        if (internetOn) {
            callListApi();
        } else {
            String msg = getString(R.string.str_networkmessage);
            String title = getString(R.string.str_networktitlemessage);
            alertboxNetwork(this, msg, title);

        }

    }

    private void callListApi() {
        // The dialog shown here is closed by the 404 and other-status branches, by onFailure, on an
        // empty or unreadable list, or by the delayed handler posted when a section becomes visible.
        Constant.showDialog(this, "Loading Dojo...");
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<ResponseBody> call = service.getDojoData();
        // Runs asynchronously. Retrofit on Android delivers onResponse and onFailure on the main
        // thread, which is why they can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200: {
                        try {
                            // The body can be read only once, here, as a string. The expected
                            // shape is {"data":{"Dojos":[...]}}; a missing key throws
                            // JSONException and leaves the screen as it was, apart from closing
                            // the dialog.
                            JSONObject jObj = new JSONObject(response.body().string());
                            JSONArray array = jObj.getJSONObject("data").getJSONArray("Dojos");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<DojoListModel>, so Gson builds model objects and not plain
                            // maps.
                            Type type = new TypeToken<List<DojoListModel>>() {
                            }.getType();
                            List<DojoListModel> dojoListModels = gson.fromJson(array.toString(), type);
                            // Clears and refills the same list object that filter iterates, so
                            // searches always see the latest response.
                            totalList.clear();
                            totalList.addAll(dojoListModels);
                            // A non-empty list goes to createCatagory, whose dialog close is
                            // delayed. An empty list shows the no-dojo panel and closes the dialog
                            // at once.
                            if (totalList.size() > 0) {
                                createCatagory(totalList, "main");
                            } else {
                                llNoDojo.setVisibility(View.VISIBLE);
                                nestedScrollView.setVisibility(View.GONE);
                                Constant.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Constant.dismissDialog();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Constant.dismissDialog();
                        }
                        break;
                    }

                    // A 404 only closes the dialog, with no message, unlike other non-200 codes.
                    case 404: {
                        Constant.dismissDialog();
                        break;
                    }
                    default: {
                        Constant.dismissDialog();
                        Toast.makeText(DojoList.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        break;
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(DojoList.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Splits the given dojos into three sections: nearest, Philippines and others. It runs both
     * for the full server list ("main") and for search results ("search"), so the nearest section
     * is recomputed within whatever subset is passed in. Distances are measured from the shared
     * Home.currentlatLng; while it has no fix, no distances are measured and no nearest shows.
     */
    private void createCatagory(List<DojoListModel> dojoListModels, String list) {
        philList.clear();
        otherList.clear();
        distArray.clear();
        // A distance is measured only when the dojo has a coordinate string and a location fix
        // exists. Otherwise the dojo is still sorted by country.
        for (int i = 0; i < dojoListModels.size(); i++) {
            DojoListModel listModel = dojoListModels.get(i);
            if (listModel.getGPSCoordinate() != null && Home.currentlatLng != null) {
                // Expects "lat,lon", so "14.6,121.0" gives lat[0] = "14.6" and lat[1] = "121.0". A
                // first part of "undefined" leaves both at 0, so that dojo is measured from the
                // point (0, 0).
                String lat[] = listModel.getGPSCoordinate().split(",");
                double place1_lat = 0, place1_lon = 0;
                if (!lat[0].contentEquals("undefined")) {
                    place1_lat = Double.parseDouble(lat[0]);
                    place1_lon = Double.parseDouble(lat[1]);
                }
                LatLng loc1 = new LatLng(place1_lat, place1_lon);
                // The distance in metres, as a float, is stored on the model so the second pass
                // below can find the closest dojos.
                double dist = distance(Home.currentlatLng, loc1);
                listModel.setMinDist(dist);
                distArray.add(dist);
            }

            // The match is exact and case-sensitive, so only "Philippines" goes to philList. Any
            // other name, or null, goes to otherList, and each dojo lands in exactly one of the
            // two.
            if (listModel.getCountryName() != null) {
                if (listModel.getCountryName().contentEquals("Philippines")) {
                    philList.add(listModel);
                } else {
                    otherList.add(listModel);
                }
            } else {
                otherList.add(listModel);
            }
        }

        if (distArray.size() != 0) {
            // The minimum goes through a string and back. Double.toString and parseDouble
            // round-trip exactly, so myDist equals the stored minimum.
            minDist = Collections.min(distArray) + "";
            final double myDist = Double.parseDouble(minDist);
            nearList.clear();
            if (dojoListModels.size() > 0) {
                for (int i = 0; i < dojoListModels.size(); i++) {
                    DojoListModel listModel = dojoListModels.get(i);
                    // Exact equality works because both sides come from the same float widened to
                    // double. Every dojo that ties the minimum, for example two at identical
                    // coordinates, lands in nearList.
                    if (listModel.getMinDist() == myDist) {
                        nearList.add(listModel);
                    }
                }
            }

        }

        // Each section is shown only when its list is non-empty, and it gets a fresh adapter on
        // every split instead of an update to the old one.
        if (nearList.size() > 0) {
            setVisibilityVisible(llNear, rvNear);
            neAdapter = new DojoNearRvAdapter(this, nearList, rvNear);
            rvNear.setAdapter(neAdapter);
            rvNear.invalidate();
        } else {
            setVisibilityGone(llNear, rvNear);
        }
        if (philList.size() > 0) {
            setVisibilityVisible(llPhil, rvPhil);
            phAdapter = new DojoPhilRvAdapter(this, philList, rvPhil);
            rvPhil.setAdapter(phAdapter);
            rvPhil.invalidate();
        } else {
            setVisibilityGone(llPhil, rvPhil);
        }
        if (otherList.size() > 0) {
            setVisibilityVisible(llOther, rvOther);
            otAdapter = new DojoOtherRvAdapter(this, otherList, rvOther);
            rvOther.setAdapter(otAdapter);
            rvOther.invalidate();
        } else {
            setVisibilityGone(llOther, rvOther);
        }
        // Reverses the empty-result state that filter or the empty-response branch may have set.
        llNoDojo.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Besides showing the section, it posts a dialog close 2000 ms later on the main thread's
     * Handler. With up to three visible sections, up to three closes are posted for one load.
     */
    private void setVisibilityVisible(LinearLayout llSection, RecyclerView rvSection) {
        llSection.setVisibility(View.VISIBLE);
        rvSection.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.dismissDialog();
            }
        }, 2000);

    }

    private void setVisibilityGone(LinearLayout llSection, RecyclerView rvSection) {
        llSection.setVisibility(View.GONE);
        rvSection.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_ll: {
                finish();
                break;
            }
            case R.id.id_close: {
                etSearch.setText("");
                break;
            }
        }
    }


    /**
     * Sorts the given list in place, nearest first from (curLat, curLng), and returns that same
     * list. Every item must have a coordinate of the form "number,number"; otherwise parsing
     * throws during the sort. Coordinates are parsed again on every comparison.
     */
    public static List<DojoListModel> sortLocations(List<DojoListModel> locationList, double curLat, double curLng) {
        Collections.sort(locationList, new Comparator<DojoListModel>() {

            @Override
            public int compare(final DojoListModel object1, final DojoListModel object2) {
                String[] latlongObject1Array = object1.getGPSCoordinate().split(",");
                String latObj1 = latlongObject1Array[0];
                String lonObj1 = latlongObject1Array[1];
                LatLng lo1 = new LatLng(Double.parseDouble(latObj1), Double.parseDouble(lonObj1));

                String[] latlongObject2Array = object2.getGPSCoordinate().split(",");
                String latObj2 = latlongObject2Array[0];
                String lonObj2 = latlongObject2Array[1];
                LatLng lo2 = new LatLng(Double.parseDouble(latObj2), Double.parseDouble(lonObj2));

                float[] results1 = new float[3];
                // distanceBetween writes the distance in metres to results[0]. The array has room
                // for the bearings it may also write.
                Location.distanceBetween(curLat, curLng, lo1.latitude, lo1.longitude, results1);
                Float num1 = results1[0];
                float[] results2 = new float[3];
                Location.distanceBetween(curLat, curLng, lo2.latitude, lo2.longitude, results2);
                Float num2 = results2[0];
                return num1.compareTo(num2);
            }
        });
        return locationList;
    }

    /**
     * The dialog cannot be cancelled, so Retry is the only way out, and it runs the connectivity
     * check again.
     */
    private void alertboxNetwork(Context context, String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getList();
            }
        });
        builder.create().show();
    }

    @Override
    public void onLocationChange(double lat, double lon) {
        Home.currentlatLng = new LatLng(lat, lon);
        curLat = Home.currentlatLng.latitude;
        curLng = Home.currentlatLng.longitude;
    }

    /**
     * Returns 0 when the dojo point is null. latLng must not be null, since its fields are read
     * directly (createCatagory calls this only once a fix is known).
     */
    private static float distance(LatLng latLng, LatLng dojoLatLng) {
        float meters = 0F;
        if (dojoLatLng == null) {
            return meters;
        }
        Location loc1 = new Location("");
        loc1.setLatitude(latLng.latitude);
        loc1.setLongitude(latLng.longitude);
        Location loc2 = new Location("");
        loc2.setLatitude(dojoLatLng.latitude);
        loc2.setLongitude(dojoLatLng.longitude);
        // distanceTo gives metres between the two points; the order of the points does not change
        // the result.
        return loc2.distanceTo(loc1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise both branches make the
     * same request and return false at once. The user's answer arrives later through the
     * activity's permission-result callback, tagged with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else
            return true;
    }


}
