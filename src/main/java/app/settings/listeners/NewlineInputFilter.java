package app.settings.listeners;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter that rejects input containing a newline.
 */
public final class NewlineInputFilter implements InputFilter
{
  /*
   * (non-Javadoc)
   *
   * @see
   * android.text.InputFilter#filter(java.lang.CharSequence, int, int,
   * android.text.Spanned, int, int)
   */
  @Override
  public CharSequence filter(final CharSequence source, final int start,
      final int end, final Spanned dest, final int dstart, final int dend)
  {
    // Returning null accepts the input as typed. Returning the empty string replaces the whole
    // inserted range, so the insertion is dropped.
    CharSequence result = null;
    // Only the inserted range is scanned, and a single newline rejects the whole insertion, such
    // as a multi-line paste.
    for (int sourceIdx = start; sourceIdx < end; sourceIdx++)
    {
      if (source.charAt(sourceIdx) == '\n')
      {
        result = "";
        break;
      }
    }
    return result;
  }
}
