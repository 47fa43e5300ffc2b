/*
 * Lists past events from the getPastEvents endpoint in a RecyclerView and filters them as the user
 * types in a search box. onCreateView binds the views, exposes the search field and search bar
 * through static fields, and starts callEvent. When the device is online callEvent runs the
 * request; when it is offline it shows a Retry dialog that calls callEvent again. The response's
 * data array is parsed into EventListModel objects, each given a month-year display date, then
 * copied into eventList and handed to a new EventAdapter. Each text change runs the adapter's
 * Filter, and the match count decides between the list and the no-results panel.
 */
package smarter.com.kyokushin.activity.events.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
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
import smarter.com.kyokushin.activity.events.EventsList;
import smarter.com.kyokushin.adapter.EventAdapter;
import smarter.com.kyokushin.component.model.EventListModel;
import smarter.com.kyokushin.component.view.ItemOffsetDecoration;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

public class PastEvents extends Fragment {
    /**
     * Static, so code outside this class can reach the search field; each onCreateView overwrites
     * it with the newest view's field.
     */
    public static EditText edSearchPast;
    private ImageView imgClose;
    /**
     * llProgress is the loading panel, llContainer wraps the list, and llNoVideo is the panel that
     * emptyList shows instead of the RecyclerView.
     */
    private LinearLayout llProgress, llContainer, llNoVideo;
    private RecyclerView recyclerView;
    Context context;
    /**
     * Created anew on each successful non-empty load; the search listener calls its filter, so a
     * load must have completed before filtering.
     */
    EventAdapter adapter;
    /**
     * One list object kept for the fragment's life: it is cleared and refilled rather than
     * replaced, and that same object is given to EventAdapter.
     */
    List<EventListModel> eventList;
    /**
     * Search bar container, also static so outside code can change its visibility.
     */
    public static View searchViewpast;
    /**
     * Status code of the latest response, held in a field instead of a local.
     */
    private int mStatusCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.events_fragment, container, false);
        context = container.getContext();
        llContainer = (LinearLayout) view.findViewById(R.id.id_container_ll);
        llProgress = (LinearLayout) view.findViewById(R.id.id_progress_ll);
        llNoVideo = (LinearLayout) view.findViewById(R.id.id_no_detail);
        searchViewpast = view.findViewById(R.id.id_search_plain_past);
        // The search bar starts hidden, and nothing in this class makes it visible.
        searchViewpast.setVisibility(View.GONE);
        imgClose = (ImageView) view.findViewById(R.id.id_close);
        // INVISIBLE rather than GONE keeps the close icon's layout space reserved while it is
        // hidden.
        imgClose.setVisibility(View.INVISIBLE);
        edSearchPast = (EditText) view.findViewById(R.id.id_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, 10);
        recyclerView.addItemDecoration(itemDecoration);
        // Created before callEvent so that the asynchronous callback has a list to clear and fill.
        eventList = new ArrayList<>();
        callEvent();

        edSearchPast.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The close icon is visible only while there is text to clear.
                if (s.length() > 0) {
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.INVISIBLE);
                }

                adapter.getFilter().filter(s);
                // Filtering is asynchronous; onFilterComplete gets the match count. For example, 0
                // matches switches to the no-results panel and 3 matches restores the list.
                adapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if (count == 0) {
                            emptyList();
                        } else {
                            hideProgress();
                        }

                    }
                });

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty string, which hides the
                // icon and filters again with empty text.
                edSearchPast.setText("");

            }
        });
        return view;
    }

    /**
     * Online goes to callListApi and offline goes to the Retry dialog, whose button returns here
     * so connectivity is checked again.
     */
    private void callEvent() {
        if (Constant.isDeviceOnline(context)) {
            callListApi();
        } else {
            alertboxNetwork(context, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
        }
    }

    private void callListApi() {
        /*API GetDataInterface*/
        showProgress();
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        // Takes no arguments, so unlike the people lists this request doesn't depend on an event
        // code.
        Call<ResponseBody> call = service.getPastEvents();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                // Only 200 is treated as success; every other code ends in the toast branch.
                if (mStatusCode == 200) {
                    try {
                        // Expects a JSON object with a "data" array; getJSONArray throws
                        // JSONException if the key is missing or is not an array.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Type type = new TypeToken<List<EventListModel>>() {
                        }.getType();
                        List<EventListModel> events = new Gson().fromJson(jsonArray.toString(), type);

                        // Each event's start date is reformatted with the pattern "MMM yyyy"
                        // (abbreviated month and four-digit year) and stored through setValidDate,
                        // with a new formatter built per item and 1 passed on to
                        // Constant.changeFormatDate.
                        for (int i = 0; events.size() > i; i++) {
                            EventListModel eventListModel = events.get(i);
                            eventListModel.setValidDate(Constant.changeFormatDate(eventListModel.getDateStart(), new SimpleDateFormat("MMM yyyy"), 1));
                        }

                        // Clearing before addAll makes a reload replace the old rows instead of
                        // appending to them.
                        eventList.clear();
                        eventList.addAll(events);

                        if (eventList.size() > 0) {
                            // A cache size equal to the item count keeps every row's view once it
                            // is created instead of rebinding it on scroll.
                            recyclerView.setItemViewCacheSize(eventList.size());
                            recyclerView.setDrawingCacheEnabled(true);
                            // The static filter icon in EventsList is shown only when there are
                            // events to filter, and made INVISIBLE otherwise.
                            EventsList.imgFilter.setVisibility(View.VISIBLE);
                            adapter = new EventAdapter(context, eventList, recyclerView);
                            recyclerView.setAdapter(adapter);
                            hideProgress();
                        } else {
                            EventsList.imgFilter.setVisibility(View.INVISIBLE);
                            emptyList();
                        }
                    } catch (JSONException e) {
                        // A read or parse error logs, restores the list area and shows no message,
                        // keeping whatever adapter was there before.
                        e.printStackTrace();
                        hideProgress();
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                } else {
                    // A non-200 response restores the list area and shows a toast without changing
                    // eventList.
                    hideProgress();
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs when no response arrived; it dismisses Constant's dialog before restoring
                // the list area.
                Constant.dismissDialog();
                hideProgress();
                Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Used both for an empty load and for a search with zero matches; the container stays visible
     * while the RecyclerView is swapped for the no-results panel.
     */
    public void emptyList() {
        llProgress.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        llNoVideo.setVisibility(View.VISIBLE);
    }

    /**
     * The RecyclerView's own visibility is left unchanged, so a GONE from emptyList persists until
     * hideProgress runs.
     */
    public void showProgress() {
        llProgress.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.GONE);
        llNoVideo.setVisibility(View.GONE);
    }

    /**
     * Also called after a filter with one or more matches, so it undoes the RecyclerView GONE that
     * emptyList set.
     */
    public void hideProgress() {
        llProgress.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        llNoVideo.setVisibility(View.GONE);
    }

    /**
     * The dialog is not cancelable and offers only Retry, so it closes through that button, which
     * re-runs callEvent.
     */
    private void alertboxNetwork(Context context, String message, String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                callEvent();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
