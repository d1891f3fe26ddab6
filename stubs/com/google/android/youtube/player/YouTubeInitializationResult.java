// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (com.google.android.youtube.player), which no registry here serves; the stand-in's initialization never fails, so it has no values.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
