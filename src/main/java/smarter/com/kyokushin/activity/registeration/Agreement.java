/*
 * Shows the registration agreement screen and then sends all the registration data gathered
 * earlier as one multipart upload. init copies the launching Intent's extras into the string
 * fields, and tapping agree runs submit. submit checks connectivity and either calls doSaveApi or
 * opens a retry dialog that calls submit again. doSaveApi turns each field into a text/plain part,
 * adds the photo file, enqueues the Retrofit call and shows a result dialog whose OK button opens
 * the login screen only on success. The back link and the back key both start Rank and finish this
 * activity.
 */
package smarter.com.kyokushin.activity.registeration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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
 * Final registration step: the user accepts the agreement text here, and the request is sent from
 * here; it implements OnClickListener so one onClick handles both the back link and the agree
 * button.
 */
public class Agreement extends AppCompatActivity implements View.OnClickListener {

    private TextView txtBack,txtDeclaimer;
    private Button btnAgree;
    /**
     * Registration values taken from Intent extras in init; they stay null when the Intent carries
     * no extras, and submit passes them positionally into doSaveApi.
     */
    String selectedImage,strUserName,strPassword,strConfirmPass,strPersoPrefix,strPersoGvenName,strPersoMdlName,strPersoFmlyName,strPersoSufx,strHeightcm,strHeightin,strWeightkg,strWeightLbs,
            strBlood,strDob,strSkin,strContEmail,strContMobNumber,strContLanNumber,strContFbUrl,strCountry,strProvin,strCity,strSub,strStreet,strNo,strUnit,strEmerGvnName,strEmerMdlName
            ,strEmerFmlyName,strEmermNumber,strEmerLNumber,strCountryId,strProvinId,strTowwnId,strBuildName,strDescript,strRank,strGender,strPersoPrefixloc,strPersoGvenNameloc,
            strPersoMdlNameloc,strPersoFmlyNameloc,strPersoSufxloc;

    /**
     * Decides whether doSaveApi shows the "Please wait..." progress dialog; nothing in this class
     * sets it to false.
     */
    boolean progressenabled=true;
    /**
     * HTTP status of the last registration response, written in onResponse and compared with 200
     * to choose the result dialog.
     */
    private int mStatusCode;


    /**
     * Wraps the base context with Calligraphy so the activity's views get its font handling before
     * any layout is inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Inflates the agreement layout first, because init looks its views up by id and those lookups
     * need the layout in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        init();
    }

    /**
     * Binds the views and their click handling, formats the two texts, and copies every
     * registration extra into the matching field.
     */
    private void init() {
        txtBack=(TextView)findViewById(R.id.id_back);
        btnAgree=(Button)findViewById(R.id.id_agree);
        txtDeclaimer=(TextView)findViewById(R.id.id_disclaimer);
        // The underline span covers the whole go-back string, from index 0 to its length, so the
        // back label reads like a link.
        SpannableString spanString = new SpannableString(getResources().getString(R.string.go_back));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        txtBack.setText(spanString);
        // The agreement text is a string resource containing HTML markup; fromHtml turns that
        // markup into styled spans before display.
        Spanned spannedhtml = Html.fromHtml(getString(R.string.agreement_info));
        txtDeclaimer.setText(spannedhtml);
        txtBack.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        // Extras are read only when the bundle exists; each key must match the key the launching
        // screen used, or that field stays null.
        if (getIntent().getExtras()!=null){
            selectedImage=getIntent().getStringExtra("profile_dp");
            strUserName=getIntent().getStringExtra("username");
            strPassword=getIntent().getStringExtra("password");
            strConfirmPass=getIntent().getStringExtra("confirm_password");
            strPersoPrefix=getIntent().getStringExtra("prefix");
            strPersoGvenName=getIntent().getStringExtra("given_name");
            strPersoMdlName=getIntent().getStringExtra("middle_name");
            strPersoFmlyName=getIntent().getStringExtra("family_name");
            strPersoSufx=getIntent().getStringExtra("suffix");
            strHeightcm=getIntent().getStringExtra("height_cm");
            strHeightin=getIntent().getStringExtra("height_in");
            strWeightkg=getIntent().getStringExtra("weight_kg");
            strWeightLbs=getIntent().getStringExtra("weight_lbs");
            strBlood=getIntent().getStringExtra("blood");
            strDob=getIntent().getStringExtra("dob");
            strSkin=getIntent().getStringExtra("skin");
            strContEmail=getIntent().getStringExtra("email");
            strContMobNumber=getIntent().getStringExtra("conmobnumber");
            strContLanNumber=getIntent().getStringExtra("conlannumber");
            strContFbUrl=getIntent().getStringExtra("fb_url");
            strCountry=getIntent().getStringExtra("country");
            strProvin=getIntent().getStringExtra("province");
            strCity=getIntent().getStringExtra("city");
            strSub=getIntent().getStringExtra("sub");
            strStreet=getIntent().getStringExtra("street");
            strNo=getIntent().getStringExtra("no");
            strUnit=getIntent().getStringExtra("unit");
            strBuildName=getIntent().getStringExtra("build_name");
            strCountryId=getIntent().getStringExtra("country_id");
            strProvinId=getIntent().getStringExtra("province_id");
            strTowwnId=getIntent().getStringExtra("city_id");
            strDescript=getIntent().getStringExtra("description");
            strEmerGvnName=getIntent().getStringExtra("emer_given_name");
            strEmerMdlName=getIntent().getStringExtra("emer_middle_name");
            strEmerFmlyName=getIntent().getStringExtra("emer_family_name");
            strEmermNumber=getIntent().getStringExtra("emer_mobile");
            strEmerLNumber=getIntent().getStringExtra("emer_land");
            strGender=getIntent().getStringExtra("gender");
            strRank=getIntent().getStringExtra("rank");
            strPersoPrefixloc=getIntent().getStringExtra("prefix_loc");
            strPersoGvenNameloc=getIntent().getStringExtra("given_name_loc");
            strPersoMdlNameloc=getIntent().getStringExtra("middle_name_loc");
            strPersoFmlyNameloc=getIntent().getStringExtra("family_name_loc");
            strPersoSufxloc=getIntent().getStringExtra("suffix_loc");
        }
    }

