/*
 * Serializable record of one progress entry: a position, a count, a title, a subtitle, an image
 * location and a level. The six-argument constructor or the setters fill it, and the getters
 * return the values unchanged.
 */
package solratro.learnenglish.game.model;

import java.io.Serializable;

/**
 * Holds only primitives and Strings, so an instance serializes with default Java serialization.
 */
public class ProgressEntry implements Serializable {
    private int index;
    private int count;
    private String title;
    private String subtitle;
    private String imageUrl;
    private int level;
    private int selected;

    /**
     * Leaves the strings null and the numbers zero.
     */
    public ProgressEntry() {

    }

    /**
     * Copies each argument to the field of the same name. For example, ProgressEntry(1, 4, "Unit
     * 1", "Basics", "u1.png", 2) gives count 4 and level 2. selected is left at zero.
     */
    public ProgressEntry(final int index, final int count, final String title, final String subtitle,
                         final String imageUrl, final int level) {
        this.index = index;
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.level = level;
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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }
}
