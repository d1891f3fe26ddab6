/*
 * Wraps each activity's base context with LocaleContextWrapper, using the saved language, before
 * AppCompatActivity attaches it.
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(baseContext, LocaleContextWrapper.getSavedLanguage(baseContext)));
    }
}
