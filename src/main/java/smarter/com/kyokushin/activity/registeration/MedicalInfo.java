/*
 * Registration step that collects a free-text medical description and passes it on to the
 * EmergencyContact screen together with the profile, contact and address values this screen
 * received. init reads those values from the incoming Intent into fields. A Next click checks that
 * the trimmed input is not empty, and callNextIntent then repacks the same keys plus
 * "description". The Back link and the system back button both open Address instead. A TextWatcher
 * shows how many of 120 characters remain.
 */
package smarter.com.kyokushin.activity.registeration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import smarter.com.kyokushin.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The string fields are the state that init and callNextIntent share. Any extra missing from the
 * incoming Intent leaves its field null, and that null is forwarded as is.
 */
public class MedicalInfo extends AppCompatActivity implements View.OnClickListener
{
    /* Profile pic input */
    String selectedImage;
    /* User name input */
    String strUserName;
    /* password */
    String strPassword;
    String strConfirmPass;
    /* personal info*/
    String strPersoPrefix;
    String strPersoGvenName;
    String strPersoMdlName;
    String strPersoFmlyName;
    String strPersoSufx;
    String strPersoPrefixloc;
    String strPersoGvenNameloc;
    String strPersoMdlNameloc;
    String strPersoFmlyNameloc;
    String strPersoSufxloc;

    /**
     * Both height units and both weight units are carried through unchanged; this screen does no
     * conversion between them.
     */
    String strHeightcm;
    String strHeightin;
    /* weight */
    String strWeightkg;
    String strWeightLbs;
    /* others */
    String strBlood;
    String strDob;
    String strSkin;
    /* Gender */
    String strGender;
    /* Contact details*/
    String strContEmail;
    String strContMobNumber;
    String strContLanNumber;
    String strContFbUrl;
    /* Address Info*/
    String strCountry;
    String strProvin;
    String strCity;
    String strSub;
    String strStreet;
    String strNo;
    String strUnit;
    String strBuildName;
    /* Country, province and city values*/
    String strCountryId;
    String strProvinId;
    String strTowwnId;

    private ImageView imgNext;
    /* Go back*/
    private TextView txtBack;
    /* Count*/
    private TextView txtCount;
    /* Input*/
    private EditText edtInput;

    /**
     * Set only in getInputValue, right before callNextIntent, so it stays null unless Next is
     * pressed with non-empty input.
     */
    String strDescript;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the base context wrapped before any view is inflated, which is why
        // this happens here and not in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_info);
        // init must run after setContentView, because its findViewById calls need the inflated
        // layout.
        init();
    }

    private void init(){
        /* Next*/
        imgNext = (ImageView)findViewById(R.id.id_next);
        /* Go back*/
        txtBack = (TextView)findViewById(R.id.id_back);
        /* Input*/
        edtInput = (EditText)findViewById(R.id.id_input);
        /* Count*/
        txtCount = (TextView)findViewById(R.id.id_count);
        // The underline spans from 0 to the full length, so the whole "go back" label looks like a
        // link.
        SpannableString content = new SpannableString(getResources().getString(R.string.go_back));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtBack.setText(content);

        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);

        // mTextEditorWatcher is a field initializer, so it is already set by the time onCreate
        // runs. The counter only updates on a text change and is not set from an initial value
        // here.
        edtInput.addTextChangedListener(mTextEditorWatcher);
        /* Getting all values from previous activity for save to next activity*/
        if(getIntent().getExtras() != null){
            // These key strings must match both what the previous screen puts and what
            // callNextIntent writes, or a value silently arrives as null.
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
            // The "_loc" name parts are read and forwarded separately from the plain name parts
            // above.
            strPersoPrefixloc = getIntent().getStringExtra("prefix_loc");
            strPersoGvenNameloc = getIntent().getStringExtra("given_name_loc");
            strPersoMdlNameloc = getIntent().getStringExtra("middle_name_loc");
            strPersoFmlyNameloc = getIntent().getStringExtra("family_name_loc");
            strPersoSufxloc = getIntent().getStringExtra("suffix_loc");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.id_next:
                // Trimming makes whitespace-only input count as empty. For example, "   " trims to
                // length 0 and shows the Snackbar instead of moving on.
                if(edtInput.getText().toString().trim().length() > 0)
                    getInputValue();
                else
                    Snackbar.make(findViewById(android.R.id.content), "Fill description", Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.id_back:
                callBack();
                break;
        }
    }

    private void callBack(){
        // Starts a new Address screen with no extras, rather than returning to an earlier instance
        // with its data.
        Intent intent = new Intent(MedicalInfo.this, Address.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so going back from Address does not
        // return here.
        finish();
    }

    private void getInputValue(){
        // The trimmed text is stored, so leading and trailing spaces never reach the next screen.
        strDescript = edtInput.getText().toString().trim();
        callNextIntent();
    }

    private void callNextIntent(){
        /* Calling required personal info information with user for next screen*/
        Intent intent = new Intent(MedicalInfo.this, EmergencyContact.class);
        // Each key reuses the exact name read in init, so the next screen can read it with the
        // same strings.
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
        intent.putExtra("sub", strSub);
        intent.putExtra("street", strStreet);
        intent.putExtra("no", strNo);
        intent.putExtra("unit", strUnit);
        intent.putExtra("build_name", strBuildName);
        intent.putExtra("country_id", strCountryId);
        intent.putExtra("province_id", strProvinId);
        intent.putExtra("city_id", strTowwnId);
        // "description" is the only value this step adds to what it received.
        intent.putExtra("description", strDescript);
        intent.putExtra("gender", strGender);
        intent.putExtra("prefix_loc", strPersoPrefixloc);
        intent.putExtra("given_name_loc", strPersoGvenNameloc);
        intent.putExtra("middle_name_loc", strPersoMdlNameloc);
        intent.putExtra("family_name_loc", strPersoFmlyNameloc);
        intent.putExtra("suffix_loc", strPersoSufxloc);
        startActivity(intent);
        // Finishing here means back from EmergencyContact does not come back to this screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes this activity. callBack then starts Address and
        // calls finish again, so back leads to a fresh Address screen.
        super.onBackPressed();
        callBack();
    }

    /*----------------------------------------Count input operations-----------------------------------------------------*/

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        // This method and afterTextChanged are empty because the TextWatcher interface requires
        // them. Only onTextChanged does any work.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remaining characters are 120 minus the current length; for example, 30 characters
            // shows 90. Nothing here clamps the result, so 130 characters would show -10.
            int count_value = 120 - s.length();
            // Concatenating with "" makes a String, so the CharSequence overload of setText is
            // used rather than the int overload that looks up a string resource id.
            txtCount.setText(""+count_value);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    /*----------------------------------------Count input operations-----------------------------------------------------*/
}
