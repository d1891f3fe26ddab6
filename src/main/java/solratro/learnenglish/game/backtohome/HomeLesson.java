/*
 * Plain mutable holder for one lesson entry: a position, a count, a title, a subtitle, an image
 * location and a level. Its fields are filled once by the six-argument constructor or one at a
 * time through the setters, and are read back unchanged through the getters, with no checks or
 * derived values.
 */
package solratro.learnenglish.game.backtohome;

public class HomeLesson {
    private int index;
    private int count;
    private String title;
    private String subtitle;
    private String imageUrl;
    private int level;
    private int selected;

    /**
     * Leaves title, subtitle and imageUrl null and every number zero until the setters fill them
     * in.
     */
    public HomeLesson() {

    }

    /**
     * Copies each argument into the field of the same name. selected is not a parameter and keeps
     * its default of zero.
     */
    public HomeLesson(final int index,final int count,final String title, final String subtitle,
                      final String imageUrl, final int level){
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIndex(int index) {
        this.index = index;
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
