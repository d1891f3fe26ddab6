package solratro.learnenglish.game.model;

/**
 * A tile of a planet's explore tab. key names the section (statistics, details, amazingfacts,
 * music, video or images); imageFile is under the assets folder missionexplore/.
 */
public class ExploreCategory {
    private String title;
    private String key;
    private String imageFile;

    public ExploreCategory(String key, String title, String imageFile) {
        this.key = key;
        this.title = title;
        this.imageFile = imageFile;
    }

    public String getTitle() { return title; }

    public String getKey() { return key; }

    public String getImageFile() { return imageFile; }
}
