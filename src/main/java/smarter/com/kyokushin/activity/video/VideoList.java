/*
 * Loads the video list from the server into a RecyclerView and filters it as the user types.
 * onCreate runs init, which binds the views, shows the plain search bar and hides the level header
 * and the clear icon; getList then either queues the request or, when offline, shows a Retry
 * dialog. On status 200 with a non-empty list, callListApi creates the VideoRvAdapter and shows
 * the container, while an empty or null list shows the no-video panel. The text watcher shows the
 * clear icon while there is text and passes each change to the adapter's filter.
 */
package smarter.com.kyokushin.activity.video;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.adapter.VideoRvAdapter;
import smarter.com.kyokushin.component.model.VideoListModelz;
import smarter.com.kyokushin.component.model.VideoModelz;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the videos from the server; the search field filters them by title and a tap opens
 * VideoView.
 */
public class VideoList extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    VideoRvAdapter adapter;
    Context context;
    private LinearLayout llNoVideo, llProgress, llContainer, llBack, llHeader;
    private View llSearch;
    private TextView tvBack, tvHeader;
    private EditText etSearch;
    private ImageView imgClose;
    /**
     * Status code of the last list reply, compared with 200 in the callback.
     */
    private int mStatusCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        init();
        // The watcher is added after init because etSearch and imgClose are only assigned there.
        getList();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon uses INVISIBLE rather than GONE, so it keeps its space and the
                // field does not shift when the icon appears.
                if (s.length() > 0) {
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.INVISIBLE);
                }
                // The adapter exists only after a successful load.
                if (adapter != null) {
                    // Filter.filter matches on a worker thread and publishes on the main thread,
                    // and a newer request replaces one still pending, so fast typing can skip
                    // intermediate texts.
                    adapter.getFilter().filter(s);
                }
            }
        });
    }

    private void init() {
        context = this;
        tvBack = (TextView) findViewById(R.id.id_view_one);
        tvHeader = (TextView) findViewById(R.id.id_header);
        llBack = (LinearLayout) findViewById(R.id.id_back_ll);
        llContainer = (LinearLayout) findViewById(R.id.id_container_ll);
        llProgress = (LinearLayout) findViewById(R.id.id_progress_ll);
        llNoVideo = (LinearLayout) findViewById(R.id.id_no_detail);
        llSearch = findViewById(R.id.id_search_plain);
        // The plain search bar is shown and the level header hidden, so only the search field
        // appears above the list.
        llSearch.setVisibility(View.VISIBLE);
        llHeader = (LinearLayout) findViewById(R.id.level_header);
        llHeader.setVisibility(View.GONE);
        etSearch = (EditText) findViewById(R.id.id_search);
        imgClose = (ImageView) findViewById(R.id.id_close);
        imgClose.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvBack.setText("Home");
        tvHeader.setText("Videos");
        llBack.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * Same flow as the first load: go online, or show the Retry dialog, which comes back to this
     * method.
     */
    private void getList() {
        if (Constant.isDeviceOnline(context)) {
            callListApi();
        } else {
            alertboxNetwork(this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
        }
    }

    private void callListApi() {
        Constant.showDialog(this, "Loading Videos...");
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<VideoModelz> call = service.getVideoDataz();
        call.enqueue(new Callback<VideoModelz>() {
            @Override
            public void onResponse(Call<VideoModelz> call, Response<VideoModelz> response) {
                mStatusCode = response.code();
                Constant.dismissDialog();
                // The inline progress panel is hidden for every response status, but onFailure
                // leaves it as it is.
                llProgress.setVisibility(View.GONE);
                if (mStatusCode == 200) {
                    List<VideoListModelz> videoList = response.body().getVideoLinkListItems();
                    // A null list and an empty list both lead to the no-video panel; in that case
                    // no adapter is created, so typing in the search field filters nothing.
                    if (videoList != null && videoList.size() > 0) {
                        adapter = new VideoRvAdapter(VideoList.this, videoList, recyclerView);
                        recyclerView.setAdapter(adapter);
                        llContainer.setVisibility(View.VISIBLE);
                        llNoVideo.setVisibility(View.GONE);
                    } else {
                        llContainer.setVisibility(View.GONE);
                        llNoVideo.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoModelz> call, Throwable t) {
                // Only the shared dialog is closed here; the lists and panels keep their current
                // visibility.
                Constant.dismissDialog();
                Toast.makeText(VideoList.this, "Something went wrong...Refresh again", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
            case R.id.id_close:
                // Clearing the text re-filters with empty text, which shows every video.
                etSearch.setText("");
                break;
        }
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so Retry, which re-runs getList,
     * is the only way out.
     */
    private void alertboxNetwork(Context context, String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getList();
            }
        });
        builder.create().show();
    }
}
