/*
 * Collects the email, mobile number, landline and a profile URL during registration, checks the
 * email with the server, then hands everything on to the Address screen. Values from earlier
 * screens arrive as intent extras in init, sit unchanged in fields, and go out again under the
 * same keys in callNextIntent along with the new contact values. Email acceptance has two stages:
 * when the email field loses focus, the local format check runs, and if it passes the asynchronous
 * lookup in checkEmail follows. Both results land in flags that onClick reads. Go back and the
 * system back button both start PersonalInfo with no extras.
 */
package smarter.com.kyokushin.activity.registeration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.login.LoginActivity;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One onClick serves both Next and go back, telling them apart by view id.
 */
public class ContactInfo extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgNext;
    private TextView txtBack;
    private EditText edtEmail, edtMobNumber, edtFbUrl, edtLandNumber, edtAreaCode;
    private TextView txtEmailHint;
    /**
     * Loading overlay for the email lookup; init hides it and checkEmail is the only place that
     * shows it.
     */
    LinearLayout llLoader;

    CountryCodePicker country_code;

    /**
     * Country picker for the mobile number; each selection rewrites strPrefix.
     */
    CountryCodePicker prefix;
    /**
     * Used in the landline string until the user picks a country in country_code (strPrefix does
     * the same for the mobile number).
     */
    String strCountryCode = "+63";
    /**
     * The next five fields are filled in getInputValues just before the hand-off. strNumber and
     * strLNumber hold the trimmed field text, and strMobNumber and strLanNumber hold the joined
     * forms sent to Address.
     */
    String strEmail = null;
    String strNumber = null;
    String strMobNumber = null;
    String strFbUrl = null;
    String strLNumber = null;
    String strLanNumber = null;
    String strPrefix = "+63";
    /**
     * Next needs both flags true. checkemail is the local format check and boolValidEmail is the
     * server's "not already used" answer. Both are set only when the email field loses focus, and
     * any edit of the email clears them.
     */
    boolean checkemail = false;
    boolean boolValidEmail = false;
    /**
     * Status of the latest email lookup, read only inside onResponse to pick a branch.
     */
    private int mStatusCode;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_info);
        // init must run first because the listeners below use the views it looks up.
        init();
        country_code.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // getSelectedCountryCode gives digits only, so a "+" is prepended; picking a
                // country whose code is 1 makes "+1".
                strCountryCode = "+" + country_code.getSelectedCountryCode();


            }
        });

        prefix.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                strPrefix = "+" + prefix.getSelectedCountryCode();


            }
        });

        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error hint and drops the earlier checks. The hint shows again
                // only if the text fails the format check when focus leaves.
                txtEmailHint.setVisibility(View.INVISIBLE);
                checkemail = false;
                boolValidEmail = false;

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    // Both checks run only here, on focus loss, so the flags stay false until then
                    // and Next is refused. The same holds for an email prefilled in init until the
                    // field gains and loses focus.
                    checkemail = Constant.isEmailAddress(edtEmail, true);
                    if (checkemail) {
                        txtEmailHint.setVisibility(View.INVISIBLE);
                        strEmail = edtEmail.getText().toString().trim();
                        // The trimmed text is both stored and sent, so leading or trailing spaces
                        // never reach the lookup.
                        checkEmail(strEmail);
                    } else {
                        // The lookup is skipped, so boolValidEmail stays false from the last edit
                        // and Next is refused.
                        txtEmailHint.setVisibility(View.VISIBLE);


                    }
                }
            }
        });
    }

    private void init() {
        imgNext = (ImageView)findViewById(R.id.id_next);
        txtBack = (TextView) findViewById(R.id.id_back);
        country_code = (CountryCodePicker) findViewById(R.id.id_countrycode);
        prefix = (CountryCodePicker) findViewById(R.id.id_prefix);
        edtEmail = (EditText)findViewById(R.id.id_email);
        edtMobNumber = (EditText)findViewById(R.id.id_number);
        edtAreaCode = (EditText)findViewById(R.id.id_edtareacode);
        edtFbUrl = (EditText)findViewById(R.id.id_fb_url);
        edtLandNumber = (EditText)findViewById(R.id.id_land_number);
        llLoader = (LinearLayout) findViewById(R.id.progressBar);
        llLoader.setVisibility(View.GONE);
        txtEmailHint = (TextView) findViewById(R.id.id_error_email);
        // INVISIBLE rather than GONE keeps the hint's space in the layout, so showing it later
        // does not shift the form.
        txtEmailHint.setVisibility(View.INVISIBLE);
        SpannableString spanString = new SpannableString(this.getResources().getString(R.string.go_back));
        spanString.setSpan(new UnderlineSpan(),0,spanString.length(),0);
        txtBack.setText(spanString);
        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);


        // Without extras these fields stay null, and callNextIntent forwards the nulls under the
        // same keys.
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
            strPersoPrefixloc = getIntent().getStringExtra("prefix_loc");
            strPersoGvenNameloc = getIntent().getStringExtra("given_name_loc");
            strPersoMdlNameloc = getIntent().getStringExtra("middle_name_loc");
            strPersoFmlyNameloc = getIntent().getStringExtra("family_name_loc");
            strPersoSufxloc = getIntent().getStringExtra("suffix_loc");
        }
        // Stores the default preferences in LoginActivity's static field, then reads fb_email. A
        // stored value prefills the email, which fires onTextChanged and leaves both email flags
        // false.
        LoginActivity.sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        strEmail = LoginActivity.sharePrefs.getString("fb_email", null);
        if (strEmail != null) {

            edtEmail.setText(strEmail);
        }
    }

    /**
     * Asks the server whether the email is already registered. The loader stays up until the
     * response or a failure hides it.
     */
    private void checkEmail(String email) {

        llLoader.setVisibility(View.VISIBLE);

        // A service is built for every lookup, so repeated focus losses each send a new request.
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("TWO").create(GetDataInterface.class);
        Call<ResponseBody> call = service.getUsedEmail(email);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {

                    mStatusCode = response.code();
                    // Only a 200 response is parsed. IsExisting must equal exactly the string
                    // "true" to reject the email; any other value, "True" included, marks it
                    // unused and sets boolValidEmail.
                    if (mStatusCode == 200) {
                        // A body without IsExisting makes getString throw JSONException, caught
                        // below, so boolValidEmail keeps its previous value.
                        JSONObject jObject = new JSONObject(response.body().string());
                        String strIsExisting = jObject.getString("IsExisting");

                        if (strIsExisting.contentEquals("true")) {
                            boolValidEmail = false;
                            Constant.alertbox(ContactInfo.this, "Email already used. Please try with another one", "Alert");

                        } else {
                            boolValidEmail = true;
                        }
                        llLoader.setVisibility(View.GONE);

                    } else if (mStatusCode == 204) {
                        llLoader.setVisibility(View.GONE);

                    } else {
                        llLoader.setVisibility(View.GONE);
                        // Any other status shows the raw error body text in a long Snackbar.
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), response.errorBody().string(), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                } catch (JSONException e) {
                    llLoader.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (IOException e) {
                    llLoader.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            // A failed call leaves boolValidEmail as it was, so after an edit Next stays refused
            // until a later lookup succeeds.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Hide the loader after a delay
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        llLoader.setVisibility(View.GONE);
                    }
                }, 5000);


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_next:
                // These lengths are of untrimmed text. The non-short-circuit & below evaluates all
                // four operands, but none has side effects, so the result is the same as with &&.
                Boolean boolEmail = (edtEmail.getText().length() > 0) ;
                Boolean boolMobNumber = (edtMobNumber.getText().length() > 0) ;


                // Landline, area code and URL are optional; only email, mobile and the two email
                // flags gate the hand-off.
                if (boolEmail & boolMobNumber &(checkemail)&(boolValidEmail)) {
                    getInputValues();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Fill all mandatory fields", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            case R.id.id_back:
                callBack();
                break;
        }

    }

    /**
     * Starts PersonalInfo with no extras and finishes, so neither this screen's input nor the
     * carried values go back.
     */
    private void callBack() {
        Intent i = new Intent(this ,PersonalInfo.class);
        startActivity(i);
        finish();
    }

    /**
     * Values from earlier screens; set in init from the intent and only forwarded, never edited
     * here.
     */
    String strUserName, strPassword,strConfirmPass, strPersoPrefix, strPersoGvenName, strPersoMdlName, strPersoFmlyName, strPersoSufx,strDob,strGender;
    String strHeightcm, strHeightin,strWeightkg,strWeightLbs,strBlood,strSkin;


    String strPersoPrefixloc, strPersoGvenNameloc, strPersoMdlNameloc, strPersoFmlyNameloc, strPersoSufxloc;
    String selectedImage;
    private void getInputValues() {
        strEmail = edtEmail.getText().toString().trim();
        strNumber = edtMobNumber.getText().toString().trim();
        strFbUrl = edtFbUrl.getText().toString().trim();
        strLNumber = edtLandNumber.getText().toString().trim();
        // With the default prefix and "9171234567" typed, strMobNumber becomes "+63-9171234567".
        strMobNumber = strPrefix +"-"+ strNumber;
        // The area code is not trimmed. With area code "2" and landline "1234567" the result is
        // "+63-2-1234567"; with both fields empty it is "+63--".
        String strAreaCode = edtAreaCode.getText().toString();
        strLanNumber = strCountryCode + "-" + strAreaCode +"-"+strLNumber;
        callNextIntent();
    }



    /**
     * Carried keys match those read in init. The four contact values go out as email,
     * conmobnumber, conlannumber and fb_url, the keys EmergencyContact reads back.
     */
    private void callNextIntent() {
        Intent i = new Intent(this ,Address.class);
        i.putExtra("profile_dp",selectedImage);
        i.putExtra("username",strUserName);
        i.putExtra("password",strPassword);
        i.putExtra("confirm_password",strConfirmPass);
        i.putExtra("prefix",strPersoPrefix);
        i.putExtra("given_name",strPersoGvenName);
        i.putExtra("middle_name",strPersoMdlName);
        i.putExtra("family_name",strPersoFmlyName);
        i.putExtra("suffix",strPersoSufx);
        i.putExtra("height_cm",strHeightcm);
        i.putExtra("height_in",strHeightin);
        i.putExtra("weight_kg",strWeightkg);
        i.putExtra("weight_lbs",strWeightLbs);
        i.putExtra("blood",strBlood);
        i.putExtra("dob",strDob);
        i.putExtra("skin",strSkin);
        i.putExtra("email",strEmail);
        i.putExtra("conmobnumber",strMobNumber);
        i.putExtra("conlannumber",strLanNumber);
        i.putExtra("fb_url", strFbUrl);
        i.putExtra("gender",strGender);

        i.putExtra("prefix_loc",strPersoPrefixloc);
        i.putExtra("given_name_loc",strPersoGvenNameloc);
        i.putExtra("middle_name_loc",strPersoMdlNameloc);
        i.putExtra("family_name_loc",strPersoFmlyNameloc);
        i.putExtra("suffix_loc",strPersoSufxloc);

        startActivity(i);
        // Finishing removes this screen from the back stack once Address is started.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then callBack starts PersonalInfo afresh.
        super.onBackPressed();
        callBack();
    }

}
