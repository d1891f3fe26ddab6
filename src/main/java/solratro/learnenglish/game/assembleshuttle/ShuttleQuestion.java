/*
 * Plain data holder for a word question with its number, points, word, meaning and level. The
 * four-argument constructor leaves level at 0, and level can be set but is not read anywhere here.
 */
package solratro.learnenglish.game.assembleshuttle;

public class ShuttleQuestion {
    private int number;
    private int level;
    private int points;
    private String word;
    private String meaning;

    /**
     * Leaves every field at 0 or null for filling in through the setters.
     */
    public ShuttleQuestion() {}

    public ShuttleQuestion(int number, int points, String word, String meaning) {
        this.number=number;
        this.points=points;
        this.word=word;
        this.meaning=meaning;
    }

    public int getNumber() { return number; }

    public void setLevel(int level){ this.level=level; }

    public void setWord(String word){ this.word=word; }

    public int getPoints(){ return points; }

    public void setNumber(int number){ this.number=number; }

    public void setMeaning(String meaning){ this.meaning=meaning; }

    public String getWord() { return word; }

    public void setPoints(int points){ this.points=points; }

    public String getMeaning(){ return meaning; }
}
