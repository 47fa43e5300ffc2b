/*
 * Shows one dojo's name, instructor, address and training schedule from the server, with its
 * schedule entries in a list. onCreate runs init, which binds the views and copies the launching
 * intent's dojo code into the static strDojoCode, then getDetail either starts the request or,
 * when offline, shows a Retry dialog that calls getDetail again. callDetailApi shows the shared
 * loading dialog, sends the code, and on status 200 fills the text views and attaches a new
 * ScheduleAdapter. init must run before getDetail, because the request reads strDojoCode and the
 * callback writes into the views that init found.
 */
package smarter.com.kyokushin.activity.dojo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.adapter.ScheduleAdapter;
import smarter.com.kyokushin.component.model.DojoDetailModel;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Details of the dojo named by the "dojo_code" extra, with its weekly schedule.
 */
public class DojoDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read by ScheduleAdapter when its "Check Attendance" link is tapped.
     */
    public static String strDojoCode;
    private TextView tvBack, tvHeader, tvName, tvInstructor, tvAddress, tvSchedule;
    private LinearLayout llBack;
    private RecyclerView recyclerView;
    ScheduleAdapter adapter;
    Context context;
    /**
     * Status code of the last detail reply; it is only compared with 200 inside the response
     * callback.
     */
    private int mStatusCode;

    /**
     * Wraps the base context with Calligraphy so that text in this screen's layout gets the fonts
     * that library supplies.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dojo_detail);
        init();
        getDetail();
    }

    private void init() {
        context = this;
        // getStringExtra returns null when the extra is absent, and the value goes unchanged to
        // getDojoDetail; because the field is static, each new DojoDetail overwrites it.
        strDojoCode = getIntent().getStringExtra("dojo_code");
        tvBack = (TextView) findViewById(R.id.id_view_one);
        tvHeader = (TextView) findViewById(R.id.id_header);
        llBack = (LinearLayout) findViewById(R.id.id_back_ll);
        tvName = (TextView) findViewById(R.id.id_dojo_name);
        tvInstructor = (TextView) findViewById(R.id.id_instructor);
        tvAddress = (TextView) findViewById(R.id.id_address);
        tvSchedule = (TextView) findViewById(R.id.id_schedule);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // A layout manager is needed before the adapter is set, since a RecyclerView without one
        // lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvBack.setText("Back");
        tvHeader.setText("Dojo Detail");
        llBack.setOnClickListener(this);
    }

    /**
     * Connectivity is checked first so no request is queued while offline; the Retry dialog loops
     * back here, so the user can keep retrying until the device is online.
     */
    private void getDetail() {
        if (Constant.isDeviceOnline(context)) {
            callDetailApi();
        } else {
            alertboxNetwork(this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
        }
    }

    private void callDetailApi() {
        Constant.showDialog(this, "Loading Dojo...");
        // A new service is created on every call from the Retrofit instance that
        // getRetrofitInstance returns for "FOUR".
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<DojoDetailModel> call = service.getDojoDetail(strDojoCode);
        // enqueue sends the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch the views directly.
        call.enqueue(new Callback<DojoDetailModel>() {
            @Override
            public void onResponse(Call<DojoDetailModel> call, Response<DojoDetailModel> response) {
                mStatusCode = response.code();
                // The dialog is dismissed before the status check so it closes for every status,
                // not only 200.
                Constant.dismissDialog();
                // For any other status the dialog still closes, but nothing else on the screen
                // changes.
                if (mStatusCode == 200) {
                    DojoDetailModel model = response.body();
                    tvName.setText(model.getName());
                    tvInstructor.setText(model.getInstructor());
                    tvAddress.setText(model.getAddress());
                    tvSchedule.setText(model.getTrainingSchedule());
                    // The branch chief code lets a logged-in branch chief check attendance today.
                    adapter = new ScheduleAdapter(DojoDetail.this, model.getDojoScheduleList(), recyclerView, model.getBranchChiefCode());
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<DojoDetailModel> call, Throwable t) {
                // Network and conversion errors arrive here; the dialog is closed and the
                // throwable's message is shown in a long toast.
                Constant.dismissDialog();
                Toast.makeText(DojoDetail.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back bar is registered with this listener, so the single case covers every
        // click it receives.
        switch (view.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so Retry is the only way out,
     * and Retry re-runs the connectivity check.
     */
    private void alertboxNetwork(Context context, String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDetail();
            }
        });
        builder.create().show();
    }
}
