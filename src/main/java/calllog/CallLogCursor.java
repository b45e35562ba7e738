/*
 * Wraps a call-log cursor and adds a virtual column, local_contact_display_name, that is resolved
 * at read time by looking up the current row in local contacts through CallLogStore. Column
 * lookups for that name return Integer.MAX_VALUE as a sentinel index. getString recognizes the
 * sentinel, builds a CallLogRecord from the row's fields and runs the query.
 */
package calllog;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * a wrapped cursor, instead of returning display name from the call log, return display name from local contact,
 * otherwise, return display name from call log table.
 */
public final class CallLogCursor extends CursorWrapper {
  public Cursor cursor;

  public CallLogCursor(Cursor cursor) {
    super(cursor);
    this.cursor = cursor;
  }

  public static String getStringColumn(Cursor cursor, String columnName) {
    return cursor.getString(cursor.getColumnIndex(columnName));
  }

  /**
   * Reads six columns of the current row, so the cursor must already be positioned on a row.
   */
  public final CallLogRecord toRecord() {
    String displayName = getStringColumn(cursor, "display_name");
    String callType = getStringColumn(cursor, "call_type");
    String sipUrl = getStringColumn(cursor, "sip_url");
    String h323Name = getStringColumn(cursor, "h_323_name");
    String h323Extension = getStringColumn(cursor, "h_323_extension");
    String ip = getStringColumn(cursor, "ip");
    return new CallLogRecord(displayName, h323Name, h323Extension, sipUrl, callType, ip);
  }

  @Override
  public int getColumnIndex(String columnName) {
    // No real column index can reach Integer.MAX_VALUE, so getString can tell the virtual column
    // apart.
    if ("local_contact_display_name".equals(columnName)) {
      return Integer.MAX_VALUE;
    }
    return super.getColumnIndex(columnName);
  }

  @Override
  public int getColumnIndexOrThrow(String columnName) {
    if ("local_contact_display_name".equals(columnName)) {
      return Integer.MAX_VALUE;
    }
    return super.getColumnIndexOrThrow(columnName);
  }

  @Override
  public String getString(int columnIndex) {
    if (columnIndex==Integer.MAX_VALUE) {
      final CallLogRecord record = toRecord();
      //fetch display name from local contact
      String name=CallLogStore.INSTANCE.lookupDisplayName(record);
      return name;
    }
    // Reads of the real display_name column also go through the record rather than returning the
    // raw value.
    if (getColumnName(columnIndex).equals("display_name")) {
      return toRecord().getDisplayName();
    }
    return super.getString(columnIndex);
  }
}
