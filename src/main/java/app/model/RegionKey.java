/*
 * Value key made of two IntPair values and a Candidate, each of which may be null; it is compared,
 * hashed and printed field by field.
 */
package app.model;

import scan.Candidate;
import scan.IntPair;

public final class RegionKey {
    public final IntPair first;
    public final IntPair second;
    public final Candidate third;

    public RegionKey(IntPair intPair, IntPair intPair2, Candidate candidate) {
        this.first = intPair;
        this.second = intPair2;
        this.third = candidate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof RegionKey)) {
            return false;
        }
        RegionKey pair = (RegionKey) obj;
        IntPair intPair = this.first;
        IntPair intPair2 = pair.first;
        // Each field is compared null-safely: two nulls match, while a null and a non-null do not.
        if (intPair == null ? intPair2 == null : intPair.equals(intPair2)) {
            IntPair intPair3 = this.second;
            IntPair intPair4 = pair.second;
            if (intPair3 != null ? !intPair3.equals(intPair4) : intPair4 != null) {
                return false;
            }
            Candidate candidate = this.third;
            Candidate candidate2 = pair.third;
            if (candidate == null) {
                if (candidate2 == null) {
                    return true;
                }
            } else if (candidate.equals(candidate2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        IntPair intPair = this.first;
        int i = 0;
        int hashCode = intPair == null ? 0 : intPair.hashCode();
        IntPair intPair2 = this.second;
        int hashCode2 = hashCode ^ (intPair2 == null ? 0 : intPair2.hashCode());
        Candidate candidate = this.third;
        if (candidate != null) {
            i = candidate.hashCode();
        }
        // XOR of the field hashes, using 0 for a null field. Swapping first and second gives the
        // same hash, which is allowed because equals still tells the two keys apart.
        return hashCode2 ^ i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[ ");
        builder.append(this.first);
        builder.append(" , ");
        builder.append(this.second);
        builder.append(" : ");
        Candidate candidate = this.third;
        // The candidate is printed as its value number, or as "null", giving an ending such as " :
        // 7 ]".
        builder.append(candidate == null ? "null" : (Object) Integer.valueOf(candidate.value));
        builder.append(" ]");
        return builder.toString();
    }
}
