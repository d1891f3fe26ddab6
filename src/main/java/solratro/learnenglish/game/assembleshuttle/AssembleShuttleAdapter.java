package solratro.learnenglish.game.assembleshuttle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;

/**
 * The letter tiles of the assemble shuttle grid, A to Z, one TextView per letter. Tiles start at
 * alpha 0.84, the value the activity reads as "not yet used for this word".
 */
class AssembleShuttleAdapter extends BaseAdapter {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Context context;

    AssembleShuttleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return LETTERS.length();
    }

    @Override
    public Object getItem(int position) {
        return String.valueOf(LETTERS.charAt(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tile = (TextView) convertView;
        // A reused tile keeps its state for the current word; only a new one is styled.
        if (tile == null) {
            tile = new TextView(context);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38,
                    context.getResources().getDisplayMetrics());
            tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            tile.setGravity(Gravity.CENTER);
            tile.setAlpha(0.84f);
            tile.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));
            tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._19ssp));
            tile.setBackgroundResource(R.drawable.switch_background);
            tile.setTextColor(Color.parseColor("#4d5460"));
        }
        tile.setText((String) getItem(position));
        return tile;
    }
}
