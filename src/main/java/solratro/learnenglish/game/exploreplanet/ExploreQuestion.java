/*
 * Plain holder for a question's position, texts and score, filled either by the six-argument
 * constructor or by the setters after the no-argument one.
 */
package solratro.learnenglish.game.exploreplanet;

public class ExploreQuestion {
    private int x;
    private int y;
    private String name;
    private String description;
    private String imageUrl;
    private int score;
    private int level;

    /**
     * Leaves the numbers at 0 and the texts null until the setters run.
     */
    public ExploreQuestion() {

    }
    public ExploreQuestion(int  x, int  y, String name, String description, String imageUrl, int score)
    {
            this.x = x;
            this.y = y;
            this.name = name;
            this.description = description;
            this.imageUrl = imageUrl;
            this.score = score;
    }

    public int getX() {
        return x;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The getters read the fields under other names: name comes back as the sentence, description
     * as the highlighted word, imageUrl as the answer word and score as the valid error.
     */
    public String getSentence() {
        return name;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHighlightedWord() {
        return description;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAnswerWord() {
        return imageUrl;
    }

    public int getValidError() {
        return score;
    }

}
