/*
 * Static wrappers over android.util.Log that build a message and pass it to Log.e, Log.i or Log.w,
 * with or without an exception. Each method formats the message only when varargs are given.
 */
package app.log;

import android.util.Log;

/**
 * Logging helpers that format the message with {@link String#format} only when
 * arguments are given.
 */
public final class Logger2
{
  public static final int DEFAULT_LEVEL;

  static
  {
    DEFAULT_LEVEL = 0;
  }

  public static void errorWithThrowable(final Exception ex, final String tag,
      final String msg, final Object... args)
  {
    String fullMessage = msg;
    // With an empty args array the message is logged as given, so a plain message containing a
    // stray '%' does not go through String.format and cannot make it throw; with args, ("id %d",
    // 7) becomes "id 7".
    if (args.length != 0)
    {
      fullMessage = String.format(msg, args);
    }
    Log.e(tag, fullMessage, ex);
  }

  public static void error(final String tag, final String msg,
      final Object... args)
  {
    String fullMessage = msg;
    if (args.length != 0)
    {
      fullMessage = String.format(msg, args);
    }
    Log.e(tag, fullMessage);
  }

  public static void info(final String tag, final String msg,
      final Object... args)
  {
    String fullMessage = msg;
    if (args.length != 0)
    {
      fullMessage = String.format(msg, args);
    }
    Log.i(tag, fullMessage);
  }

  public static void warningWithThrowable(final Exception ex, final String tag,
      final String msg, final Object... args)
  {
    String fullMessage = msg;
    if (args.length != 0)
    {
      fullMessage = String.format(msg, args);
    }
    Log.w(tag, fullMessage, ex);
  }

  public static void warning(final String tag, final String msg,
      final Object... args)
  {
    String fullMessage = msg;
    if (args.length != 0)
    {
      fullMessage = String.format(msg, args);
    }
    Log.w(tag, fullMessage);
  }
}
