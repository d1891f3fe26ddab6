/*
 * Returns a new mutable list of the three default lifelines, with ids 1 to 3 and costs 10, 20 and
 * 30, built fresh on every call.
 */
package solratro.learnenglish.game.lifeline;

import java.util.ArrayList;
import java.util.List;

public class LifelineSource {

    //create list of Lifelines
    public List<Lifeline> defaultLifelines() {

        List<Lifeline> lifelines = new ArrayList<>();
        lifelines.add(new Lifeline(1, "Add Life", 10));
        lifelines.add(new Lifeline(2, "Show Hint", 20));
        lifelines.add(new Lifeline(3, "50-50", 30));

        return lifelines;

    }
}
