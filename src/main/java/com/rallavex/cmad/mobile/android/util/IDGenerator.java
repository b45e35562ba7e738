/*
 * Hands out sequential int ids from one static counter.
 */
package com.rallavex.cmad.mobile.android.util;

public class IDGenerator {
    private static int id = 0;

    /**
     * Returns the counter before incrementing it, under the class lock.
     */
    public static synchronized int nextId() {
        return (id++) % Integer.MAX_VALUE;
    }

}
