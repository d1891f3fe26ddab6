/*
 * Mutable item holding a position, a title, a subtitle, a count and a selected value. Two of its
 * getters expose the title and subtitle fields under other names.
 */
package solratro.learnenglish.game.model;

public class ProgressItem {
    private int index;
    private String title;
    private String subtitle;
    private int selected;
    private int count;

    public ProgressItem() {

    }

    public ProgressItem(final int index, final String title, final String subtitle, final int count) {
        this.index = index;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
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

    /**
     * Returns the title field, so the result is whatever was passed as title or set with setTitle.
     */
    public String getDescription() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the subtitle field. For ProgressItem(0, "Colors", "colors.png", 5) this gives
     * "colors.png".
     */
    public String getImagePath() {
        return subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
