package android.support.v4.media;

/**
 * Starts the log and message texts that the engine classes build.
 */
public final class a_2 {

    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
