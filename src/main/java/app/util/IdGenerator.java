/*
 * Hands out increasing ids starting at 0, one caller at a time through the class lock.
 */
package app.util;

public final class IdGenerator {
    public static int counter = 0;

    public static synchronized int nextId() {
        return counter++ % Integer.MAX_VALUE;
    }
}
