/*
 * Collects the address step of a multi-screen registration and forwards it to the next screen,
 * together with every value received from the previous one. init copies the earlier screen's
 * Intent extras into fields and starts a country request. Each spinner selection in onItemSelected
 * then triggers the request for the level below, so a country choice loads provinces and a
 * province choice loads towns. Every list starts with a header item whose id is "0", meaning no
 * choice. Next checks that all three ids are set and not "0" before building the outgoing Intent,
 * while Back returns to ContactInfo.
 */
package smarter.com.kyokushin.activity.registeration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.component.view.SpinnerHelper;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own click listener for the Next image and Back text and as the selection listener
 * for all three spinners, so onClick and onItemSelected dispatch on the view id.
 */
public class Addresses extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    Context context;
    private ImageView imgNext;
    private TextView txtBack;
    private Spinner spinCountry, spinProvince, spinCity;
    private EditText edtNo, edtUnit, edtBuildName, edtAddress;
    /**
     * Ids of the current spinner selections; countryId, provinId and cityId stay null until the
     * matching spinner reports a selection, and hold "0" while its header item is selected.
     */
    String countryId  =null, provinId, cityId, subId;
    /**
     * Status code of the most recent response; all three request callbacks write it, so it holds
     * whichever response arrived last.
     */
    private int mStatusCode;
    /**
     * Backing lists for the three spinner adapters; the same list objects are refilled on each
     * request, with the header item at index 0.
     */
    ArrayList<SpinnerHelper> countrylist = new ArrayList<SpinnerHelper>();
    ArrayList<SpinnerHelper> provincelist = new ArrayList<SpinnerHelper>();
    ArrayList<SpinnerHelper> townlist = new ArrayList<SpinnerHelper>();
    /**
     * Values handed over from the previous screens through Intent extras; they are only carried
     * through to callNextIntent and never changed here.
     */
    String selectedImage, strUserName, strPassword, strConfirmPass, strPersoPrefix, strPersoGvenName,
            strPersoMdlName, strPersoFmlyName, strPersoSufx;
    String strHeightcm, strHeightin, strWeightkg, strWeightLbs, strBlood, strDob, strSkin, strGender,
            strContEmail, strContMobNumber, strContLanNumber, strContFbUrl;
    /**
     * Display names of the chosen places plus the typed address parts, filled at selection time
     * and when Next is pressed.
     */
    String strCountry, strProvin, strCity, strSub, strStreet, strNo, strUnit,strBuildName, strAddr;
    /**
     * Gates the progress dialogs; nothing in this class sets it to false, so each request shows
     * one.
     */
    boolean progressenabled = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_info);

        init();
    }

    /**
     * Views must be bound before listeners are attached and before getCountry runs, since the
     * callbacks fill spinCountry.
     */
    private void init() {

        context = this;
        imgNext = findViewById(R.id.id_next);
        txtBack = findViewById(R.id.id_back);
        spinCountry = findViewById(R.id.id_tcountry);
        spinProvince = findViewById(R.id.id_province);
        spinCity = findViewById(R.id.id_city);
        edtNo = findViewById(R.id.id_no);
        edtUnit = findViewById(R.id.id_unit);
        edtBuildName = findViewById(R.id.id_build_name);
        edtAddress = findViewById(R.id.id_address);

        // The underline span runs from 0 to the string length, so the whole Back label is
        // underlined.
        SpannableString cs_back = new SpannableString(getResources().getString(R.string.go_back));
        cs_back.setSpan(new UnderlineSpan(), 0, cs_back.length(), 0);
        txtBack.setText(cs_back);

        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);

        spinCountry.setOnItemSelectedListener(this);
        spinProvince.setOnItemSelectedListener(this);
        spinCity.setOnItemSelectedListener(this);

        // Country loading only starts when Constant reports the device online; otherwise a
        // blocking dialog offers a retry of the same request.
        if (Constant.isDeviceOnline(context)) {
            getCountry();
        } else {
            alertboxNetwork(this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
        }

        // Copies the extras only when the Intent carries some; with none, all these fields stay
        // null and are forwarded as null by callNextIntent.
        if (getIntent().getExtras() != null){
            selectedImage = getIntent().getStringExtra("profile_dp");
            strUserName = getIntent().getStringExtra("username");
            strPassword = getIntent().getStringExtra("password");
            strConfirmPass = getIntent().getStringExtra("confirm_password");
            strPersoPrefix = getIntent().getStringExtra("prefix");
            strPersoGvenName =  getIntent().getStringExtra("given_name");
            strPersoMdlName = getIntent().getStringExtra("middle_name");
            strPersoFmlyName =  getIntent().getStringExtra("family_name");
            strPersoSufx = getIntent().getStringExtra("suffix");
            strHeightcm = getIntent().getStringExtra("height_cm");
            strHeightin =  getIntent().getStringExtra("height_in");
            strWeightkg =  getIntent().getStringExtra("weight_kg");
            strWeightLbs =  getIntent().getStringExtra("weight_lbs");
            strBlood =  getIntent().getStringExtra("blood");
            strDob =  getIntent().getStringExtra("dob");
            strSkin =  getIntent().getStringExtra("skin");
            strGender =  getIntent().getStringExtra("gender");
            strContEmail = getIntent().getStringExtra("email");
            strContMobNumber = getIntent().getStringExtra("conmobnumber");
            strContLanNumber = getIntent().getStringExtra("conlannumber");
            strContFbUrl = getIntent().getStringExtra("fb_url");
        }

    }

    /**
     * Finds the first position whose item text, taken from toString of each adapter item, matches
     * myString ignoring case. With no match it returns 0, which in these lists is the header item,
     * so a missing name falls back to the "Select ..." entry.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the Back and Next views have this listener, so any other id falls through without
        // effect.
        switch (v.getId()) {
            case R.id.id_back:
                callBack();
                break;

            case R.id.id_next:
                getInputValue();
                break;
        }
    }

    /**
     * Starts ContactInfo and finishes this screen so it is not kept on the back stack.
     */
    private void callBack(){
        startActivity( new Intent(this, ContactInfo.class));
        finish();
    }

    /**
     * Fetches the country list asynchronously; the callback runs later, so the spinner stays empty
     * until the response is handled.
     */
    private void getCountry() {
        if (progressenabled)
            Constant.showDialog(this, "Loading Country...");

        // Each request builds its service from RetrofitInstance with the "ONE" key; the body is
        // read raw and parsed as a JSON array of objects with Code and Name fields.
        Retrofit retrofit = RetrofitInstance.getRetrofitInstance("ONE");
        GetDataInterface service = retrofit.create(GetDataInterface.class);
        Call<ResponseBody> call = service.getCountry();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {

                        // string() reads the whole body at once; if reading fails it throws
                        // IOException, which is caught below.
                        String responseString = response.body().string();

                        JSONArray jsonData = new JSONArray(responseString);
                        // The list is cleared and the header added first, so a retried load does
                        // not duplicate entries. For example, a response with two countries yields
                        // three items, with the header at position 0.
                        SpinnerHelper sh_country = new SpinnerHelper("0","Select Country");
                        countrylist.clear();
                        countrylist.add(sh_country);

                        for (int i = 0; jsonData.length() > i; i++) {
                            JSONObject jsonObject = jsonData.getJSONObject(i);
                            String country_id = jsonObject.getString("Code");
                            String country_name = jsonObject.getString("Name");
                            SpinnerHelper spinnerHelper = new SpinnerHelper(country_id, country_name);
                            countrylist.add(spinnerHelper);
                            // The adapter is rebuilt and set on every pass, so after the last pass
                            // the spinner shows the full list. Setting an adapter can make the
                            // Spinner report its selection, which reaches onItemSelected with the
                            // header and its id "0".
                            ArrayAdapter<SpinnerHelper> countrylistAdapter = new ArrayAdapter<SpinnerHelper>(Addresses.this, android.R.layout.simple_spinner_item, countrylist);
                            countrylistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinCountry.setAdapter(countrylistAdapter);
                            Constant.dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed on every path after a 200, including after a parse
                    // failure, so the screen does not stay blocked.
                    Constant.dismissDialog();
                } else if (mStatusCode == 204) {

                    // A 204 or any other status only closes the dialog; the list keeps whatever it
                    // held before.
                    Constant.dismissDialog();
                } else {
                    Constant.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(Addresses.this, "TimeOut", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Loads provinces for the given country code; called from onItemSelected, including with "0"
     * when the country header is selected.
     */
    private void getProvince(String country_id) {
        if (progressenabled)
            Constant.showDialog(this, "Loading Province...");
        // Cleared before the request rather than in the callback, so the old provinces are gone as
        // soon as the request starts; the header is added once the response parses.
        provincelist.clear();
        Map<String, String> map = new HashMap<>();
        // The id is sent in a map under the key "code"; how it is placed in the request depends on
        // GetDataInterface.
        map.put("code", country_id);

        Retrofit retrofit = RetrofitInstance.getRetrofitInstance("ONE");
        GetDataInterface service = retrofit.create(GetDataInterface.class);
        Call<ResponseBody> call = service.getProvince(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {

                        String responseString = response.body().string();

                        JSONArray jsonData = new JSONArray(responseString);
                        // Header for no province chosen; its id "0" is what getInputValue rejects.
                        SpinnerHelper sh_province = new SpinnerHelper("0","Select State");
                        provincelist.add(sh_province);

                        for (int i = 0; jsonData.length() > i; i++) {
                            JSONObject jsonObject = jsonData.getJSONObject(i);
                            String province_id = jsonObject.getString("Code");
                            String province_name = jsonObject.getString("Name");
                            SpinnerHelper spinnerHelper = new SpinnerHelper(province_id, province_name);
                            provincelist.add(spinnerHelper);
                        }

                        ArrayAdapter<SpinnerHelper> provincelistAdapter = new ArrayAdapter<SpinnerHelper>(Addresses.this, android.R.layout.simple_spinner_item, provincelist);
                        provincelistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Unlike the country load, the adapter is set once after the loop.
                        // Installing it can fire onItemSelected for the header, which in turn
                        // requests towns for "0".
                        spinProvince.setAdapter(provincelistAdapter);
                        provincelistAdapter.notifyDataSetChanged();

                        if (provincelist.size() == 0 && provincelist.size() < 1){
                            getTown("000");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Constant.dismissDialog();
                } else if (mStatusCode == 204) {

                    Constant.dismissDialog();
                } else {
                    Constant.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(Addresses.this, "TimeOut", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Loads towns for a province code, following the same flow as getProvince but filling townlist
     * and spinCity. Nothing below the city level is requested.
     */
    private void getTown(String province_id) {
        if (progressenabled)
            Constant.showDialog(this, "Loading Town...");
        // Cleared up front, so towns from an earlier province disappear as soon as the new request
        // starts.
        townlist.clear();
        Map<String, String> map = new HashMap<>();
        map.put("code", province_id);

        Retrofit retrofit = RetrofitInstance.getRetrofitInstance("ONE");
        GetDataInterface service = retrofit.create(GetDataInterface.class);
        Call<ResponseBody> call = service.getTown(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {

                        String responseString = response.body().string();

                        JSONArray jsonData = new JSONArray(responseString);
                        SpinnerHelper sh_town = new SpinnerHelper("0","Select City");
                        townlist.add(sh_town);

                        for (int i = 0; jsonData.length() > i; i++) {
                            JSONObject jsonObject = jsonData.getJSONObject(i);
                            String town_id = jsonObject.getString("Code");
                            String town_name = jsonObject.getString("Name");
                            SpinnerHelper spinnerHelper = new SpinnerHelper(town_id, town_name);
                            townlist.add(spinnerHelper);
                        }

                        ArrayAdapter<SpinnerHelper> townlistAdapter = new ArrayAdapter<SpinnerHelper>(Addresses.this, android.R.layout.simple_spinner_item, townlist);
                        townlistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinCity.setAdapter(townlistAdapter);
                        townlistAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Constant.dismissDialog();
                } else if (mStatusCode == 204) {

                    Constant.dismissDialog();
                } else {
                    Constant.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(Addresses.this, "TimeOut", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int spinner_id = parent.getId();
        switch (spinner_id) {
            case R.id.id_tcountry:
                Constant.hideSoftKeyboard(context, spinCountry);
                //Country
                //Getting selected country
                SpinnerHelper sh_cntry = (SpinnerHelper) parent.getSelectedItem();
                // getSelectedItem is cast to SpinnerHelper, which holds because every adapter here
                // is built from SpinnerHelper lists.
                countryId = sh_cntry.getId();
                // The name is kept only for a real choice. Picking the header leaves strCountry at
                // its last real value while countryId becomes "0", and validation checks the id.
                if (!countryId.equals("0")) {
                    strCountry = sh_cntry.getName();
                }

                // Any selection, header included, refreshes the province list for the new id, so
                // changing the country replaces the provinces and, through them, the towns.
                if (Constant.isDeviceOnline(context)) {
                    getProvince(countryId);
                } else {
                    alertboxNetwork(this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
                }
                break;

            case R.id.id_province:
                Constant.hideSoftKeyboard(context, spinProvince);
                //Province
                //Getting selected province
                SpinnerHelper sh_pro = (SpinnerHelper) parent.getSelectedItem();
                provinId = sh_pro.getId();
                if (!provinId.equals("0")) {
                    strProvin = sh_pro.getName();
                }

                if (Constant.isDeviceOnline(context)) {
                    // The same pattern one level down: the chosen province id drives the town
                    // request.
                    getTown(provinId);
                } else {
                    alertboxNetwork(this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
                }
                break;

            // City is the last level, so its selection only records the id and name and sends no
            // request.
            case R.id.id_city:
                Constant.hideSoftKeyboard(context, spinCity);
                //Town
                //Getting selected town
                SpinnerHelper sh_city = (SpinnerHelper) parent.getSelectedItem();
                cityId = sh_city.getId();
                if (!cityId.equals("0")) {
                    strCity = sh_city.getName();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Reads the four text fields, trimmed; they are not checked and are passed on even when empty.
     */
    private void getInputValue(){
        strNo = edtNo.getText().toString().trim();
        strUnit = edtUnit.getText().toString().trim();
        strBuildName = edtBuildName.getText().toString().trim();
        strAddr = edtAddress.getText().toString().trim();

        // A level counts as chosen only when its id is neither null (no selection reported yet)
        // nor "0" (the header). For example, countryId "12", provinId "0" and cityId null give
        // true, false and false, so the Snackbar is shown.
        boolean country = countryId != null && !countryId.equals("0");
        boolean province = provinId != null &&  !provinId.equals("0");
        boolean city = cityId != null && !cityId.equals("0");

        // Using & on booleans evaluates all three and requires all to be true; any false value
        // shows the Snackbar and keeps the user on this screen.
        if (country&province&city){
          callNextIntent();
        }else {
            Snackbar.make(findViewById(android.R.id.content), "Fill all mandatory fields", Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Forwards each received value under the same key it arrived with, then adds the address
     * fields. finish removes this screen, so going back from the next one does not return here
     * through the stack.
     */
    private void callNextIntent(){
        Intent in = new Intent(this, MedicalInfo.class);
        in.putExtra("profile_dp", selectedImage);
        in.putExtra("username", strUserName);
        in.putExtra("password", strPassword);
        in.putExtra("confirm_password", strConfirmPass);
        in.putExtra("prefix", strPersoPrefix);
        in.putExtra("given_name", strPersoGvenName);
        in.putExtra("middle_name", strPersoMdlName);
        in.putExtra("family_name", strPersoFmlyName);
        in.putExtra("suffix", strPersoSufx);
        in.putExtra("height_cm", strHeightcm);
        in.putExtra("height_in", strHeightin);
        in.putExtra("weight_kg", strWeightkg);
        in.putExtra("weight_lbs", strWeightLbs);
        in.putExtra("blood", strBlood);
        in.putExtra("dob", strDob);
        in.putExtra("skin", strSkin);
        in.putExtra("email", strContEmail);
        in.putExtra("conmobnumber", strContMobNumber);
        in.putExtra("conlannumber", strContLanNumber);
        in.putExtra("fb_url", strContFbUrl);
        in.putExtra("country", strCountry);
        in.putExtra("province", strProvin);
        in.putExtra("city", strCity);
        // Both the ids and the display names are sent; the names change only on real choices,
        // while the ids reflect the current spinner state.
        in.putExtra("country_id", countryId);
        in.putExtra("province_id", provinId);
        in.putExtra("city_id", cityId);
        in.putExtra("sub", strSub);
        // The free-text address field is sent under "street", not "address".
        in.putExtra("street", strAddr);
        in.putExtra("no", strNo);
        in.putExtra("unit", strUnit);
        in.putExtra("build_name", strBuildName);
        in.putExtra("gender", strGender);
        startActivity(in);
        finish();
    }

    /**
     * The dialog is not cancelable, so the user must press Retry, which calls getCountry and
     * reloads the lists starting from the top level.
     */
    private void alertboxNetwork(Context context, String strMessage, String strTitle) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(strTitle);
        builder1.setMessage(strMessage);
        builder1.setCancelable(false);
        builder1.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getCountry();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * super.onBackPressed finishes this activity, and callBack then starts ContactInfo, so Back
     * leads to the contact step rather than to whatever lies beneath this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        callBack();
    }
}
