/*
 * Mutable record of one stage: a position, a count, a title, a level and a subtitle. It is filled
 * either by the five-argument constructor or by the setters, and the getters return the values
 * exactly as stored.
 */
package solratro.learnenglish.game.balastronaut;

public class StageInfo {
    private int index;
    private int count;
    private String title;
    private int level;
    private String subtitle;
    private int selected;

    /**
     * Leaves both strings null and every number zero.
     */
    public StageInfo() {

    }

    /**
     * The parameters put level before subtitle, so StageInfo(2, 10, "Moon", 3, "Orbit") stores
     * level 3 and subtitle "Orbit". selected stays zero.
     */
    public StageInfo(final int index, final int count, final String title, final int level, final String subtitle) {
        this.index = index;
        this.count = count;
        this.title = title;
        this.level = level;
        this.subtitle = subtitle;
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

    public int getCount() {
        return count;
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

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
