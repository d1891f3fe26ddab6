/*
 * Holds one mission's values and is Serializable so it can travel in an Intent or Bundle. Several
 * getters return fields under other names: getWord gives title, getOption1 gives subtitle,
 * getOption2 gives imageName and getCorrectAnswer gives duration.
 */
package solratro.learnenglish.game.flyinspace;

import java.io.Serializable;

public class FlyInSpaceMission implements Serializable {
    private int level;
    private String title;
    private String subtitle;
    private int score;
    private int rating;
    private String imageName;
    private int duration;

    public FlyInSpaceMission() {
    }

    /**
     * Takes level and score before the strings, which differs from the field order; rating stays 0
     * until setRating is called.
     */
    public FlyInSpaceMission(int level, int score, String title, String subtitle, String imageName,int duration) {
        this.level = level;
        this.score = score;
        this.title = title;
        this.subtitle = subtitle;
        this.imageName = imageName;
        this.duration = duration;

    }

    public int getLevel() {
        return level;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the title field.
     */
    public String getWord() {
        return title;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getOption1() {
        return subtitle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getOption2() {
        return imageName;
    }

    /**
     * Returns the duration field, which holds the correct answer.
     */
    public int getCorrectAnswer() {
        return duration;
    }
}
