/*
 * Serializable record of one lesson: a position, a title, a subtitle, a count and a level, plus a
 * selected value that only a setter touches. All access goes through plain getters and setters.
 */
package solratro.learnenglish.game.model;

import java.io.Serializable;

/**
 * The fields are only primitives and Strings, so default Java serialization covers all of them.
 */
public class LessonRecord implements Serializable {

    private int index;
    private String title;
    private String subtitle;
    private int count;
    private int level;
    private int selected;

    public LessonRecord() {

    }

    /**
     * Takes count before level. selected is not a parameter and keeps its default of zero.
     */
    public LessonRecord(final int index, final String title, final String subtitle,
                        final int count, int level) {
        this.index = index;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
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

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
