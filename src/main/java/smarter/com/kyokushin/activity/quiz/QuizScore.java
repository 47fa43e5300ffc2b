/*
 * Shows the result of a finished level and lets the user go back or load the next level. The level
 * number comes from the "level" intent extra, and the score and total are read from the static
 * fields Quiz.yourScore and Quiz.totalSize. Tapping next level parses the level string, adds one,
 * and fetches that level's questions in the same way as the level list. On success it starts Quiz
 * with the questions and finishes itself, so pressing back in the new quiz does not return to this
 * score screen.
 */
package smarter.com.kyokushin.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import smarter.com.kyokushin.component.model.QuizModel;
import smarter.com.kyokushin.component.view.CustomProgress;
import smarter.com.kyokushin.component.view.ViewDialog;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QuizScore extends AppCompatActivity implements View.OnClickListener{
    /*====================Start Variables=====================*/
    private TextView tvBack,tvHeader,tvLevel,tvYourScore,tvTotalScore,tvNxtLvl;
    /*====================End Variables=====================*/
    ArrayList<QuizModel> quizList;
    /**
     * Level number as a string from the intent; it must hold a decimal integer for the next-level
     * button to work.
     */
    String strLevelHead;
    Context context;
    CustomProgress customProgress = CustomProgress.getInstance();
    ViewDialog alertDialog;
    private int mStatusCode;
    /*=================Start Global Function========================*/
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /*=================end Global Function========================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_score);
        init();
    }

    private void init() {
        context = this;
        tvBack = (TextView)findViewById(R.id.id_view_one);
        tvHeader = (TextView)findViewById(R.id.id_header);
        tvYourScore = (TextView)findViewById(R.id.id_yourscore);
        tvTotalScore = (TextView)findViewById(R.id.id_totalscore);
        tvLevel = (TextView)findViewById(R.id.id_level);
        tvNxtLvl = (TextView)findViewById(R.id.id_nextlvl);
        quizList = new ArrayList<>();
        alertDialog = new ViewDialog();
        strLevelHead = getIntent().getStringExtra("level");
        // Writes the received level string to the error log.
        Log.e("dfvdsvsdv","dsdsdsd"+strLevelHead);
        tvBack.setText("Back");
        tvHeader.setText("QUIZ");
        tvLevel.setText("Level "+strLevelHead+" Questions");
        // Score and total come from static fields on Quiz, so they show whatever values those
        // fields held when this screen opened.
        tvYourScore.setText(""+Quiz.yourScore);
        tvTotalScore.setText(""+Quiz.totalSize);

        tvBack.setOnClickListener(this);
        tvNxtLvl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_nextlvl:
                // Next level is the current level plus one, so "3" requests level 4; a missing or
                // non-numeric extra makes parseInt throw NumberFormatException.
                getLevelQuestions((Integer.parseInt(strLevelHead))+1);
                break;
            // The back text finishes this screen straight away, with no confirmation dialog.
            case R.id.id_view_one:
                this.finish();
                break;
        }
    }
    /**
     * Same request and parsing flow as the level list, except that a successful load also closes
     * this screen.
     */
    private void getLevelQuestions(final int xlevel) {
        customProgress.showProgress(this, "Loading Level "+xlevel, false);
        final GetDataInterface getDataInterface = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<ResponseBody> call = getDataInterface.getQuiz(""+xlevel);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mStatusCode = response.code();
                switch (mStatusCode) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObject.getJSONArray("QuizList");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<QuizModel>>(){}.getType();
                            List<QuizModel> questions = gson.fromJson(jsonArray.toString(), listType);
                            // Clearing first means only the downloaded level's questions are
                            // passed on.
                            quizList.clear();
                            quizList.addAll(questions);
                            if(quizList.size()>0){
                                Intent i = new Intent(context,Quiz.class);
                                i.putExtra("level",""+xlevel);
                                i.putExtra("quizlist",quizList);
                                startActivity(i);
                                // Finishing after startActivity takes the score screen off the
                                // back stack beneath the new quiz.
                                QuizScore.this.finish();
                            }else {
                                // When the level has no questions, this screen stays open behind
                                // the dialog.
                                alertDialog.showDialog(QuizScore.this,"No Questions on Level "+xlevel,"EMPTY");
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
                    // A 404 closes the progress dialog silently; the user sees no message.
                    case 404:
                        customProgress.hideProgress();
                        break;
                    default:
                        customProgress.hideProgress();
                        Toast.makeText(QuizScore.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                customProgress.hideProgress();
                // Unlike the list screen, the failure toast here includes the Throwable's message.
                Toast.makeText(QuizScore.this, "Something went wrong...Error message: " + t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }
}
