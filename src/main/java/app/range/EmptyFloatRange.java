/*
 * Every instance is equal to every other, with a fixed hash from two zero floats and fixed text
 * "0.0..0.0".
 */
package app.range;

public final class EmptyFloatRange {
    @Override
    public final boolean equals(Object other) {
        return other instanceof EmptyFloatRange;
    }

    @Override
    public final int hashCode() {
        return (Float.hashCode(0.0f) * 31) + Float.hashCode(0.0f);
    }

    @Override
    public final String toString() {
        return "0.0..0.0";
    }
}
