/*
 * Holds one detected candidate: its index, its corner values and two points at the left and right
 * limits that share the center value. Equality and hash use the index alone, so candidates with
 * the same index collapse in sets and maps.
 */
package scan;

import geometry.ImagePoint;

public final class Candidate {

    public final int index;
    public final int[] corners;
    public final ImagePoint[] intervals;

    public Candidate(int index, int leftLimit, int rightLimit, int center, int[] corners) {
        this.index = index;
        this.corners = corners;
        this.intervals = new ImagePoint[] {
                new ImagePoint(leftLimit, center),
                new ImagePoint(rightLimit, center)
        };
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Candidate)) {
            return false;
        }
        Candidate that = (Candidate) o;
        return this.index == that.index;
    }

    @Override
    public final int hashCode() {
        return index;
    }
}
