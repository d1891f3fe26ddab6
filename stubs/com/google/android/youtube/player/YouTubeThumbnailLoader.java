// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader (com.google.android.youtube.player), which no registry here serves: shows a placeholder and reports it loaded.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

/** The thumbnail is a plain dark placeholder; it is reported on the main thread after setVideo. */
public class YouTubeThumbnailLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    /** The stand-in's loads do not fail, so it has no reasons. */
    public enum ErrorReason {
    }

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(final String videoId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setImageDrawable(new ColorDrawable(Color.DKGRAY));
                if (listener != null) {
                    listener.onThumbnailLoaded(view, videoId);
                }
            }
        });
    }

    /** Drops a thumbnail not yet reported; the loader is not used again. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
