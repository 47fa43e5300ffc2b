/*
 * Collects an emergency contact's name, mobile and landline during registration and passes them to
 * Rank along with every value gathered on earlier screens. init copies those earlier values from
 * intent extras into fields, and the two country pickers keep the dialling prefixes current
 * through their listeners. onClick checks the required fields, then getInputValues joins the
 * numbers and callNextIntent forwards everything. Nothing is checked against a server here. Go
 * back and the system back button both start MedicalInfo with no extras.
 */
package smarter.com.kyokushin.activity.registeration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import smarter.com.kyokushin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One onClick serves both Next and go back, telling them apart by view id.
 */
public class EmergencyContact extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgNext;
    private TextView txtBack;
    private EditText edtGvnName, edtMdlName, edtFmlyName, edtmNumber, edtLNumber, edtAreaCode;
    /**
     * Picker for the mobile number; strEmerPrefixCode stays "+63" until a country is picked.
     */
    CountryCodePicker cccPrefix;
    String strEmerPrefixCode = "+63";
    /**
     * Picker for the landline; strEmerCountryCode stays "+63" until a country is picked.
     */
    CountryCodePicker country_code;
    String strEmerCountryCode ="+63";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact_info);
        // init must run first because the listeners below use the pickers it looks up.
        init();

        country_code.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                // The picker gives digits only, so "+" is prepended; a country with code 1 gives
                // "+1".
                strEmerCountryCode = "+" + country_code.getSelectedCountryCode();

            }
        });

        cccPrefix.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                // Same rule for the mobile prefix, feeding strEmermNumber in getInputValues.
                strEmerPrefixCode = "+" + cccPrefix.getSelectedCountryCode();

            }
        });
    }

    private void init() {
        imgNext = (ImageView)findViewById(R.id.id_next);
        txtBack = (TextView) findViewById(R.id.id_back);
        edtGvnName = (EditText)findViewById(R.id.id_givenname);
        edtMdlName = (EditText)findViewById(R.id.id_middlename);
        edtFmlyName = (EditText)findViewById(R.id.id_familyname);
        edtmNumber = (EditText)findViewById(R.id.id_number);
        edtLNumber = (EditText)findViewById(R.id.id_land_number);
        cccPrefix = (CountryCodePicker)findViewById(R.id.id_edtprefix);
        edtAreaCode = (EditText)findViewById(R.id.id_edtareacode);
        country_code = (CountryCodePicker) findViewById(R.id.id_countrycode);


        // Underlines the whole go-back label by spanning from 0 to its length.
        SpannableString spanString = new SpannableString(this.getResources().getString(R.string.go_back));
        spanString.setSpan(new UnderlineSpan(),0,spanString.length(),0);
        txtBack.setText(spanString);
        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);

        // Reads the personal values, the contact values ContactInfo wrote (email, conmobnumber,
        // conlannumber, fb_url), the address values and the localized-name values. Any key absent
        // from the intent leaves its field null, and every one is forwarded unchanged.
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
            strCountryId = getIntent().getStringExtra("country_id");
            strProvinId = getIntent().getStringExtra("province_id");
            strTowwnId = getIntent().getStringExtra("city_id");
            strDescript = getIntent().getStringExtra("description");
            strGender = getIntent().getStringExtra("gender");

            strPersoPrefixloc = getIntent().getStringExtra("prefix_loc");
            strPersoGvenNameloc = getIntent().getStringExtra("given_name_loc");
            strPersoMdlNameloc = getIntent().getStringExtra("middle_name_loc");
            strPersoFmlyNameloc = getIntent().getStringExtra("family_name_loc");
            strPersoSufxloc = getIntent().getStringExtra("suffix_loc");
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_next:
                // Given name, family name and mobile are required. Middle name, landline and area
                // code may be empty. Lengths are of untrimmed text, and the non-short-circuit &
                // gives the same result as && here because no operand has side effects.
                Boolean boolGvnName = (edtGvnName.getText().length() > 0) ;
                Boolean boolFmlyName = (edtFmlyName.getText().length() > 0) ;
                Boolean boolNumber = (edtmNumber.getText().length() > 0) ;


                if (boolGvnName & boolFmlyName & boolNumber) {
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

    private void callBack() {
        // Starts MedicalInfo with no extras and finishes, so neither the carried values nor this
        // screen's input go back.
        Intent i = new Intent(this ,MedicalInfo.class);
        startActivity(i);
        finish();
    }
    /**
     * Values from earlier screens, set in init and only forwarded, never edited here.
     */
    String selectedImage;
    String strUserName, strPassword,strConfirmPass,strPersoPrefix, strPersoGvenName, strPersoMdlName, strPersoFmlyName, strPersoSufx,strDob;
    String strHeightcm, strHeightin,strWeightkg,strWeightLbs,strBlood,strSkin,strContEmail,strContMobNumber,strContFbUrl,strContLanNumber;
    String strCountry,strProvin,strCity,strSub,strStreet,strNo,strUnit,strBuildName,strDescript,strCountryId,strTowwnId,strProvinId,strGender;
    String strPersoPrefixloc, strPersoGvenNameloc, strPersoMdlNameloc, strPersoFmlyNameloc, strPersoSufxloc;
    /**
     * The emergency-contact values, filled only by getInputValues, so they stay null until Next
     * passes its checks.
     */
    String strEmerGvnName,strEmerMdlName,strEmerFmlyName,strEmerLNumber,strEmermNumber;
    private void getInputValues() {

         strEmerGvnName = edtGvnName.getText().toString().trim();
         strEmerMdlName = edtMdlName.getText().toString().trim();
         strEmerFmlyName = edtFmlyName.getText().toString().trim();
        String strNumber = edtmNumber.getText().toString().trim();
        String strLNumber = edtLNumber.getText().toString().trim();
         // With the default prefix and "9171234567" typed, this gives "+63-9171234567".
         strEmermNumber = strEmerPrefixCode +"-"+ strNumber;
        // The area code is not trimmed. Area code "2" and landline "1234567" give "+63-2-1234567",
        // and both empty give "+63--".
        String strAreaCode = edtAreaCode.getText().toString();
         strEmerLNumber = strEmerCountryCode +"-"+ strAreaCode +"-"+strLNumber ;

        callNextIntent();
    }



    /**
     * Carried keys match those read in init. The new values go out as emer_given_name,
     * emer_middle_name, emer_family_name, emer_mobile and emer_land.
     */
    private void callNextIntent() {


        Intent i = new Intent(this , Rank.class);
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
        i.putExtra("email",strContEmail);
        i.putExtra("conmobnumber",strContMobNumber);
        i.putExtra("conlannumber",strContLanNumber);
        i.putExtra("fb_url", strContFbUrl);
        i.putExtra("country",strCountry);
        i.putExtra("province", strProvin);
        i.putExtra("city",strCity);
        i.putExtra("sub",strSub);
        i.putExtra("street",strStreet);
        i.putExtra("no",strNo);
        i.putExtra("unit",strUnit);
        i.putExtra("build_name",strBuildName);
        i.putExtra("country_id",strCountryId);
        i.putExtra("province_id",strProvinId);
        i.putExtra("city_id",strTowwnId);
        i.putExtra("description",strDescript);
        i.putExtra("emer_given_name",strEmerGvnName);
        i.putExtra("emer_middle_name",strEmerMdlName);
        i.putExtra("emer_family_name",strEmerFmlyName);
        i.putExtra("emer_mobile",strEmermNumber);
        i.putExtra("emer_land",strEmerLNumber);
        i.putExtra("gender",strGender);

        i.putExtra("prefix_loc",strPersoPrefixloc);
        i.putExtra("given_name_loc",strPersoGvenNameloc);
        i.putExtra("middle_name_loc",strPersoMdlNameloc);
        i.putExtra("family_name_loc",strPersoFmlyNameloc);
        i.putExtra("suffix_loc",strPersoSufxloc);

        startActivity(i);
        // Finishing removes this screen from the back stack once Rank is started.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then callBack starts MedicalInfo afresh.
        super.onBackPressed();
        callBack();
    }
}
