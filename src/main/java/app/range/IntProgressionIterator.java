/*
 * Steps an int progression from first to last by step. The constructor fixes emptiness and the
 * start, hasNext reports more, and nextInt returns the current value, then either advances or
 * clears more once next equals last.
 */
package app.range;

import java.util.NoSuchElementException;

import collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public int next;
    public final int last;
    public boolean more;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean notEmpty = true;
        // With a positive step the progression is empty when first exceeds last; with a
        // non-positive step it is empty when first is below last.
        if (step > 0 ? first > last : first < last) {
            notEmpty = false;
        }
        more = notEmpty;
        next = !notEmpty ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return more;
    }

    @Override
    public final int nextInt() {
        int i = next;
        if (i == last) {
            if (more) {
                more = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            next = step + i;
        }
        return i;
    }
}
