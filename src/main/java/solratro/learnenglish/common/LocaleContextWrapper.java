/*
 * Builds a context whose resources use a chosen language, and maps a saved language preference to
 * a language code. wrapWithLocale sets the JVM default locale and writes the locale into the
 * context's configuration, using the path that fits the API level. On API 17 and above it then
 * creates a configuration context; below that it updates the resources in place. The result is
 * returned wrapped. getSavedLanguage reads "LANG_ID" from the "APP_PREF" preferences and compares
 * it with ids stored as string resources, returning "en" or "hi".
 */
package solratro.learnenglish.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import solratro.learnenglish.R;

public class LocaleContextWrapper extends ContextWrapper{
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * Set the current context locale
     */
    public static ContextWrapper wrapWithLocale(Context context, String newLocale){

        String selectedLanguage = newLocale;
        Configuration config = context.getResources().getConfiguration();
        // An empty code skips every change, and the caller gets the given context wrapped
        // unchanged.
        if (!selectedLanguage.equals("")){
            Locale locale = new Locale(selectedLanguage);
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= 24){ // N or above
                applyLocale(config, locale);
            }
            else{ // below N
                applyLocaleLegacy(config, locale);
            }

            // From API 17 the new configuration lives only in the created context, so callers must
            // use the returned wrapper; below that, the shared Resources object is changed in
            // place.
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLayoutDirection(locale);
                context = context.createConfigurationContext(config);
            } else {
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }

        return new LocaleContextWrapper(context);
    }
    public static String getSavedLanguage(Context context) {
        // The English id from the string resource is the default when no LANG_ID is saved;
        // Integer.valueOf throws NumberFormatException if the resource or the saved value is not
        // an integer.
        int selectedLanguage=Integer.valueOf(context.getResources().getString(R.string.english));
        SharedPreferences mSharedPreferences = context.getSharedPreferences("APP_PREF", context.MODE_PRIVATE);
        if (mSharedPreferences.getString("LANG_ID", null) != null)
            selectedLanguage = Integer.valueOf(mSharedPreferences.getString("LANG_ID", null));

        // Any saved id that matches neither resource id falls through to "en".
        String lang = "en";
        if (selectedLanguage==Integer.valueOf(context.getResources().getString(R.string.english)) )
        { lang = "en"; }
        else if (selectedLanguage==Integer.valueOf(context.getResources().getString(R.string.hindi)))
        { lang = "hi"; }

        return lang;
    }
    // Legacy Locale Change
    public static void applyLocaleLegacy (Configuration config, Locale locale){
        config.locale = locale;
    }

    @TargetApi(24)
    public static void applyLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }
}
