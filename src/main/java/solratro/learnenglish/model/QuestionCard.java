package solratro.learnenglish.model;

import java.io.Serializable;

/**
 * A card of a level, in one language. cardTypeId (1 to 12) chooses the card's screen, which reads
 * only the fields of its type. pinned is "Y" or "N".
 */
public class QuestionCard implements Serializable {
    private int levelCardCode;
    private int levelCode;
    private int cardTypeId;
    private String cardImagePath;
    private String titleImage1Path;
    private String title1;
    private String titleImage2Path;
    private String title2;
    private String text1;
    private String text2;
    private String videoLink;
    private String speak;
    private String correctAnswer;
    private String pinned;
    private int languageId;

    public QuestionCard(int levelCardCode, int levelCode, int cardTypeId, String cardImagePath, String titleImage1Path,
                        String title1, String titleImage2Path, String title2, String text1, String text2,
                        String videoLink, String speak, String correctAnswer, String pinned, int languageId) {
        this.levelCardCode = levelCardCode;
        this.levelCode = levelCode;
        this.cardTypeId = cardTypeId;
        this.cardImagePath = cardImagePath;
        this.titleImage1Path = titleImage1Path;
        this.title1 = title1;
        this.titleImage2Path = titleImage2Path;
        this.title2 = title2;
        this.text1 = text1;
        this.text2 = text2;
        this.videoLink = videoLink;
        this.speak = speak;
        this.correctAnswer = correctAnswer;
        this.pinned = pinned;
        this.languageId = languageId;
    }

    public int getLevelCardCode() { return levelCardCode; }

    public int getLevelCode() { return levelCode; }

    public int getCardTypeId() { return cardTypeId; }

    public String getCardImage() { return cardImagePath; }

    public String getImage1Path() { return titleImage1Path; }

    public String getTitle1() { return title1; }

    public String getImage2Path() { return titleImage2Path; }

    public String getTitle2() { return title2; }

    public String getText1() { return text1; }

    public String getText2() { return text2; }

    /**
     * The YouTube id of a video card.
     */
    public String getVideoId() { return videoLink; }

    /**
     * The voices of a conversation card: "MM", "MF", "FM" or "FF".
     */
    public String getVoiceType() { return speak; }

    /**
     * The right option of a quiz card: "1", "2" or "3".
     */
    public String getAnswer() { return correctAnswer; }

    public String getPinned() { return pinned; }

    public void setPinned(String pinned) { this.pinned = pinned; }

    public int getLanguageCode() { return languageId; }
}
