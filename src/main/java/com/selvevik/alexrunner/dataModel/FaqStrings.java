package com.selvevik.alexrunner.dataModel;

import java.util.Objects;

/**
 * A question and answer as the FAQ list shows it. Equal when both texts are equal, which is what
 * FaqViewModel.addFaq's contains() relies on.
 */
public class FaqStrings
{
    private final String question, answer;

    /**
     * Holds no ids, so the same text from two server rows shows once.
     */
    public FaqStrings(String question, String answer)
    {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FaqStrings)) return false;
        FaqStrings that = (FaqStrings) o;
        // Same question with another answer is a different entry, and addFaq keeps both.
        return Objects.equals(question, that.question) && Objects.equals(answer, that.answer);
    }

    @Override
    public int hashCode() {
        // Same two fields as equals, so equal entries hash alike.
        return Objects.hash(question, answer);
    }
}
