// Stand-in for Google Play Games' LeaderboardsClient (com.google.android.gms.games), which no registry here serves: scores recorded on the device.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {

    private final SharedPreferences records;

    LeaderboardsClient(SharedPreferences records) {
        this.records = records;
    }

    /** Keeps the player's best score on the leaderboard, as a leaderboard that ranks high scores does. */
    public void submitScore(String leaderboardId, long score) {
        String key = "leaderboard_score_" + leaderboardId;
        if (!records.contains(key) || score > records.getLong(key, 0)) {
            records.edit().putLong(key, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(Games.screenIntent("leaderboard", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(Games.screenIntent("leaderboards", null));
    }
}
