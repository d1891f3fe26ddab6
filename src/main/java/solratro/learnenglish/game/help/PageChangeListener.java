package solratro.learnenglish.game.help;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own and only extends ViewPager.OnPageChangeListener.
 */
interface PageChangeListener extends ViewPager.OnPageChangeListener  {
}
