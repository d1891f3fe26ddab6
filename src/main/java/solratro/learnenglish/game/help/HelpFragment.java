/*
 * Shows one instruction page. newInstance stores a LessonRecord in the arguments, and onCreateView
 * puts the record's title text into a justified DocumentView. It also loads, with Glide, the asset
 * image named by the record's subtitle.
 */
package solratro.learnenglish.game.help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.game.model.LessonRecord;

public class HelpFragment extends Fragment {


    public static HelpFragment newInstance(LessonRecord lessonRecord) {
        HelpFragment helpFragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MISSION_INST_MPG", lessonRecord);
        helpFragment.setArguments(bundle);
        return helpFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the ViewPager adds the page view itself.
        View fragment = inflater.inflate(R.layout.help_fragment, container, false);
        Context context = fragment.getContext();

        Bundle bundle = getArguments();
        LessonRecord lessonRecord = (LessonRecord) bundle.getSerializable("MISSION_INST_MPG");

        DocumentView documentView = (DocumentView) fragment.findViewById(R.id.txtHelpDesc);
        documentView.setText(lessonRecord.getTitle());

        ImageView imgHelp = (ImageView) fragment.findViewById(R.id.imgHelp);

        // The subtitle is used as a file name under the assets folder "mssionhelp".
        Glide.with(context)
                .load("file:///android_asset/mssionhelp/" + lessonRecord.getSubtitle())
                .into(imgHelp);


        return fragment;
    }
}
