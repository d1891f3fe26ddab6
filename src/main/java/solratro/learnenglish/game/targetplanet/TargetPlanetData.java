/*
 * Holds the data for one target planet: its index, level count, title, description and a progress
 * value. The values are set either through the four-argument constructor or through the setters,
 * and read back through the getters.
 */
package solratro.learnenglish.game.targetplanet;

public class TargetPlanetData {
    /**
     * Progress is set only through setProgress; the four-argument constructor leaves it at 0, and
     * this class has no getter for it.
     */
    private int progress;
    private int planetIndex;
    private int levelCount;
    private String title;
    private String description;

    /**
     * Leaves every field at 0 or null, so callers must fill it through the setters before reading
     * it.
     */
    public TargetPlanetData() {
    }

    public TargetPlanetData(int planetIndex, int levelCount, String title, String description) {
        this.planetIndex = planetIndex;
        this.levelCount = levelCount;
        this.title = title;
        this.description = description;
    }

    public int getPlanetIndex() {
        return planetIndex;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public void setPlanetIndex(int planetIndex) {
        this.planetIndex = planetIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    public String getDescription() {
        return description;
    }
}
