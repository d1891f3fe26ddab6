package solratro.learnenglish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import solratro.learnenglish.appintro.AppIntroActivity;
import solratro.learnenglish.common.LearnDatabase;

import static org.robolectric.Shadows.shadowOf;

/**
 * The first launch as a user makes it, through the app's own code: the intro's language page seeds the content
 * from the encrypted raw files (its DataLoadTask, run at once here) and a Google sign-in result, as Play services
 * returns it, leaves the user with 1000 gems and the default prefs. Call {@link #reset()} first in each test: the
 * database and the auth stand-in are process-wide singletons that would keep the previous test's application.
 */
public final class FirstRun {

    private FirstRun() {
    }

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{LearnDatabase.class, FirebaseAuth.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof LearnDatabase) {
                ((LearnDatabase) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        zzp.zzd(RuntimeEnvironment.getApplication()).clear(); // Play services' sign-in store outlives a test
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
    }

    public static LearnDatabase database() {
        return LearnDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the language (English or Hindi) and signs in as the given user, who then stands before onboarding. */
    public static void signUp(boolean hindi, String name) throws Exception {
        AppIntroActivity intro = pickLanguage(hindi);
        ShadowActivity.IntentForResult signIn = shadowOf(intro).getNextStartedActivityForResult();
        shadowOf(intro).receiveResult(signIn.intent, Activity.RESULT_OK,
                signInResult(name, name.toLowerCase() + "@mail.example", null));
        idle();
    }

    /** Starts the launcher screen, turns to its language page and picks the language; returns the intro. */
    public static AppIntroActivity pickLanguage(boolean hindi) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.introViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        intro.findViewById(hindi ? R.id.lnHindi : R.id.lnEnglish).performClick();
        idle();
        return intro;
    }

    /**
     * The result Play services gives the sign-in screen: the account, parcelled as it crosses from Play services,
     * with a Google ID token (a JWT) whose claims carry the name, e-mail and photo.
     */
    public static Intent signInResult(String name, String email, String photoUrl) throws Exception {
        JSONObject claims = new JSONObject().put("name", name).put("email", email).put("picture", photoUrl);
        return signInResultWithIdToken(jwtPart("{\"alg\":\"RS256\"}") + "." + jwtPart(claims.toString()) + ".c2ln", name, email);
    }

    /** The same result for an account whose ID token is the given one. */
    public static Intent signInResultWithIdToken(String idToken, String name, String email) {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "1001", false);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, email, false);
        SafeParcelWriter.writeString(parcel, 5, name, false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Keeps a games sign-in, fresh for an hour, on the device as Play services' sign-in screen does. */
    public static void gamesSignInKept() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "1001", false);
        SafeParcelWriter.writeString(parcel, 4, "asha@mail.example", false);
        SafeParcelWriter.writeString(parcel, 5, "Asha", false);
        SafeParcelWriter.writeLong(parcel, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(parcel, 9, "player1001", false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account);
    }

    private static String jwtPart(String json) throws Exception {
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
