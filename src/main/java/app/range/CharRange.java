package app.range;

import internal.RangeUtil;

import java.util.Iterator;

public class CharRange implements Iterable<Character> {
    public final char first;
    public final char last;
    public final int step;

    public CharRange() {
        first = '\u0001';
        last = (char) RangeUtil.progressionLastElement(1, 0, 1);
        step = 1;
    }

    @Override
    public final Iterator iterator() {
        return new CharProgressionIterator(first, last, step);
    }
}
