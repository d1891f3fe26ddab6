package solratro.learnenglish.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image. The circular cropping and border come from de.hdodenhof's CircleImageView.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
