/*
 * Runs one quiz level as a multiple-choice game: the question list arrives in the launching
 * Intent, and each question's four choices are fetched from the server when it is shown. Control
 * runs from onCreate through init and NextQuestion to callChoise, which fills the choice views. A
 * choice tap opens a confirm dialog, YES runs checkAnswer, and the result dialog's Close either
 * loads the next question or, after the last one, posts the score through callScoreSave and opens
 * QuizScore. All of these steps share currentQues, answer and the static yourScore and totalSize.
 */
package smarter.com.kyokushin.activity.quiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.component.model.QuizModel;
import smarter.com.kyokushin.component.view.CustomProgress;
import smarter.com.kyokushin.component.view.ViewDialog;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One click handler serves the back, next and quit buttons and all four choice views, dispatching
 * on the view id in onClick.
 */
public class Quiz extends AppCompatActivity implements View.OnClickListener{
    //Views
    private TextView tvBack,tvHeader,tvLevelHead,tvLevelCount,tvQuestion,tvChoiceOne,tvChoiceTwo,tvChoiceThree,tvChoiceFour;
    private LinearLayout llBack,llNext,llQuit,llChoice;
    private LinearLayout llMain,llSubmit;
    private FrameLayout quesFL;
    private WebView imgQues;
    private LinearLayout llChoiceProgress;
    //Objects
    Context context;
    Typeface face;
    private String strLevelHead,answer;
    ViewDialog alertDialog;
    private ImageView imgPlaceholder;
    ArrayList<QuizModel> quizList=new ArrayList<>();
    /**
     * One-based question counter, so the current model is quizList.get(currentQues-1). After the
     * last question is answered it becomes totalSize+1, and exitQuiz and the result dialog read
     * that as "quiz finished".
     */
    int currentQues=1;
    final int sdk = Build.VERSION.SDK_INT;
    boolean isImage=false;
    /**
     * Static, so the values outlive this instance; init resets yourScore to 0 and sets totalSize
     * from the received list each time the activity is created.
     */
    public static int yourScore,totalSize;
    boolean progressenabled = true;
    CustomProgress customProgress = CustomProgress.getInstance();
    /**
     * Holds the last HTTP status from either the choices call or the score-save call, whichever
     * answered most recently.
     */
    int mStatusCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_play);
        init();
        // currentQues starts at 1, so the first question is shown and its choices are requested as
        // soon as the screen is built.
        NextQuestion();
    }

    private void init(){
        context=this;
        yourScore=0;
        alertDialog = new ViewDialog();
        tvBack=findViewById(R.id.id_view_one);
        tvHeader=findViewById(R.id.id_header);
        tvLevelHead=findViewById(R.id.id_level_name);
        tvLevelCount=findViewById(R.id.id_level_count);
        tvQuestion=findViewById(R.id.id_question);
        llBack=findViewById(R.id.id_back_ll);
        llNext=findViewById(R.id.id_next_ll);
        llNext.setVisibility(View.GONE);
        llQuit=findViewById(R.id.id_quit_ll);
        llSubmit=findViewById(R.id.id_submit);
        llMain=findViewById(R.id.id_header_ll);
        tvChoiceOne=findViewById(R.id.choice_one);
        tvChoiceTwo=findViewById(R.id.choice_two);
        tvChoiceThree=findViewById(R.id.choice_three);
        tvChoiceFour=findViewById(R.id.choice_four);
        llChoice=findViewById(R.id.id_choices);
        llChoiceProgress=findViewById(R.id.id_choice_progress);
        imgQues=findViewById(R.id.id_ques_img);
        imgQues.setWebViewClient(new MyBrowser());
        quesFL=findViewById(R.id.id_img_ll);
        quesFL.setVisibility(View.GONE);
        imgPlaceholder=findViewById(R.id.id_placeholder);

        strLevelHead=getIntent().getStringExtra("level");
        // The launching Intent must carry the list under "quizlist"; if that extra is absent,
        // getSerializableExtra returns null and the size() call below throws.
        quizList=(ArrayList<QuizModel>)getIntent().getSerializableExtra("quizlist");
        totalSize=quizList.size();

        // With a "level" extra of "2" the heading reads "LEVEL 2".
        tvLevelHead.setText("LEVEL "+strLevelHead);

        face=Typeface.createFromAsset(context.getAssets(),"fonts/Karla-Bold.ttf");
        tvLevelHead.setTypeface(face);
        tvLevelCount.setTypeface(face);
        tvQuestion.setTypeface(face);
        tvBack.setText("Back");
        tvHeader.setText("QUIZ");

        llBack.setOnClickListener(this);
        llNext.setOnClickListener(this);
        llQuit.setOnClickListener(this);
        tvChoiceOne.setOnClickListener(this);
        tvChoiceTwo.setOnClickListener(this);
        tvChoiceThree.setOnClickListener(this);
        tvChoiceFour.setOnClickListener(this);
    }

    /**
     * Wraps the image in a zero-margin HTML page so it fills the WebView at 100% width and height.
     * Loading the page fires MyBrowser's start and finish hooks, which show and hide the
     * placeholder.
     */
    private void setImageQuestion(String strImgUrl){
        String imageData = Constant.IMAGE_URL + strImgUrl;
        final String mimeType = "text/html";
        String html = "<html><body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\"><img src=\"" + imageData
                + "\" width=\"100%\" height=\"100%\"\"/></body></html>";
        imgQues.loadDataWithBaseURL(null, html, mimeType, "UTF-8", null);
    }

    //Get choices
    private void getChoices(String que_code){
        // When offline no request is made, so the choice views keep whatever text the previous
        // question left in them.
        if (Constant.isDeviceOnline(context)) {
            callChoise(que_code);
        } else {//No Internet
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.str_networkmessage), Snackbar.LENGTH_SHORT).show();
        }
    }

    //Calling the data (Choise)
    private void callChoise(String que_code){
        // Hides the choices while loading, so the previous question's texts can't be tapped before
        // the new ones arrive.
        llChoiceProgress.setVisibility(View.VISIBLE);
        llChoice.setVisibility(View.GONE);

        GetDataInterface gdi = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);

        Call<ResponseBody> call = gdi.getQuizChoise(que_code);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();

                switch (mStatusCode) {
                    case 200:
                        //Choices are available
                        try {
                            // The body must be a JSON array of at least four strings. With only
                            // three, the first three views are filled, getString(3) throws a
                            // JSONException that is caught, and the fourth view keeps its old
                            // text.
                            JSONArray mChoiceArray=new JSONArray(response.body().string());
                            tvChoiceOne.setText(mChoiceArray.getString(0));
                            tvChoiceTwo.setText(mChoiceArray.getString(1));
                            tvChoiceThree.setText(mChoiceArray.getString(2));
                            tvChoiceFour.setText(mChoiceArray.getString(3));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    // A 404 leaves the choices as they were and shows no message; the views are
                    // still made visible below.
                    case 404:
                        //Not found
                        break;
                    default:
                        Toast.makeText(Quiz.this, "Something went wrong...", Toast.LENGTH_LONG).show();
                }
                // Every answer ends the loading and shows the choices area, filled or not.
                llChoiceProgress.setVisibility(View.GONE);
                llChoice.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                llChoiceProgress.setVisibility(View.GONE);
                llChoice.setVisibility(View.VISIBLE);
                Toast.makeText(Quiz.this, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back_ll:
                exitQuiz();
                break;
            case R.id.id_next_ll:
                // Mirrors the result dialog's Close path: load the next question, reset all
                // highlights and unlock the choices.
                NextQuestion();
                // With "next" the view argument is ignored; all four choices just go back to the
                // blue outline.
                setBtnColor(tvChoiceOne,"next");
                setClickableFalse(true);
                llNext.setVisibility(View.GONE);
                break;
            case R.id.id_quit_ll:
                exitQuiz();
                break;
            case R.id.choice_one:
                setBtnColor(tvChoiceOne,"choice");
                // Form 2 is the confirm prompt; it reads the tapped view's text into the message,
                // and the empty strFrom is not used.
                confirmAlert(tvChoiceOne,2,"");
                break;
            case R.id.choice_two:
                setBtnColor(tvChoiceTwo,"choice");
                confirmAlert(tvChoiceTwo,2,"");
                break;
            case R.id.choice_three:
                setBtnColor(tvChoiceThree,"choice");
                confirmAlert(tvChoiceThree,2,"");
                break;
            case R.id.choice_four:
                setBtnColor(tvChoiceFour,"choice");
                confirmAlert(tvChoiceFour,2,"");
                break;
        }
    }

    /**
     * Reads the model at index currentQues-1. With currentQues 3 and five questions, the counter
     * shows "3/5" and quizList.get(2) supplies the question, optional image, the answer kept for
     * checkAnswer, and the code used to fetch choices.
     */
    private void NextQuestion(){
        tvLevelCount.setText(currentQues+"/"+totalSize);
        tvQuestion.setText(quizList.get(currentQues-1).getQuizQuestion());
        isImage=quizList.get(currentQues-1).isHasImage();
        if (isImage){
            quesFL.setVisibility(View.VISIBLE);
            setImageQuestion(quizList.get(currentQues-1).getImageCode());
        }else{
            quesFL.setVisibility(View.GONE);
        }

        answer=quizList.get(currentQues-1).getAnswer();
        getChoices(quizList.get(currentQues-1).getCode());
    }

    /**
     * Always resets all four choices first, so at most one stays filled after a "choice" event.
     */
    private void setBtnColor(TextView txtVw,String strEvent){
        setColor(tvChoiceOne,R.drawable.border_style_blue,R.color.colorBlue);
        setColor(tvChoiceTwo,R.drawable.border_style_blue,R.color.colorBlue);
        setColor(tvChoiceThree,R.drawable.border_style_blue,R.color.colorBlue);
        setColor(tvChoiceFour,R.drawable.border_style_blue,R.color.colorBlue);
        if (strEvent.contentEquals("choice")){
            setColor(txtVw,R.drawable.border_style_blue_full,R.color.colorWhite);
        }
    }

    /**
     * intForm selects the dialog: 1 shows the answer result, 2 confirms a choice and 3 confirms
     * quitting. The dialog is not cancelable, so only its buttons close it.
     */
    private void confirmAlert(TextView view,int intForm,String strFrom){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle=dialog.findViewById(R.id.id_title);
        tvTitle.setVisibility(View.VISIBLE);
        ImageView img=dialog.findViewById(R.id.id_img);
        TextView tvCancel=dialog.findViewById(R.id.id_cancel);
        TextView tvOk=dialog.findViewById(R.id.id_ok);
        TextView tvTxt=dialog.findViewById(R.id.id_message);
        switch (intForm){
            case 1://From answer status box
                // The icon and title colour depend on an exact match with the text that
                // checkAnswer passes in.
                if (strFrom.contentEquals("Your answer is correct")){
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.checked));
                    tvTitle.setTextColor(getResources().getColor(R.color.colorGreen));
                }
                else{
                    img.setImageDrawable(context.getResources().getDrawable(R.drawable.wrong));
                    tvTitle.setTextColor(getResources().getColor(R.color.colorRed));
                }
                tvTitle.setText(strFrom);
                tvOk.setText("Close");
                tvCancel.setVisibility(View.GONE);
                tvTxt.setVisibility(View.GONE);
                break;
            case 2://From choices submit
                tvTitle.setText("Confirm Answer");
                tvTxt.setText(Html.fromHtml("<font color='#7d7d7d'>Is </font>"+ view.getText()+ "<font color='#7d7d7d'> your final answer?</font>"));
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.question));
                tvOk.setText("YES");
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                break;
            case 3://From back or quit
                tvTitle.setText("Quit Level?");
                tvTxt.setText(strFrom);
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.question));
                tvOk.setText("YES");
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                break;
        }

        // The OK action depends on the same intForm, and the dialog closes only after that action
        // has run.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (intForm){
                    case 1:
                        // setNextVisiblity has already advanced currentQues before this dialog
                        // opens. After answering question 5 of 5 it is 6, which is greater than
                        // totalSize, so the score is saved instead of loading a question.
                        if (currentQues>totalSize){
                            callScoreSave();
                        }else{
                            NextQuestion();
                            setBtnColor(tvChoiceOne,"next");
                            setClickableFalse(true);
                        }
                        break;
                    case 2:
                        // checkAnswer opens the result dialog before this confirm dialog is
                        // cancelled below, so the result dialog appears on top.
                        checkAnswer(view);
                        break;
                    case 3:
                        callScoreSave();
                        break;
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void checkAnswer(TextView tvItem){
        // Compares the exact choice text with the stored answer, so case or whitespace differences
        // count as wrong.
        if (tvItem.getText().toString().contentEquals(answer)){//Right answer
            yourScore=yourScore+1;
            setColor(tvItem,R.drawable.border_style_green,R.color.colorWhite);
            confirmAlert(tvChoiceOne,1,"Your answer is correct");
            // Locks the choices so the same question can't be answered twice; loading the next
            // question unlocks them again.
            setClickableFalse(false);
            setNextVisiblity();
        }else{//Wrong answer
            setColor(tvItem,R.drawable.border_style_red,R.color.colorWhite);
            confirmAlert(tvChoiceOne,1,"Your answer is incorrect");
            setClickableFalse(false);
            // On a wrong answer the correct choice is also marked green next to the red pick.
            checkCorrectAnswer();
            setNextVisiblity();
        }
    }

    private void setColor(TextView textView,int res,int colorStr){
        // setBackground exists only from API 16, so older devices use the older
        // setBackgroundDrawable call.
        if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN){
            textView.setBackgroundDrawable(ContextCompat.getDrawable(context, res));
            textView.setTextColor(ContextCompat.getColor(context, colorStr));
        }else{
            textView.setBackground(getResources().getDrawable(res));
            textView.setTextColor(ContextCompat.getColor(context, colorStr));
        }
    }

    /**
     * Both branches advance the counter. On the last question Next is also hidden, because the
     * result dialog's Close takes over and saves the score.
     */
    private void setNextVisiblity(){
        if (currentQues==totalSize){
            currentQues=currentQues+1;
            llNext.setVisibility(View.GONE);
        }else{
            currentQues=currentQues+1;
        }
    }

    /**
     * Despite the name, true makes all four choices clickable and false locks them.
     */
    private void setClickableFalse(boolean res){
        tvChoiceOne.setClickable(res);
        tvChoiceTwo.setClickable(res);
        tvChoiceThree.setClickable(res);
        tvChoiceFour.setClickable(res);
    }

    /**
     * The first choice whose text equals the answer is marked green; if none matches, nothing is
     * marked.
     */
    private void checkCorrectAnswer(){
        if(tvChoiceOne.getText().toString().contentEquals(answer)){
            setColor(tvChoiceOne,R.drawable.border_style_green,R.color.colorWhite);
        }else if(tvChoiceTwo.getText().toString().contentEquals(answer)){
            setColor(tvChoiceTwo,R.drawable.border_style_green,R.color.colorWhite);
        }else if(tvChoiceThree.getText().toString().contentEquals(answer)){
            setColor(tvChoiceThree,R.drawable.border_style_green,R.color.colorWhite);
        }else if(tvChoiceFour.getText().toString().contentEquals(answer)){
            setColor(tvChoiceFour,R.drawable.border_style_green,R.color.colorWhite);
        }
    }

    /**
     * Finishing after starting QuizScore keeps Back from returning to a finished quiz. The score
     * is not sent in the Intent; only the level is.
     */
    private void callScore(){
        Log.e("plppllp",""+strLevelHead);
        Intent intent=new Intent(Quiz.this, QuizScore.class);
        intent.putExtra("level",strLevelHead);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the member's code and names from Home's static fields, plus the score and level, as
     * one JSON object. Every exit from the quiz, whether finished or quit early, goes through
     * here.
     */
    private void callScoreSave(){
        Log.e("YES_CALL", "HERE");
        if (progressenabled) {
            Log.e("YES_CALL", "222=HERE");
            customProgress.showProgress(this, "Please wait...", false);
            // Swaps the quiz header for the submit layout while the save request runs.
            llMain.setVisibility(View.GONE);
            llSubmit.setVisibility(View.VISIBLE);
        }

        GetDataInterface gdi = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Map<String,String> m = new HashMap<>();
        m.put("MemberCode",Home.strMemberCode);
        m.put("GivenName",Home.strGvnName);
        m.put("MiddelName",Home.strMdlName);
        m.put("FamilyName",Home.strFmlyName);
        m.put("PersonalBestScore",yourScore+"");
        m.put("QuizLevel",strLevelHead);

        JSONObject jsonObject = new JSONObject(m);
        Log.e("ddfdfd",""+jsonObject);
        Call<ResponseBody> call = gdi.saveQuiz(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(jsonObject.toString())));

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mStatusCode = response.code();
                Log.e("YES_CALL", "3333=" +mStatusCode);
                // Only a 200 moves on to the score screen; 204, 500 and other codes just drop the
                // progress, and only 500 shows a message.
                if(mStatusCode==200){
                    callScore();
                    customProgress.hideProgress();
                }else if(mStatusCode==204){
                    customProgress.hideProgress();
                }else if(mStatusCode==500){
                    customProgress.hideProgress();
                    Snackbar.make(findViewById(android.R.id.content), getResources().getText(R.string.network_problem_failure), Snackbar.LENGTH_LONG).show();

                }
                customProgress.hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                customProgress.hideProgress();
                Snackbar.make(findViewById(android.R.id.content), getResources().getText(R.string.network_problem_failure), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The hardware Back key follows the same path as the on-screen back and quit buttons.
     */
    @Override
    public void onBackPressed() {
        exitQuiz();
    }

    private void exitQuiz(){
        // A finished quiz is saved at once. Mid-quiz, a confirmation is asked first, and its YES
        // also saves the score earned so far.
        if (currentQues>totalSize){
            callScoreSave();
        }else{
            confirmAlert(tvChoiceOne,3,"More questions to go!");
        }
    }

    /**
     * Follows any navigation inside the same WebView and shows the placeholder image while a page
     * is loading.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            imgPlaceholder.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            imgPlaceholder.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }
}
