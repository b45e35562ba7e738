/*
 * Null-tolerant string helpers for emptiness, blankness and shortening.
 */
package app.util;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // keeps at most max characters, ending in "..." when the text was cut
    public static String abbreviate(String s, int max) {
        if (s == null || s.length() <= max) {
            return s;
        }
        // For "abcdefgh" with max 5, this keeps "ab" and appends "...", giving "ab..." of length
        // 5.
        return s.substring(0, Math.max(0, max - 3)) + "...";
    }

    /**
     * Takes max first, unlike abbreviate, and cuts without adding a marker.
     */
    public static String truncate(int max, String s) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }
}