    /**
     * Sends taps to the matching action by view id; a view with any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                callBack();
                break;

            case R.id.id_agree:
                submit();
                break;
        }
    }

    /**
     * Returns to the Rank screen by starting it anew and finishing this activity, so this screen
     * leaves the back stack.
     */
    private void callBack() {
        Intent i= new Intent(Agreement.this,Rank.class);
        startActivity(i);
        finish();
    }

    /**
     * Entry point for sending; it is called from the agree button and again from the Retry button,
     * and it rechecks connectivity on each call.
     */
    private void submit() {
        if (Constant.isDeviceOnline(this)) {
            // The arguments must follow doSaveApi's parameter order exactly; all are Strings, so a
            // swapped pair still compiles but sends values under the wrong form parts.
            doSaveApi(selectedImage,strUserName,strPassword,strPersoPrefix,strPersoGvenName,strPersoMdlName,
                    strPersoFmlyName,strEmerGvnName,strEmerMdlName,strEmerFmlyName,strEmermNumber,strEmerLNumber,
                    strPersoSufx,strHeightcm,strHeightin,strWeightkg,strWeightLbs,strBlood,strDob,strSkin,strContEmail
                    ,strContMobNumber,strContFbUrl,strContLanNumber,strCountry,strProvin,strCity,strSub,strStreet,strNo,
                    strUnit,strBuildName,strDescript,strRank,strCountryId,strProvinId,strTowwnId,strGender,strPersoPrefixloc,
                    strPersoGvenNameloc,strPersoMdlNameloc,strPersoFmlyNameloc,strPersoSufxloc);
        }
        else {
            // Offline path: this dialog's only button calls submit again, so it reappears for as
            // long as the device stays offline.
            alertboxNetwork(Agreement.this,getString(R.string.str_networkmessage),getString(R.string.str_networktitlemessage));
        }
    }

    /**
     * Builds the multipart registration request and enqueues it asynchronously; the result reaches
     * the user only through the callback below. imagepath must not be null, because new File
     * rejects a null path.
     */
    private void doSaveApi(String imagepath,String strUserName,String strPassword,String strPersoPrefix,
                           String strPersoGvenName,String strPersoMdlName,String strPersoFmlyName,
                           String strEmerGvnName,String strEmerMdlName,String strEmerFmlyName,
                           String strEmermNumber,String strEmerLNumber,String strPersoSufx,
                           String strHeightcm,String strHeightin,String strWeightkg,
                           String strWeightLbs,String strBlood,String strDob,String strSkin,
                           String strContEmail,String strContMobNumber,String strContFbUrl,
                           String strContLanNumber,String strCountry,String strProvin,
                           String strCity,String strSub,String strStreet,String strNo,
                           String strUnit,String strBuildName,String strDescript,String strRank,
                           String strCountryId,String strProvinId,String strTowwnId,String strGender,
                           String strPersoPrefixloc,String strPersoGvenNameloc,String strPersoMdlNameloc,
                           String strPersoFmlyNameloc,String strPersoSufxloc)

