/*
 * Pairs a numeric index with a name. Both are fixed by the constructor, since the class has no
 * setters.
 */
package solratro.learnenglish.game.blackhole;

class LevelKey {
    private int index;
    private String name;

    public LevelKey(final int index, final String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
