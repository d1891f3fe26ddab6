/*
 * Callback that hands a video id and a rating flag to its implementer.
 */
package solratro.learnenglish.game.explore.music;

public interface RateVideoListener {
    void onRateVideo(String videoId, String flag);
}
