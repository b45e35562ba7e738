/*
 * Yields a char progression from first to last by step, holding the position as an int and casting
 * it back to char on return. The constructor fixes emptiness once, and nextChar clears more when
 * it reaches last.
 */
package app.range;

import java.util.NoSuchElementException;

import collections.CharIterator;

public final class CharProgressionIterator extends CharIterator {
    public final int step;
    public int next;
    public final int last;
    public boolean more;

    public CharProgressionIterator(char first, char last, int step) {
        this.step = step;
        this.last = last;
        boolean notEmpty = true;
        if (step > 0 ? first > last : first < last) {
            notEmpty = false;
        }
        more = notEmpty;
        next = !notEmpty ? (int) last : first;
    }

    @Override
    public final boolean hasNext() {
        return more;
    }

    @Override
    public final char nextChar() {
        int i = next;
        // Iteration stops only when next equals last exactly: 'a' to 'e' by 2 returns a, c, e.
        if (i == last) {
            if (more) {
                more = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            next = step + i;
        }
        return (char) i;
    }
}
