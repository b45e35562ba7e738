/*
 * Immutable pair of ints with value equality, printed as major(minor), e.g. 3(5).
 */
package scan;

public class IntPair {

    public final int major;

    public final int minor;

    public IntPair(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IntPair)) {
            return false;
        }
        IntPair other = (IntPair) o;
        return major == other.major && minor == other.minor;
    }

    @Override
    public final int hashCode() {
        // XOR makes (a,b) and (b,a) collide and gives 0 for any (x,x); equality still compares
        // both fields.
        return major ^ minor;
    }

    @Override
    public final String toString() {
        return major + "(" + minor + ')';
    }
}
