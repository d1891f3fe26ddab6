/*
 * Serializable record for one chapter: a position, a count, a title, a subtitle, a level and a
 * selected value. Each is read and written through a plain getter and setter.
 */
package solratro.learnenglish.game.model;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization writes the whole object
 * without extra handling.
 */
public class ChapterEntry implements Serializable {
    private int index;
    private int count;
    private String title;
    private String subtitle;
    private int level;
    private int selected;

    public ChapterEntry() {

    }

    /**
     * Fills every field except selected, which stays zero until setSelected is called; getSelected
     * reads it back.
     */
    public ChapterEntry(final int index, final int count, final String title, final String subtitle, final int level) {
        this.index = index;
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.level = level;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }
}
