// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (com.google.android.youtube.player), which no registry here serves: a view intent for the video.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /** An ACTION_VIEW intent for the video's watch URL, starting at timeMillis; the YouTube app or a browser plays it. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
                                           boolean autoplay, boolean lightboxMode) {
        String url = "https://www.youtube.com/watch?v=" + videoId;
        if (timeMillis > 0) {
            url += "&t=" + (timeMillis / 1000) + "s";
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
