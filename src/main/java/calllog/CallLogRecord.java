/*
 * Holds one row's far-end fields as final values fixed by the constructor. They are read directly,
 * except displayName, which also has a getter.
 */
package calllog;

/**
 * The far end of one recent call as the recent-calls table stores it.
 */
public final class CallLogRecord {
  public final String displayName;
  public final String h323Name;
  public final String h323Extension;
  public final String sipUrl;
  public final String callType;
  public final String ipAddress;

  /**
   * Arguments arrive in field order and are stored as given, nulls included.
   */
  public CallLogRecord(String displayName, String h323Name, String h323Extension, String sipUrl,
      String callType, String ipAddress) {
    this.displayName = displayName;
    this.h323Name = h323Name;
    this.h323Extension = h323Extension;
    this.sipUrl = sipUrl;
    this.callType = callType;
    this.ipAddress = ipAddress;
  }

  public final String getDisplayName() {
    return displayName;
  }
}
