// Stand-in for Amplify's CustomLayoutPromptView (com.github.stkent.amplify), which no registry here serves: the in-layout feedback prompt.
package com.github.stkent.amplify.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty until Amplify asks a question in it: then a line of text with a Yes and a No button.
 */
public class CustomLayoutPromptView extends LinearLayout {

    public CustomLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the question in place of the previous one; the answer runs yes or no.
     */
    public void ask(CharSequence question, final Runnable yes, final Runnable no) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(question);
        addView(text);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(button("Yes", yes));
        buttons.addView(button("No", no));
        addView(buttons);
        setVisibility(VISIBLE);
    }

    /**
     * Hides the prompt once it is answered.
     */
    public void dismiss() {
        removeAllViews();
        setVisibility(GONE);
    }

    private Button button(CharSequence label, final Runnable action) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        return button;
    }
}
