/*
 * Registration step where the user chooses a rank from a list downloaded from the server. It
 * copies the string extras gathered by earlier screens into fields. It then loads the ranks
 * through Retrofit, or, when offline, shows a dialog whose Retry button loads them. The spinner
 * listener keeps the selected rank's code and name, and Next forwards every copied extra plus the
 * code as "rank" to Agreement, but only once a code is set. Back and the system back key return to
 * EmergencyContact.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.component.view.SpinnerHelper;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Rank extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgNext;
    private TextView txtBack;
    private Spinner spinRank;
    /**
     * Each field mirrors one extra that init reads and callNextIntent writes back under the same
     * key; strRankCode and strRank come from the spinner instead, and only strRankCode is
     * forwarded. Here selectedImage holds the profile_dp file path as a String.
     */
    String strUserName, strPassword, strConfirmPass, strPersoPrefix, strPersoGvenName, strPersoMdlName, strPersoFmlyName, strPersoSufx,
            strHeightcm, strHeightin, strWeightkg, strWeightLbs, strBlood, strDob, strGender, strSkin, strContEmail, strContMobNumber, strContFbUrl,
            strContLanNumber, strCountry, strProvin, strCity, strSub, strStreet, strNo, strUnit, strBuildName,
            strCountryId, strProvinId, strTowwnId, strDescript, selectedImage, strEmerGvnName, strEmerMdlName,
            strEmerFmlyName, strEmermNumber, strEmerLNumber, strRank,strRankCode,strPersoPrefixloc,strPersoGvenNameloc,strPersoMdlNameloc,
            strPersoFmlyNameloc,strPersoSufxloc;
    Context context;
    /**
     * HTTP status of the latest rank response, used for the branch in onResponse and the log line.
     */
    private int mStatusCode;
    /**
     * Gates the loading dialog in getRank; nothing in this class changes it from true.
     */
    boolean progressenabled = true;
    /**
     * Backing list for the spinner adapter; entries are only appended, never cleared.
     */
    ArrayList<SpinnerHelper> ranklist = new ArrayList<>();
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_info);
        init();
    }

    private void init() {
        context = this;
        imgNext = (ImageView)findViewById(R.id.id_next);
        txtBack = (TextView)findViewById(R.id.id_back);
        spinRank = (Spinner)findViewById(R.id.id_spin_rank);
        SpannableString content = new SpannableString(getResources().getString(R.string.go_back));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtBack.setText(content);
        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        // Every field stays null when the Intent has no extras, and callNextIntent forwards those
        // nulls as they are.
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
            strContEmail = getIntent().getStringExtra("email");
            strContMobNumber = getIntent().getStringExtra("conmobnumber");
            strContLanNumber = getIntent().getStringExtra("conlannumber");
            strContFbUrl = getIntent().getStringExtra("fb_url");
            strCountry = getIntent().getStringExtra("country");
            strProvin = getIntent().getStringExtra("province");
            strCity = getIntent().getStringExtra("city");
            strSub = getIntent().getStringExtra("sub");
            strStreet = getIntent().getStringExtra("street");
            strNo = getIntent().getStringExtra("no");
            strUnit = getIntent().getStringExtra("unit");
            strBuildName = getIntent().getStringExtra("build_name");
            strGender = getIntent().getStringExtra("gender");
            strCountryId = getIntent().getStringExtra("country_id");
            strProvinId = getIntent().getStringExtra("province_id");
            strTowwnId = getIntent().getStringExtra("city_id");
            strDescript = getIntent().getStringExtra("description");
            strEmerGvnName = getIntent().getStringExtra("emer_given_name");
            strEmerMdlName = getIntent().getStringExtra("emer_middle_name");
            strEmerFmlyName = getIntent().getStringExtra("emer_family_name");
            strEmermNumber = getIntent().getStringExtra("emer_mobile");
            strEmerLNumber = getIntent().getStringExtra("emer_land");
            strPersoPrefixloc = getIntent().getStringExtra("prefix_loc");
            strPersoGvenNameloc = getIntent().getStringExtra("given_name_loc");
            strPersoMdlNameloc = getIntent().getStringExtra("middle_name_loc");
            strPersoFmlyNameloc = getIntent().getStringExtra("family_name_loc");
            strPersoSufxloc = getIntent().getStringExtra("suffix_loc");
        }
        // Constant.isDeviceOnline decides between loading now and showing the non-cancelable Retry
        // dialog.
        if (Constant.isDeviceOnline(context)) {
            getRank();
        } else {
           alertboxNetwork(Rank.this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
        }
        spinRank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Constant.hideSoftKeyboard(context,spinRank);
                // Selection also fires after the adapter is set, because a Spinner with items
                // selects position 0. So strRankCode holds the first rank's code once the list
                // loads, even if the user never touches the spinner.
                SpinnerHelper itemstate=(SpinnerHelper) parent.getSelectedItem();
                strRankCode=itemstate.getId();
                strRank=itemstate.getName();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.id_back:
                callBack();
                break;
            case R.id.id_next:
                // Without a loaded rank there is no belt code to register with.
                if (strRankCode != null)
                    callNextIntent();
                else
                    Snackbar.make(findViewById(android.R.id.content), "Fill all mandatory fields", Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    private void callBack() {
        // This Intent carries no extras, so EmergencyContact starts without the data this screen
        // received.
        Intent in=new Intent(Rank.this,EmergencyContact.class);
        startActivity(in);
        finish();
    }

    private void getRank() {
        if(progressenabled)
            Constant.showDialog(Rank.this, "Loading...");

        // Builds a GetDataInterface from the Retrofit instance keyed "ONE" and queues the request
        // asynchronously. Retrofit delivers the callbacks later on the main thread, so init
        // returns before any rank exists.
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("ONE").create(GetDataInterface.class);
        retrofit2.Call<ResponseBody> call = service.getRank();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                Log.v("mStatusCode", "mStatusCode==" + mStatusCode);
                // Only 200 is parsed. Any other status just closes the loading dialog and leaves
                // the spinner empty.
                if (mStatusCode == 200) {
                    JSONObject obj;
                    try {
                        // The body must be a JSON object holding a "list" array whose objects each
                        // carry string fields "Code" and "Name"; string() consumes the body, so it
                        // is read only once.
                        obj = new JSONObject(response.body().string());
                        JSONArray jArray = obj.getJSONArray("list");
                        int i=0;

                        // Example: a list of three entries runs i = 0, 1, 2, appending one
                        // SpinnerHelper per pass and re-creating the adapter after every append,
                        // so the spinner ends up showing all three. If the second entry lacks
                        // "Name", a JSONException ends the loop and the spinner keeps only the
                        // first.
                        while (jArray.length()> i)
                        {
                            JSONObject listindex = jArray.getJSONObject(i);
                            String id = listindex.getString("Code");
                            String name = listindex.getString("Name");

                            // SpinnerHelper pairs the code, as id, with the display name;
                            // ArrayAdapter renders each item with its toString.
                            SpinnerHelper listspinner = new SpinnerHelper(id,name);

                            ranklist.add(listspinner);
                            ArrayAdapter<SpinnerHelper> adapter = new ArrayAdapter<SpinnerHelper>(Rank.this, android.R.layout.simple_spinner_item, ranklist);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinRank.setAdapter(adapter);
                            i++;
                            // Because the dialog is dismissed inside the loop as well as after it,
                            // it closes as soon as the first item is added; an empty list skips
                            // the loop and relies on the call after it.
                            Constant.dismissDialog();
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
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(Rank.this,"TimeOut",Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void callNextIntent() {
        // The keys match those read in init, so the next screen receives the same names, and the
        // rank code travels under "rank".
        Intent i = new Intent(Rank.this,Agreement.class);
        i.putExtra("profile_dp", selectedImage);
        i.putExtra("username", strUserName);
        i.putExtra("password", strPassword);
        i.putExtra("confirm_password", strConfirmPass);
        i.putExtra("prefix", strPersoPrefix);
        i.putExtra("given_name", strPersoGvenName);
        i.putExtra("middle_name", strPersoMdlName);
        i.putExtra("family_name", strPersoFmlyName);
        i.putExtra("suffix", strPersoSufx);
        i.putExtra("height_cm", strHeightcm);
        i.putExtra("height_in", strHeightin);
        i.putExtra("weight_kg", strWeightkg);
        i.putExtra("weight_lbs", strWeightLbs);
        i.putExtra("blood", strBlood);
        i.putExtra("dob", strDob);
        i.putExtra("skin", strSkin);
        i.putExtra("email", strContEmail);
        i.putExtra("conmobnumber", strContMobNumber);
        i.putExtra("conlannumber", strContLanNumber);
        i.putExtra("fb_url", strContFbUrl);
        i.putExtra("country", strCountry);
        i.putExtra("province", strProvin);
        i.putExtra("city", strCity);
        i.putExtra("sub", strSub);
        i.putExtra("street", strStreet);
        i.putExtra("no", strNo);
        i.putExtra("unit", strUnit);
        i.putExtra("build_name", strBuildName);
        i.putExtra("gender", strGender);
        i.putExtra("country_id", strCountryId);
        i.putExtra("province_id", strProvinId);
        i.putExtra("city_id", strTowwnId);
        i.putExtra("description", strDescript);
        i.putExtra("emer_given_name", strEmerGvnName);
        i.putExtra("emer_middle_name", strEmerMdlName);
        i.putExtra("emer_family_name", strEmerFmlyName);
        i.putExtra("emer_mobile", strEmermNumber);
        i.putExtra("emer_land", strEmerLNumber);
        i.putExtra("rank", strRankCode);
        i.putExtra("prefix_loc", strPersoPrefixloc);
        i.putExtra("given_name_loc", strPersoGvenNameloc);
        i.putExtra("middle_name_loc", strPersoMdlNameloc);
        i.putExtra("family_name_loc", strPersoFmlyNameloc);
        i.putExtra("suffix_loc", strPersoSufxloc);
        startActivity(i);
        finish();
    }

    /**
     * The parameter context shadows the field of the same name. The dialog has only a Retry button
     * and cannot be cancelled, so the user stays on it until tapping Retry.
     */
    private void alertboxNetwork(final Context context, String Message, String Title) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(Title);
        builder1.setMessage(Message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry calls getRank directly without checking connectivity again; if the
                        // device is still offline, the request fails and onFailure just closes the
                        // loading dialog.
                        getRank();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity before callBack opens EmergencyContact.
        super.onBackPressed();
        callBack();
    }
}
