package solratro.learnenglish.model;

/**
 * A sub-category of a category, in one language. The no-argument form, with every field null or
 * 0, stands for a sub-category that is not stored.
 */
public class PageConfig {
    private int subCategoryCode;
    private int categoryCode;
    private String subCategoryName;
    private String subCategoryDesc;
    private String subCategoryImage;
    private String status;
    private String benefitCodes;
    private int progress;
    private int languageCode;

    public PageConfig() {
    }

    /**
     * benefitCodes is a comma list of level benefit codes.
     */
    public PageConfig(int subCategoryCode, int categoryCode, String subCategoryName, String subCategoryDesc,
                      String subCategoryImage, String status, String benefitCodes, int progress, int languageCode) {
        this.subCategoryCode = subCategoryCode;
        this.categoryCode = categoryCode;
        this.subCategoryName = subCategoryName;
        this.subCategoryDesc = subCategoryDesc;
        this.subCategoryImage = subCategoryImage;
        this.status = status;
        this.benefitCodes = benefitCodes;
        this.progress = progress;
        this.languageCode = languageCode;
    }

    public int getSubCategoryCode() { return subCategoryCode; }

    public int getCategoryCode() { return categoryCode; }

    public String getSubCategoryName() { return subCategoryName; }

    public String getSubCategoryDesc() { return subCategoryDesc; }

    public String getSubCategoryImage() { return subCategoryImage; }

    public String getStatus() { return status; }

    public String getBenefitCodes() { return benefitCodes; }

    public int getProgress() { return progress; }

    public int getLanguageCode() { return languageCode; }
}
