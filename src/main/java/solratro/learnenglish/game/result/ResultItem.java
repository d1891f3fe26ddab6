/*
 * Holds a title, message and image URL for one result entry; all three start null until set. Being
 * Serializable, it can be placed in a Bundle or Intent extra.
 */
package solratro.learnenglish.game.result;

import java.io.Serializable;

public class ResultItem implements Serializable {
    private String title;
    private String message;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
