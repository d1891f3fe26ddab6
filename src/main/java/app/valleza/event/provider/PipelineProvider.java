package app.valleza.event.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.valleza.event.Pipeline;
import app.valleza.event.model.Config;

import b.e.a_2;
import b.e.b_2;
import b.f.b.g;
import b.i.d_2;

import com.google.c.e_2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public final class PipelineProvider extends ContentProvider {
    private final String logTag;

    @Override
    public int delete(Uri uri, String s, String[] selectionArgs) {
        g.b(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        g.b(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        g.b(uri, "uri");
        return null;
    }

    // Starts the library on its own when res/raw/config.json is present
    @Override
    public boolean onCreate() {
        Context context = this.getContext();
        Config config;
        if (context != null) {
            config = this.loadConfig(context);
        } else {
            config = null;
        }

        if (config != null) {
            Context currentContext = this.getContext();
            if (currentContext != null) {
                Pipeline pipeline = Pipeline.companion.with(currentContext);
                String apiKey = config.getApiKey();
                String baseUrl = config.getBaseUrl();
                pipeline.start(apiKey, baseUrl);
            }
        }

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] s1, String s, String[] strings, String s2) {
        g.b(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        g.b(uri, "uri");
        return 0;
    }

    private final Config loadConfig(Context context) {
        try {
            int resId = context.getResources().getIdentifier("config", "raw", context.getPackageName());
            if (resId != 0) {
                InputStream stream = context.getResources().openRawResource(resId);
                g.a(stream, "context.resources.openRawResource(resId)");
                Charset charset = d_2.a;
                Reader reader = new InputStreamReader(stream, charset);
                Closeable closeable = reader instanceof BufferedReader ? (BufferedReader) reader
                        : new BufferedReader(reader, 8192);
                Throwable error = null;
                String json;
                try {
                    json = b_2.a((Reader) (BufferedReader) closeable);
                } catch (Throwable thrown) {
                    error = thrown;
                    throw thrown;
                } finally {
                    a_2.a(closeable, error);
                }

                return new e_2().a(json, Config.class);
            }
        } catch (Exception exception) {
            Log.e(this.logTag, "config.json was not found, either ensure that config.json was properly placed in the /res/raw folder or start the library manually by calling Pipeline.with().start(key,baseUrl)");
            exception.printStackTrace();
        }

        return null;
    }

    public PipelineProvider() {
        String simpleName = this.getClass().getSimpleName();
        g.a(simpleName, "javaClass.simpleName");
        this.logTag = simpleName;
    }
}
