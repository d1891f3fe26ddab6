// Stand-in for Amplify's DefaultEmailFeedbackCollector (com.github.stkent.amplify): opens an e-mail to the given address.
package com.github.stkent.amplify.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class DefaultEmailFeedbackCollector implements IFeedbackCollector {

    private final String address;

    public DefaultEmailFeedbackCollector(String address) {
        this.address = address;
    }

    @Override
    public boolean collectFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()) + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
