package solratro.learnenglish.game.rainyisland;

/**
 * A rainy island question of a sub-mission: a word shown with a gap and two options to fill it,
 * correctAnswer being the number (1 or 2) of the right option.
 */
public class RainyIslandQuestion {
    private int rainyIslandCode;
    private int subMissionCode;
    private String word;
    private String wordWithGap;
    private String option1;
    private String option2;
    private int correctAnswer;
    private String hint;

    public RainyIslandQuestion(int rainyIslandCode, int subMissionCode, String word, String wordWithGap,
                               String option1, String option2, int correctAnswer, String hint) {
        this.rainyIslandCode = rainyIslandCode;
        this.subMissionCode = subMissionCode;
        this.word = word;
        this.wordWithGap = wordWithGap;
        this.option1 = option1;
        this.option2 = option2;
        this.correctAnswer = correctAnswer;
        this.hint = hint;
    }

    public int getSubMissionCode() { return subMissionCode; }

    public String getWord() { return word; }

    public String getWordWithGap() { return wordWithGap; }

    public String getOption1() { return option1; }

    public String getOption2() { return option2; }

    public int getCorrectAnswer() { return correctAnswer; }

    public String getHint() { return hint; }
}
