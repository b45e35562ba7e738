package app.enummap;

import java.util.logging.Logger;

import app.call4.ViewRect;

/**
 * LogHolder holds a logger named after ViewRect.
 */
public final class LogHolder
{
    /**
     * Records logged here appear under ViewRect's class name.
     */
    public static final Logger LOGGER = Logger.getLogger(ViewRect.class.getName());
}
