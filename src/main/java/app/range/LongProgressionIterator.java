/*
 * Iterates a long progression from first to last by step, returning each value from nextLong.
 * hasNext reports more, which starts false for an empty progression and is cleared when next
 * reaches last.
 */
package app.range;

import java.util.NoSuchElementException;

import collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {
    public final long step;
    public long next;
    public final long last;
    public boolean more;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.last = last;
        boolean notEmpty = true;
        if (step > 0 ? first > last : first < last) {
            notEmpty = false;
        }
        this.more = notEmpty;
        this.next = !notEmpty ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.more;
    }

    @Override
    public final long nextLong() {
        long j = this.next;
        // Reaching last ends iteration, and a further call finds more false and throws. For
        // example, 1 to 5 by 2 gives 1, 3, 5.
        if (j == this.last) {
            if (this.more) {
                this.more = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + j;
        }
        return j;
    }
}