    {
        // Shows the progress dialog before any request parts are built; every branch of the
        // callback dismisses it again.
        if(progressenabled)
            Constant.showDialog(this,"Please wait...");
        File file = new File(imagepath);

        // The photo is sent as a file part named "Photo" that carries the file's own name; the
        // file is only read when the request body is written.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("Photo", file.getName(), requestFile);
        // Each text field becomes its own text/plain part, and the server reads them by the part
        // names declared on submitRegistration.
        RequestBody strUName = RequestBody.create(MediaType.parse("text/plain"), strUserName);
        RequestBody strPass = RequestBody.create(MediaType.parse("text/plain"), strPassword);
        RequestBody strpPres = RequestBody.create(MediaType.parse("text/plain"), strPersoPrefix);
        RequestBody strpGven = RequestBody.create(MediaType.parse("text/plain"), strPersoGvenName);
        RequestBody strpMidd = RequestBody.create(MediaType.parse("text/plain"), strPersoMdlName);
        RequestBody strpFml = RequestBody.create(MediaType.parse("text/plain"), strPersoFmlyName);
        RequestBody strEGven = RequestBody.create(MediaType.parse("text/plain"), strEmerGvnName);
        RequestBody strEMDlname = RequestBody.create(MediaType.parse("text/plain"), strEmerMdlName);
        RequestBody strEfamilly = RequestBody.create(MediaType.parse("text/plain"), strEmerFmlyName);
        RequestBody strMobil = RequestBody.create(MediaType.parse("text/plain"), strEmermNumber);
        RequestBody strLnd = RequestBody.create(MediaType.parse("text/plain"), strEmerLNumber);
        RequestBody strSuffix = RequestBody.create(MediaType.parse("text/plain"), strPersoSufx);
        RequestBody strHghcm = RequestBody.create(MediaType.parse("text/plain"), strHeightcm);
        RequestBody strHghIn = RequestBody.create(MediaType.parse("text/plain"), strHeightin);
        RequestBody strWgkg = RequestBody.create(MediaType.parse("text/plain"), strWeightkg);
        RequestBody strWgLbs = RequestBody.create(MediaType.parse("text/plain"), strWeightLbs);
        RequestBody strBld = RequestBody.create(MediaType.parse("text/plain"), strBlood);
        RequestBody strDOB = RequestBody.create(MediaType.parse("text/plain"), strDob);
        RequestBody strSkn = RequestBody.create(MediaType.parse("text/plain"), strSkin);
        RequestBody strEmal = RequestBody.create(MediaType.parse("text/plain"), strContEmail);
        RequestBody strCntMob = RequestBody.create(MediaType.parse("text/plain"), strContMobNumber);
        RequestBody strFb = RequestBody.create(MediaType.parse("text/plain"), strContFbUrl);
        RequestBody strLnCnt = RequestBody.create(MediaType.parse("text/plain"), strContLanNumber);
        RequestBody strPersoGender = RequestBody.create(MediaType.parse("text/plain"), strGender);
        RequestBody strAddCountry = RequestBody.create(MediaType.parse("text/plain"), strCountry);
        RequestBody strAddProvinc = RequestBody.create(MediaType.parse("text/plain"), strProvin);
        RequestBody strAddTown = RequestBody.create(MediaType.parse("text/plain"), strCity);
        RequestBody strAddCountyId = RequestBody.create(MediaType.parse("text/plain"), strCountryId);
        RequestBody strAddProvinId = RequestBody.create(MediaType.parse("text/plain"), strProvinId);
        RequestBody strAddTownId = RequestBody.create(MediaType.parse("text/plain"), strTowwnId);
        // AddressLine carries the whole address text: the filled ones of house number, unit,
        // building name, street and suburb, e.g. "Unit 4, Kalaw Tower, 25 Kalaw Street".
        StringBuilder strAddressLine = new StringBuilder();
        // Only non-null, non-empty parts are joined, and ", " goes in front of every part except
        // the first: with no "12", unit "", building null, street "Main Street" and suburb
        // "North", the line is "12, Main Street, North".
        for (String strPart : new String[]{strNo, strUnit, strBuildName, strStreet, strSub})
            if (strPart != null && strPart.length() > 0) strAddressLine.append(strAddressLine.length() > 0 ? ", " : "").append(strPart);
        RequestBody strAddAddressLine = RequestBody.create(MediaType.parse("text/plain"), strAddressLine.toString());
        RequestBody strAddDescription = RequestBody.create(MediaType.parse("text/plain"), strDescript);
        RequestBody strMartialRank = RequestBody.create(MediaType.parse("text/plain"), strRank);
        RequestBody strLocPrefix = RequestBody.create(MediaType.parse("text/plain"), strPersoPrefixloc);
        RequestBody strLocGiven = RequestBody.create(MediaType.parse("text/plain"), strPersoGvenNameloc);
        RequestBody strLocMiddle = RequestBody.create(MediaType.parse("text/plain"), strPersoMdlNameloc);
        RequestBody strLocFmly = RequestBody.create(MediaType.parse("text/plain"), strPersoFmlyNameloc);
        RequestBody strLocSuffix = RequestBody.create(MediaType.parse("text/plain"), strPersoSufxloc);
        // The service interface comes from the Retrofit instance keyed "FOUR", so the request goes
        // to that instance's base URL and converters.
        GetDataInterface apiService =
                RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class );

