package app.util.list;

/**
 * Helpers for the int codes that stand for enum constants: codes run from 1 to n, 0 stands for
 * no constant.
 */
public final class IntUtil {

    // position of a code among its constants, counted from 0
    public static int ordinal(int code) {
        return code - 1;
    }

    // every code of a set of n constants, in order
    public static int[] range(int n) {
        int[] codes = new int[n];
        for (int i = 0; i < n; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int[] createValues(int n) {
        return range(n);
    }

    public static int[] ordinals(int n) {
        return range(n);
    }

    // position of a mode code among the modes, counted from 0
    public static int toState(int code) {
        return ordinal(code);
    }

    public static boolean areEqual(int a, int b) {
        return a == b;
    }
}
