/*
 * Shows one dojo member's profile, loaded from the server by member code, and can record that
 * member's attendance at a dojo. onCreate calls initViews, which reads the intent extras and wires
 * the clicks. It then calls getDetail, which checks connectivity and either calls callDetailApi or
 * shows a retry dialog that calls getDetail again. callDetailApi parses the JSON reply into the
 * views and stores the name and mobile that the call button needs later. When the screen is opened
 * with FROM set to MEMBER, the add action runs callAddApi, whose plain-text reply callAlert turns
 * into a message before the screen closes.
 */
package smarter.com.kyokushin.activity.dojo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is the click listener for the back row, add, cancel, call and sms views registered
 * in initViews, and onClick tells them apart by view id.
 */
public class StudentProfile extends AppCompatActivity implements View.OnClickListener {

    private TextView tvBack,tvHeader,tvAdd,tvCancel;
    private LinearLayout llToolBar,llBottom,llBack;
    Context context;
    private ImageView imgProfile,imgSms,imgCall,imgBelt;
    /**
     * Both network callbacks overwrite this with the latest HTTP status and read it only inside
     * the same callback.
     */
    private int mStatusCode;
    private TextView tvStudName, tvStudMob, tvStudLoc, tvMedical, tvEmerName, tvEmerMob;
    private View rlProgress;
    private RelativeLayout rlMain;
    /**
     * These stay null until a detail response parses, so the call button does nothing before then.
     */
    String strMobile,strStudent;

