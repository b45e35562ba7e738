/*
 * An IntProgression with step 1 whose equality, hash and text depend only on first and last.
 */
package app.range;

public final class IntRange extends IntProgression {
    static {
        new IntRange(1, 0);
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Two empty ranges are equal whatever their ends, so 5..1 equals 9..0. hashCode
            // returns -1 for every empty range to match.
            if (!(isEmpty() && ((IntRange) other).isEmpty())) {
                IntRange intRange = (IntRange) other;
                if (!(first == intRange.first && last == intRange.last)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (first * 31) + last;
    }

    public final boolean isEmpty() {
        return first > last;
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }
}
