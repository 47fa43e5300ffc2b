/*
 * Plays the quiz from home against the test backend. Level 1's three questions are answered
 * through the confirm and verdict dialogs, one of them wrongly. After that, the stored best score
 * and the score screen must both show 2 of 3, and the next-level button must open level 2. A
 * second test points the question and choice look-ups at failing answers and checks that the level
 * list, the score screen's next-level button and the quiz screen each still get past loading. The
 * answer helper finds a choice by its shown text, so the order of the choices does not matter.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static smarter.com.kyokushin.Backend.text;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.quiz.Quiz;
import smarter.com.kyokushin.activity.quiz.QuizList;
import smarter.com.kyokushin.activity.quiz.QuizScore;
import smarter.com.kyokushin.component.model.QuizModel;

/** Level 1 played with one wrong answer, the score saved and shown, then level 2 opens. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * All four choice views, searched in this order by answer.
     */
    private static final int[] CHOICES = {R.id.choice_one, R.id.choice_two, R.id.choice_three, R.id.choice_four};

    @Test
    public void levelOneIsScoredAndLeadsToLevelTwo() throws Exception {
        Intent toHome = Backend.login("member", "member123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        home.findViewById(R.id.id_quiz_ll).performClick();
        QuizList levels = Backend.started(home, QuizList.class);
        RecyclerView rows = levels.findViewById(R.id.recycle_view);
        assertEquals("Level 1", ((TextView) rows.getChildAt(0).findViewById(R.id.id_lvl)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.id_item_ll).performClick();
        // The tap starts the quiz asynchronously, so the test waits for the recorded intent before
        // building the quiz.
        Backend.waitUntil(() -> shadowOf(levels).peekNextStartedActivity() != null);

        Quiz quiz = Backend.started(levels, Quiz.class);
        assertEquals("LEVEL 1", text(quiz, R.id.id_level_name));
        assertEquals("Your answer is correct", answer(quiz, "1/3", "What does 'Osu' express?", "Respect and perseverance"));
        assertEquals("Your answer is incorrect", answer(quiz, "2/3", "What colour is a beginner's first belt?", "Black"));
        assertEquals("Your answer is correct", answer(quiz, "3/3", "Which stance is shown in the picture?", "Kiba dachi"));
        Backend.waitUntil(() -> shadowOf(quiz).peekNextStartedActivity() != null);

        // With answers right, wrong, right the score is 2 of 3; the stored record must hold that 2
        // as best score for level 1 along with the member's code.
        JSONArray saved = new JSONArray(Backend.stored("quizScores"));
        JSONObject last = saved.getJSONObject(saved.length() - 1);
        assertEquals(Arrays.asList("MBR1003", "2", "1"), Arrays.asList(last.getString("MemberCode"),
                last.getString("PersonalBestScore"), last.getString("QuizLevel")));
        QuizScore score = Backend.started(quiz, QuizScore.class);
        assertEquals("Level 1 Questions", text(score, R.id.id_level));
        assertEquals("2", text(score, R.id.id_yourscore));
        assertEquals("3", text(score, R.id.id_totalscore));
        score.findViewById(R.id.id_nextlvl).performClick();
        Backend.waitUntil(() -> shadowOf(score).peekNextStartedActivity() != null);
        // The next-level intent carries level "2" as a string extra.
        assertEquals("2", shadowOf(score).peekNextStartedActivity().getStringExtra("level"));
        Quiz next = Backend.started(score, Quiz.class);
        assertEquals("LEVEL 2", text(next, R.id.id_level_name));
        // Level 2's counter starts at 1/2, so that level holds two questions.
        assertEquals("1/2", text(next, R.id.id_level_count));
        assertEquals("How do you count 'one' in Japanese?", text(next, R.id.id_question));
    }

    @Test
    public void failedLoadsStopLoading() throws Exception {
        // One question coded QZ1 goes in the quizlist extra, so the quiz screen has a question to
        // load choices for.
        QuizModel question = new QuizModel();
        question.setCode("QZ1");
        ArrayList<QuizModel> questions = new ArrayList<>(Arrays.asList(question));
        // Both statuses run the same three screens; each Answer pair is closed at the end of its
        // pass, before the next status is set.
        for (int status : new int[]{500, 200}) { // the 200 answer's body is no JSON
            try (Backend.Answer levels = new Backend.Answer("/QuizQuestion/GetQuestions", status);
                 Backend.Answer choices = new Backend.Answer("/QuizQuestion/GetQuestionChoices", status)) {
                QuizList list = Robolectric.buildActivity(QuizList.class).setup().get();
                ((RecyclerView) list.findViewById(R.id.recycle_view)).getChildAt(0).findViewById(R.id.id_item_ll).performClick();
                // Backend.awaitClosed must return after each tap before the next screen is tried.
                Backend.awaitClosed();

                Intent toScore = new Intent(RuntimeEnvironment.getApplication(), QuizScore.class).putExtra("level", "1");
                QuizScore score = Robolectric.buildActivity(QuizScore.class, toScore).setup().get();
                score.findViewById(R.id.id_nextlvl).performClick();
                Backend.awaitClosed();

                Intent toQuiz = new Intent(RuntimeEnvironment.getApplication(), Quiz.class).putExtra("level", "1").putExtra("quizlist", questions);
                Quiz quiz = Robolectric.buildActivity(Quiz.class, toQuiz).setup().get();
                // Even with the choices look-up failing, the choices panel must end up visible for
                // the test to finish.
                Backend.waitUntil(() -> quiz.findViewById(R.id.id_choices).getVisibility() == View.VISIBLE);
            }
        }
    }

    /** Waits for the question's choices, picks the one shown as pick, confirms and closes the verdict. */
    private static String answer(Quiz quiz, String count, String question, String pick) {
        Backend.waitUntil(() -> quiz.findViewById(R.id.id_choices).getVisibility() == View.VISIBLE);
        assertEquals(count, text(quiz, R.id.id_level_count));
        assertEquals(question, text(quiz, R.id.id_question));
        for (int id : CHOICES)
            if (pick.equals(text(quiz, id))) quiz.findViewById(id).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Answer", ((TextView) confirm.findViewById(R.id.id_title)).getText().toString());
        confirm.findViewById(R.id.id_ok).performClick();
        Dialog verdict = ShadowDialog.getLatestDialog();
        String title = ((TextView) verdict.findViewById(R.id.id_title)).getText().toString();
        verdict.findViewById(R.id.id_ok).performClick();
        return title;
    }
}
