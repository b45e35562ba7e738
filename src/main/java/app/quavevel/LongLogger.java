/*
 * Splits one formatted message across several warning entries of the tag's logger.
 */
package app.quavevel;

import java.util.Calendar;
import java.util.logging.Logger;

public final class LongLogger {
    static {
        Calendar.getInstance().set(2012, 0, 0, 0, 0, 0);
    }

    /* logs the formatted message as warnings, split into chunks of at most 4000 characters */
    public static void logLong(String tag, String msg, Object... args) {
        // Formatting always runs, so a literal % in msg is read as a format specifier even with no
        // args.
        msg = String.format(msg, args);
        int i = 1;
        // Runs at least once, so an empty message still logs one empty warning; 9000 characters
        // gives chunks 0-4000, 4000-8000 and 8000-9000.
        for (boolean loop = true; loop; loop = (msg.length() - (i - 1) * 4000 > 0) ? true : false
        ) {
            Logger.getLogger(tag).warning(msg.length() - (i - 1) * 4000 > 4000 ? msg.substring((i - 1) * 4000, i *
                    4000) : msg.substring((i - 1) * 4000));
            i++;
        }
    }
}