        // Parts bind by position to submitRegistration's parameters, and this order differs from
        // doSaveApi's: gender comes right after the emergency land number.
        Call<ResponseBody> call = apiService.submitRegistration(body,strUName,strPass,strpPres,strpGven,strpMidd,strpFml,strEGven,strEMDlname,strEfamilly,
                strMobil,strLnd,strPersoGender,strSuffix,strHghcm,strHghIn,strWgkg,strWgLbs,strBld,strDOB,strSkn,strEmal,strCntMob,strFb,
                strLnCnt,strAddCountry,strAddProvinc,strAddTown,strAddCountyId,strAddProvinId,strAddTownId,strAddAddressLine,strAddDescription,strMartialRank,
                strLocPrefix,strLocGiven,strLocMiddle,strLocFmly,strLocSuffix);

        // enqueue runs the call off the main thread and delivers onResponse or onFailure back to
        // the caller, so both can touch views and dialogs.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    mStatusCode = response.code();
                    if (mStatusCode == 200) {
                        showDialog(Agreement.this, "Your account is created", "SUCCESS");
                    } else {
                        showDialog(Agreement.this, getResources().getString(R.string.str_networkmessage), "FAIL");
                    }

                    Constant.dismissDialog();
                } catch (Exception e) {
                    Constant.dismissDialog();
                    e.printStackTrace();

                }


            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(getApplicationContext(), "Slow Internet! Please Try Again.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Shows the result in a non-cancelable custom dialog, so the user has to press OK; status must
     * be exactly "SUCCESS" for the success title and icon, and any other value gets the warning
     * variant.
     */
    private void showDialog(Agreement agreement, String msg, final String status) {
        final Dialog dialog = new Dialog(agreement);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView img = (ImageView) dialog.findViewById(R.id.id_img);
        TextView txtHead = (TextView) dialog.findViewById(R.id.id_title);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.id_message);
        txtMessage.setText(msg);
        TextView btnOk = (TextView) dialog.findViewById(R.id.id_ok);
        btnOk.setText("OK");
        if (status.contentEquals("SUCCESS")) {
            txtHead.setText("Congrats!");
            img.setImageDrawable(agreement.getResources().getDrawable(R.drawable.checked));
        } else {
            txtHead.setText("Something went wrong!");
            img.setImageDrawable(agreement.getResources().getDrawable(R.drawable.warning));
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On success OK opens the login screen and finishes this activity; on failure it
                // only closes the dialog, so the same data can be submitted again.
                if (status.contentEquals("SUCCESS")) {
                    dialog.cancel();
                    Intent intent = new Intent(Agreement.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    dialog.cancel();
                }

            }
        });
        dialog.show();
    }

    /**
     * Runs the default back handling and then also starts Rank and finishes this activity through
     * callBack.
     */
    public void onBackPressed() {
        super.onBackPressed();
        callBack();
    }
    /**
     * Non-cancelable alert with a single Retry button, so neither the back key nor a tap outside
     * closes it; only Retry does, and Retry runs submit again.
     */
    private void alertboxNetwork(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                submit();
            }
        });
        AlertDialog alert1 = builder.create();
        alert1.show();

    }


}
