/*
 * Serializable record that pairs a score with a position, a title, a subtitle and an image
 * location. Values come in through the constructor or the setters and go out through the getters
 * unchanged.
 */
package solratro.learnenglish.game.model;

import java.io.Serializable;

/**
 * The fields are only primitives and Strings, so default Java serialization writes every one of
 * them.
 */
public class ScoreEntry implements Serializable {
    private int index;
    private int score;
    private String title;
    private String subtitle;
    private String imageUrl;
    private int selected;

    public ScoreEntry() {

    }

    /**
     * The score is the second argument, right after index. For example, ScoreEntry(3, 90, "Quiz",
     * "Animals", "q.png") stores score 90. selected keeps its default of zero.
     */
    public ScoreEntry(final int index, final int score, final String title,
                      final String subtitle, final String imageUrl) {
        this.index = index;
        this.score = score;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
