/*
 * Two-value direction along one axis: START turns an offset into its negative and treats negative
 * distances as past the edge, while END keeps the sign and treats positive distances as past it.
 */
package solratro.learnenglish.game.explore.info;

enum Direction {
    START {
        @Override
        public int signedOffset(int offset) {
            return -offset;
        }

        @Override
        public boolean isBeyondEdge(int distance) {
            return distance < 0;
        }
    },
    END {
        @Override
        public int signedOffset(int offset) {
            return offset;
        }

        @Override
        public boolean isBeyondEdge(int distance) {
            return distance > 0;
        }
    };

    public static Direction fromOffset(int shift) {
        // Zero counts as START, so fromOffset(0) and fromOffset(-5) both give START; only a
        // positive shift such as fromOffset(3) gives END.
        return shift > 0 ? END : START;
    }

    public abstract int signedOffset(int offset);

    public abstract boolean isBeyondEdge(int distance);
}
