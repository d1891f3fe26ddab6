/*
 * Loads a typeface from the assets fonts folder for one of four FontType values, each of which
 * maps to a file name through its toString. getTypeface passes that name to loadTypeface, which
 * builds a new Typeface on every call with no caching.
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontLoader {
    public FontLoader() {
    }

    private static Typeface loadTypeface(Context context, String path) {
        Typeface tf = null;

        try {
            AssetManager assets;
            // The chain accepts only the four known file names, so any other path returns null;
            // every accepted name uses the same asset manager.
            if (path.equals(FontLoader.FontType.TITLE_FONT.toString()))
                assets = context.getAssets();
            else if (path.equals(FontLoader.FontType.SUB_TITLE_FONT.toString()))
                assets = context.getAssets();
            else if (path.equals(FontLoader.FontType.CONTENT_DARK_FONT.toString()))
                assets = context.getAssets();
            else if (path.equals(FontLoader.FontType.CONTENT_FONT.toString()))
                assets = context.getAssets();
            else
                return null;
            // For TITLE_FONT this reads fonts/boldfont.otf; a missing or unreadable file lands in
            // the catch and yields Typeface.DEFAULT rather than null.
            tf = Typeface.createFromAsset(assets, "fonts/" + path);
        } catch (Exception e) {
            e.printStackTrace();
            tf = Typeface.DEFAULT;
        }

        return tf;
    }

    public static Typeface getTypeface(Context context, FontLoader.FontType fontType) {
        return loadTypeface(context, fontType.toString());
    }

    public enum FontType {
        TITLE_FONT {
            @Override
            public String toString() {
                return "boldfont.otf";
            }
        },
        SUB_TITLE_FONT {
            @Override
            public String toString() {
                return "mediumfont.otf";
            }
        },
        CONTENT_DARK_FONT {
            @Override
            public String toString() {
                return "regularfont.otf";
            }
        },
        CONTENT_FONT {
            @Override
            public String toString() {
                return "lightfont.otf";
            }
        };

        private FontType() {
        }
    }
}
