/*
 * Holds one quiz item: a code, the question text, the answer text, and an optional image reference
 * flagged by hasImage.
 */
package smarter.com.kyokushin.component.model;

import java.io.Serializable;

/**
 * Serializable, so a whole item can be passed in serialized form; every field is a String or a
 * boolean, which Java serialization handles directly.
 */
public class QuizModel implements Serializable {
    String Code,QuizQuestion,ImageCode,Answer;
    /**
     * Set independently of ImageCode; nothing here ties it to whether ImageCode is null, so
     * callers must keep the two consistent.
     */
    boolean hasImage;

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getImageCode() {
        return ImageCode;
    }

    public void setImageCode(String imageCode) {
        ImageCode = imageCode;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getQuizQuestion() {
        return QuizQuestion;
    }

    public void setQuizQuestion(String quizQuestion) {
        QuizQuestion = quizQuestion;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }
}
