package app.ui.autoscroll;

/**
 * Throws a {@link ClassCastException} for any non-null object.
 */
public final class NullGuard
{
  /**
   * Returns normally only for null. Any other value throws ClassCastException.
   */
  public static void requireNull(final Object check)
  {
    if (check != null)
    {
      throw new ClassCastException();
    }
  }
}
