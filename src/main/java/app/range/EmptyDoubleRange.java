/*
 * Every instance is equal to every other, with a fixed hash from two zero doubles and fixed text
 * "0.0..0.0".
 */
package app.range;

public final class EmptyDoubleRange {
    @Override
    public final boolean equals(Object other) {
        return other instanceof EmptyDoubleRange;
    }

    @Override
    public final int hashCode() {
        return (Double.hashCode(0.0d) * 31) + Double.hashCode(0.0d);
    }

    @Override
    public final String toString() {
        return "0.0..0.0";
    }
}
