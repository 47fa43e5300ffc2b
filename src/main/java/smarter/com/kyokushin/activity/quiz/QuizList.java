/*
 * Shows a fixed list of level labels in a RecyclerView and, when a row is tapped, downloads that
 * level's questions and opens the Quiz screen with them. init builds the header, the list and the
 * adapter. onCreate then attaches the item click listener, which needs the adapter that setList
 * has just created. getLevelQuestions runs an asynchronous Retrofit call, parses the "QuizList"
 * JSON array with Gson into the shared quizList field, and then either starts Quiz with the level
 * and list as extras or shows an empty-level dialog. The system back key and the header back area
 * both lead to the same Yes/No exit confirmation.
 */
package smarter.com.kyokushin.activity.quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.adapter.QuizRvAdapter;
import smarter.com.kyokushin.component.model.QuizModel;
import smarter.com.kyokushin.component.view.CustomProgress;
import smarter.com.kyokushin.component.view.ItemOffsetDecoration;
import smarter.com.kyokushin.component.view.ViewDialog;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QuizList extends AppCompatActivity implements View.OnClickListener{
    /*==============Start List================*/
    private RecyclerView recyclerView;
    QuizRvAdapter adapter;
    Context context;
    private LinearLayout llNoVideo,llProgress,llContainer,llBack;
    /*==============End List================*/
    /*===================Start HEADER==================*/
    private RelativeLayout llMain;
    private View llSearch;
    private LinearLayout llToolBar,llHeader;
    private TextView tvBack,tvHeader;
    private ImageView imgClose;
    /*===================End HEADER==================*/
    ArrayList<QuizModel> quizList;
    /*================Start Local Variables=============*/
    ViewDialog alertDialog;
    /**
     * Number of level rows that getLevel generates; 21 gives "Level 1" through "Level 21".
     */
    int maxLevel = 21;
    ArrayList<String> levelArray = new ArrayList<String>();
    /*================End Local Variables=============*/
    private int mStatusCode;
    /**
     * Shared progress dialog instance; getLevelQuestions shows it before each request and hides it
     * on every response branch and on failure.
     */
    CustomProgress customProgress = CustomProgress.getInstance();
    /*=================Start Global Function========================*/
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /*=================end Global Function========================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        init();
        // Relies on setList having assigned adapter, which it does only when levelArray is
        // non-empty; with maxLevel 21 the list always has 21 entries.
        adapter.setOnItemClickListener(new QuizRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Adapter positions start at 0 while levels start at 1, so tapping row 0 ("Level
                // 1") requests level 1.
                getLevelQuestions(position+1);
            }
        });
    }
    private void init() {
        context = this;
        alertDialog = new ViewDialog();
        tvBack = (TextView)findViewById(R.id.id_view_one);
        tvHeader = (TextView)findViewById(R.id.id_header);
        llToolBar = (LinearLayout)findViewById(R.id.id_head);
        llToolBar.setBackgroundColor(Color.parseColor("#ffffff"));
        llBack = (LinearLayout)findViewById(R.id.id_back_ll);
        llContainer = (LinearLayout)findViewById(R.id.id_container_ll);
        llProgress = (LinearLayout)findViewById(R.id.id_progress_ll);
        llNoVideo = (LinearLayout)findViewById(R.id.id_no_detail);
        // The shared header layout is reused here: the close icon and search bar are hidden and
        // the level header is shown instead.
        llSearch = findViewById(R.id.id_search_plain);
        imgClose = (ImageView)findViewById(R.id.id_close);
        imgClose.setVisibility(View.INVISIBLE);
        llSearch.setVisibility(View.GONE);
        llHeader = (LinearLayout)findViewById(R.id.level_header);
        llHeader.setVisibility(View.VISIBLE);
        llBack = (LinearLayout)findViewById(R.id.id_back_ll);
        quizList = new ArrayList<>();
        llContainer.setBackgroundColor(getResources().getColor(R.color.colorGray_semi));
        tvBack.setText("Home");
        tvHeader.setText("Quiz");
        /*============================Start List=======================*/
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // The RecyclerView gets its layout manager and item spacing before setList binds the
        // adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, 3);
        recyclerView.addItemDecoration(itemDecoration);
        /*====================================End List=================================*/
        levelArray = getLevel(maxLevel);
        // levelArray must be filled before setList runs, because setList binds the adapter only
        // when the array has entries.
        setList();

        llBack.setOnClickListener(this);
    }

    /**
     * Binds the level labels to the RecyclerView, shows the list container and hides the progress
     * and no-data views; with an empty array it changes nothing, so the views stay as the layout
     * defines them.
     */
    private void setList() {
        if(levelArray.size()>0) {
            adapter = new QuizRvAdapter(QuizList.this,levelArray,recyclerView);
            recyclerView.setAdapter(adapter);

            llContainer.setVisibility(View.VISIBLE);
            llProgress.setVisibility(View.GONE);
            llNoVideo.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the labels "Level 1" up to "Level maxLevel"; a maxLevel of 0 or less yields an empty
     * list.
     */
    private ArrayList<String> getLevel(int maxLevel) {
        ArrayList<String > list = new ArrayList<>();
        for(int i=1;i<=maxLevel;i++){
            String lvl = "Level "+Integer.toString(i);
            list.add(lvl);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here; clicks from any other view id are ignored.
        switch (v.getId()){
            case R.id.id_back_ll:
                exitQuiz();
                break;
        }
    }

    /**
     * xlevel is the 1-based level number; it is sent to the server as a decimal string, so 3
     * becomes "3".
     */
    private void getLevelQuestions(final int xlevel) {
        customProgress.showProgress(this, "Loading Level "+xlevel, false);
        final GetDataInterface getDataInterface = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<ResponseBody> call = getDataInterface.getQuiz(""+xlevel);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only a 200 response has its body parsed; every other code just closes the
                // progress dialog.
                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            // The body is read once as a string; a JSONException is thrown if it
                            // is not an object or has no "QuizList" array, and each catch hides
                            // the progress dialog so it does not stay on screen.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObject.getJSONArray("QuizList");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<QuizModel>>(){}.getType();
                            List<QuizModel> questions = gson.fromJson(jsonArray.toString(), listType);
                            // Clearing first means the shared list holds only this level's
                            // questions, not those from an earlier tap.
                            quizList.clear();
                            quizList.addAll(questions);
                            if(quizList.size()>0){
                                Intent i = new Intent(context,Quiz.class);
                                i.putExtra("level",""+xlevel);
                                // The ArrayList goes in through the Serializable overload of
                                // putExtra, so its QuizModel elements must serialize when the
                                // intent is delivered.
                                i.putExtra("quizlist",quizList);
                                startActivity(i);
                            }else {
                                // An empty question array keeps the user on this screen and shows
                                // a dialog instead of opening Quiz.
                                alertDialog.showDialog(QuizList.this,"No Questions on Level "+xlevel,"EMPTY");
                            }
                            customProgress.hideProgress();
                        }catch (JSONException e) {
                            e.printStackTrace();
                            customProgress.hideProgress();
                        }  catch (IOException e) {
                            e.printStackTrace();
                            customProgress.hideProgress();
                        }
                        break;
                    // A 404 closes the progress dialog without any message, unlike the default
                    // branch, which also shows a toast.
                    case 404:
                        customProgress.hideProgress();
                        break;
                    default:
                        customProgress.hideProgress();
                        Toast.makeText(QuizList.this, "Something went wrong...Refresh again", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures follow the same path as unexpected status codes:
                // the dialog is hidden and a retry toast is shown.
                customProgress.hideProgress();
                Toast.makeText(QuizList.this, "Something went wrong...Refresh again", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back does not finish directly; it asks for confirmation first.
        exitQuiz();
    }
    private void exitQuiz() {
        // "Yes" finishes the activity; "No" has a null listener, so the dialog just closes and the
        // list stays open.
        new AlertDialog.Builder(QuizList.this)
                .setIcon(R.drawable.ikak_logo)
                .setTitle("Quiz")
                .setMessage("Are you sure to Exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuizList.this.finish();
                    }

                }).setNegativeButton("No", null).show();
    }

}
