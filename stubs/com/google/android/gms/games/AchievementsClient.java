// Stand-in for Google Play Games' AchievementsClient (com.google.android.gms.games), which no registry here serves: achievements recorded on the device.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

    private final SharedPreferences records;

    AchievementsClient(SharedPreferences records) {
        this.records = records;
    }

    public void unlock(String id) {
        records.edit().putBoolean("achievement_unlocked_" + id, true).apply();
    }

    /** Adds the steps to the achievement's count. */
    public void increment(String id, int numSteps) {
        String key = "achievement_steps_" + id;
        records.edit().putInt(key, records.getInt(key, 0) + numSteps).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(Games.screenIntent("achievements", null));
    }
}
