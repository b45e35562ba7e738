/*
 * Keeps the recent-calls provider in step with local contacts. It writes finished calls into the
 * recent-calls table and resolves a call's display name by matching its SIP, H.323 or IP
 * identifiers against local contacts. It also signals recent-calls observers to refresh. At
 * construction the single INSTANCE registers for app-mode events and for local-contact content
 * changes, and both routes end in notifyChanged.
 */
package calllog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract.LocalContactsColumns;
import com.rallavex.cmad.mobile.android.provider.RecentCallContract.RecentCallColumns;

import app.model2.CallHistoryEntry;
import app.model2.CallType2;
import app.notification.NotificationHub;
import app.util.StringUtils;
import app.format.NameFormatter;

import java.util.Date;
import java.util.logging.Logger;

public final class CallLogStore implements RecentCallColumns{

  public static final Logger LOG=Logger.getLogger(CallLogStore.class.getName());

  /**
   * Created eagerly when the class loads, so the registrations run once and
   * MainService.getInstance must already return a usable service.
   */
  public static final CallLogStore INSTANCE=new CallLogStore();

  public CallHistoryEntry pendingRecord=null;

  public MainService service;

  public CallLogStore(){
    service=MainService.getInstance();
    NotificationHub.INSTANCE.addAppStateListener(new CallLogChangeListener(CallLogStore.this));
    // new Handler() binds to the constructing thread's Looper, so the class must first load on a
    // thread that has one.
    service.getContentResolver().registerContentObserver(LocalContactsColumns.CONTENT_URI, true, new CallLogObserver(this, 
      new Handler()));
  }

  public final String lookupDisplayName(final CallLogRecord record){
    String name=StringUtils.nullToEmpty(record.displayName);
    String where;
    String[] params;
    if(CallType2.SIP.toString().equals(record.callType)){
      String sipUrl=StringUtils.nullToEmpty(record.sipUrl);
      // Builds the other form of the SIP address: the prefix is stripped when present, otherwise
      // the value is passed to NameFormatter.withPrefix with "sip:".
      String sipUrlAlternative=
        sipUrl.startsWith("sip:")?sipUrl.substring(4):NameFormatter.withPrefix("sip:", sipUrl);
      String ip=StringUtils.nullToEmpty(record.ipAddress);
      where="sip_url in(?,?,?,?)  or ip in(?,?,?,?)";
      // The same four candidates fill both IN lists, so a contact matches if its sip_url or ip
      // equals any of them, e.g. a call stored as "sip:user@host" also matches a contact saved as
      // "user@host".
      params=new String[]{name,sipUrl,sipUrlAlternative,ip,name,sipUrl,sipUrlAlternative,ip};
    }
    else{
      String h323_name=StringUtils.nullToEmpty(record.h323Name);
      String h323_e164=StringUtils.nullToEmpty(record.h323Extension);
      String ip=StringUtils.nullToEmpty(record.ipAddress);
      where="h_323_name in(?,?,?,?)  or h_323_extension in(?,?,?,?) or ip in(?,?,?,?)";
      params=new String[]{name,h323_name,h323_e164,ip,
                          name,h323_name,h323_e164,ip,
                          name,h323_name,h323_e164,ip};
    }
    Cursor cursor=service.getContentResolver().query(LocalContactsColumns.CONTENT_URI, null, where, params, null);
    try{
      // Only the first matching contact counts; with no match the method returns null rather than
      // the call log's own name.
      if(cursor.moveToNext()){
        return cursor.getString(cursor.getColumnIndex("display_name"));
      }
    }
    finally{
      cursor.close();
    }
    return null;
  }

  public final void notifyChanged(){
    service.getContentResolver().notifyChange(RecentCallColumns.CONTENT_URI, null);
  }
  
  public final void insertRecord(final CallHistoryEntry record){
    final ContentResolver contentResolver=service.getContentResolver();
    final ContentValues values=new ContentValues();

    values.put("display_name", record.displayName);
    values.put("h_323_name", record.h323Name);
    values.put("h_323_url", record.h323Url);
    values.put("h_323_extension", record.h323Extension);

    values.put("ip", record.ipAddress);
    Date date=new Date();

    // Only an empty date field falls back to the insertion time; any other value goes to the Date
    // constructor.
    if(!"".equals(record.date)){
    	date=new Date(record.date);
    }

    values.put("date", date.getTime());
    values.put("call_rate", "" + record.callRate);
    values.put("sip_url", record.sipUrl);
    // Spans that are negative or zero are stored as 0, e.g. start 1500 and end 1000 gives -500,
    // which is stored as 0.
    long duration=record.endMillis-record.startMillis;
    if(duration<=0){
      duration=0;
    }

    values.put("duration", duration);
    // Any type other than SIP is stored as H323.
    values.put("call_type", (record.callType==CallType2.SIP ? CallType2.SIP
      .toString() : CallType2.H323.toString()));
    values.put("call_status", record.callStatus);
    values.put("call_direction", record.callDirection);

    contentResolver.insert(RecentCallColumns.CONTENT_URI, values);
  }

}
