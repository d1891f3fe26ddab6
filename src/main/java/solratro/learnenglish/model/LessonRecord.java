package solratro.learnenglish.model;

/**
 * A category of the learn path, in one language. Not the mission instruction record of the same
 * name in game.model.
 */
public class LessonRecord {
    private int categoryCode;
    private String categoryName;
    private String categoryImage;
    private int languageId;

    public LessonRecord(int categoryCode, String categoryName, String categoryImage, int languageId) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.languageId = languageId;
    }

    public int getCategoryCode() { return categoryCode; }

    public String getCategoryName() { return categoryName; }

    /**
     * File name under the assets folder category/.
     */
    public String getCategoryImage() { return categoryImage; }

    public int getLanguageId() { return languageId; }
}
