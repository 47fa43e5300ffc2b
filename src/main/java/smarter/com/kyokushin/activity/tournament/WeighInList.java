/*
 * Shows a tournament's weigh-in list and verifies a member, by QR scan or typed card number,
 * before opening WeighProfile for them. initViews reads the tournament code from the intent, and
 * the list is loaded in onResume because strFrom is null. The server's WeighInLists array is
 * parsed into weightInList, which the adapter filters as the search text changes. A scan result
 * waiting in Constant.strScanVal is checked in onResume and sent to callVerifyCard; a typed number
 * comes from showCardDialog. A verified reply clears that scan value and starts WeighProfile with
 * the member, person, dojo and tournament codes.
 */
package smarter.com.kyokushin.activity.tournament;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.CameraSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.dojo.CheckAttendance;
import smarter.com.kyokushin.adapter.WeighListRvAdapter;
import smarter.com.kyokushin.component.model.WeighInListModel;
import smarter.com.kyokushin.component.view.DividerItemDecoration;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;
import smarter.com.kyokushin.utils.QrScanner;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WeighInList extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = CheckAttendance.class.getSimpleName();
    Context context;
    /**
     * Bottom sheet for typing a card number; callVerifyCard dismisses it after a reply when from
     * is not 1, so that path needs showCardDialog to have run first.
     */
    BottomSheetDialog xdialog;
    WeighListRvAdapter weighadapter;
    /**
     * Created once in initViews; each load clears and refills this same list object, which is the
     * one handed to the adapter.
     */
    List<WeighInListModel> weightInList;
    private SurfaceView mSvCameraView;
    private static final int REQUEST_RUNTIME_PERMISSION_CAMERA = 400;
    private CameraSource mCameraSource;
    private LinearLayout llBack, llQR, llMCard, llBottom;
    private View llAttendees;
    private TextView tvBack, tvHeader, tvAttendeClick, tvStudentNo, tvAbsenteeNo;
    private LinearLayout llToolBar;
    private LinearLayout llEmptyList;
    private RecyclerView recyclerView;
    private LinearLayout llSearch;
    private ImageView imgClose;
    private EditText etSearch;
    /**
     * Nothing in this class assigns strFrom, so it stays null: onCreate skips the load and
     * onResume loads the list on every resume instead.
     */
    String strFrom, strTournCode = null;
    /**
     * Holds the HTTP status of whichever request answered last; the list call and the verify call
     * both write it.
     */
    private int mStatusCode;
    /**
     * Gates the "Verifying Member..." dialog in callVerifyCard; nothing in this class sets it to
     * false.
     */
    boolean progressenabled = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weightin_list);
        // initViews must run before any load because it reads TOURN_CODE and creates weightInList,
        // which callListApi clears and fills.
        initViews();
        if (strFrom != null) {
            getList();
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text present, the icon becomes a clickable close button that clears the
                // field; with empty text it is a plain search icon that ignores clicks.
                if (s.length() > 0) {
                    imgClose.setImageDrawable(getResources().getDrawable(R.drawable.search_close));
                    imgClose.setClickable(true);
                } else {
                    imgClose.setImageDrawable(getResources().getDrawable(R.drawable.search));
                    imgClose.setClickable(false);
                }
                // The adapter only exists once a non-empty list has been loaded
                if (weighadapter == null) {
                    return;
                }
                weighadapter.getFilter().filter(s);
                // onFilterComplete gets the number of matching rows; zero hides the list and shows
                // the empty layout, so a search with no match gives a visible empty state.
                weighadapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if (count == 0) {
                            recyclerView.setVisibility(View.GONE);
                            llEmptyList.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            llEmptyList.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        context = this;
        tvBack = findViewById(R.id.id_view_one);
        llBack = findViewById(R.id.id_back_ll);
        llToolBar = findViewById(R.id.id_head);
        llToolBar.setBackgroundColor(Color.parseColor("#ffffff"));
        tvHeader = findViewById(R.id.id_header);
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tooltitlesize));
        tvAttendeClick = findViewById(R.id.id_click_three);
        tvAttendeClick.setVisibility(View.GONE);
        llQR = findViewById(R.id.id_qr);
        llMCard = findViewById(R.id.id_mcard);
        llMCard.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycle_view_student);
        imgClose = findViewById(R.id.id_close);
        imgClose.setImageDrawable(getResources().getDrawable(R.drawable.search));
        etSearch = findViewById(R.id.id_search);
        llEmptyList = findViewById(R.id.id_no_detail);
        llBottom = findViewById(R.id.id_bottom);
        llSearch = findViewById(R.id.id_search_ll);
        llAttendees = findViewById(R.id.id_attendees_view);
        tvStudentNo = findViewById(R.id.id_stude_no);
        tvAbsenteeNo = findViewById(R.id.id_absen_no);
        // llSearch is rebound here to id_search_view, and that is the view made visible.
        llSearch = findViewById(R.id.id_search_view);
        llSearch.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        tvBack.setText("Back");
        tvHeader.setText("Weigh-In");
        // This tournament code is sent with the list request and passed on to CheckAttendance and
        // WeighProfile.
        strTournCode = getIntent().getStringExtra("TOURN_CODE");
        weightInList = new ArrayList<>();
        llBack.setOnClickListener(this);
        llQR.setOnClickListener(this);
        llMCard.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvAttendeClick.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
            case R.id.id_qr:
                showQrDialogAct();
                break;

            case R.id.id_click_three:
                Intent intent = new Intent(context, CheckAttendance.class);
                intent.putExtra("TournmentCode", strTournCode);
                startActivity(intent);
                break;

            case R.id.id_mcard:
                showCardDialog();
                break;

            case R.id.id_close:
                // Clearing the text fires afterTextChanged, which restores the search icon and
                // filters with empty text, so every loaded row shows again.
                etSearch.setText("");
                break;
        }
    }

    private void showQrDialogAct() {
        // The scanner's result is not returned here; onResume reads it from Constant.strScanVal
        // when this activity comes back.
        startActivity(new Intent(WeighInList.this, QrScanner.class));
    }

    private void getList() {
        // When offline, an alert with action 1 offers Retry, and its button calls getList again.
        if (Constant.isDeviceOnline(context)) {
            callListApi();
        } else {
            alertboxNetwork(WeighInList.this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage), 1);
        }
    }

    /**
     * Every outcome (200, 404 or another status, failure) must dismiss the progress dialog shown
     * here.
     */
    private void callListApi() {
        Constant.showDialog(this, "Loading...");
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        service.getEventsWeighIn(strTournCode).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            // The body is read as a string once and parsed as an object holding
                            // the WeighInLists array.
                            JSONObject jasonobj = new JSONObject(response.body().string());
                            JSONArray studentInfo = jasonobj.getJSONArray("WeighInLists");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<WeighInListModel>>() {
                            }.getType();
                            List<WeighInListModel> weightInListnew = gson.fromJson(studentInfo.toString(), type);
                            // Clearing and then refilling keeps the list object that the adapter
                            // holds, instead of swapping in the new Gson list.
                            weightInList.clear();
                            weightInList.addAll(weightInListnew);
                            // A new adapter is made only for a non-empty result, so after an empty
                            // first load weighadapter stays null and the search watcher returns
                            // early.
                            if (weightInList.size() > 0) {
                                weighadapter = new WeighListRvAdapter(WeighInList.this, weightInList, recyclerView, strFrom);
                                recyclerView.setAdapter(weighadapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error shows a toast, but an IOException is only logged.
                            Toast.makeText(WeighInList.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Dismissed after the try for both success and parse errors, so the
                        // progress dialog from callListApi never stays up on a 200.
                        Constant.dismissDialog();
                        break;
                    // 404 falls through to default: the dialog is dismissed with no message and
                    // the list is left as it was.
                    case 404:
                    default:
                        Constant.dismissDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(WeighInList.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }


    private void showCardDialog() {
        xdialog = new BottomSheetDialog(WeighInList.this);
        xdialog.setContentView(R.layout.bottomsheet_dialog);
        final EditText edtCardNo = xdialog.findViewById(R.id.id_cardno);
        final TextView tvSubmit = xdialog.findViewById(R.id.id_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field does nothing and the sheet stays open.
                if (edtCardNo.getText().length() > 0) {
                    // 2 marks a typed number, which chooses the typed-number error text and the
                    // argument order used in callVerifyCard.
                    callVerifyCard(edtCardNo.getText().toString(), 2);
                }
            }
        });
        xdialog.show();
    }

    /**
     * from is 1 for a QR scan and 2 for a typed number. It picks the error text shown when the
     * server reports the member as not verified.
     */
    private void callVerifyCard(String value, int from) {
        String strCode = null;
        String strMsg;
        // A scanned QR value is sent as the second argument, a typed membership number as the first
        if (from == 1) {
            strMsg = "QR Code not recognized. Please try again";
        } else {
            strMsg = "Non Verified Membership Number. Please try later";
            // For a typed number the request is sent as (number, null); for a QR scan strCode
            // stays null and it is sent as (null, scanned value).
            strCode = value;
            value = null;
        }
        if (progressenabled) {
            Constant.showDialog(WeighInList.this, "Verifying Member...");
        }
        RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class).getDojoMemberVerify(strCode, value).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            JSONObject jasonobj = new JSONObject(response.body().string());
                            // IsVerified is read as a string and compared with "true", so any
                            // other value, such as "false", leads to the alert.
                            if (jasonobj.getString("IsVerified").contentEquals("true")) {
                                // Clearing the scan value stops onResume from verifying the same
                                // scan again when the user comes back from WeighProfile.
                                Constant.strScanVal = "";
                                // These extra keys are the ones WeighProfile.initViews reads;
                                // renaming one here breaks that screen's detail request.
                                Intent intent = new Intent(context, WeighProfile.class);
                                intent.putExtra("member_code", jasonobj.getString("Code"));
                                intent.putExtra("personCode", jasonobj.getString("PersonCode"));
                                intent.putExtra("dojoCode", jasonobj.getString("DojoCode"));
                                intent.putExtra("dojoName", jasonobj.getString("DojoName"));
                                intent.putExtra("TOURN_CODE", strTournCode);
                                context.startActivity(intent);
                            } else {
                                // Action 2 shows an OK button that clears Constant.strScanVal and
                                // then reloads the list.
                                alertboxNetwork(WeighInList.this, strMsg, "Membership Verification", 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WeighInList.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 404:
                    default:
                        Toast.makeText(WeighInList.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        break;
                }
                // Only typed numbers have a bottom sheet; QR results (from 1) skip this dismiss.
                if (from != 1) {
                    xdialog.dismiss();
                }
                // Runs for every status, after the sheet is dismissed, so the progress dialog
                // never outlives a response.
                Constant.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the sheet is left open, so the typed number can be submitted again.
                Constant.dismissDialog();
                Toast.makeText(WeighInList.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because strFrom is null, the list reloads each time the activity returns, for example
        // from QrScanner or WeighProfile.
        if (strFrom == null) {
            getList();
        }
        // A scan value is acted on only when it is non-empty and is not the literal text "null".
        if (!TextUtils.isEmpty(Constant.strScanVal) && !Constant.strScanVal.contentEquals("null")) {
            // This message value is shown in an alert instead of being sent for verification.
            if (Constant.strScanVal.contentEquals("No Membership Number")) {
                alertboxNetwork(WeighInList.this, Constant.strScanVal, getResources().getString(R.string.member_verify), 2);
            } else {
                // This takes the text after the first '=', or the whole text when it has none. For
                // example "id=123" gives "123" and "a=b=c" gives "b=c".
                String strVal = Constant.strScanVal.substring(Constant.strScanVal.indexOf("=") + 1);
                callVerifyCard(strVal, 1);
            }
        }
    }

    /**
     * Action 1 is the network case with a Retry button; any other action gets an OK button and a
     * QR icon. The dialog cannot be cancelled, so only its button closes it.
     */
    private void alertboxNetwork(Context context, String message, String title, final int action) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        String text;
        if (action == 1) {
            text = "Retry";
        } else {
            text = "OK";
            alertDialogBuilder.setIcon(getResources().getDrawable(R.drawable.qr));
        }
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // For non-network alerts the scan value is cleared so the next onResume
                        // does not show the alert or verify again; both kinds then reload the
                        // list.
                        if (action != 1) {
                            Constant.strScanVal = null;
                        }
                        getList();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
