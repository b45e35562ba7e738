/*
 * Walks the grid along a straight line between two points with Bresenham stepping and counts how
 * often the bit value changes. The count is returned with its endpoints in a CrossingResult, and
 * CrossingCountComparator orders these results ascending. A static helper tallies per-point counts
 * in a map, and isWalkable checks that a point lies inside the grid.
 */
package visibility;

import app.scan.BoundaryDetector;

import barcode.Point;
import barcode.ScanException;
import matrix.BitMatrix;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Counts the transitions between set and unset bits along the line between two points of a bit matrix.
 */
public final class LineOfSight {
    public final BitMatrix grid;
    public final BoundaryDetector walker;

    public LineOfSight(final BitMatrix grid) throws ScanException {
        this.grid = grid;
        walker = new BoundaryDetector(grid);
    }

    /**
     * Try to increment the value mapped by <code>key</code>
     */
    public static void incrementCount(HashMap<Point,Integer> lookup, Point key) {
        Integer val = lookup.get(key);
        // A missing key starts at 1, so the first call for a point stores 1 and the next call
        // stores 2.
        val = val == null ? 1 : val + 1;
        lookup.put(key,val);
    }

    public boolean isWalkable(Point p) {
        return p.x >= 0 && p.x < grid.width && p.y >= 0 && p.y < grid.height;
    }

    public CrossingResult countCrossings(Point begin, Point end) {
        // Bresenham's line algorithm (with boolean)
        int x1 = (int) begin.x;
        int y1 = (int) begin.y;
        int x2 = (int) end.x;
        int y2 = (int) end.y;

        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        // For steep lines the axes are swapped so the loop always advances one pixel at a time
        // along the longer axis.
        if (steep) {
            int temp = x1;
            x1 = y1;
            y1 = temp;
            temp = x2;
            x2 = y2;
            y2 = temp;
        }

        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);

        // Starting at minus half of dx centers the y steps; from (0,0) to (4,2) the error runs 0,
        // 2, 0, 2, stepping y after x=1 and after x=3.
        int error = -dx / 2;
        int ystep = y1 < y2 ? 1 : -1;
        int xstep = x1 < x2 ? 1 : -1;

        boolean lastPixel = false;
        int crossings = 0;

        {
            int y = steep ? x1 : y1;
            int x = steep ? y1 : x1;
            lastPixel = grid.get(x,y);
        }

        int x, y;
        // The loop stops when x reaches x2, so the end pixel is not read, and the first pass reads
        // the start pixel again without adding a crossing. Example: row pixels set, unset, unset,
        // set, set from x 0 to 4 give 2 crossings.
        for (x = x1, y = y1; x != x2; x += xstep) {
            boolean nextPixel = grid.get(steep ? y : x, steep ? x : y);
            if (lastPixel != nextPixel) { crossings++; }
            lastPixel = nextPixel;

            error += dy;
            if (error > 0) {
                // Stops before y would step past y2.
                if (y == y2) { break; }
                y += ystep;
                error -= dx;
            }
        }

        return new CrossingResult(begin,end,crossings);
    }

    public static final class CrossingResult {
        public final Point t0;
        public final Point t1;
        public final int crossings;
        public CrossingResult(Point t0, Point t1, int crossings) {
            this.t0 = t0;
            this.t1 = t1;
            this.crossings = crossings;
        }
        @Override
        public String toString() { return t0 + "/" + t1 + "/" + crossings; }
    }

    public static final class CrossingCountComparator implements Comparator<CrossingResult>, Serializable {
        @Override
        public int compare(CrossingResult crossingResult, CrossingResult crossingResult1) {
            // Orders results ascending by crossing count, fewest first.
            return crossingResult.crossings - crossingResult1.crossings;
        }
    }
}
