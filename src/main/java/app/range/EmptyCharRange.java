/*
 * Gives CharRange value equality, a hash and "first..last" text. Any two ranges with first above
 * last count as equal, and all of them hash to -1, so equal objects share a hash.
 */
package app.range;

public final class EmptyCharRange extends CharRange {
    static {
        new EmptyCharRange();
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof EmptyCharRange) {
            EmptyCharRange emptyCharRange = (EmptyCharRange) o;
            if (first > last && emptyCharRange.first > emptyCharRange.last) {
                return true;
            }
            if (first == emptyCharRange.first && last == emptyCharRange.last) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (first > last) {
            return -1;
        }
        return (first * 31) + last;
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }
}
