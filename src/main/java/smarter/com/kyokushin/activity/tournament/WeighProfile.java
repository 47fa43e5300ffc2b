/*
 * Shows a tournament fighter's profile and records a weight for them. WeighInList opens it with
 * member, person, dojo and tournament codes as extras. onCreate builds the views and then fetches
 * fighter details using the tournament and person codes. That response fills the screen and
 * supplies the Code that callSubmitWeight sends with the typed weight. The server's message
 * appears in a dialog, and the activity closes only on the exact success text.
 */
package smarter.com.kyokushin.activity.tournament;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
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
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WeighProfile extends AppCompatActivity implements View.OnClickListener {
    private TextView tvBack, tvHeader, tvSubmit, tvCancel, tvStudName, tvStudMob, tvStudLoc, tvDojoName, tvRank;
    private LinearLayout llBack, llToolBar, llBottom;
    private ImageView imgProfile, imgBelt;
    private RelativeLayout rlMain;
    private View rlProgress;
    Context context;
    CardView cardTwo, cardThree, cardFour;
    private EditText edtWeight;
    private int mStatusCode;
    /**
     * strCode comes from the detail response and is null until that call succeeds;
     * callSubmitWeight sends it as the member code.
     */
    String strMembCode, strDojoCode, strDojoName, strPersoCode, strTorunCode, strStudent, strMobile, strCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_profile);
        initViews();
        // getDetail must follow initViews, because the request uses the tournament and person
        // codes read from the intent there.
        getDetail();
    }

    private void initViews() {
        context = this;
        tvBack = findViewById(R.id.id_view_one);
        llBack = findViewById(R.id.id_back_ll);
        llToolBar = findViewById(R.id.id_head);
        llToolBar.setBackgroundColor(Color.parseColor("#ffffff"));
        tvHeader = findViewById(R.id.id_header);
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tooltitlesize));
        llBottom = findViewById(R.id.id_btm_action);
        tvStudName = findViewById(R.id.id_name_stud);
        tvStudMob = findViewById(R.id.id_contact_stud);
        tvStudLoc = findViewById(R.id.id_location_stud);
        imgBelt = findViewById(R.id.id_belt);
        imgProfile = findViewById(R.id.profilePic);
        rlMain = findViewById(R.id.id_main_rl);
        rlProgress = findViewById(R.id.id_progress_rl);
        cardTwo = findViewById(R.id.id_card_two);
        cardThree = findViewById(R.id.id_card_three);
        cardFour = findViewById(R.id.id_card_four);
        // This screen shows only card four and the weight entry bar from the shared
        // student_profile layout.
        cardTwo.setVisibility(View.GONE);
        cardThree.setVisibility(View.GONE);
        cardFour.setVisibility(View.VISIBLE);
        tvDojoName = findViewById(R.id.id_dojo);
        tvRank = findViewById(R.id.id_type);
        // llBottom is rebound to the weight bar, and that is the view made visible.
        llBottom = findViewById(R.id.id_btm_weight);
        llBottom.setVisibility(View.VISIBLE);
        edtWeight = findViewById(R.id.id_weight);
        tvSubmit = findViewById(R.id.id_weigh_submit);
        tvCancel = findViewById(R.id.id_weigh_cancel);
        tvBack.setText("Back");
        tvHeader.setText("Profile");
        // These keys match the extras put by WeighInList.callVerifyCard.
        strMembCode = getIntent().getStringExtra("member_code");
        strDojoCode = getIntent().getStringExtra("dojoCode");
        strDojoName = getIntent().getStringExtra("dojoName");
        strPersoCode = getIntent().getStringExtra("personCode");
        strTorunCode = getIntent().getStringExtra("TOURN_CODE");
        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void getDetail() {
        // When offline, a Retry dialog calls getDetail again, which checks the connection again.
        if (Constant.isDeviceOnline(context)) {
            callDetailApi();
        } else {
            alertboxNetwork(WeighProfile.this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
        }
    }

    private void callDetailApi() {
        Constant.showDialog(this, "Loading...");
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        service.getFighterDetail(strTorunCode, strPersoCode).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            JSONObject jasonobj = new JSONObject(response.body().string());
                            // The photo URL is Constant.IMAGE_URL with ImageCode appended; Picasso
                            // loads it into imgProfile asynchronously.
                            String userImage = Constant.IMAGE_URL + jasonobj.getString("ImageCode");
                            Picasso.with(context)
                                    .load(userImage)
                                    .into(imgProfile);
                            // Kept for callSubmitWeight; a submit before this point sends a null
                            // member code.
                            strCode = jasonobj.getString("Code");
                            strStudent = jasonobj.getString("FullName");
                            tvStudName.setText(strStudent);
                            tvStudMob.setText(jasonobj.getString("Mobile"));
                            tvStudLoc.setText(jasonobj.getString("FullAddress"));
                            tvDojoName.setText(jasonobj.getString("TournamentName"));
                            // Division, SkillLevel and SubCategory are joined with ", ", so values
                            // A, B and C show as "A, B, C".
                            tvRank.setText(jasonobj.getString("Division") + ", " + jasonobj.getString("SkillLevel") + ", " + jasonobj.getString("SubCategory"));
                            String strBeltCode = jasonobj.getString("BeltCode");
                            Constant.setRankBG(strBeltCode, imgBelt, context);
                            // The main content only appears after a full parse. On a JSON error or
                            // another status the progress view stays up.
                            rlMain.setVisibility(View.VISIBLE);
                            rlProgress.setVisibility(View.GONE);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Dismissed even after a parse error, so the dialog goes away while the
                        // progress view stays up.
                        Constant.dismissDialog();
                        break;
                    // 404 and other statuses only dismiss the dialog and leave the progress view
                    // showing, with no message.
                    case 404:
                    default:
                        Constant.dismissDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(WeighProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void callAlert(final String strResult) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.membership));
        dialogBuilder.setTitle("Add Weight").setMessage(strResult)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        // Only the exact server message "Successfully WeighedIn" closes the
                        // profile; any other text just closes the dialog so the weight can be sent
                        // again.
                        if (strResult.contentEquals("Successfully WeighedIn"))
                            finish();
                        else
                            dialog.dismiss();

                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
            case R.id.id_weigh_cancel:
                finish();
                break;
            case R.id.id_weigh_submit:
                // An empty weight field does nothing and shows no message.
                if (edtWeight.getText().toString() != null && edtWeight.getText().length() > 0)
                    callSubmitWeight(edtWeight.getText().toString());
                break;
        }
    }

    /**
     * Sends the tournament code, the member code from the detail response and the weight. Every
     * status and failure dismisses the progress dialog; another status or a failure says so.
     */
    private void callSubmitWeight(String strWeight) {
        Constant.showDialog(this, "Submitting weight...");
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        service.setFighterDetail(strTorunCode, strCode, strWeight).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            JSONObject jasonobj = new JSONObject(response.body().string());
                            String strResult = jasonobj.getString("message");
                            // The server's message goes straight into the dialog, and callAlert
                            // decides from that text whether to finish.
                            callAlert(strResult);
                        } catch (JSONException ex) {
                            // A parse error shows no alert, but the progress dialog is still
                            // dismissed below.
                            ex.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Constant.dismissDialog();
                        break;
                    case 404:
                        // Unlike the default branch, 404 closes the dialog without any toast.
                        Constant.dismissDialog();
                        break;
                    default:
                        Constant.dismissDialog();
                        Toast.makeText(WeighProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(WeighProfile.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Cannot be cancelled and has only a Retry button, which calls getDetail; if still offline, a
     * new dialog of the same kind appears.
     */
    private void alertboxNetwork(Context context, String message, String title) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDetail();
                    }
                });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
