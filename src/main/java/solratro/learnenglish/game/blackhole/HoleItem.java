/*
 * Mutable holder for one item: a position, a count, a title, a subtitle, and four strings naming
 * an image, a description, an icon and an audio source. The eight-argument constructor fills
 * everything except selected. The setters replace single fields and the getters return them as
 * stored, with no validation, so any string may be null.
 */
package solratro.learnenglish.game.blackhole;

public class HoleItem {
    private int index;
    private int count;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String description;
    private String iconUrl;
    private String audioUrl;
    private int selected;

    /**
     * Every string starts null and every number zero, so callers using this form must set each
     * field they later read.
     */
    public HoleItem() {

    }

    /**
     * The last three parameters fill description, iconUrl and audioUrl in that order. For example,
     * passing "d", "i.png", "a.mp3" makes getAudioUrl return "a.mp3".
     */
    public HoleItem(final int index, final int count, final String title, final String subtitle,
                    final String imageUrl, String description, String iconUrl, String audioUrl) {
        this.index = index;
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.description = description;
        this.iconUrl = iconUrl;
        this.audioUrl = audioUrl;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
