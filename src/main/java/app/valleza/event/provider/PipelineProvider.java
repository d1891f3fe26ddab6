/*
 * Uses a content provider as a startup hook: when the system creates it, onCreate looks for a raw
 * resource named config, parses it with Gson into a Config, and starts Pipeline with that config's
 * API key and base URL. Without the resource, or if reading or parsing fails, nothing starts and
 * the app has to start the library itself. Every data method only checks that the URI is non-null
 * and then reports zero rows or null.
 */
package app.valleza.event.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.valleza.event.Pipeline;
import app.valleza.event.model.Config;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class PipelineProvider extends ContentProvider {
    /**
     * Set once in the constructor to the runtime class's simple name and used only as the tag for
     * the error log in loadConfig.
     */
    private final String logTag;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    // Starts the library on its own when res/raw/config.json is present
    @Override
    public boolean onCreate() {
        Context context = this.getContext();
        Config config;
        // getContext can be null before the provider is attached, in which case config stays null
        // and startup is skipped.
        if (context != null) {
            config = this.loadConfig(context);
        } else {
            config = null;
        }

        if (config != null) {
            Context currentContext = this.getContext();
            if (currentContext != null) {
                Pipeline pipeline = Pipeline.with(currentContext);
                String apiKey = config.getApiKey();
                String baseUrl = config.getBaseUrl();
                pipeline.start(apiKey, baseUrl);
            }
        }

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    private final Config loadConfig(Context context) {
        try {
            // getIdentifier looks the resource up by name at run time and returns 0 when no raw
            // resource called config exists, which makes this method return null without logging.
            int resId = context.getResources().getIdentifier("config", "raw", context.getPackageName());
            if (resId != 0) {
                InputStream stream = context.getResources().openRawResource(resId);
                Intrinsics.checkExpressionValueIsNotNull(stream, "context.resources.openRawResource(resId)");
                Charset charset = Charsets.UTF_8;
                Reader reader = new InputStreamReader(stream, charset);
                // Wraps the reader in an 8 KB buffer; the reader here is an InputStreamReader,
                // never a BufferedReader, so the wrap always happens.
                Closeable closeable = reader instanceof BufferedReader ? (BufferedReader) reader
                        : new BufferedReader(reader, 8192);
                Throwable error = null;
                String json;
                try {
                    json = TextStreamsKt.readText((Reader) (BufferedReader) closeable);
                } catch (Throwable thrown) {
                    error = thrown;
                    throw thrown;
                } finally {
                    // Closes the reader whether or not reading failed; if reading threw, a failure
                    // while closing is attached to that error instead of replacing it.
                    CloseableKt.closeFinally(closeable, error);
                }

                return new Gson().fromJson(json, Config.class);
            }
        } catch (Exception exception) {
            // Any exception, such as a read error or malformed JSON, lands here, logs this message
            // and the stack trace, and falls through to return null.
            Log.e(this.logTag, "config.json was not found, either ensure that config.json was properly placed in the /res/raw folder or start the library manually by calling Pipeline.with().start(key,baseUrl)");
            exception.printStackTrace();
        }

        return null;
    }

    public PipelineProvider() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
        this.logTag = simpleName;
    }
}
