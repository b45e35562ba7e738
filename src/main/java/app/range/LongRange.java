/*
 * A long range fixed at first 1, last 0, step 1, so its iterator yields nothing.
 */
package app.range;

import java.util.Iterator;

public class LongRange implements Iterable<Long> {
    public final long first;
    public final long last;
    public final long step;

    public LongRange() {
        first = 1L;
        last = 0L;
        step = 1L;
    }

    @Override
    public final Iterator iterator() {
        return new LongProgressionIterator(first, last, step);
    }
}
