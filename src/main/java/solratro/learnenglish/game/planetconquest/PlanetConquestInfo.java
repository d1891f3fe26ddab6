/*
 * Holds a mutable record of six int fields and thirteen string fields, filled either by the full
 * constructor or by the setters. Most fields are read back through quiz-style getters:
 * getParagraph, then getQuestionN, getQueNOption1 to getQueNOption3 and getQueNCorrectAns for N
 * from 1 to 3. Each getter returns the field in the same position as the constructor's arguments
 * after id and level.
 */
package solratro.learnenglish.game.planetconquest;

public class PlanetConquestInfo {
    private int id;
    private int level;
    /**
     * Score is the one field the full constructor does not set; it starts at 0 until setScore is
     * called.
     */
    private int score;
    private int rank;
    private int unlockCost;
    private int progress;

    private String name;
    private String description;
    private String imageName;
    private String thumbName;
    private String colorCode;
    private String hint;
    private String reward;
    private String tip;
    private String footer;

    private String imageUrl;
    private String soundUrl;
    private String videoUrl;
    private String bgUrl;

    /**
     * Leaves every int at 0 and every string null, so the setters must fill whatever a caller
     * later reads.
     */
    public PlanetConquestInfo() {

    }

    /**
     * Arguments after id and level appear in the same order the getters read them. name feeds
     * getParagraph, description to footer feed questions 1 and 2, and imageUrl to progress feed
     * question 3; for example, unlockCost comes back from getQue1CorrectAns.
     */
    public PlanetConquestInfo(int id, int level, String name, String description, String imageName, String thumbName, String colorCode, int unlockCost, String hint, String reward, String tip, String footer, int rank, String imageUrl, String soundUrl, String videoUrl, String bgUrl, int progress) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.description = description;
        this.imageName = imageName;
        this.thumbName = thumbName;
        this.colorCode = colorCode;
        this.unlockCost = unlockCost;
        this.hint = hint;
        this.reward = reward;
        this.tip = tip;
        this.footer = footer;
        this.rank = rank;
        this.imageUrl = imageUrl;
        this.soundUrl = soundUrl;
        this.videoUrl = videoUrl;
        this.bgUrl = bgUrl;
        this.progress = progress;
    }

    public int getId() {
        return id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the name field.
     */
    public String getParagraph() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getQuestion1() {
        return description;
    }

    public void setUnlockCost(int unlockCost) {
        this.unlockCost = unlockCost;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getQue1Option1() {
        return imageName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getQue1Option2() {
        return thumbName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getQue1Option3() {
        return colorCode;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * The first correct answer is the int unlockCost, not one of the option strings.
     */
    public int getQue1CorrectAns() {
        return unlockCost;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getQuestion2() {
        return hint;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getQue2Option1() {
        return reward;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQue2Option2() {
        return tip;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getQue2Option3() {
        return footer;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns rank, the int set right after footer in the constructor.
     */
    public int getQue2CorrectAns() {
        return rank;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getQuestion3() {
        return imageUrl;
    }

    public String getQue3Option1() {
        return soundUrl;
    }

    public String getQue3Option2() {
        return videoUrl;
    }


    public String getQue3Option3() {
        return bgUrl;
    }

    /**
     * Returns progress, the last constructor argument.
     */
    public int getQue3CorrectAns() {
        return progress;
    }


}
