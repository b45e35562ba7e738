/*
 * Shows the recent-call history as a list, lets the user redial an entry, delete one or all
 * entries, and open a contact editor pre-filled from an entry. A CursorLoader on the recent-call
 * provider feeds a SimpleCursorAdapter through a CallLogCursor wrapper, and the adapter's getView
 * adds the time, the direction icon and an add-to-contact button per row. Clicks do not read the
 * adapter's cursor: they run a fresh query and take the clicked position from it, so redial and
 * contact creation depend on that query returning rows in the same order as the loader. A
 * ContentObserver on the local-contacts provider refreshes the rows so the add-contact button
 * follows contact changes. Redialing copies the row's columns into instance fields before building
 * the call intent.
 */
package app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileContract.LocalContactsColumns;
import com.rallavex.cmad.mobile.android.provider.RecentCallContract.RecentCallColumns;

import app.call3.DialTarget;
import app.model2.CallDirection;
import app.model2.CallHistoryEntry;
import app.model2.CallType2;
import app.notification.NotificationCenter;
import app.notification.RegistrationStatus;
import app.registration.RegistrationPhase;
import app.settings.SettingsManager;
import app.ui.ContactHelper;
import app.util.StringUtils;

import calllog.CallLogCursor;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecentCallsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    
    /**
     * Item id of the single context-menu entry; onCreateContextMenu adds it and
     * onContextItemSelected matches on it.
     */
    private static final int DELETE_CONTEXT_MENU_ID = 0;
    
    private static final String TAG = RecentCallsFragment.class.getSimpleName();
    /**
     * Call-type values put into the video-call intent's calltype extra; makeCall picks sip for SIP
     * rows and H323 for all others.
     */
    String H323 = "rallavex.videocall.calltype.h323";
    String sip = "rallavex.videocall.calltype.sip";

    /**
     * The call_status texts MainService stores for a call that connected and one that did not.
     */
    private static final String CONNECTED = "Connected";
    private static final String FAILED = "Failed to Connect";

    /**
     * A dotted IPv4 address, which needs no contact of its own.
     */
    private static final String IP_ADDRESS = "^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2([0-4][0-9]|5[0-5]))\\.){3}([0-9]|[1-9][0-9]|1[0-9][0-9]|2([0-4][0-9]|5[0-5]))$";
    
    /**
     * The only loader this fragment starts; onCreateLoader and onLoadFinished switch on it.
     */
    private static final int LOADER_ID_RECENT_CALLS = 0;
    
    /**
     * Built in init() during onAttach and shared by the ListView, the loader callbacks and
     * LocalContactObserver.
     */
    private CursorAdapter adapter;
    private ContentObserver localContactObserver;
    
    private static final String PATTERN = "HH:mm \n yyyy/MM/dd";
    /**
     * Renders a call's epoch-millisecond date as the time and the date on two lines, using the
     * fixed pattern above.
     */
    static SimpleDateFormat FORMATTER = new SimpleDateFormat(PATTERN, Locale.US);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_recent_call_layout,
                container, false);
        configListener(view);
        return view;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.call_log, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirms first; only the Yes button deletes, and a delete with no selection removes
        // every row of the recent-call provider.
        if (item.getItemId() == R.id.remove_all_call_log) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.RPM_OPTIONS_DELETE_CALLLOG)
                    .setPositiveButton(R.string.RPM_YES, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().getContentResolver().delete(
                                    RecentCallColumns.CONTENT_URI, null, null);
                        }
                    }).setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            
                        }
                    }).create().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    
    /**
     * init() runs here, before onCreateView, so configListener finds the adapter already built,
     * and the observer is created after init so it wraps that same adapter.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getLoaderManager().initLoader(LOADER_ID_RECENT_CALLS, null, this);
        init();
        localContactObserver = new LocalContactObserver(adapter);
        // notifyForDescendants is true, so changes to any URI under the local-contacts URI also
        // trigger the observer.
        activity.getContentResolver().registerContentObserver(
                LocalContactsColumns.CONTENT_URI, true, localContactObserver);
    }

    /**
     * Unregisters the observer registered in onAttach, before the fragment loses its activity.
     */
    @Override
    public void onDetach() {
        Activity activity = getActivity();
        activity.getContentResolver().unregisterContentObserver(localContactObserver);
        super.onDetach();
    }
    
    /**
     * Only DISPLAY_NAME is bound automatically; the time, icon, number and button are filled by
     * hand in getView for each row.
     */
    private void init() {
        
        String[] from = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
        int[] to = new int[] { R.id.call_log_number };
        
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.phone_recent_call_item,
                null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                
                // getItem returns the CallLogCursor that onLoadFinished swapped in, already moved
                // to this position.
                CallLogCursor cur = (CallLogCursor) getItem(position);
                CallHistoryEntry cr = new CallHistoryEntry(cur);
                String direction = cr.callDirection;
                String status = cr.callStatus;
                String date = getValue(cur, CallLog.Calls.DATE);
                // The DATE column is read as a string and parsed to a long, so a row whose date is
                // not a decimal number throws here.
                String time = FORMATTER.format(Long.valueOf(date));
                ((TextView) itemView.findViewById(R.id.call_log_time)).setText(time);
                // -1 marks no match: the icon is set only for an incoming or outgoing call whose
                // status is exactly CONNECTED or FAILED.
                int resId = -1;
                if (CallDirection.INCOMING.toString().equals(direction)) {
                    if (CONNECTED.equals(status)) {
                        resId = R.drawable.ic_recent_income;
                    } else if (FAILED.equals(status)) {
                        resId = R.drawable.ic_recent_income_missed;
                    }
                } else if (CallDirection.OUTGOING.toString().equals(direction)) {
                    if (CONNECTED.equals(status)) {
                        resId = R.drawable.ic_recent_call_to;
                    } else if (FAILED.equals(status)) {
                        resId = R.drawable.ic_recent_call_to;
                    }
                }
                if (resId != -1) {
                    ((ImageView) itemView.findViewById(R.id.call_log_callicon))
                            .setImageResource(resId);
                }

                // This column index is interpreted by the CallLogCursor wrapper. When it yields
                // null or empty text, the row keeps the DISPLAY_NAME text bound by
                // SimpleCursorAdapter.
                final String number = cur.getString(Integer.MAX_VALUE);
                
                TextView numberView = ((TextView) itemView.findViewById(R.id.call_log_number));
                if (!TextUtils.isEmpty(number)) {
                    numberView.setText(number);
                }

                ImageButton addContact = (ImageButton) itemView
                        .findViewById(R.id.add_to_contact);
                addContact.setVisibility(View.VISIBLE);
                // The button's state depends on a contact check: the number shown is looked up
                // when there is one, otherwise the record's display name; for example a row with
                // no number and display name "Room 5" hides the button only if a local contact is
                // named exactly "Room 5".
                boolean callLogSaved = false;
                if (!TextUtils.isEmpty(number)) {
                    callLogSaved = recentCallSaved(number);
                } else {
                    callLogSaved = cr.displayName != null && recentCallSaved(cr.displayName);
                }
                final String numberViewText = numberView.getText().toString();
                // The button is hidden and disabled when the name matches a local contact or when
                // the shown text is an IP address.
                if (callLogSaved || DialTarget.matchesPattern(numberViewText, IP_ADDRESS)) {
                    addContact.setVisibility(View.INVISIBLE);
                    addContact.setEnabled(false);
                } else {
                    addContact.setVisibility(View.VISIBLE);
                    addContact.setEnabled(true);
                }
                addContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured here is later applied to a fresh query in covert,
                        // not to this row's cursor.
                        saveCallLog2Contact(position);
                    }
                });
                return itemView;
            }
        };
    }
    
    /**
     * Must run after init(), since it hands the adapter to the ListView; the empty view appears
     * whenever the adapter has no rows.
     */
    public void configListener(View view) {
        ListView listView = ((ListView) view.findViewById(R.id.recentCall));
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View anchor, int pos, long itemId) {
                // The query result is passed to makeCall, which closes it on every path.
                makeCall(queryRecentCalls(), pos);
            }
        });
        registerForContextMenu(listView);
    }
    
    protected void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.create().show();
    }
    
    /**
     * Scratch values of the row being redialed, written by getSelectedItemData and read by
     * makeCall right after; they hold the raw column strings, which may be null.
     */
    String callType;
    String displayName;
    String direction;
    String sipURL;
    String h323Exten;
    String h323Name;
    String ipAddr;
    
    /**
     * Order of checks: an active network (alert shown by networkNotConnected), IP availability, an
     * idle phone, then checkCallAvailable for the row's call type; only when all pass is a dial
     * number chosen and the call started.
     */
    private void makeCall(Cursor cursor, int pos) {
        if (networkNotConnected()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // Fills the scratch fields from the row at pos; everything below reads those fields rather
        // than the cursor.
        getSelectedItemData(cursor, pos);
        Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
        boolean result = false;
        Context context = getActivity().getApplicationContext();
        String packageName = context.getPackageName();
        intent.setPackage(packageName);
        try {
            if (!NotificationCenter.INSTANCE.isIpAvailable()) {
                alert(getResources().getString(R.string.CMAD_NO_NETWORK));
            } else if(((TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getCallState() 
                    != TelephonyManager.CALL_STATE_IDLE){
                alert(getResources().getString(R.string.BUSY_CAN_NOT_DIAL_OUT));
            } else {
                if (ContactHelper.checkCallAvailable(getActivity(),
                        CallType2.fromString(callType))) {
                    intent.putExtra("rallavex.videocall.callrate",
                            SettingsManager.getDefaultBandwidth());
                    intent.putExtra("rallavex.videocall.displayname", displayName);
                    // Any call type other than SIP is sent with the H323 call-type value.
                    final boolean isSip = callType.equals(CallType2.SIP.toString());
                    intent.putExtra("rallavex.videocall.calltype", isSip ? sip : H323);
                    if (direction.equals(CallDirection.OUTGOING.toString())) {
                        // Outgoing calls fall back in order: SIP URL for SIP calls, then H.323
                        // extension, then H.323 name, then the display name; for example an
                        // outgoing H.323 row with an empty extension and name "room1" dials
                        // "room1".
                        String dialNumber = displayName;
                        if (isSip && !StringUtils.isEmpty(sipURL)) {
                            dialNumber = sipURL;
                        } else if (!StringUtils.isEmpty(h323Exten)) {
                            dialNumber = h323Exten;
                        } else if (!StringUtils.isEmpty(h323Name)) {
                            dialNumber = h323Name;
                        }
                        intent.putExtra("rallavex.videocall.dialnumber", dialNumber);
                        result = true;
                    } else if (direction.equals(CallDirection.INCOMING.toString())) {
                        // Incoming SIP calls always dial the stored SIP URL, even if it is null or
                        // empty.
                        if (isSip) {
                            intent.putExtra("rallavex.videocall.dialnumber", sipURL);
                            result = true;
                        } else if (callType.equals(CallType2.H323.toString())) {
                            // The H.323 extension and name are used only while H.323 registration
                            // is REGISTERED; otherwise the stored IP is the last choice, and with
                            // none of them nothing is dialed.
                            if (h323Exten != null && h323Exten.length() != 0
                                    && RegistrationStatus.INSTANCE.h323State == RegistrationPhase.REGISTERED) {
                                intent.putExtra("rallavex.videocall.dialnumber", h323Exten);
                                result = true;
                            } else if (h323Name != null && h323Name.length() != 0
                                    && RegistrationStatus.INSTANCE.h323State == RegistrationPhase.REGISTERED) {
                                intent.putExtra("rallavex.videocall.dialnumber", h323Name);
                                result = true;
                            } else if (ipAddr != null && ipAddr.length() != 0) {
                                intent.putExtra("rallavex.videocall.dialnumber", ipAddr);
                                result = true;
                            } else {
                                Log.e(TAG, "No valid dial number");
                            }
                        } else {
                            Log.e(TAG, "Wrong call type");
                        }
                    } else {
                        Log.e(TAG, "Wrong call direction");
                    }
                    // result stays false when no dial number was chosen, so no call is started and
                    // only a log line remains.
                    if (result) {
                        RallavexVideoCallReceiver.startVideoCall(getActivity().getApplicationContext(),
                                intent.getExtras());
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "Throwable exception: " + t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * getColumnIndex returns -1 for an absent column, and getString is then called with -1.
     */
    private String getValue(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }
    
    /**
     * The column names must match the recent-call provider's schema; a failed move leaves the
     * cursor off any row.
     */
    private void getSelectedItemData(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        callType = getValue(cursor, "call_type");
        displayName = getValue(cursor, "display_name");
        direction = getValue(cursor, "call_direction");
        sipURL = getValue(cursor, "sip_url");
        h323Exten = getValue(cursor, "h_323_extension");
        h323Name = getValue(cursor, "h_323_name");
        ipAddr = getValue(cursor, "ip");
    }
    
    /**
     * Shows the no-network alert itself, so callers only need to stop when this returns true.
     */
    private boolean networkNotConnected() {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            result = true;
            alert(this.getResources().getString(R.string.CMAD_NO_NETWORK));
        }
        return result;
    }
    
    /**
     * Started through the activity, so any result goes to the activity's onActivityResult, not
     * this fragment's.
     */
    private void saveCallLog2Contact(int pos) {
        DialTarget lc = covert(pos);
        Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_EDIT");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", lc);
        getActivity().startActivityForResult(intent, 0);
    }
    
    /**
     * Re-queries the recent calls and reads the row at position, closing the query before
     * returning the built DialTarget.
     */
    private DialTarget covert(int position) {
        DialTarget localContact = null;
        CallLogCursor cursor = queryRecentCalls();
        try {
            cursor.moveToPosition(position);
            CallHistoryEntry callRecord = new CallHistoryEntry(cursor);
            localContact = new DialTarget(callRecord);
            // The record's display name replaces the DialTarget default only when it is
            // non-null. The SIP URL is copied only for outgoing SIP calls that have one.
            if (callRecord.displayName != null) {
                localContact.displayName = callRecord.displayName;
            }
            if (callRecord.callDirection.equals(CallDirection.OUTGOING.toString())
                    && callRecord.callType == CallType2.SIP && callRecord.sipUrl != null) {
                localContact.sipUrl = callRecord.sipUrl;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localContact;
    }
    
    /**
     * Maps a rate in Kbps to a label: 512 gives "512Kbps", exactly 1024 gives "1Mbps", and every
     * value above 1024 gives "1.9Mbps".
     */
    public static String callRateInt2String(int callRate) {
        if (callRate < 1024)
            return callRate + "Kbps";
        if (callRate == 1024) {
            return "1Mbps";
        }
        return "1.9Mbps";
    }
    
    /**
     * Scans every local contact's display name for an exact, case-sensitive match, stopping at the
     * first one; getView calls this for each row, so each row draws with one provider query.
     */
    private boolean recentCallSaved(String name) {
        ContentResolver cr = getActivity().getContentResolver();
        String[] productions = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
        Cursor cursor = cr.query(LocalContactsColumns.CONTENT_URI, productions, null,
                null, null);
        try {
            while (cursor.moveToNext()) {
                if (name.equals(getValue(cursor, ContactsContract.Contacts.DISPLAY_NAME))) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == DELETE_CONTEXT_MENU_ID) {
            // info.id is the adapter's item id for the long-pressed row, which CursorAdapter takes
            // from the cursor's _id column, so it identifies the provider row to delete.
            final long callLogId = info.id;
            
            DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Appending the id targets a single row, unlike the menu action that deletes
                    // every row.
                    Uri uri = ContentUris.withAppendedId(RecentCallColumns.CONTENT_URI,
                            callLogId);
                    getActivity().getContentResolver().delete(uri, null, null);
                    
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            };
            
            new AlertDialog.Builder(getActivity()).setTitle(R.string.DELETE_STR)
                    .setPositiveButton(R.string.RPM_YES, deleteListener).setNegativeButton(R.string.NO, cancelListener)
                    .create().show();
            result = true;
        }
        // Returns false for any other item id, leaving it unhandled by this fragment.
        return result;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the recent-call list gets this menu; its header shows the row's visible text, which
        // is the number when one exists and otherwise the bound display name.
        if (v.getId() == R.id.recentCall) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            TextView nameTextView = (TextView) info.targetView.findViewById(R.id.call_log_number);
            CharSequence title = nameTextView.getText();
            menu.setHeaderTitle(title);
            menu.add(Menu.NONE, DELETE_CONTEXT_MENU_ID, 0, R.string.DELETE_STR);
        }
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
        case LOADER_ID_RECENT_CALLS:
            // No projection, selection or sort order: all columns of all rows in the provider's
            // default order, which queryRecentCalls repeats so list positions match its rows.
            return new CursorLoader(getActivity()
                    , RecentCallColumns.CONTENT_URI, null, null, null
                    , null);
        }
        return null;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
        case LOADER_ID_RECENT_CALLS:
            // Wrapping lets getView cast getItem to CallLogCursor and read the extra column the
            // wrapper provides.
            CallLogCursor wrapperCursor = new CallLogCursor(cursor);
            // swapCursor does not close the previous cursor; the loader owns and closes the
            // cursors it delivers.
            adapter.swapCursor(wrapperCursor);
            break;
        }
    }

    /**
     * Every recent call in the provider's default order, the order the list's loader gets; the
     * caller closes the cursor.
     */
    private CallLogCursor queryRecentCalls() {
        return new CallLogCursor(getActivity().getContentResolver().query(RecentCallColumns.CONTENT_URI,
                null, null, null, null));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
    
    /**
     * Holds the adapter weakly so the registration does not keep the adapter alive by itself, and
     * skips the refresh once it has been collected.
     */
    private static final class LocalContactObserver extends ContentObserver {

        private WeakReference<BaseAdapter> ref;

        private LocalContactObserver(BaseAdapter adapter) {
            // A Handler made on the creating thread, here the one calling onAttach, so onChange
            // runs there and can touch the adapter.
            super(new Handler());
            ref = new WeakReference<BaseAdapter>(adapter);
        }

        @Override
        public void onChange(boolean selfChange) {
            BaseAdapter adapter = ref.get();
            if (adapter != null) {
                // Re-runs getView for the visible rows, which repeats the local-contact lookup and
                // updates each add-contact button.
                adapter.notifyDataSetChanged();
            }
        }
    }

}
