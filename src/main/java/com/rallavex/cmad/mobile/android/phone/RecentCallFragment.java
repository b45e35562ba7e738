package com.rallavex.cmad.mobile.android.phone;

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
import android.os.RemoteException;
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

import com.rallavex.cmad.bean.BeanFactory;
import com.rallavex.cmad.call.data.CallDirection;
import com.rallavex.cmad.call.data.CallRecord;
import com.rallavex.cmad.call.data.CallStatus;
import com.rallavex.cmad.call.data.CallType;
import com.rallavex.cmad.config.data.RegState;
import com.rallavex.cmad.mobile.android.RallavexVideoCallReceiver;
import com.rallavex.cmad.mobile.android.activity.LocalContact;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.calllog.CallRecordManager;
import com.rallavex.cmad.mobile.android.calllog.RecentCallCursor;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.GateKeeperStatus;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.contacts.ContactUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.provider.RealPresenseMobileProviderMetaData.LocalContactsTableMetadata;
import com.rallavex.cmad.mobile.android.provider.RecentCallProviderMetaData.RecentCallTableMetadata;
import com.rallavex.cmad.mobile.android.service.IRPServiceBinder;
import com.rallavex.cmad.mobile.android.service.RPServiceBinderContainer;
import app.util.StringUtils;
import com.rallavex.cmad.mobile.android.util.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecentCallFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    
    private static final int DELETE_CONTEXT_MENU_ID = 0;
    
    private static final String TAG = RecentCallFragment.class.getSimpleName();
    String H323 = "rallavex.videocall.calltype.h323";
    String sip = "rallavex.videocall.calltype.sip";
    
    CallRecordManager crm = null;
    
    private static final int LOADER_ID_RECENT_CALLS = 0;
    
    private CursorAdapter adapter;
    private ContentObserver localContactObserver;
    
    /**
     * Time and date go on two lines of the row; Locale.US keeps the digits and separators the same
     * whatever the device locale is.
     */
    private static final String PATTERN = "HH:mm \n yyyy/MM/dd";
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
        if (item.getItemId() == R.id.remove_all_call_log) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.RPM_OPTIONS_DELETE_CALLLOG)
                    .setPositiveButton(R.string.RPM_YES, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().getContentResolver().delete(
                                    RecentCallTableMetadata.CONTENT_URI, null, null);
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
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onLoadFinished calls adapter.swapCursor, so init() must have built the adapter before
        // any result arrives. onAttach runs before onCreateView, so configListener always finds
        // the adapter set.
        getLoaderManager().initLoader(LOADER_ID_RECENT_CALLS, null, this);
        init();
        // The observer re-runs getView for every visible row when local contacts change, so each
        // add-to-contact button follows the saved state. It holds the adapter only weakly.
        localContactObserver = new LocalContactObserver(adapter);
        activity.getContentResolver().registerContentObserver(
                LocalContactsTableMetadata.CONTENT_URI, true, localContactObserver);
        // The binder is kept only when the host activity provides one; otherwise it stays null and
        // isManagedMode reports false.
        if(activity instanceof RPServiceBinderContainer) {
            binder = ((RPServiceBinderContainer) activity).getBinder();
        }
    }

    @Override
    public void onDetach() {
        Activity activity = getActivity();
        binder = null;
        // This pairs with the registration in onAttach. getActivity() is still non-null here
        // because super.onDetach() has not run yet.
        activity.getContentResolver().unregisterContentObserver(localContactObserver);
        super.onDetach();
    }
    
    private void init() {
        
        String[] from = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
        int[] to = new int[] { R.id.call_log_number };
        
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter refresh when its own cursor reports a
        // change. Local-contact changes come through LocalContactObserver instead.
        adapter = new SimpleCursorAdapter(BeanFactory.getContext(), R.layout.phone_recent_call_item,
                null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                
                // getItem returns the RecentCallCursor that onLoadFinished swapped in, already
                // moved to this position.
                Cursor cur = (Cursor) getItem(position);
                CallRecord cr = new CallRecord(cur);
                String s1 = cr.getCallDirection().toString();
                String s2 = cr.getCallStatus().toString();
                String date = getValue(cur, CallLog.Calls.DATE);
                // DATE must hold epoch milliseconds as a numeric string. A null or non-numeric
                // value throws NumberFormatException here.
                String time = FORMATTER.format(Long.valueOf(date));
                ((TextView) itemView.findViewById(R.id.call_log_time)).setText(time);
                // For any other direction and status pair, resId stays -1 and the icon view is not
                // touched.
                int resId = -1;
                if (s1.equals(CallDirection.IN.toString())) {
                    if (s2.equals(CallStatus.CONNECTED.toString())) {
                        resId = R.drawable.ic_recent_income;
                    } else if (s2.equals(CallStatus.FAILED.toString())) {
                        resId = R.drawable.ic_recent_income_missed;
                    }
                } else if (s1.equals(CallDirection.OUT.toString())) {
                    if (s2.equals(CallStatus.CONNECTED.toString())) {
                        resId = R.drawable.ic_recent_call_to;
                    } else if (s2.equals(CallStatus.FAILED.toString())) {
                        resId = R.drawable.ic_recent_call_to;
                    }
                }
                if (resId != -1) {
                    ((ImageView) itemView.findViewById(R.id.call_log_callicon))
                            .setImageResource(resId);
                }

                // This column index is interpreted by the RecentCallCursor wrapper. When it yields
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
                boolean callLogSaved = false;
                // Without a number, the record's display name is used for the saved-contact lookup
                // instead.
                if (!TextUtils.isEmpty(number)) {
                    callLogSaved = recentCallSaved(number);
                } else {
                    callLogSaved = recentCallSaved(cr.getDisplayName());
                }
                final String numberViewText = numberView.getText().toString();
                // The button is hidden and disabled when the name matches a local contact or when
                // regcompIPAddr accepts the shown text.
                if (callLogSaved || LocalContact.regcompIPAddr(numberViewText)) {
                    addContact.setVisibility(View.INVISIBLE);
                    addContact.setEnabled(false);
                } else {
                    addContact.setVisibility(View.VISIBLE);
                    addContact.setEnabled(true);
                }
                addContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveCallLog2Contact(position);
                    }
                });
                return itemView;
            }
        };
    }
    
    public void configListener(View view) {
        ListView listView = ((ListView) view.findViewById(R.id.recentCall));
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View anchor, int pos, long itemId) {
                // A fresh cursor is indexed by list position, so its row order must match the
                // adapter's cursor. makeCall takes ownership of the cursor and closes it.
                CallRecordManager crm = CallRecordManager.getInstance();
                Cursor cursor = crm.getRecentCalls();
                makeCall(cursor, pos);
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
     * These fields are filled by getSelectedItemData and overwritten on each dial. They are only
     * valid within one makeCall pass.
     */
    String callType;
    String displayName;
    String direction;
    String sipURL;
    String h323Exten;
    String h323Name;
    String ipAddr;
    
    private void makeCall(Cursor cursor, int pos) {
        if (networkNotConnected()) {
            return;
        }
        getSelectedItemData(cursor, pos);
        Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL");
        boolean result = false;
        Context context = getActivity().getApplicationContext();
        String packageName = context.getPackageName();
        intent.setPackage(packageName);
        try {
            // This is a second availability check, separate from the ConnectivityManager test
            // above. Dialing is also refused while the phone's cellular call state is not idle.
            if (!NotificationCenter.getInstance().isIPAvailable()) {
                alert(getResources().getString(R.string.CMAD_NO_NETWORK));
            } else if(((TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getCallState() 
                    != TelephonyManager.CALL_STATE_IDLE){
                alert(getResources().getString(R.string.BUSY_CAN_NOT_DIAL_OUT));
            } else {
                if (ContactUtil.callTypeValidation(getActivity(),
                        CallType.valueFromString(callType))) {
                    intent.putExtra("rallavex.videocall.callrate",
                            SettingUtil.getCallingRate());
                    intent.putExtra("rallavex.videocall.displayname", displayName);
                    final boolean isSip = callType.equals(CallType.SIP.toString());
                    intent.putExtra("rallavex.videocall.calltype", isSip ? sip : H323);
                    if (direction.equals(CallDirection.OUT.toString())) {
                        // For outgoing calls the dial string is chosen in this order: the SIP URL
                        // (SIP only), then the H.323 extension, then the H.323 name, then the
                        // display name. A SIP record with an empty URL therefore falls through to
                        // the H.323 fields.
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
                    } else if (direction.equals(CallDirection.IN.toString())) {
                        if (isSip) {
                            intent.putExtra("rallavex.videocall.dialnumber", sipURL);
                            result = true;
                        } else if (callType.equals(CallType.H323.toString())) {
                            // For incoming H.323, the extension and name are usable only while the
                            // gatekeeper reports REGISTERED. Otherwise the call goes to the raw IP
                            // address.
                            if (h323Exten != null && h323Exten.length() != 0
                                    && GateKeeperStatus.getInstance().getH323RegState().toString()
                                    .equals(RegState.REGISTERED.toString())) {
                                intent.putExtra("rallavex.videocall.dialnumber", h323Exten);
                                result = true;
                            } else if (h323Name != null && h323Name.length() != 0
                                    && GateKeeperStatus.getInstance().getH323RegState().toString()
                                    .equals(RegState.REGISTERED.toString())) {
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
    
    private String getValue(Cursor cursor, String key) {
        // getColumnIndex returns -1 for a missing column, and getString(-1) then throws. Every key
        // read here must exist in the cursor.
        return cursor.getString(cursor.getColumnIndex(key));
    }
    
    /**
     * Column names must match the recent-call table's schema exactly.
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
    
    private boolean networkNotConnected() {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The user is alerted, and the caller returns
        // before reading the cursor.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            result = true;
            Utils.alert(getActivity(), this.getResources().getString(R.string.CMAD_NO_NETWORK));
        }
        return result;
    }
    
    private void saveCallLog2Contact(int pos) {
        LocalContact lc = covert(pos);
        Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.contacts.v2.ACTION_EDIT");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.rallavex.cmad.mobile.android.phone.contacts.v2.DATA", lc);
        // The edit activity is started from the host activity, so the result with request code 0
        // goes to that activity, not to this fragment.
        getActivity().startActivityForResult(intent, 0);
    }
    
    private LocalContact covert(int position) {
        LocalContact localContact = null;
        CallRecordManager manager = CallRecordManager.getInstance();
        Cursor cursor = manager.getRecentCalls();
        try {
            cursor.moveToPosition(position);
            CallRecord callRecord = new CallRecord(cursor);
            localContact = new LocalContact(callRecord);
            // The record's display name replaces the LocalContact default only when it is
            // non-null. The SIP URL is copied only for outgoing SIP calls that have one.
            if (callRecord.displayName != null) {
                localContact.displayName = callRecord.displayName;
            }
            if (callRecord.callDirection.equals(CallDirection.OUT.toString())
                    && callRecord.callType == CallType.SIP && callRecord.sipURL != null) {
                localContact.sipUrl = callRecord.sipURL;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localContact;
    }
    
    /**
     * Examples: 512 gives "512Kbps", 1024 gives "1Mbps", and every value above 1024 gives
     * "1.9Mbps".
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
     * This is an exact, case-sensitive match against every local contact's display name. It runs a
     * full query on each call, and getView calls it once per row.
     */
    private boolean recentCallSaved(String name) {
        ContentResolver cr = getActivity().getContentResolver();
        String[] productions = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
        Cursor cursor = cr.query(LocalContactsTableMetadata.CONTENT_URI, productions, null,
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
            // info.id is the row id the adapter reports for the pressed item, taken from the
            // cursor's _id column. It is appended to the table URI to delete only that record.
            final long callLogId = info.id;
            
            DialogInterface.OnClickListener ls1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = ContentUris.withAppendedId(RecentCallTableMetadata.CONTENT_URI,
                            callLogId);
                    getActivity().getContentResolver().delete(uri, null, null);
                    
                }
            };
            DialogInterface.OnClickListener ls2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            };
            
            new AlertDialog.Builder(getActivity()).setTitle(R.string.DELETE_STR)
                    .setPositiveButton(R.string.RPM_YES, ls1).setNegativeButton(R.string.NO, ls2)
                    .create().show();
            result = true;
        }
        return result;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu header shows whatever text the row currently displays: the number, or else the
        // bound display name.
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
            // A null projection, selection and sort order load every column and row in the
            // provider's default order. Any other loader id returns null.
            return new CursorLoader(getActivity()
                    , RecentCallTableMetadata.CONTENT_URI, null, null, null
                    , null);
        }
        return null;
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
        case LOADER_ID_RECENT_CALLS:
            // Wrapping the cursor here is what gives getView the extra column index it reads.
            RecentCallCursor wrapperCursor = new RecentCallCursor(cursor);
            adapter.swapCursor(wrapperCursor);
            break;
        }
    }

    private boolean isManagedMode() {
        if (binder != null) {
            try {
                // The service reports its mode as an ordinal, so the comparison depends on
                // ApplicationMode's declaration order. A RemoteException is treated as not
                // managed.
                return binder.getService().getAppMode() == ApplicationMode.Managed.ordinal();
            } catch (RemoteException e) {
            }
        }
        return false;
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
    
    private static final class LocalContactObserver extends ContentObserver {

        private WeakReference<BaseAdapter> ref;

        private LocalContactObserver(BaseAdapter adapter) {
            // The Handler binds to the looper of the creating thread, the main thread in onAttach,
            // so onChange and notifyDataSetChanged run on the UI thread.
            super(new Handler());
            ref = new WeakReference<BaseAdapter>(adapter);
        }

        @Override
        public void onChange(boolean selfChange) {
            BaseAdapter adapter = ref.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private IRPServiceBinder binder;

}
