// Stand-in for Google Play Games (com.google.android.gms.games), a game server no registry here serves: the clients record on the device.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    /** Page of the Play Games app, which the "show" intents open. */
    static final String PLAY_GAMES_URL = "https://play.google.com/store/apps/details?id=com.google.android.play.games";

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(records(context, account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(records(context, account));
    }

    /** The account's records: one preferences file per signed-in player. */
    private static SharedPreferences records(Context context, GoogleSignInAccount account) {
        String player = account != null && account.getId() != null ? account.getId() : "player";
        return context.getApplicationContext().getSharedPreferences("play_games_" + player, Context.MODE_PRIVATE);
    }

    static Intent screenIntent(String screen, String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_GAMES_URL));
        intent.putExtra("screen", screen);
        if (id != null) {
            intent.putExtra("id", id);
        }
        return intent;
    }
}
