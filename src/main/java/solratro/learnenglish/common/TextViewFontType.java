/*
 * TextView that sets its typeface in the constructor from FontLoader, always the CONTENT_DARK_FONT
 * file, loaded through the application context.
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFontType extends TextView {


    public TextViewFontType(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs, 0);
    }

    private void applyTypeface(AttributeSet attrs, int defStyle) {
        // Each view gets a new Typeface, since FontLoader does not cache.
        Typeface typeface = FontLoader.getTypeface(getContext().getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);

        setTypeface(typeface);
    }
}
