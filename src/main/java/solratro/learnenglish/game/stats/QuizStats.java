/*
 * Data holder for quiz counters: correct, wrong, streak, hints and total. The four-argument
 * constructor leaves total at 0, and total can be set but has no getter.
 */
package solratro.learnenglish.game.stats;

public class QuizStats {
    private int correct;
    private int wrong;
    private int streak;
    private int hints;
    private int total;

    /**
     * Leaves every counter at 0 for filling in through the setters.
     */
    public QuizStats() {}

    public QuizStats(int correct, int wrong, int streak, int hints) {
        this.correct=correct;
        this.wrong=wrong;
        this.streak=streak;
        this.hints = hints;
    }

    public int getCorrect() { return correct; }

    public void setTotal(int total){ this.total=total; }

    public int getWrong(){ return wrong; }

    public void setCorrect(int correct){ this.correct=correct; }

    public int getStreak(){ return streak; }

    public void setWrong(int wrong){ this.wrong=wrong; }

    public int getHints(){ return hints; }

    public void setStreak(int streak){ this.streak=streak; }
}
