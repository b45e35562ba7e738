/*
 * Holds the one logger that both RPWS request runners write to.
 */
package app.quavevel;

import java.util.logging.Logger;

/**
 * Log holder
 * 
 */
public final class RpwsLogHolder {

    public static final Logger logger = Logger.getLogger(RpwsLogHolder.class.getName());

}
