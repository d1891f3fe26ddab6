/*
 * Supplies the fragments for the intro view pager, picking both the page count and each page's
 * fragment from the sign-in flag and rate status fixed at construction. getCount and getItem must
 * agree on every position: signed-in users get four AppIntroFragment pages at positions 0 to 3,
 * then a SelectLanguageFragment at position 4. Otherwise a rate status of "Y" in any letter case
 * yields a single intro page, and any other status, null included, yields one intro page followed
 * by the language page.
 */
package solratro.learnenglish.appintro;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * This class set the Intro Slides Fragments information.
 * If user already signed in, show 5 slides, else show 2 slides, or 1 slide when the status is "Y".
 */
class IntroPagerAdapter extends FragmentPagerAdapter {

    /**
     * Final, so a change in sign-in state needs a new adapter; this keeps getCount and getItem
     * consistent for the adapter's lifetime.
     */
    private final boolean signedIn;

    /**
     * May be null; both getItem and getCount compare it case-insensitively against "Y".
     */
    private final String rateStatus;

    public IntroPagerAdapter(FragmentManager fm, boolean isSignedIn, String rateStatus) {
        super(fm);
        this.signedIn = isSignedIn;
        this.rateStatus = rateStatus;
    }

    @Override
    public Fragment getItem(int position) {
        if (signedIn) {
            switch (position) {
                case 0:
                    return AppIntroFragment.newInstance(Color.parseColor("#03A9F4"), 0, signedIn, rateStatus);
                case 1:
                    return AppIntroFragment.newInstance(Color.parseColor("#03A9F4"), 1, signedIn, rateStatus);
                case 2:
                    return AppIntroFragment.newInstance(Color.parseColor("#03A9F4"), 2, signedIn, rateStatus);
                case 3:
                    return AppIntroFragment.newInstance(Color.parseColor("#03A9F4"), 3, signedIn, rateStatus);
                case 4:
                    return SelectLanguageFragment.newInstance(4);
                default:
                    // Not reached while getCount returns 5, because the pager only asks for
                    // positions 0 to 4.
                    return AppIntroFragment.newInstance(Color.parseColor("#4CAF50"), position, signedIn, rateStatus);
            }
        } else {
            // Position is ignored here because getCount returns 1 in this case, so only position 0
            // is ever requested.
            if (rateStatus != null && "Y".equalsIgnoreCase(rateStatus)) {
                return AppIntroFragment.newInstance(Color.parseColor("#03A9F4"), 0, signedIn, rateStatus);
            } else {
                switch (position) {
                    case 0:
                        return AppIntroFragment.newInstance(Color.parseColor("#03A9F4"), 0, signedIn, rateStatus);
                    case 1:
                        // The language page is built with index 4 even at position 1, the same
                        // argument as in the signed-in case.
                        return SelectLanguageFragment.newInstance(4);
                    default:
                        return AppIntroFragment.newInstance(Color.parseColor("#4CAF50"), position, signedIn, rateStatus);
                }
            }

        }
    }

    @Override
    public int getCount() {
        if (signedIn)
            return 5;
        else
            return (rateStatus != null && "Y".equalsIgnoreCase(rateStatus)) ? 1 : 2;
    }
}
