/*
 * Collects the postal-address step of registration. Country, province and city come from three
 * chained spinners filled by web requests, and house number, unit, building name and street come
 * from text fields. Choosing a country fetches its provinces, and choosing a province fetches its
 * towns; each fetch shows a progress dialog and fills its list with a leading entry whose id is
 * "0". Every extra received from earlier steps is copied into fields in init and re-sent, with the
 * new address values, to MedicalInfo. When the device is offline, a non-cancelable dialog offers a
 * retry that reloads the countries.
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

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.component.view.SpinnerHelper;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Address extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ImageView imgNext;
    private TextView txtBack;
    private Spinner spinCountry, spinProvince, spinCity;
    private EditText edtNo, edtUnit, edtBuildName, edtAddress;
    /**
     * Values carried over from earlier registration screens; this class only reads them from the
     * intent and passes them on.
     */
    String selectedImage, strUserName, strPassword, strConfirmPass;
    String strGender, strPersoPrefix, strPersoGvenName, strPersoMdlName, strPersoFmlyName, strPersoSufx;
    String strPersoPrefixloc, strPersoGvenNameloc, strPersoMdlNameloc, strPersoFmlyNameloc, strPersoSufxloc;
    String strHeightcm, strHeightin, strWeightkg, strWeightLbs;
    String strBlood, strDob, strSkin;
    String strContEmail, strContMobNumber, strContLanNumber, strContFbUrl;
    /**
     * Names and ids of the chosen country, province and city are set in onItemSelected, and the
     * typed address parts are set in getInputValue.
     */
    String strCountry, strProvin, strCity, countryId, provinId, cityId, strAddr, strStreet, strSub, strNo, strUnit, strBuildName;
    Context context;

    /**
     * Backing lists for the three spinners; each is refilled with a default entry of id "0"
     * followed by the server items.
     */
    ArrayList<SpinnerHelper> countrylist = new ArrayList<>();
    ArrayList<SpinnerHelper> provincelist = new ArrayList<>();
    ArrayList<SpinnerHelper> townlist = new ArrayList<>();
    /**
     * Never changed in this class, so every fetch shows its loading dialog.
     */
    boolean progressenabled = true;

    /**
     * HTTP status of the latest response; all three callbacks write it, so it holds whichever
     * response arrived last.
     */
    private int mStatusCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_info);
        init();
    }

    private void init() {
        context = Address.this;
        imgNext = findViewById(R.id.id_next);
        txtBack = findViewById(R.id.id_back);
        spinCountry = findViewById(R.id.id_tcountry);
        spinProvince = findViewById(R.id.id_province);
        spinCity = findViewById(R.id.id_city);
        edtNo = findViewById(R.id.id_no);
        edtUnit = findViewById(R.id.id_unit);
        edtBuildName = findViewById(R.id.id_build_name);
        edtAddress = findViewById(R.id.id_address);


        SpannableString content = new SpannableString(getResources().getString(R.string.go_back));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtBack.setText(content);

        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        spinCountry.setOnItemSelectedListener(this);
        spinProvince.setOnItemSelectedListener(this);
        spinCity.setOnItemSelectedListener(this);

        // Countries are requested only when online; otherwise the retry dialog appears, and its
        // Retry button calls getCountry.
        if (Constant.isDeviceOnline(context)) {
            getCountry();
        } else {
            alertboxNetwork(Address.this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));

        }

        // Extras are read only if the intent carries a bundle; a missing key leaves its field
        // null, and that null is forwarded later as-is.
        if (getIntent().getExtras() != null) {
            selectedImage = getIntent().getStringExtra("profile_dp");
            strUserName = getIntent().getStringExtra("username");
            strPassword = getIntent().getStringExtra("password");
            strConfirmPass = getIntent().getStringExtra("confirm_password");
            strPersoPrefix = getIntent().getStringExtra("prefix");
            strPersoGvenName = getIntent().getStringExtra("given_name");
            strPersoMdlName = getIntent().getStringExtra("middle_name");
            strPersoFmlyName = getIntent().getStringExtra("family_name");
            strPersoSufx = getIntent().getStringExtra("suffix");
            strHeightcm = getIntent().getStringExtra("height_cm");
            strHeightin = getIntent().getStringExtra("height_in");
            strWeightkg = getIntent().getStringExtra("weight_kg");
            strWeightLbs = getIntent().getStringExtra("weight_lbs");
            strBlood = getIntent().getStringExtra("blood");
            strDob = getIntent().getStringExtra("dob");
            strSkin = getIntent().getStringExtra("skin");
            strGender = getIntent().getStringExtra("gender");
            strContEmail = getIntent().getStringExtra("email");
            strContMobNumber = getIntent().getStringExtra("conmobnumber");
            strContLanNumber = getIntent().getStringExtra("conlannumber");
            strContFbUrl = getIntent().getStringExtra("fb_url");
            strPersoPrefixloc = getIntent().getStringExtra("prefix_loc");
            strPersoGvenNameloc = getIntent().getStringExtra("given_name_loc");
            strPersoMdlNameloc = getIntent().getStringExtra("middle_name_loc");
            strPersoFmlyNameloc = getIntent().getStringExtra("family_name_loc");
            strPersoSufxloc = getIntent().getStringExtra("suffix_loc");
        }
    }

    /* function to search similar strings in spinner
     */
    private int getIndex(Spinner spinner, String myString) {

        // Returns the first position whose item toString() text equals myString ignoring case, so
        // "japan" matches an item shown as "Japan"; when nothing matches, it falls back to 0, the
        // default entry.
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                callBack();
                break;
            case R.id.id_next:
                getInputValue();
                break;
        }
    }

    private void callBack() {
        // Back starts ContactInfo and finishes this activity.
        startActivity(new Intent(Address.this, ContactInfo.class));
        finish();
    }

    private void getCountry() {
        if (progressenabled) {
            Constant.showDialog(Address.this, "Loading Country...");
        }

        // Each fetch builds its service from RetrofitInstance with the same "ONE" argument and
        // runs asynchronously through enqueue, so the result arrives later in the callback.
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("ONE").create(GetDataInterface.class);
        Call<ResponseBody> call = service.getCountry();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {
                        // The body is parsed as a JSON array of objects, each holding "Code" and
                        // "Name"; a malformed body or missing key throws JSONException, which is
                        // only printed.
                        JSONArray jsonArray = new JSONArray(response.body().string());

                        // The placeholder with id "0" sits at position 0, so the spinner starts on
                        // a non-choice that onItemSelected does not store as a name.
                        SpinnerHelper helperDefault = new SpinnerHelper("0", "Select Country");
                        countrylist.clear();
                        countrylist.add(helperDefault);

                        for (int a = 0; jsonArray.length() > a; a++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            String code = jsonObject.getString("Code");
                            String name = jsonObject.getString("Name");

                            SpinnerHelper spinnerHelper = new SpinnerHelper(code, name);
                            countrylist.add(spinnerHelper);

                            // The adapter is rebuilt and set on every loop pass, so after the last
                            // item the spinner shows the full list; an empty array sets no adapter
                            // at all.
                            ArrayAdapter<SpinnerHelper> adapterCountry = new ArrayAdapter<SpinnerHelper>(Address.this, android.R.layout.simple_spinner_item, countrylist);
                            adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinCountry.setAdapter(adapterCountry);

                            Constant.dismissDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed after parsing whatever the outcome; a 204 or any
                    // other status only closes the dialog and leaves the spinner as it was.
                    Constant.dismissDialog();
                } else if (mStatusCode == 204) {
                    Constant.dismissDialog();
                } else {
                    Constant.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Only a socket timeout is reported to the user; other failures just close the
                // dialog.
                Constant.dismissDialog();
                if (throwable instanceof SocketTimeoutException) {
                    Toast.makeText(Address.this, "TimeOut", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getProvince(String code) {
        if (progressenabled) {
            Constant.showDialog(Address.this, "Loading Province...");
        }

        // The province list is emptied before the request is sent and refilled in the callback.
        provincelist.clear();
        Map<String, String> param = new HashMap<String, String>();
        // The selected country's code is sent as the "code" parameter, so selecting the "0"
        // placeholder also sends a request with "0".
        param.put("code", code);

        GetDataInterface service = RetrofitInstance.getRetrofitInstance("ONE").create(GetDataInterface.class);
        Call<ResponseBody> call = service.getProvince(param);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        SpinnerHelper helperDefault = new SpinnerHelper("0", "Select State");
                        provincelist.add(helperDefault);
                        for (int a = 0; jsonArray.length() > a; a++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            String code = jsonObject.getString("Code");
                            String name = jsonObject.getString("Name");
                            SpinnerHelper spinnerHelper = new SpinnerHelper(code, name);
                            provincelist.add(spinnerHelper);
                        }
                        // Unlike the country load, the adapter here is built once, after the whole
                        // list is filled.
                        ArrayAdapter<SpinnerHelper> adapterProvince = new ArrayAdapter<SpinnerHelper>(Address.this, android.R.layout.simple_spinner_item, provincelist);
                        adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinProvince.setAdapter(adapterProvince);
                        adapterProvince.notifyDataSetChanged();

                        if (provincelist.size() == 0 || provincelist.size() < 1) {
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
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Constant.dismissDialog();
                if (throwable instanceof SocketTimeoutException) {
                    Toast.makeText(Address.this, "TimeOut", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getTown(String code) {
        if (progressenabled) {
            Constant.showDialog(Address.this, "Loading Town...");
        }

        // Towns follow the same pattern: the list is cleared, then filled with "Select City" at
        // position 0 followed by the server items.
        townlist.clear();
        Map<String, String> param = new HashMap<String, String>();
        param.put("code", code);

        GetDataInterface service = RetrofitInstance.getRetrofitInstance("ONE").create(GetDataInterface.class);
        Call<ResponseBody> call = service.getTown(param);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                mStatusCode = response.code();
                if (mStatusCode == 200) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        SpinnerHelper helperDefault = new SpinnerHelper("0", "Select City");
                        townlist.add(helperDefault);
                        for (int a = 0; jsonArray.length() > a; a++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            String code = jsonObject.getString("Code");
                            String name = jsonObject.getString("Name");
                            SpinnerHelper spinnerHelper = new SpinnerHelper(code, name);
                            townlist.add(spinnerHelper);
                        }
                        ArrayAdapter<SpinnerHelper> adapterTown = new ArrayAdapter<SpinnerHelper>(Address.this, android.R.layout.simple_spinner_item, townlist);
                        adapterTown.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinCity.setAdapter(adapterTown);
                        adapterTown.notifyDataSetChanged();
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
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Constant.dismissDialog();
                if (throwable instanceof SocketTimeoutException) {
                    Toast.makeText(Address.this, "TimeOut", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Setting a new adapter makes a spinner report its first item here as well as on user
        // choices, so loading countries leads to a province request for the placeholder, which in
        // turn leads to a town request; the selection cascades down the three levels.
        switch (parent.getId()) {

            case R.id.id_tcountry:
                Constant.hideSoftKeyboard(context, spinCountry);
                SpinnerHelper helper = (SpinnerHelper) parent.getSelectedItem();
                countryId = helper.getId();
                // The name is stored only for a real country; picking the placeholder sets
                // countryId to "0" but keeps any earlier name in strCountry.
                if (!countryId.equals("0")) strCountry = helper.getName();
                if (Constant.isDeviceOnline(context)) {
                    getProvince(countryId);
                } else {
                    alertboxNetwork(Address.this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));

                }
                break;

            case R.id.id_province:
                Constant.hideSoftKeyboard(context, spinProvince);
                SpinnerHelper provinHelper = (SpinnerHelper) parent.getSelectedItem();
                provinId = provinHelper.getId();
                // Same rule as for the country: the id is always updated, but the name only for a
                // real province, and a town fetch follows when online.
                if (!provinId.equals("0")) strProvin = provinHelper.getName();
                if (Constant.isDeviceOnline(context)) {
                    getTown(provinId);
                } else {
                    alertboxNetwork(Address.this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
                }
                break;

            case R.id.id_city:
                Constant.hideSoftKeyboard(context, spinCity);
                SpinnerHelper cityHelper = (SpinnerHelper) parent.getSelectedItem();
                cityId = cityHelper.getId();
                // Choosing a city only records it; no further request is made.
                if (!cityId.equals("0")) strCity = cityHelper.getName();
                break;
        }
    }

    private void getInputValue() {

        // The four text fields are optional: they are read and trimmed but not checked before
        // moving on.
        strNo = edtNo.getText().toString().trim();
        strUnit = edtUnit.getText().toString().trim();
        strBuildName = edtBuildName.getText().toString().trim();
        strAddr = edtAddress.getText().toString().trim();
        // Each of the three ids is set only by onItemSelected; if one is still null because its
        // spinner never reported a selection, the snackbar asks for the mandatory fields instead.
        boolean isReady = (countryId != null) & (countryId != "0");
        boolean isReady1 = (provinId != null) & (provinId != "0");
        boolean isReady2 = (cityId != null) & (cityId != "0");
        if (isReady && isReady1 && isReady2) {
            callNextIntent();
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Fill all mandatory fields", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void callNextIntent() {
        Intent intent = new Intent(Address.this, MedicalInfo.class);
        // Every extra received in init is re-sent under the same key, together with the address
        // extras, so MedicalInfo receives the whole form gathered so far.
        intent.putExtra("profile_dp", selectedImage);
        intent.putExtra("username", strUserName);
        intent.putExtra("password", strPassword);
        intent.putExtra("confirm_password", strConfirmPass);
        intent.putExtra("prefix", strPersoPrefix);
        intent.putExtra("given_name", strPersoGvenName);
        intent.putExtra("middle_name", strPersoMdlName);
        intent.putExtra("family_name", strPersoFmlyName);
        intent.putExtra("suffix", strPersoSufx);
        intent.putExtra("height_cm", strHeightcm);
        intent.putExtra("height_in", strHeightin);
        intent.putExtra("weight_kg", strWeightkg);
        intent.putExtra("weight_lbs", strWeightLbs);
        intent.putExtra("blood", strBlood);
        intent.putExtra("dob", strDob);
        intent.putExtra("skin", strSkin);
        intent.putExtra("email", strContEmail);
        intent.putExtra("conmobnumber", strContMobNumber);
        intent.putExtra("conlannumber", strContLanNumber);
        intent.putExtra("fb_url", strContFbUrl);
        intent.putExtra("country", strCountry);
        intent.putExtra("province", strProvin);
        intent.putExtra("city", strCity);
        intent.putExtra("country_id", countryId);
        intent.putExtra("province_id", provinId);
        intent.putExtra("city_id", cityId);
        intent.putExtra("sub", strSub);
        // The "street" extra carries the free-text address field.
        intent.putExtra("street", strAddr);
        intent.putExtra("no", strNo);
        intent.putExtra("unit", strUnit);
        intent.putExtra("build_name", strBuildName);
        intent.putExtra("gender", strGender);
        intent.putExtra("prefix_loc", strPersoPrefixloc);
        intent.putExtra("given_name_loc", strPersoGvenNameloc);
        intent.putExtra("middle_name_loc", strPersoMdlNameloc);
        intent.putExtra("family_name_loc", strPersoFmlyNameloc);
        intent.putExtra("suffix_loc", strPersoSufxloc);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void alertboxNetwork(Context context, final String message, final String title) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // Not cancelable and with only one button, so the dialog closes only through Retry.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry calls getCountry, which restarts the chain from the country level.
                getCountry();

            }
        });
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, ContactInfo is started explicitly.
        callBack();
    }
}
