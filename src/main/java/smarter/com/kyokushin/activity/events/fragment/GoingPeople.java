/*
 * Shows, in a RecyclerView, the people that the event-in-go endpoint returns for the event code in
 * EventDetail.strCODE, keeping only entries whose type is "2". onCreateView binds the views and
 * starts callPeopleApi. When the device is online that method runs the Retrofit request; when it
 * is offline it shows a dialog whose Retry button calls callPeopleApi again. The asynchronous
 * callback parses the JSON array into EventInGoModel objects and copies the matching ones into
 * name/img maps for a new PeopleAdapter. It then switches among three view states through
 * showProgress, hideProgress and emptyList, which all use the layouts bound in onCreateView.
 */
package smarter.com.kyokushin.activity.events.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.events.EventDetail;
import smarter.com.kyokushin.adapter.PeopleAdapter;
import smarter.com.kyokushin.component.model.EventInGoModel;
import smarter.com.kyokushin.component.view.ItemOffsetDecoration;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

public class GoingPeople extends Fragment {
    /**
     * llProgress is the loading panel, llContainer wraps the list, and llNoVideo is the panel that
     * emptyList shows in place of the RecyclerView.
     */
    private LinearLayout llProgress, llContainer, llNoVideo;
    private RecyclerView recyclerView;
    /**
     * Read from the container ViewGroup in onCreateView, then reused for the connectivity check,
     * the adapter and the dialog.
     */
    Context context;
    /**
     * Replaced by a new PeopleAdapter on each successful non-empty load instead of being updated
     * in place.
     */
    PeopleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.people_fragment, container, false);
        // The context comes from the parent view group, so this needs a non-null container.
        context = container.getContext();
        llContainer = (LinearLayout) view.findViewById(R.id.id_container_ll);
        llProgress = (LinearLayout) view.findViewById(R.id.id_progress_ll);
        llNoVideo = (LinearLayout) view.findViewById(R.id.id_no_detail);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passes 10 as the offset that ItemOffsetDecoration applies around each row.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, 10);
        recyclerView.addItemDecoration(itemDecoration);
        // The request starts as soon as the view is built, so each recreation of the view fetches
        // the list again.
        callPeopleApi();

        return view;
    }

    /**
     * Gate for the network call: online goes to callListApi, offline goes to the Retry dialog,
     * which calls back here so connectivity is checked again on every retry.
     */
    private void callPeopleApi() {
        if (Constant.isDeviceOnline(context)) {
            callListApi();
        } else {
            alertboxNetwork(context, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));
        }
    }

    private void callListApi() {
        /*API GetDataInterface*/
        showProgress();
        // The service returns the raw ResponseBody, so the parsing below is done by hand rather
        // than by a converter.
        GetDataInterface service = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        // EventDetail.strCODE is a static field read at the moment of the call, so the list
        // follows whatever code it holds then.
        Call<ResponseBody> call = service.getEventInGoList(EventDetail.strCODE);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 200 counts as success; any other code, including other 2xx codes, ends in
                // the toast branch.
                int statusCode = response.code();
                if (statusCode == 200) {
                    try {
                        // body().string() reads the whole stream and can throw IOException, and
                        // the text must be a top-level JSON array or the JSONArray constructor
                        // throws JSONException.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        Type type = new TypeToken<List<EventInGoModel>>() {
                        }.getType();
                        // Gson re-reads the serialised array with a TypeToken so that the generic
                        // List<EventInGoModel> type is kept despite erasure.
                        List<EventInGoModel> planlist = new Gson().fromJson(jsonArray.toString(), type);
                        ArrayList<HashMap<String, String>> reasonList = new ArrayList<>();

                        // Keeps only people whose type equals "2" and builds one map per person.
                        // For example, entries of types "1", "2", "2" produce two maps, each with
                        // "name" and "img" keys.
                        for (int i = 0; planlist.size() > i; i++) {
                            EventInGoModel person = planlist.get(i);

                            if (person.getType().contentEquals("2")) {
                                HashMap<String, String> reason = new HashMap<>();
                                reason.put("name", person.getPersonName());
                                reason.put("img", person.getImageCode());
                                reasonList.add(reason);
                            }
                        }

                        // An empty filtered list shows the no-results panel and sets no adapter,
                        // so any earlier adapter stays attached but hidden.
                        if (reasonList.size() > 0) {
                            adapter = new PeopleAdapter(context, reasonList, recyclerView);
                            recyclerView.setAdapter(adapter);
                            hideProgress();
                        } else {
                            emptyList();
                        }

                    } catch (JSONException e) {
                        // On a read or parse error the list area is shown again without a new
                        // adapter and without any message to the user.
                        e.printStackTrace();
                        hideProgress();
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                } else {
                    // A non-200 response restores the list area and shows a toast; the list keeps
                    // its earlier contents.
                    hideProgress();
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs when no response arrives at all, and also dismisses the dialog held by
                // Constant before restoring the list area.
                Constant.dismissDialog();
                hideProgress();
                Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a fixed list of four name/img entries locally and installs it the same way the
     * network path does. With four entries added, the size check always takes the adapter branch.
     */
    private void callInGoApi() {
        showProgress();
        ArrayList<HashMap<String, String>> reasonList = new ArrayList<>();

        HashMap<String, String> reason = new HashMap<>();
        reason.put("name", "Jamie Doe");
        reason.put("img", "go_one");
        reasonList.add(reason);

        HashMap<String, String> reason1 = new HashMap<>();
        reason1.put("name", "Riley Stone");
        reason1.put("img", "go_two");
        reasonList.add(reason1);

        HashMap<String, String> reason2 = new HashMap<>();
        reason2.put("name", "Casey Brook");
        reason2.put("img", "go_three");
        reasonList.add(reason2);

        HashMap<String, String> reason3 = new HashMap<>();
        reason3.put("name", "Morgan Vale");
        reason3.put("img", "go_four");
        reasonList.add(reason3);

        if (reasonList.size() > 0) {
            adapter = new PeopleAdapter(context, reasonList, recyclerView);
            recyclerView.setAdapter(adapter);
            hideProgress();
        } else {
            emptyList();
        }


    }

    /**
     * Keeps the container visible but swaps the RecyclerView for the no-results panel.
     */
    public void emptyList() {
        llProgress.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        llNoVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the RecyclerView's own visibility alone, so after emptyList it stays GONE until
     * hideProgress sets it VISIBLE again.
     */
    public void showProgress() {
        llProgress.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.GONE);
        llNoVideo.setVisibility(View.GONE);
    }

    /**
     * Shows the list and clears the GONE that emptyList may have set on the RecyclerView.
     */
    public void hideProgress() {
        llProgress.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        llNoVideo.setVisibility(View.GONE);
    }

    /**
     * With setCancelable(false) and only a Retry button, the dialog can't be dismissed with back
     * or an outside tap; it closes through Retry, which re-runs the online check.
     */
    private void alertboxNetwork(Context context, String message, String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                callPeopleApi();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
