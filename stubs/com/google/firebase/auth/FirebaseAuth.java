// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service no registry here serves: signs in on the device from the Google ID token's claims.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Signing in with a Google credential reads the name, e-mail and photo from the claims of the ID
 * token (a JWT) without asking any server. Listeners are told on the main thread, when they are
 * added and whenever the user changes.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final FirebaseUser user;
        try {
            user = userFromIdToken(credential.idToken);
        } catch (Exception e) {
            source.setException(e);
            return source.getTask();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                currentUser = user;
                notifyListeners();
                source.setResult(new AuthResult());
            }
        });
        return source.getTask();
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    /** Reads the "name", "email" and "picture" claims from the JWT's payload, its second part. */
    private static FirebaseUser userFromIdToken(String idToken) throws Exception {
        if (idToken == null) {
            throw new IllegalArgumentException("No Google ID token");
        }
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("The ID token is not a JWT");
        }
        byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        JSONObject claims = new JSONObject(new String(payload, "UTF-8"));
        String picture = claims.optString("picture", null);
        return new FirebaseUser(claims.optString("name", null), claims.optString("email", null),
                picture != null ? Uri.parse(picture) : null);
    }
}
