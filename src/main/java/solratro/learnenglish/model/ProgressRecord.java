package solratro.learnenglish.model;

import java.io.Serializable;

/**
 * A level of a sub-category, in one language. Status 0 and 3 are locked, 1 open, 2 completed.
 * The no-argument form, with a null name, stands for a level that is not stored.
 */
public class ProgressRecord implements Serializable {
    private int levelCode;
    private int subCategoryCode;
    private String levelName;
    private String levelTime;
    private int levelStatus;
    private int levelType;
    private int languageId;

    public ProgressRecord() {
    }

    /**
     * Only the code and the type, as the pinned cards screen needs them.
     */
    public ProgressRecord(int levelCode, int levelType) {
        this.levelCode = levelCode;
        this.levelType = levelType;
    }

    public ProgressRecord(int levelCode, int subCategoryCode, String levelName, String levelTime, int levelStatus,
                          int levelType, int languageId) {
        this.levelCode = levelCode;
        this.subCategoryCode = subCategoryCode;
        this.levelName = levelName;
        this.levelTime = levelTime;
        this.levelStatus = levelStatus;
        this.levelType = levelType;
        this.languageId = languageId;
    }

    public int getLevelCode() { return levelCode; }

    public int getSubCategoryCode() { return subCategoryCode; }

    public String getLevelName() { return levelName; }

    public String getLevelTime() { return levelTime; }

    public int getLevelStatus() { return levelStatus; }

    public void setLevelStatus(int levelStatus) { this.levelStatus = levelStatus; }

    public int getLevelType() { return levelType; }

    public int getLanguageId() { return languageId; }
}
