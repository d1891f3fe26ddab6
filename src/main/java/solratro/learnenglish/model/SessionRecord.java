/*
 * Holds one quiz question as a plain value: the constructor sets all eleven fields, and getters
 * are the only accessors, so a record never changes after it is built. It implements Serializable,
 * so a list of questions can be put into an Intent or Bundle as extras.
 */
package solratro.learnenglish.model;

import java.io.Serializable;

/**
 * A question of the quiz that a level's quiz start card opens, in one language. quizType 1 is
 * yes/no, 2 multiple choice and 3 a picture question; correctOption is the number of the right
 * option.
 */
public class SessionRecord implements Serializable {
    private int levelQuizCode;
    /**
     * Links the question to its quiz start card (a QuestionCard's levelCardCode), so a quiz's
     * questions are the records sharing this code.
     */
    private int levelCardCode;
    private int quizType;
    private String title;
    private String question;
    private String option1;
    private String option2;
    /**
     * Used by multiple choice questions; a yes/no question needs only the first two options.
     */
    private String option3;
    private String imageName;
    /**
     * Counts from 1, matching option1 to option3, so 3 means option3 and not an index into a
     * zero-based list.
     */
    private int correctOption;
    private int languageId;

    public SessionRecord(int levelQuizCode, int levelCardCode, int quizType, String title, String question,
                         String option1, String option2, String option3, String imageName, int correctOption,
                         int languageId) {
        this.levelQuizCode = levelQuizCode;
        this.levelCardCode = levelCardCode;
        this.quizType = quizType;
        this.title = title;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.imageName = imageName;
        this.correctOption = correctOption;
        this.languageId = languageId;
    }

    public int getLevelQuizCode() { return levelQuizCode; }

    public int getLevelCardCode() { return levelCardCode; }

    public int getQuizType() { return quizType; }

    public String getTitle() { return title; }

    public String getQuestion() { return question; }

    public String getOption1() { return option1; }

    public String getOption2() { return option2; }

    public String getOption3() { return option3; }

    public String getImageName() { return imageName; }

    public int getCorrectOption() { return correctOption; }

    public int getLanguageId() { return languageId; }
}
