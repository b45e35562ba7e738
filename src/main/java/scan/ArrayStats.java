/*
 * Static helpers for four-slot count arrays used by a line decoder. They sum counts, check whether
 * the left and right halves are in the accepted proportion, and move the slot with the largest or
 * smallest distance by one. The instance arrays are fixed-size work buffers for subclasses.
 */
package scan;

import decode.LineDecoder;

public abstract class ArrayStats extends LineDecoder {

    private static final float MIN_UNBALANCED_RATIO = 19f / 24f;

    private static final float MAX_UNBALANCED_RATIO = 25f / 28f;

    public final int[] stateSizes = new int[4];

    public final int[] history = new int[8];

    public final float[] centers = new float[4];

    public final float[] distances = new float[4];

    public final int[] leftCounts = new int[history.length / 2];

    public final int[] rightCounts = new int[history.length / 2];

    public static int sum(int[] a) {
        int sum = 0;
        for (int i : a) {
            sum += i;
        }
        return sum;
    }

    public static boolean isBalancedRatio(int[] counts) {
        int leftCount = counts[0] + counts[1];
        int rightCount = counts[2] + counts[3];
        int total = leftCount + rightCount;
        // The ratio must lie between 19/24 and 25/28, about 0.79 to 0.89. {8,8,2,2} gives 16/20 =
        // 0.8, and max 8 < 10*2, so it passes. All-zero counts give NaN, which fails the range
        // test.
        float ratio = (float) leftCount / total;
        if (!(ratio >= MIN_UNBALANCED_RATIO && ratio <= MAX_UNBALANCED_RATIO)) {
            return false;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i : counts) {
            if (i > max) { max = i; }
            if (i < min) { min = i; }
        }
        return max < 10 * min;
    }

    public static void incrementMax(int[] states, float[] distances) {
        int index = 0;
        float max = distances[index];
        // The strict comparison sends ties to the lowest index.
        for (int i = 1, l = states.length; i < l; ++i) {
            if (distances[i] > max) {
                max = distances[i];
                index = i;
            }
        }
        states[index] += 1;
    }

    public static void decrementMin(int[] values, float[] distances) {
        int index = 0;
        float min = distances[index];
        for (int i = 1, l = values.length; i < l; ++i) {
            if (distances[i] < min) {
                min = distances[i];
                index = i;
            }
        }
        values[index] -= 1;
    }
}
