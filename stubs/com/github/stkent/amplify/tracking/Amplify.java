// Stand-in for Amplify's Amplify (com.github.stkent.amplify), which no registry here serves: prompt rules and the feedback prompt flow.
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.github.stkent.amplify.feedback.IFeedbackCollector;
import com.github.stkent.amplify.prompt.CustomLayoutPromptView;

/**
 * Asks "enjoying the app?" once the rules allow it. A yes leads to the positive collectors (a
 * rating), a no to the critical ones (an e-mail). Once answered, the default rules keep the
 * prompt from coming back.
 */
public final class Amplify {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final String ANSWERED = "prompt_answered";
    private static final String LAST_CRASH = "last_crash_time";
    private static Amplify sharedInstance;

    private final Application app;
    private final SharedPreferences prefs;
    private IFeedbackCollector[] positiveCollectors = {};
    private IFeedbackCollector[] criticalCollectors = {};
    private boolean defaultRules;
    private int installTimeCooldownDays;
    private int lastUpdateTimeCooldownDays;
    private int lastCrashTimeCooldownDays;

    private Amplify(Application app) {
        this.app = app;
        prefs = app.getSharedPreferences("amplify", Context.MODE_PRIVATE);
        // Crashes are timed here for the last-crash rule, then handled as before.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                prefs.edit().putLong(LAST_CRASH, System.currentTimeMillis()).commit();
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static Amplify initSharedInstance(Application app) {
        sharedInstance = new Amplify(app);
        return sharedInstance;
    }

    public static Amplify getSharedInstance() {
        return sharedInstance;
    }

    public Amplify setPositiveFeedbackCollectors(IFeedbackCollector... collectors) {
        positiveCollectors = collectors;
        return this;
    }

    public Amplify setCriticalFeedbackCollectors(IFeedbackCollector... collectors) {
        criticalCollectors = collectors;
        return this;
    }

    /** The prompt is not shown again once the user has answered it. */
    public Amplify applyAllDefaultRules() {
        defaultRules = true;
        return this;
    }

    public Amplify setInstallTimeCooldownDays(int days) {
        installTimeCooldownDays = days;
        return this;
    }

    public Amplify setLastUpdateTimeCooldownDays(int days) {
        lastUpdateTimeCooldownDays = days;
        return this;
    }

    public Amplify setLastCrashTimeCooldownDays(int days) {
        lastCrashTimeCooldownDays = days;
        return this;
    }

    public void promptIfReady(final CustomLayoutPromptView promptView) {
        if (!isReady()) {
            return;
        }
        CharSequence appName = app.getApplicationInfo().loadLabel(app.getPackageManager());
        promptView.ask("Enjoying " + appName + "?", new Runnable() {
            @Override
            public void run() {
                promptView.ask("Would you mind rating it?", collect(promptView, positiveCollectors), collect(promptView, null));
            }
        }, new Runnable() {
            @Override
            public void run() {
                promptView.ask("Would you mind telling us what could be better?", collect(promptView, criticalCollectors), collect(promptView, null));
            }
        });
    }

    /** Ends the prompt and opens the first collector that can take feedback, if any are given. */
    private Runnable collect(final CustomLayoutPromptView promptView, final IFeedbackCollector[] collectors) {
        return new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean(ANSWERED, true).apply();
                promptView.dismiss();
                for (int i = 0; collectors != null && i < collectors.length; i++) {
                    if (collectors[i].collectFeedback(promptView.getContext())) {
                        break;
                    }
                }
            }
        };
    }

    private boolean isReady() {
        if (defaultRules && prefs.getBoolean(ANSWERED, false)) {
            return false;
        }
        long installTime = 0;
        long updateTime = 0;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            installTime = info.firstInstallTime;
            updateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Unknown times count as long past.
        }
        long lastCrash = prefs.getLong(LAST_CRASH, 0);
        return daysSince(installTime) >= installTimeCooldownDays
                && daysSince(updateTime) >= lastUpdateTimeCooldownDays
                && daysSince(lastCrash) >= lastCrashTimeCooldownDays;
    }

    private static long daysSince(long time) {
        return (System.currentTimeMillis() - time) / DAY_MS;
    }
}
