/*
 * Adds value equality, hashing and "first..last" text to LongRange. Any two ranges with first
 * above last count as equal, and all of them hash to -1.
 */
package app.range;

public final class EmptyLongRange extends LongRange {
    @Override
    public final boolean equals(Object other) {
        if (other instanceof EmptyLongRange) {
            EmptyLongRange emptyLongRange = (EmptyLongRange) other;
            if (first > last && emptyLongRange.first > emptyLongRange.last) {
                return true;
            }
            if (first == emptyLongRange.first && last == emptyLongRange.last) {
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
        // Each long is folded by XORing its high and low 32-bit halves before the halves are
        // combined with 31.
        return (int) (((first ^ (first >>> 32)) * 31) + (last ^ (last >>> 32)));
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }
}