    /**
     * The last three are filled only in the MEMBER case, the same case that makes the bottom bar
     * holding the add action visible; callAddApi sends them unchanged.
     */
    String strMembCode,strDojoCode,strDojoName,strPersoCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings reach every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student_profile);

        // Order matters: initViews sets context and strMembCode, and getDetail and callDetailApi
        // read both.
        initViews();
        getDetail();
    }

    private void initViews() {

        context = this;

        tvBack = (TextView)findViewById(R.id.id_view_one);
        llBack = (LinearLayout)findViewById(R.id.id_back_ll);
        llToolBar = (LinearLayout)findViewById(R.id.id_head);
        llToolBar.setBackgroundColor(Color.parseColor("#ffffff"));
        tvHeader = (TextView)findViewById(R.id.id_header);
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tooltitlesize));
        llBottom = (LinearLayout)findViewById(R.id.id_btm_action);
        tvStudName = (TextView)findViewById(R.id.id_name_stud);
        tvStudMob = (TextView)findViewById(R.id.id_contact_stud);
        tvStudLoc = (TextView)findViewById(R.id.id_location_stud);
        tvMedical = (TextView)findViewById(R.id.id_record);
        tvEmerName = (TextView)findViewById(R.id.id_name_emer);
        tvEmerMob = (TextView)findViewById(R.id.id_contact_emer);
        imgBelt = (ImageView) findViewById(R.id.id_belt);
        imgProfile = (ImageView)findViewById(R.id.profilePic);
        imgSms = (ImageView)findViewById(R.id.id_sms);
        imgCall = (ImageView)findViewById(R.id.id_call);
        tvCancel = (TextView)findViewById(R.id.id_cancel);
        tvAdd = (TextView)findViewById(R.id.id_add);
        rlMain = (RelativeLayout)findViewById(R.id.id_main_rl);
        rlProgress = findViewById(R.id.id_progress_rl);
        tvBack.setText("Back");
        tvHeader.setText("Student Profile");

        // If the extra is absent this stays null and is still passed to the detail request.
        strMembCode = getIntent().getStringExtra("member_code");

        Log.e("uememe",""+strMembCode);

        // Every launching intent must carry a FROM extra, because getStringExtra returns null for
        // a missing key and contentEquals is called on the result.
        if(getIntent().getStringExtra("FROM").contentEquals("MEMBER")){
            // INVISIBLE rather than GONE keeps the icons' space, so the layout does not shift in
            // member mode.
            imgSms.setVisibility(View.INVISIBLE);
            imgCall.setVisibility(View.INVISIBLE);
            tvHeader.setText("Profile");
            llBottom.setVisibility(View.VISIBLE);

            strDojoCode = getIntent().getStringExtra("dojoCode");
            strDojoName = getIntent().getStringExtra("dojoName");
            strPersoCode = getIntent().getStringExtra("personCode");
        }

        llBack.setOnClickListener(this);

        imgSms.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private void getDetail() {

        // When offline no request is made, and the dialog's Retry button re-enters this method.
        if (Constant.isDeviceOnline(context)) {
            callDetailApi();

        } else {

            alertboxNetwork(this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage)
            );
        }
    }

    private void callDetailApi(){

        // This loading dialog is closed by Constant.dismissDialog on every path through both
        // callbacks below.
        Constant.showDialog(this,"Loading...");
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callback on the main thread, so the views can be updated directly.
        Call<ResponseBody> responseBodyCall = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class).getDojoStudentDetail(strMembCode);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode){

                    case 200:

                        try {
                            // getString throws when a key is missing. That skips every later field
                            // and leaves rlMain hidden and the progress view showing, though the
                            // dialog is still dismissed below and a toast tells the user.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // The picture URL is Constant.IMAGE_URL followed by the ImageCode
                            // value, and Picasso loads it into imgProfile asynchronously.
                            String strImage = Constant.IMAGE_URL + jsonObject.getString("ImageCode");
                            Picasso.with(context).load(strImage).into(imgProfile);

                            strStudent = jsonObject.getString("FullName");
                            tvStudName.setText(strStudent);

                            strMobile = jsonObject.getString("Mobile");
                            tvStudMob.setText(strMobile);

                            String strLoc = jsonObject.getString("FullAddress");
                            tvStudLoc.setText(strLoc);

                            // The server sends missing values as the literal text "null"
                            String strMedLicRec = jsonObject.getString("MedicalDescription");
                            // Unlike the emergency fields below, an empty or "null" medical
                            // description gets no "---" placeholder, so the view keeps whatever
                            // text the layout gave it.
                            if(!TextUtils.isEmpty(strMedLicRec) && !strMedLicRec.contentEquals("null")) {
                                tvMedical.setText(strMedLicRec);
                            }

                            String strEmName = jsonObject.getString("ContactPersonInCaseOfEmergency");
                            // For example, a value of "null" or "" shows "---", while "Jane" is
                            // shown as is.
                            if(!TextUtils.isEmpty(strEmName) && !strEmName.contentEquals("null")) {
                                tvEmerName.setText(strEmName);
                            }else{
                                tvEmerName.setText("---");
                            }

                            String strEmContact = jsonObject.getString("ContactMobileInCaseOfEmergency");
                            if(!TextUtils.isEmpty(strEmContact) && !strEmContact.contentEquals("null")) {
                                tvEmerMob.setText(strEmContact);
                            }else{
                                tvEmerMob.setText("---");
                            }

                            Constant.setRankBG(jsonObject.getString("BeltCode"), imgBelt, context);

                            // The content appears, and the progress view goes away, only after
                            // every field above has parsed.
                            rlMain.setVisibility(View.VISIBLE);
                            rlProgress.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // This runs after success and after either caught exception, so the dialog
                        // never stays open on a 200.
                        Constant.dismissDialog();
                        break;

                    // A 404 or any other status only closes the loading dialog.
                    case 404:
                    default:
                        Constant.dismissDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(StudentProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void callAddApi(){

        Constant.showDialog(this,"Adding to attendance...");
        Call<ResponseBody> responseBodyCall = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class).
                getDojoMemberAttend(strPersoCode,strDojoCode,strDojoName);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode){

                    case 200:

                        try {
                            // The raw body text goes straight to callAlert, which decides the
                            // message from it.
                            callAlert(response.body().string());

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        }
                        Constant.dismissDialog();
                        break;

                    // A 404 closes the dialog silently, while any other non-200 status also shows
                    // a toast.
                    case 404:
                        Constant.dismissDialog();
                        break;

                    default:
                        Constant.dismissDialog();
                        Toast.makeText(StudentProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(StudentProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The reply must match exactly: "true" means success, "false" means failure, and anything
     * else, for example "true" with a trailing newline or in quotes, is reported as already
     * checked in.
     */
    private void callAlert(String strResult){

        String strMessage = "";
        if(strResult.contentEquals("true")){
            strMessage = "Attendance added successfully";
        }else if(strResult.contentEquals("false")){
            strMessage = "Failed to file attendance! Please try again.";
        }else{
            strMessage = "Already Check In!";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(getResources().getDrawable(R.drawable.membership))
                .setTitle("Attendance!")
                .setMessage(strMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK closes the activity whatever the message was, so a failed attempt has
                        // to be retried by reopening the profile.
                        finish();
                    }
                });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back_ll:
                StudentProfile.this.finish();
                break;

            case R.id.id_add:
                callAddApi();
                break;

            case R.id.id_cancel:
                finish();
                break;

            case R.id.id_call:
                // strMobile is set only by a successful detail response, so before that the call
                // icon does nothing.
                if(strMobile != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setIcon(getResources().getDrawable(R.drawable.call))
                            .setTitle("Make Call")
                            .setMessage(Html.fromHtml("You are now calling <b>"+strStudent+"</b>"))
                            .setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and does not place the call, so it needs no call permission.
                                    Intent call = new Intent(Intent.ACTION_DIAL);
                                    call.setData(Uri.parse("tel:" +strMobile));
                                    startActivity(call);
                                }
                            })
                            .setNegativeButton("CANCEL", null);
                    builder.show();
                }
                break;

            case R.id.id_sms:
                String strMsg = strMobile;
                break;
        }
    }

    /**
     * The dialog cannot be dismissed, so the only way out is Retry; that reruns getDetail, which
     * shows this dialog again if the device is still offline.
     */
    private void alertboxNetwork(Context c, String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // add a button
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                getDetail();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }
}
