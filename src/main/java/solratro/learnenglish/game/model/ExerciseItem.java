/*
 * Mutable holder for one exercise: a position, a title, a subtitle, an image location, a count, a
 * level and a score. Each value is stored as given and returned by its getter, with no validation
 * or computed values.
 */
package solratro.learnenglish.game.model;

public class ExerciseItem {

    private int index;
    private String title;
    private String subtitle;
    private String imageUrl;
    private int count;
    private int score;
    private int level;
    private int selected;

    /**
     * Leaves all strings null and all numbers zero until the setters run.
     */
    public ExerciseItem() {

    }

    /**
     * The trailing ints are count, level and score, in that order. For example, ExerciseItem(0,
     * "Verbs", "Past", "v.png", 12, 2, 80) gives count 12, level 2 and score 80. selected stays
     * zero.
     */
    public ExerciseItem(final int index, final String title, final String subtitle,
                        final String imageUrl, int count, int level, int score) {
        this.index = index;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.count = count;
        this.level = level;
        this.score = score;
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

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }
}
