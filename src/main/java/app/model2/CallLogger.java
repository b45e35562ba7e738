package app.model2;

import java.util.logging.Logger;

/**
 * Shared logger for call data.
 */
public final class CallLogger {

  /**
   * One java.util.logging logger named after this class, shared by all callers.
   */
  public static final Logger LOGGER = Logger.getLogger(CallLogger.class.getName());

}
