/*
 * Lists a dojo's students and verifies members by typed card number or QR scan, opening the
 * student's profile when the server confirms them. The "FROM" extra picks the mode: without it the
 * screen shows the full list, search and bottom actions; with it, which the Attendees button sets
 * when it relaunches this activity, it shows present, absent and guest counts and only present
 * students. List data comes from callListApi or the search request, is turned into models by
 * setStudentModel or a manual loop, and ends in callSetList, which sets a new adapter or shows the
 * empty view. Constant.strScanVal carries a QR result back from QrScanner; onResume hands it to
 * callVerifyCard, and the alert button clears it and reloads the list.
 */
package smarter.com.kyokushin.activity.dojo;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.adapter.DojoStudentRvAdapter;
import smarter.com.kyokushin.component.model.DojoStudentList;
import smarter.com.kyokushin.component.view.DividerItemDecoration;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;
import smarter.com.kyokushin.utils.QrScanner;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CheckAttendance extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Holds the HTTP status of the latest response; each response callback overwrites it before
     * acting on it.
     */
    private int mStatusCode;
    private TextView tvHeader, tvBack, tvAttendeClick, tvStudentNo, tvAbsenteeNo, tvGuestNo;
    private LinearLayout llBack, llBottom, llQR, llMCard, llEmptyList, llSearch;
    private LinearLayout llToolBar;
    private RecyclerView recyclerView;
    private View llAttendees;
    DojoStudentRvAdapter studadapter;
    /**
     * Created once in initViews; both loaders clear and refill this same list, then callSetList
     * builds a new adapter over it.
     */
    List<DojoStudentList> studentList;
    private SearchView etSearch;
    /**
     * strDojoCode comes from the "dojo_code" extra, is sent to the list API and is passed on to
     * the attendees view; strMsg is the failure text callVerifyCard picks for the current entry
     * mode.
     */
    String strDojoCode = null, strMsg;
    /**
     * Read only by callVerifyCard to decide whether to show the loading dialog; nothing in this
     * class changes it.
     */
    boolean progressenabled = true;
    String strMemCode = "", strMemShip = "";
    /**
     * Null in the normal mode; any non-null "FROM" extra selects the attendees mode.
     */
    String strFrom;
    private NestedScrollView scrollView;
    ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_attendance);
        // initViews must run first because it reads the extras into strFrom; in the normal mode
        // the list is loaded by onResume instead, which runs after onCreate.
        initViews();
        if (strFrom != null) {
            getList();
        }

        etSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // searching is driven by text changes below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query reloads the full list, one character does nothing, and two or
                // more start a server search; for example "a" sends nothing while "ab" searches
                // for "ab".
                if (newText.length() > 0) {
                    if (newText.length() > 1) {
                        progressBar.setVisibility(View.VISIBLE);
                        final GetDataInterface apiService = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
                        Call<ResponseBody> responseCall = apiService.getDojoStudentSearch(newText);
                        responseCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                mStatusCode = response.code();
                                try {
                                    // The query length is checked again when the reply arrives, so
                                    // a search result is not applied once the box has been cleared
                                    // below two characters.
                                    if (response.isSuccessful() && etSearch.getQuery().length() > 1) {
                                        final JSONObject jsonObject = new JSONObject(response.body().string());
                                        JSONArray jsonArray = jsonObject.getJSONArray("Students");
                                        setStudentModel(jsonArray, "SEARCH");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Hidden whether parsing succeeded or threw.
                                progressBar.setVisibility(View.GONE);

                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // Log error here since request failed
                                progressBar.setVisibility(View.GONE);
                                Toast toast = Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                                Log.i("onFailure()", t.getMessage());


                            }
                        });
                    }
                } else {
                    getList();
                }
                // Returning false lets the SearchView also perform its default action of showing
                // any suggestions.
                return false;
            }
        });
    }

    private void initViews() {
        context = CheckAttendance.this;
        tvBack = (TextView) findViewById(R.id.id_view_one);
        llBack = (LinearLayout) findViewById(R.id.id_back_ll);
        llToolBar = (LinearLayout) findViewById(R.id.id_head);
        // The toolbar gets a white background in code, overriding whatever the layout sets.
        llToolBar.setBackgroundColor(Color.parseColor("#ffffff"));
        tvHeader = (TextView) findViewById(R.id.id_header);
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tooltitlesize));
        tvAttendeClick = (TextView) findViewById(R.id.id_click_three);//attendees click
        tvAttendeClick.setVisibility(View.VISIBLE);
        llQR = (LinearLayout) findViewById(R.id.id_qr);
        llMCard = (LinearLayout) findViewById(R.id.id_mcard);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_student);
        etSearch = (SearchView) findViewById(R.id.id_search);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        // Binds the search box to the searchable configuration registered for this activity.
        etSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        etSearch.setSubmitButtonEnabled(false);
        // Keeps the search box from taking focus on its own when the screen opens.
        etSearch.setFocusable(false);
        llEmptyList = (LinearLayout) findViewById(R.id.id_no_detail);
        llBottom = (LinearLayout) findViewById(R.id.id_bottom);
        llSearch = (LinearLayout) findViewById(R.id.id_search_ll);

        llAttendees = findViewById(R.id.id_attendees_view);
        tvStudentNo = (TextView) findViewById(R.id.id_stude_no);
        tvAbsenteeNo = (TextView) findViewById(R.id.id_absen_no);
        tvGuestNo = (TextView) findViewById(R.id.id_guest_no);
        scrollView = (NestedScrollView) findViewById(R.id.id_container_ll);
        progressBar = (ProgressBar) findViewById(R.id.id_progress_search);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));

        tvBack.setText("Back");
        tvHeader.setText("Check Attendance");
        tvAttendeClick.setText("Attendees");

        // Extras are read here, before onCreate and the rest of initViews test strFrom.
        strDojoCode = getIntent().getStringExtra("dojo_code");
        strFrom = getIntent().getStringExtra("FROM");

        // Attendees mode hides the Attendees button, bottom actions and search, and shows the
        // counts panel; INVISIBLE keeps the button's space in the toolbar, unlike GONE.
        if (strFrom != null) {
            tvAttendeClick.setVisibility(View.INVISIBLE);
            llBottom.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            tvHeader.setText("Attendees");
            llAttendees.setVisibility(View.VISIBLE);
        }

        // The list must exist before any loader runs, because every loader clears and refills it
        // in place.
        studentList = new ArrayList<>();

        llBack.setOnClickListener(this);
        llQR.setOnClickListener(this);
        llMCard.setOnClickListener(this);
        tvAttendeClick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
            case R.id.id_mcard:
                showCardDialog();
                break;

            case R.id.id_click_three:
                // Starts a new instance of this same activity with FROM set and the same dojo
                // code, so the new screen opens in attendees mode on top of this one.
                Intent intent = new Intent(context, CheckAttendance.class);
                intent.putExtra("dojo_code", strDojoCode);
                intent.putExtra("FROM", "ATTENDEES");
                startActivity(intent);
                break;
            case R.id.id_qr:
                showQrDialogAct();
                break;
        }
    }

    /**
     * When offline, the alert's Retry button calls getList again, so each press rechecks the
     * connection.
     */
    private void getList() {
        if (Constant.isDeviceOnline(context)) {
            callListApi();
        } else {
            alertboxNetwork(CheckAttendance.this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage), 1);
        }
    }

    private void callListApi() {
        // The loading dialog opened here is closed on every path of onResponse and in onFailure.
        Constant.showDialog(CheckAttendance.this, "Loading...");
        final GetDataInterface apiService = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<ResponseBody> responseCall = apiService.getDojoStudentList(strDojoCode);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            final JSONObject jsonObject = new JSONObject(response.body().string());
                            // Counts are shown only in attendees mode and are read from the reply
                            // as text.
                            if (strFrom != null) {
                                tvStudentNo.setText(jsonObject.getString("PresentCount"));
                                tvAbsenteeNo.setText(jsonObject.getString("AbsentCount"));
                                tvGuestNo.setText(jsonObject.getString("GuestCount"));
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("Students");
                            if (strFrom != null) {
                                // attendees view lists only the students marked present
                                studentList.clear();
                                // Keeps only students whose IsPresent is true; for example three
                                // students with one present give a one-row list.
                                for (int i = 0; jsonArray.length() > i; i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    if (jsonObj.getBoolean("IsPresent")) {
                                        DojoStudentList student = new DojoStudentList();
                                        student.setCode(jsonObj.getString("Code"));
                                        student.setPersonCode(jsonObj.getString("PersonCode"));
                                        student.setFullName(jsonObj.getString("FullName"));
                                        student.setImageCode(jsonObj.getString("ImageCode"));
                                        student.setDojoName(jsonObj.getString("DojoName"));
                                        student.setDojoCode(jsonObj.getString("DojoCode"));
                                        student.setBeltCode(jsonObj.getString("BeltCode"));
                                        student.setCountryName(jsonObj.getString("CountryName"));
                                        student.setStateName(jsonObj.getString("StateName"));
                                        student.setCityName(jsonObj.getString("CityName"));
                                        // IsPresent is tested as a boolean above but stored on the
                                        // model in its text form.
                                        student.setIsPresent(jsonObj.getString("IsPresent"));
                                        studentList.add(student);
                                    }
                                }
                                callSetList(studentList, "NORM");
                            } else {
                                // In the normal mode every student in the array is shown, present
                                // or not.
                                setStudentModel(jsonArray, "NORM");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CheckAttendance.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Constant.dismissDialog();
                        break;
                    // A 404 or any other status only closes the loading dialog and leaves the current
                    // list untouched.
                    case 404:
                    default:
                        Constant.dismissDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(CheckAttendance.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Gson maps each array element onto DojoStudentList by its field names; an empty array leaves
     * the shared list empty, so callSetList shows the empty view.
     */
    private void setStudentModel(JSONArray jsonArray, String flag) {
        Gson gson = new Gson();
        List<DojoStudentList> student = gson.fromJson(jsonArray.toString(), new TypeToken<List<DojoStudentList>>() {
        }.getType());
        studentList.clear();
        studentList.addAll(student);
        callSetList(studentList, flag);
    }

    /**
     * A non-empty list reveals the scroll view and gets a fresh adapter, which also receives
     * strFrom; an empty one shows the empty view, with a toast only for the "SEARCH" flag, so an
     * empty full list shows no message.
     */
    private void callSetList(List<DojoStudentList> student, String flag) {
        if (student.size() > 0) {
            showList();
            progressBar.setVisibility(View.GONE);
            studadapter = new DojoStudentRvAdapter(CheckAttendance.this, student, recyclerView, strFrom);
            recyclerView.setAdapter(studadapter);
        } else {
            emptyList();
            progressBar.setVisibility(View.GONE);
            if(flag.contentEquals("SEARCH")){
                Toast toast = Toast.makeText(getApplicationContext(), "No student related to this keyword! Search some other", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Kept in a field so that callVerifyCard's response handler can close the card sheet after a
     * typed-card check.
     */
    BottomSheetDialog xdialog;

    /**
     * Opens the scanner; its result is not returned here but read from Constant.strScanVal when
     * onResume runs on return.
     */
    private void showQrDialogAct() {
        Intent in = new Intent(CheckAttendance.this, QrScanner.class);
        startActivity(in);

    }


    private void showCardDialog() {
        // A new sheet is built on each press; it is closed by callVerifyCard's response handler,
        // not by this method.
        xdialog = new BottomSheetDialog(this);
        xdialog.setContentView(R.layout.bottomsheet_dialog);
        final EditText edtCardNo = (EditText) xdialog.findViewById(R.id.id_cardno);
        TextView tvSubmit = (TextView) xdialog.findViewById(R.id.id_submit);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; non-empty input is checked as a membership number, mode
                // 2.
                if (edtCardNo.getText().length() > 0) {
                    callVerifyCard(edtCardNo.getText().toString(), 2);
                }


            }
        });

        xdialog.show();
    }

    /**
     * Parameter "from" is 1 for a QR scan and 2 for typed card entry. Both strMemShip and
     * strMemCode are sent to the server: the matching one holds the value and the other is empty.
     */
    private void callVerifyCard(String memCode, final int from) {

        // Mode 1 sends the value as strMemCode and mode 2 as strMemShip, and each picks its own
        // failure message.
        if (from == 1) {
            strMemCode = memCode;
            strMemShip = "";
            strMsg = "QR Code not recognized. Please try again";
        } else {
            strMemShip = memCode;
            strMemCode = "";
            strMsg = "Non Verified Membership Number. Please try later";
        }
        if (progressenabled)
            Constant.showDialog(CheckAttendance.this, "Verifying Member...");
        Call<ResponseBody> responseCall = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class).getDojoMemberVerify(strMemShip, strMemCode);
        // The copy fixes the message for this request, so a later call that changes strMsg does
        // not change the text this callback shows.
        final String finalStrMsg = strMsg;
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String isMember = jsonObject.getString("IsVerified");
                            // The verification flag is compared as text, so only a value that
                            // reads exactly "true" counts as verified.
                            if (isMember.contentEquals("true")) {
                                // The scan value is cleared before opening the profile so that
                                // onResume, on return, does not verify the same scan again.
                                Constant.strScanVal = "";
                                Intent i = new Intent(context, StudentProfile.class);
                                i.putExtra("member_code", jsonObject.getString("Code"));
                                i.putExtra("FROM", "MEMBER");
                                i.putExtra("personCode", jsonObject.getString("PersonCode"));
                                i.putExtra("dojoCode", jsonObject.getString("DojoCode"));
                                i.putExtra("dojoName", jsonObject.getString("DojoName"));
                                context.startActivity(i);
                            } else {
                                // The alert's OK button clears the scan value and reloads the
                                // list.
                                alertboxNetwork(CheckAttendance.this, finalStrMsg, getResources().getString(R.string.member_verify), 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 404:
                    default:
                        Toast.makeText(CheckAttendance.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                        break;
                }
                // Only typed entry has the card sheet open; the QR path skips this, and xdialog
                // may never have been created if no card sheet was opened.
                if (from != 1)
                    xdialog.dismiss();
                Constant.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                Toast.makeText(CheckAttendance.this, "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // In the normal mode the list is reloaded on every return unless search text is present,
        // so an active search result is not replaced.
        etSearch.clearFocus();
        if (strFrom == null && etSearch.getQuery().toString().length() == 0)
            getList();
        // A pending scan value is handled on return unless it is empty or the literal text "null".
        // The "No Membership Number" text shows an alert. Anything else is looked up by the part
        // after the first "=", or whole when it has none; for example "id=M42" gives "M42".
        if (!TextUtils.isEmpty(Constant.strScanVal) && !Constant.strScanVal.contentEquals("null")) {
            if (Constant.strScanVal.contentEquals("No Membership Number"))
                alertboxNetwork(CheckAttendance.this, Constant.strScanVal, getResources().getString(R.string.member_verify), 2);
            else
                callVerifyCard(Constant.strScanVal.substring(Constant.strScanVal.indexOf("=") + 1), 1);
        }


    }

    /**
     * Flag 1 uses a "Retry" button for network errors. Any other value uses "OK" and the QR icon,
     * and clears the handled scan value. Both buttons call getList, and the dialog cannot be
     * cancelled, so a button must be pressed.
     */
    private void alertboxNetwork(Context ac, String message, String title, final int networkflag) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ac);
        String buttonText = "OK";
        if (networkflag == 1)
            buttonText = "Retry";
        else
            builder1.setIcon(getResources().getDrawable(R.drawable.qr));
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (networkflag != 1)
                    Constant.strScanVal = "";
                getList();
            }
        });
        final AlertDialog alert11 = builder1.create();
        // Showing through runOnUiThread puts the dialog on the UI thread whichever thread calls
        // this method.
        runOnUiThread(new Runnable() {
            public void run() {
                alert11.show();
            }
        });
    }


    /**
     * showList and emptyList each leave exactly one of the scroll view and the empty view visible.
     */
    private void showList() {
        scrollView.setVisibility(View.VISIBLE);
        llEmptyList.setVisibility(View.GONE);
    }

    private void emptyList() {
        scrollView.setVisibility(View.GONE);
        llEmptyList.setVisibility(View.VISIBLE);
    }
}
