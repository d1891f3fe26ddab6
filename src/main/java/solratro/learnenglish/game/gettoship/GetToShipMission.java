/*
 * Plain holder for a mission's level, score, rating, title, subtitle and image name, filled
 * through the constructor or setters. Unlike the Serializable mission types, it cannot be put into
 * a Bundle as a Serializable.
 */
package solratro.learnenglish.game.gettoship;

public class GetToShipMission {
    private int level;
    private String title;
    private String subtitle;
    private int score;
    private int rating;
    private String imageName;

    public GetToShipMission() {
    }

    /**
     * Argument order is level, score, title, subtitle, imageName; rating is not a parameter and
     * stays 0 until setRating is called.
     */
    public GetToShipMission(int level, int score, String title, String subtitle, String imageName) {
        this.level = level;
        this.score = score;
        this.title = title;
        this.subtitle = subtitle;
        this.imageName = imageName;

    }

    public int getLevel() {
        return level;
    }

    /**
     * rating has no matching getter, so it is only stored here.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageName() {
        return imageName;
    }

}
