package app.ui.autoscroll;

import android.os.Build;

/**
 * Marks the current SDK capabilities.
 */
public interface SdkCapabilities
{
  /**
   * True on Android 8.1 (API level 27) and later.
   */
  static final boolean SDK_27_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
