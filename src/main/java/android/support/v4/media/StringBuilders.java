package android.support.v4.media;

/**
 * Starts the log and message texts that the engine classes build.
 */
public final class StringBuilders {

    public static StringBuilder of(String s) {
        return new StringBuilder(s);
    }
}
