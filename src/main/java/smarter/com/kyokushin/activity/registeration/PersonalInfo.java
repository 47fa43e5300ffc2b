/*
 * Collects a person's names (in two sets of fields, the second suffixed "_loc"), height, weight,
 * blood type, skin type, gender and birth date, and hands them to ContactInfo. init wires the
 * views and listeners and keeps the username, passwords and photo extras received from the
 * previous screen. Touching a height or weight field records its unit in strClickedEdt, and the
 * shared textWatcher then fills the paired field in the other unit. Spinner choices land in string
 * fields through onItemSelected. onClick builds the birth date, checks the mandatory fields, and
 * only then reads every field and starts ContactInfo with all values as extras.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One activity object serves as click, touch and item-selection listener, so every handler
 * branches on the id of the view that fired.
 */
public class PersonalInfo extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    private EditText edtPrefix, edtGvnName, edtMdlName, edtFmyName, edtSifix, edtWeightKg, edtWeightLbs, edtHeightCm,
            edtHeightIn, edtPrefixLoc, edtGvnNameLoc, edtMdlNameLoc, edtFmyNameLoc, edtSifixLoc, edtFullName;
    /**
     * Never assigned or read in this class.
     */
    private static EditText edtBirthdate;
    private ImageView imgNext;
    private TextView txtBack;
    private Spinner spinBloodType, spinSkin, spinGender, spinYear, spinMonth, spinDate;
    /**
     * Set to this activity in init; passed to Constant helpers for keyboard hiding and spinner
     * setup.
     */
    Context context;
    private ScrollView scrollView;
    /**
     * Filled from the launching intent's extras in init and forwarded unchanged to ContactInfo;
     * left null when the intent has no extras.
     */
    String strPassword, strUserName, strConfirmPass, selectedImage;
    /**
     * strSkin starts as "No Need", so skin type is never null and is not part of the mandatory
     * check. The others stay null until a non-placeholder spinner item is picked.
     */
    String strBlood = null, strSkin = "No Need", strDOB, strGender, strYear, strMonth, strday;
    String strPrefix = null, strGvenName = null, strMdlName = null, strFmlyName = null, strSufx = null;
    String strHeightcm, strHeightin, strWeightkg, strWeightLbs,
            strPrefixLoc = null, strGvenNameLoc = null, strMdlNameLoc = null, strFmlyNameLoc = null, strSufxLoc = null;

    /**
     * Unit of the measurement field touched last ("CM", "IN", "KG" or "LB"). It decides which way
     * textWatcher converts, and while it is null the watcher does nothing.
     */
    String strClickedEdt = null;

    /**
     * Wraps the base context with Calligraphy so its font handling applies to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info);
        init();
    }

    /**
     * Uses Locale.ENGLISH so the decimal separator is always '.', whatever the device locale. It
     * keeps at most five fraction digits, so 180 / 2.54 = 70.866141… becomes "70.86614". Grouping
     * stays on, so 1234.5 gives "1,234.5".
     */
    public static String nFormate(double d) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
        formatter.setMaximumFractionDigits(5);
        return formatter.format(d);
    }

    private void init() {
        context = PersonalInfo.this;
        imgNext = (ImageView) findViewById(R.id.id_next);
        txtBack = (TextView) findViewById(R.id.id_back);

        spinBloodType = (Spinner) findViewById(R.id.id_blood_type);
        spinSkin = (Spinner) findViewById(R.id.id_skin);

        edtHeightCm = (EditText) findViewById(R.id.id_cm);
        edtHeightIn = (EditText) findViewById(R.id.id_in);
        edtWeightKg = (EditText) findViewById(R.id.id_kgs);
        edtWeightLbs = (EditText) findViewById(R.id.id_lbs);
        edtSifix = (EditText) findViewById(R.id.id_suffix);
        edtPrefix = (EditText) findViewById(R.id.id_prefix);
        edtGvnName = (EditText) findViewById(R.id.id_givenname);
        edtMdlName = (EditText) findViewById(R.id.id_middlename);
        edtFmyName = (EditText) findViewById(R.id.id_familyname);
        spinGender = (Spinner) findViewById(R.id.id_gender_type);

        edtFullName = (EditText) findViewById(R.id.id_fullname);

        edtSifixLoc = (EditText) findViewById(R.id.id_suffix_loc);
        edtPrefixLoc = (EditText) findViewById(R.id.id_prefix_loc);
        edtGvnNameLoc = (EditText) findViewById(R.id.id_givenname_loc);
        edtMdlNameLoc = (EditText) findViewById(R.id.id_middlename_loc);
        edtFmyNameLoc = (EditText) findViewById(R.id.id_familyname_loc);

        spinYear = (Spinner) findViewById(R.id.id_spin_year);
        spinMonth = (Spinner) findViewById(R.id.id_spin_month);
        spinDate = (Spinner) findViewById(R.id.id_spin_date);

        // Underlines the whole "go back" text by putting one UnderlineSpan from 0 to its full
        // length.
        SpannableString content = new SpannableString(getResources().getString(R.string.go_back));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtBack.setText(content);

        scrollView = (ScrollView) findViewById(R.id.id_scrollview);

        imgNext.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        // Touch listeners go only on the four measurement fields; they set strClickedEdt before
        // any typing, so the watcher knows which field is the source.
        edtHeightCm.setOnTouchListener(this);
        edtHeightIn.setOnTouchListener(this);
        edtWeightKg.setOnTouchListener(this);
        edtWeightLbs.setOnTouchListener(this);

        edtHeightCm.addTextChangedListener(textWatcher);
        edtHeightIn.addTextChangedListener(textWatcher);
        edtWeightKg.addTextChangedListener(textWatcher);
        edtWeightLbs.addTextChangedListener(textWatcher);

        spinBloodType.setOnItemSelectedListener(this);
        spinSkin.setOnItemSelectedListener(this);
        spinGender.setOnItemSelectedListener(this);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, Constant.BLOOD_ARRAY);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinBloodType.setAdapter(dataAdapter);

        ArrayAdapter<String> genderDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Constant.GENDER_ARRAY);
        genderDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinGender.setAdapter(genderDataAdapter);

        ArrayAdapter<String> skinDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Constant.SKIN_ARRAY);
        skinDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSkin.setAdapter(skinDataAdapter);

        // getStringExtra would return null for a missing key anyway. Only an intent with no extras
        // at all skips this block, and then the four fields stay null.
        if (getIntent().getExtras() != null) {
            strUserName = getIntent().getStringExtra("username");
            strPassword = getIntent().getStringExtra("password");
            strConfirmPass = getIntent().getStringExtra("confirm_password");
            selectedImage = getIntent().getStringExtra("profile_dp");
        }
        ArrayList<String> arrayList = Constant.getYear();

        Constant.setSpinnerDate(spinDate, context, Constant.DAY_ARRAY);
        Constant.setSpinnerDate(spinMonth, context, Constant.MONTH_ARRAY);
        Constant.setSpinnerYear(spinYear, context, arrayList);

        spinDate.setOnItemSelectedListener(this);
        spinMonth.setOnItemSelectedListener(this);
        spinYear.setOnItemSelectedListener(this);

        // Makes each date spinner open its list as soon as it gains focus, for example when focus
        // moves on from the field before it.
        focucCheck(spinYear);
        focucCheck(spinMonth);
        focucCheck(spinDate);

    }

    // Opens the spinner's dropdown as soon as it gains focus.
    private void focucCheck(final Spinner spinner) {
        // A spinner cannot take focus in touch mode without this, and then the focus listener
        // below would never fire.
        spinner.setFocusableInTouchMode(true);
        spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The window-token check keeps performClick from running before the spinner is
                // attached to a window, since the popup needs a window.
                if (hasFocus && spinner.getWindowToken() != null) {
                    spinner.performClick();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_next:
                // strDOB is only built when all three parts are set and none still holds its
                // placeholder. With year "1990", month "March" and day "05" it becomes
                // "1990-March-05", using the spinner texts as they are. Once set, strDOB keeps
                // that value until a later Next press rebuilds it.
                if (strday != null && strMonth != null && strYear != null) {
                    if (!strday.contains("DD") && !strMonth.contains("MMMM") && !strYear.contains("YYYY")) {
                        strDOB = strYear + "-" + strMonth + "-" + strday;
                        Log.e("DOB", strDOB);
                    }
                }
                // Given name, family name, all four measurement fields, blood type, birth date and
                // gender must be present. Prefix, middle name, suffix, skin and the "_loc" names
                // may be empty.
                boolean isMandatoyrValidated = (edtGvnName.getText().length() > 0) &
                        (edtFmyName.getText().length() > 0) & (edtHeightCm.getText().length() > 0) &
                        (edtHeightIn.getText().length() > 0) & (edtWeightKg.getText().length() > 0) &
                        (edtWeightLbs.getText().length() > 0) & (strBlood != null) &
                        (strDOB != null) & (strGender != null);
                if (isMandatoyrValidated) {
                    getInputValues();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Fill all mandatory fields", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_back:
                callBack();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Sets the conversion direction. If the user types in kg after touching cm, the watcher
        // still reads the cm field, because only a touch changes strClickedEdt.
        switch (view.getId()) {
            case R.id.id_cm:
                strClickedEdt = "CM";
                break;
            case R.id.id_in:
                strClickedEdt = "IN";
                break;
            case R.id.id_kgs:
                strClickedEdt = "KG";
                break;
            case R.id.id_lbs:
                strClickedEdt = "LB";
                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still gets focus, cursor
        // placement and the keyboard.
        return false;
    }

    /**
     * Returns to PhotoActivity as a new start and finishes this screen, so typed values are not
     * kept here.
     */
    private void callBack() {
        startActivity(new Intent(this, PhotoActivity.class));
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Android also calls this when a spinner first shows its initial item. If that item is the
        // placeholder text, the checks below leave the field null, or skin at "No Need".
        switch (adapterView.getId()) {
            case R.id.id_blood_type:
                Constant.hideSoftKeyboard(context, spinBloodType);
                // The placeholder check reads the spinner's current selection, and the stored
                // value comes from the adapter at position i. Both refer to the item just chosen.
                if (!spinBloodType.getSelectedItem().toString().trim().equals("Select Blood Type")) {
                    strBlood = adapterView.getItemAtPosition(i).toString();
                }
                break;

            case R.id.id_gender_type:
                Constant.hideSoftKeyboard(context, spinGender);
                if (!spinGender.getSelectedItem().toString().trim().equals("Select Gender")) {
                    strGender = adapterView.getItemAtPosition(i).toString();
                }
                break;

            case R.id.id_skin:
                Constant.hideSoftKeyboard(context, spinSkin);
                if (!spinSkin.getSelectedItem().toString().trim().equals("Select Skin Type")) {
                    strSkin = adapterView.getItemAtPosition(i).toString();
                }
                break;

            case R.id.id_spin_year:
                Constant.hideSoftKeyboard(context, spinYear);
                if (!spinYear.getSelectedItem().toString().trim().equals("YYYY")) {
                    strYear = adapterView.getItemAtPosition(i).toString();
                }
                break;

            case R.id.id_spin_month:
                Constant.hideSoftKeyboard(context, spinMonth);
                if (!spinMonth.getSelectedItem().toString().trim().equals("MMMM")) {
                    strMonth = adapterView.getItemAtPosition(i).toString();
                }
                break;

            case R.id.id_spin_date:
                Constant.hideSoftKeyboard(context, spinDate);
                if (!spinDate.getSelectedItem().toString().trim().equals("DD")) {
                    strday = adapterView.getItemAtPosition(i).toString();
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reads every field again at submit time, so the values sent are what the fields show now,
     * converted numbers included, not the strings the watcher stored while typing. Trimming turns
     * whitespace-only optional fields into empty strings.
     */
    private void getInputValues() {
        strPrefix = edtPrefix.getText().toString().trim();
        strGvenName = edtGvnName.getText().toString().trim();
        strMdlName = edtMdlName.getText().toString().trim();
        strFmlyName = edtFmyName.getText().toString().trim();
        strSufx = edtSifix.getText().toString().trim();
        strHeightcm = edtHeightCm.getText().toString().trim();
        strHeightin = edtHeightIn.getText().toString().trim();
        strWeightkg = edtWeightKg.getText().toString().trim();
        strWeightLbs = edtWeightLbs.getText().toString().trim();

        strPrefixLoc = edtPrefixLoc.getText().toString().trim();
        strGvenNameLoc = edtGvnNameLoc.getText().toString().trim();
        strMdlNameLoc = edtMdlNameLoc.getText().toString().trim();
        strFmlyNameLoc = edtFmyNameLoc.getText().toString().trim();
        strSufxLoc = edtSifixLoc.getText().toString().trim();

        callNextIntent();
    }

    /**
     * Forwards the credentials and photo received in init together with every value gathered here.
     * Finishing afterwards removes this screen from the back stack.
     */
    private void callNextIntent() {
        Intent intent = new Intent(this, ContactInfo.class);
        intent.putExtra("profile_dp", selectedImage);
        intent.putExtra("username", strUserName);
        intent.putExtra("password", strPassword);
        intent.putExtra("confirm_password", strConfirmPass);

        intent.putExtra("prefix", strPrefix);
        intent.putExtra("given_name", strGvenName);
        intent.putExtra("middle_name", strMdlName);
        intent.putExtra("family_name", strFmlyName);
        intent.putExtra("suffix", strSufx);

        intent.putExtra("height_cm", strHeightcm);
        intent.putExtra("height_in", strHeightin);
        intent.putExtra("weight_kg", strWeightkg);
        intent.putExtra("weight_lbs", strWeightLbs);

        intent.putExtra("blood", strBlood);
        intent.putExtra("dob", strDOB);
        intent.putExtra("skin", strSkin);
        intent.putExtra("gender", strGender);

        intent.putExtra("prefix_loc", strPrefixLoc);
        intent.putExtra("given_name_loc", strGvenNameLoc);
        intent.putExtra("middle_name_loc", strMdlNameLoc);
        intent.putExtra("family_name_loc", strFmlyNameLoc);
        intent.putExtra("suffix_loc", strSufxLoc);
        startActivity(intent);
        finish();

    }

    // Converts the edited height or weight into the paired unit field.
    TextWatcher textWatcher =
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Before any measurement field is touched, text changes (such as ones the
                    // system makes) are ignored.
                    if (strClickedEdt == null) {
                        return;
                    }
                    switch (strClickedEdt) {
                        case "CM":
                            strHeightcm = edtHeightCm.getText().toString();
                            // A lone "." is excluded because parseDouble would throw on it. Input
                            // such as "1.2.3" is not excluded and would still reach parseDouble.
                            if (strHeightcm != null && strHeightcm.length() > 0 && !strHeightcm.matches("^\\.$")) {
                                String resp = nFormate((Double.parseDouble(strHeightcm) / (2.54)));
                                // The watcher is removed from the target before setText, so
                                // writing the converted value does not call back into this method
                                // and convert the source field again. The target is then disabled,
                                // so it cannot be touched and become the source while it shows a
                                // derived value.
                                edtHeightIn.removeTextChangedListener(textWatcher);
                                edtHeightIn.setText(resp + "");
                                edtHeightIn.setEnabled(false);
                            } else {
                                // When the source is emptied, the target is cleared, enabled for
                                // input again, and gets the watcher back so it can drive
                                // conversions itself. Removing first keeps repeated clears from
                                // adding the watcher twice.
                                edtHeightIn.removeTextChangedListener(textWatcher);
                                edtHeightIn.setText("");
                                edtHeightIn.setEnabled(true);
                                edtHeightIn.addTextChangedListener(this);
                            }
                            break;

                        case "IN":
                            strHeightin = edtHeightIn.getText().toString();
                            if (strHeightin != null && strHeightin.length() > 0 && !strHeightin.matches("^\\.$")) {
                                // Inches to centimetres multiplies by 2.54, so 70 in gives
                                // "177.8".
                                String resp = nFormate((Double.parseDouble(strHeightin) * (2.54)));
                                edtHeightCm.removeTextChangedListener(textWatcher);
                                edtHeightCm.setText(resp + "");
                                edtHeightCm.setEnabled(false);
                            } else {
                                edtHeightCm.removeTextChangedListener(textWatcher);
                                edtHeightCm.setText("");
                                edtHeightCm.setEnabled(true);
                                edtHeightCm.addTextChangedListener(this);
                            }
                            break;

                        case "KG":
                            strWeightkg = edtWeightKg.getText().toString();
                            if (strWeightkg != null && strWeightkg.length() > 0 && !strWeightkg.matches("^\\.$")) {
                                // 2.205 is the pounds-per-kilogram factor used in both directions,
                                // so 70 kg becomes "154.35". Converting 154.35 lb back gives
                                // 154.35 / 2.205 = "70", so the round trip is consistent.
                                String resp = nFormate((Double.parseDouble(strWeightkg) * (2.205)));
                                edtWeightLbs.removeTextChangedListener(textWatcher);
                                edtWeightLbs.setText(resp + "");
                                edtWeightLbs.setEnabled(false);
                            } else {
                                edtWeightLbs.removeTextChangedListener(textWatcher);
                                edtWeightLbs.setText("");
                                edtWeightLbs.setEnabled(true);
                                edtWeightLbs.addTextChangedListener(this);
                            }
                            break;

                        case "LB":
                            strWeightLbs = edtWeightLbs.getText().toString();
                            if (strWeightLbs != null && strWeightLbs.length() > 0 && !strWeightLbs.matches("^\\.$")) {
                                String resp = nFormate((Double.parseDouble(strWeightLbs) / 2.205));
                                edtWeightKg.removeTextChangedListener(textWatcher);
                                edtWeightKg.setText(resp + "");
                                edtWeightKg.setEnabled(false);
                            } else {
                                edtWeightKg.removeTextChangedListener(textWatcher);
                                edtWeightKg.setText("");
                                edtWeightKg.setEnabled(true);
                                edtWeightKg.addTextChangedListener(this);
                            }
                            break;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this activity, callBack still starts
        // PhotoActivity. Back from this screen therefore always goes to the photo step.
        super.onBackPressed();
        callBack();
    }


}
