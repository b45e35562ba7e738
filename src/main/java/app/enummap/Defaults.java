/*
 * Holds a shared zero constant, used by HexUtils to test for an empty byte array.
 */
package app.enummap;

import java.util.logging.Logger;

public final class Defaults
{
    private static final Logger LOGGER = Logger.getLogger(Defaults.class.getName());
    /**
     * Generically a default.
     */
    public static final int   ZERO_INT = 0x0;
}
