/*
 * Shows a two-section list of rooms to pair with: section 0 holds rooms found from nearby beacons,
 * and section 1 holds rooms paired before, read from a content provider. Beacon broadcasts are
 * filtered against the provisioned UUID and sent to the RpwsInterface singleton, whose result
 * listener writes section 0. A content observer rewrites section 1 whenever the history rows
 * change. Tapping a row, typing a location id or scanning a QR code starts PairingActivity.
 * Receivers and listeners are registered in onActivityCreated and removed in onDestroy, and every
 * list update needs the adapter that onCreateView builds.
 */
package com.rallavex.cmad.mobile.android.phone.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.rallavex.cmad.call.data.prov.CCESetting;
import com.rallavex.cmad.call.data.prov.ProvisionSetting;
import com.rallavex.cmad.mobile.android.app.ApplicationModeManager;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.BarcodeCaptureActivity;
import com.rallavex.cmad.mobile.android.phone.PairingActivity;
import com.rallavex.cmad.mobile.android.phone.adapter.PairListAdapter2;
import com.rallavex.cmad.mobile.android.phone.contacts.SoftkeyUtil;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.FindLocationsRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.response.BaseRep;
import com.rallavex.cmad.mobile.android.phone.model.response.FindDevicesRep;
import com.rallavex.cmad.mobile.android.phone.utils.Constants;
import com.rallavex.cmad.mobile.android.phone.webinterface.RpwsInterface;
import com.rallavex.cmad.mobile.android.provider.ByodProviderMetaData;
import app.util.StringUtils;
import com.rallavex.cmad.mobile.android.widget.AmazingListView;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.altbeacon.beacon.Beacon;

public class PairFragment2 extends Fragment {
    
    /**
     * REQUEST_START_QR comes back to this fragment's onActivityResult. REQUEST_START_PARING is
     * passed to the activity's startActivityForResult, so onActivityResult here never handles it.
     */
    private static final int REQUEST_START_QR = 1;
    private static final int REQUEST_START_PARING = 2;
    
    /**
     * Child indices of mViewSwitcher. AUTO_DETECT_PAGE is also used as the section index 0 in
     * addItemToPairList calls, so changing it would move the detection section.
     */
    private static final int AUTO_DETECT_PAGE = 0;
    private static final int MANUAL_INPUT_PAGE = 1;
    
    private static final int DELETE_CONTEXT_MENU_ID = Menu.NONE + 20;
    
    private static final Logger LOGGER = Logger.getLogger(PairFragment2.class.getName());
    /**
     * Ordered sections, each a title plus its items: index 0 is beacon detection and index 1 is
     * paired history. The adapter is built on this same list, so sections are replaced in place
     * and then announced with notifyDataSetChanged.
     */
    private List<Pair<String, List<PairItemInfo>>> mPairList = new ArrayList<Pair<String, List<PairItemInfo>>>();
    private PairListAdapter2 mAdapter;
    
    private EditText mRoomIdEdit;
    private ViewSwitcher mViewSwitcher;
    
    /**
     * Marker values set as the epName of a lone placeholder PairItemInfo, so a section holds a
     * status entry instead of a room; such placeholders carry no epId, location or
     * byodCcePairFrom.
     */
    public static final String BEACON_DETECTING = "~!?BEACON_DETECTING#$%";
    public static final String BEACON_NO_ROOM = "~!?BEACON_NO_ROOM#$%";
    public static final String HISTORY_NO_ROOM = "~!?HISTORY_NO_ROOM#$%";
    public static final String BEACON_BLUETOOTH_OFF = "~!?BEACON_BLUETOOTH_OFF#$%";
    public static final String BEACON_NETWORK_OFF = "~!?BEACON_NETWORK_OFF#$%";
    
    /**
     * Set when a context menu is built for a list row and read later when its delete entry is
     * chosen, because onContextItemSelected gets no row position.
     */
    private PairItemInfo mDeletingItem;

    /**
     * Registered on the RpwsInterface singleton in onActivityCreated and removed in onDestroy; it
     * is the only path by which server results reach section 0.
     */
    private RpwsInterface.OnRpwsResultListener mOnRpwsResultListener = new RpwsInterface.OnRpwsResultListener() {

        @Override
        public void onRpwsResult(BaseRep response) {
            // Only FindDevicesRep results update the list; other response types are ignored.
            if (response instanceof FindDevicesRep) {
                handleDetectedDevices((FindDevicesRep) response);
            }
        }

        @Override
        public void onCommonError(BaseRep response, int errorMsgRid) {
            // Only these two error codes reset section 0 to the no-room placeholder and clear the
            // beacon list; any other error leaves the current list unchanged.
            if (errorMsgRid == -13 || errorMsgRid == -14) {
                handleDetectedDevices(null);
                LOGGER.info("clearBeaconList when error = "+errorMsgRid);
                RpwsInterface.getInstance(getActivity().getApplicationContext()).clearBeaconList();
            }
        }
    };
    
    /**
     * Turns each returned location into a row tagged BEACON and always replaces section 0. For
     * example, a response with two locations gives a section titled room_system_detected with two
     * rows, while a null response, a null value or null locations gives one BEACON_NO_ROOM
     * placeholder under the same title.
     */
    private void handleDetectedDevices(FindDevicesRep response) {
        List<PairItemInfo> detected = new ArrayList<PairItemInfo>();
        if (response != null && response.value != null && response.value.locations != null) {
            List<FindDevicesRep.Location> beaconLocations = response.value.locations;
            for (FindDevicesRep.Location location : beaconLocations) {
                PairItemInfo info = new PairItemInfo();
                info.locationId = location.locationId;
                info.locationName = location.locationName;
                // Each location's endpoint fields are read from its epInfo object.
                info.epId = location.epInfo.epId;
                info.epName = location.epInfo.epName;
                info.epIp = location.epInfo.epIp;
                info.epType = location.epInfo.epType;
                info.byodCcePairFrom = Constants.ByodCcePairFrom.BEACON;
                detected.add(info);
            }
        }

        if (detected.size() > 0) {
            addItemToPairList(new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detected), detected), 0);
        } else {
            List<PairItemInfo> noRoom = new ArrayList<PairItemInfo>();
            PairItemInfo room = new PairItemInfo();
            room.epName = BEACON_NO_ROOM;
            noRoom.add(room);
            addItemToPairList(new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detected), noRoom), 0);
        }
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * onChange is posted to that thread.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Reloads the whole history on every change and replaces section 1. Deletes made from
            // the context menu also reach the screen this way; an empty result becomes a single
            // HISTORY_NO_ROOM placeholder.
            List<PairItemInfo> history = loadPairedRoomHistory();
            if (history.size() > 0) {
                addItemToPairList(new Pair<String, List<PairItemInfo>>(getString(R.string.paired_history_hint), history), 1);
            } else {
                List<PairItemInfo> noRoom = new ArrayList<PairItemInfo>();
                PairItemInfo room = new PairItemInfo();
                room.epName = HISTORY_NO_ROOM;
                noRoom.add(room);
                addItemToPairList(new Pair<String, List<PairItemInfo>>(getString(R.string.paired_history_hint), noRoom), 1);
            }
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {// 用来处理接收到的广播
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (!StringUtils.isEmpty(action)) {
                // Keeps only beacons matching the provisioned UUID and asks the server for their
                // locations only when at least one matches. autoUnPairWhenBeaconLost is called
                // whether or not a query was sent.
                if ("com.rallavex.cmad.mobile.android.phone.beacon_list".equals(action)) {
                    LOGGER.info("ACTION_SHOW_BEACON_LIST");
                    Bundle extras = intent.getBundleExtra("EXTRA_BEACON_LIST");
                    List<Beacon> dataList = extras
                            .getParcelableArrayList("BUNDLE_BEACON_LIST");
                    List<FindLocationsRequestParams.Locator> validLocators = filterBeaconDevices(dataList);
                    if(!validLocators.isEmpty()){
                        RpwsInterface.getInstance(getActivity().getApplicationContext()).findLocationsAtLocatorIds(validLocators);
                    }
                    RpwsInterface.getInstance(getActivity().getApplicationContext()).autoUnPairWhenBeaconLost();
                } else if ("com.rallavex.cmad.mobile.android.phone.beacon_exit".equals(action)) {
                    if (mAdapter != null) {
                        LOGGER.info("ACTION_BEACON_EXIT");
                        handleDetectedDevices(null);
                        LOGGER.info("clearBeaconList when ACTION_BEACON_EXIT");
                        RpwsInterface.getInstance(getActivity().getApplicationContext()).clearBeaconList();
                    }
                    RpwsInterface.getInstance(getActivity().getApplicationContext()).autoUnPairWhenBeaconLost();
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && isNetworkConnected()) {
                    int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                        LOGGER.info("ACTION_STATE_CHANGED status="+status);
                        if (status == BluetoothAdapter.STATE_OFF) {
                            List<PairItemInfo> item = new ArrayList<PairItemInfo>();
                            PairItemInfo info = new PairItemInfo();
                            info.epName = BEACON_BLUETOOTH_OFF;
                            item.add(info);
                            addItemToPairList(
                                    new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detected), item),
                                    AUTO_DETECT_PAGE);
                            LOGGER.info("clearBeaconList when ACTION_STATE_CHANGED status="+status);
                            RpwsInterface.getInstance(getActivity().getApplicationContext()).clearBeaconList();
                        } else if (status == BluetoothAdapter.STATE_ON) {
                            List<PairItemInfo> item = new ArrayList<PairItemInfo>();
                            PairItemInfo info = new PairItemInfo();
                            info.epName = BEACON_DETECTING;
                            item.add(info);
                            addItemToPairList(
                                    new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detecting), item),
                                    AUTO_DETECT_PAGE);
                        }
                }
            }
        }
    };

    /**
     * Registers the broadcast receiver, the RPWS result listener and the history observer. Each
     * must be undone in onDestroy, or the singleton and the activity keep references to this
     * fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.rallavex.cmad.mobile.android.phone.beacon_list");
        intentFilter.addAction("com.rallavex.cmad.mobile.android.phone.beacon_exit");
        // The flag form of registerReceiver and RECEIVER_NOT_EXPORTED exist only from API 33, so
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mMessageReceiver, intentFilter);
        }
        
        RpwsInterface.getInstance(getActivity().getApplicationContext()).registeOnRpwsResultListener(mOnRpwsResultListener);
        Uri uri = ByodProviderMetaData.ByodRecentPairedMetaData.CONTENT_URI;
        // Passing true also delivers changes made on URIs below CONTENT_URI to the observer.
        getActivity().getContentResolver().registerContentObserver(uri, true, mContentObserver);

    }
    
    /**
     * Builds the view and seeds mPairList with a detecting placeholder at index 0 and the history
     * (or its placeholder) at index 1, then creates mAdapter. The receiver, listener and observer
     * all need mAdapter before they can update anything.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentLayout = inflater.inflate(R.layout.pair_room_detected_2, null);
        mViewSwitcher = (ViewSwitcher) contentLayout.findViewById(R.id.room_detected_switch);
        contentLayout.findViewById(R.id.pair_search_edit_placeholder).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The search placeholder only opens the manual input page and shows the keyboard;
                // onBackPressed switches back.
                mViewSwitcher.setDisplayedChild(MANUAL_INPUT_PAGE);
                mRoomIdEdit.requestFocus();
                SoftkeyUtil.showSoftKey(getActivity());
            }
        });
        mRoomIdEdit = (EditText) contentLayout.findViewById(R.id.pair_search_edit);
        mRoomIdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Accepts either the IME Go action or an Enter key event. Input that is blank
                // after trimming does nothing, and returning true consumes every editor action,
                // whatever its type.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    SoftkeyUtil.hideSoftKey(getActivity());
                    String locationId = mRoomIdEdit.getText().toString().trim();
                    if (locationId != null && !locationId.isEmpty()) {
                        startPairing(locationId, Constants.ByodCcePairFrom.MANUAL_INPUT);
                    }
                }
                return true;
            }
        });
        
        AmazingListView listTmp = (AmazingListView) contentLayout.findViewById(R.id.pair_list);
        listTmp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's own byodCcePairFrom tag, BEACON or PAIRED_HISTORY for real rooms,
                // becomes the PAIRED_FROM extra.
                PairItemInfo item = mAdapter.getItem(position);
                startPairingByPairItem(item, item.byodCcePairFrom);
            }
        });
        
        registerForContextMenu(listTmp);
        
        // onCreateView can run again for the same fragment instance while mPairList keeps its old
        // sections. Without clearing it, sections would pile up and indices 0 and 1 would no
        // longer mean detection and history.
        mPairList.clear();
        List<PairItemInfo> detecting = new ArrayList<PairItemInfo>();
        PairItemInfo room = new PairItemInfo();
        room.epName = BEACON_DETECTING;
        detecting.add(room);
        mPairList.add(new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detecting), detecting));
        List<PairItemInfo> recentPaired = loadPairedRoomHistory();
        if (recentPaired.size() <= 0) {
            PairItemInfo recentRoom = new PairItemInfo();
            recentRoom.epName = HISTORY_NO_ROOM;
            recentPaired.add(recentRoom);
        }
        mPairList.add(new Pair<String, List<PairItemInfo>>(getString(R.string.paired_history_hint), recentPaired));
        mAdapter = new PairListAdapter2(getActivity(), mPairList);
        listTmp.setAdapter(mAdapter);
        
        return contentLayout;
    }
    
    /**
     * Mirrors onActivityCreated. It relies on getActivity() still returning the host at this
     * point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mMessageReceiver);
        RpwsInterface.getInstance(getActivity().getApplicationContext()).unRegisteOnRpwsResultListener(mOnRpwsResultListener);
        getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.phone_rpws_qr) {
            Intent qrIntent = new Intent(getActivity(), BarcodeCaptureActivity.class);
            // Started from the fragment, so the scan result comes back to this fragment's
            // onActivityResult under REQUEST_START_QR.
            startActivityForResult(qrIntent, REQUEST_START_QR);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.phone_byod_qr, menu);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.pair_list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The long-pressed row is remembered before the BEACON check, so mDeletingItem may end
            // up holding a beacon row that has no menu.
            mDeletingItem = mAdapter.getItem(info.position);
            // Rows tagged BEACON get no menu entries, so only non-beacon rows offer delete. The
            // header title is copied from the row's device_name view.
            if (mDeletingItem.byodCcePairFrom == Constants.ByodCcePairFrom.BEACON) {
                return;
            }
            TextView tv = (TextView) info.targetView.findViewById(R.id.device_name);
            menu.setHeaderTitle(tv.getText());
            menu.add(Menu.NONE, DELETE_CONTEXT_MENU_ID, Menu.NONE, R.string.DELETE_STR);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case DELETE_CONTEXT_MENU_ID:
                // Deletes the history rows for the fixed user name and the remembered epId. The
                // list is not edited here; the content observer refreshes section 1 after the
                // provider reports the change.
                getActivity().getContentResolver().delete(
                        ByodProviderMetaData.ByodRecentPairedMetaData.CONTENT_URI,
                        "user_name =? AND ep_id =?", new String[] {
                                "byod_user", mDeletingItem.epId });
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Called by the host activity. Returning true means the back press only left the manual input
     * page and should not be handled further.
     */
    public boolean onBackPressed() {
        if (mViewSwitcher != null && mViewSwitcher.getDisplayedChild() == MANUAL_INPUT_PAGE) {
            mViewSwitcher.setDisplayedChild(AUTO_DETECT_PAGE);
            return true;
        }
        return false;
    }

    /**
     * Public hook for the host to call when this page becomes visible; it refreshes only section
     * 0.
     */
    public void onFragmentShow() {
        resetBeaconDetectList();
    }

    /**
     * Checks conditions in priority order: no network, then Bluetooth disabled, then widget not
     * yet loaded. When all three pass, section 0 is left as it was, keeping the last detection
     * result.
     */
    private void resetBeaconDetectList() {
        if (!isNetworkConnected()) {
            List<PairItemInfo> detected = new ArrayList<PairItemInfo>();
            PairItemInfo room = new PairItemInfo();
            room.epName = BEACON_NETWORK_OFF;
            detected.add(room);
            addItemToPairList(new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detected), detected),
                    AUTO_DETECT_PAGE);
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            List<PairItemInfo> detected = new ArrayList<PairItemInfo>();
            PairItemInfo room = new PairItemInfo();
            room.epName = BEACON_BLUETOOTH_OFF;
            detected.add(room);
            addItemToPairList(new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detected), detected),
                    AUTO_DETECT_PAGE);
        } else if (!RpwsInterface.getInstance(getActivity().getApplicationContext()).isWidgetLoaded()) {
            List<PairItemInfo> detected = new ArrayList<PairItemInfo>();
            PairItemInfo room = new PairItemInfo();
            room.epName = BEACON_DETECTING;
            detected.add(room);
            addItemToPairList(new Pair<String, List<PairItemInfo>>(getString(R.string.room_system_detecting), detected),
                    AUTO_DETECT_PAGE);
        }
    }
    
    /**
     * Replaces the section at the given index, or appends it when the list is shorter.
     */
    private void addItemToPairList(Pair<String, List<PairItemInfo>> item, int index) {
        // Index is a section position. With two sections, index 1 replaces the history section;
        // with one section, index 1 is appended, and any index past the end also just appends at
        // the end.
        if (mPairList.size() > index) {
            mPairList.remove(index);
            mPairList.add(index, item);
        } else {
            mPairList.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Used before starting pairing: it also requires NotificationCenter to report an IP and shows
     * a toast on failure. isNetworkConnected below is silent, checks only isAvailable, and is used
     * for the status rows.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        if (network == null || !NotificationCenter.getInstance().isIPAvailable()) {
            Toast.makeText(getActivity(), R.string.CMAD_NO_NETWORK, Toast.LENGTH_LONG).show();
            LOGGER.info("get network return null or IP is not available, return");
            return false;
        }
        return true;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        if (network == null ||!network.isAvailable()) {
            LOGGER.info("get network return null or network is not available, return");
            return false;
        }
        return true;
    }
    
    private void startPairingByPairItem(PairItemInfo item, Constants.ByodCcePairFrom paredFrom) {
        if (isNetworkAvailable()) {
            Intent startPairingIntent = new Intent();
            startPairingIntent.setClass(getActivity(), PairingActivity.class);
            startPairingIntent.putExtra("PAIRED_FROM", paredFrom);
            // The whole row is passed as PAIR_INFO, so PairingActivity gets its endpoint and
            // location fields, not only an id.
            startPairingIntent.putExtra("PAIR_INFO", item);
            getActivity().startActivityForResult(startPairingIntent, REQUEST_START_PARING);
        }
    }
    
    private void startPairing(String locationId, Constants.ByodCcePairFrom paredFrom) {
        if (isNetworkAvailable()) {
            Intent startPairingIntent = new Intent();
            startPairingIntent.setClass(getActivity(), PairingActivity.class);
            // Manual entry sends only the typed location id, with no PAIR_INFO.
            startPairingIntent.putExtra("LOCATION_ID", locationId);
            startPairingIntent.putExtra("PAIRED_FROM", paredFrom);
            getActivity().startActivityForResult(startPairingIntent, REQUEST_START_PARING);
        }
    }
    
    private void startPairingByUrl(String url, Constants.ByodCcePairFrom paredFrom) {
        if (isNetworkAvailable()) {
            String locationId = url.replaceAll(".*location_ID=", "").replaceAll("&.*", "");
            Intent startPairingIntent = new Intent();
            startPairingIntent.setClass(getActivity(), PairingActivity.class);
            startPairingIntent.putExtra("LOCATION_ID", locationId);
            startPairingIntent.putExtra("PAIRED_FROM", paredFrom);
            getActivity().startActivityForResult(startPairingIntent, REQUEST_START_PARING);
        }
    }
    
    /**
     * The dialog's only button uses the platform cancel label and just dismisses it; no pairing is
     * attempted.
     */
    private void showErrorIfWrongUrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.invalid_qr_code);
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only QR results are handled, and a cancelled scan does nothing.
        switch (requestCode) {
        case REQUEST_START_QR:
            if (resultCode == Activity.RESULT_OK) {
                String urlStr = data.getStringExtra("EP_ADDR");
                LOGGER.info("qr code = " + urlStr);
                if (StringUtils.isEmpty(urlStr) || !urlStr.startsWith("http") || !urlStr.startsWith("https")
                        || !urlStr.contains("location_ID=")) {
                    showErrorIfWrongUrl();
                } else {
                    startPairingByUrl(urlStr, Constants.ByodCcePairFrom.QR_CODE);
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Returns locators for beacons whose id1 equals the provisioned UUID, ignoring case. A null
     * list gives an empty result. A null or empty UUID ends the loop at the first beacon, so
     * nothing matches and the caller sends no server query.
     */
    private List<FindLocationsRequestParams.Locator> filterBeaconDevices(List<Beacon> dataList) {
        LOGGER.info("before filter beacon list="+dataList);
        List<FindLocationsRequestParams.Locator> validLocators = new ArrayList<FindLocationsRequestParams.Locator>();
        if(dataList != null){
            String beaconUUID = getBeaconUUIDFromProvisionData();
            for (Beacon beacon : dataList) {
                if (StringUtils.isEmpty(beaconUUID)) {
                    break;
                } else {
                    if (beaconUUID.equalsIgnoreCase(beacon.getId1().toString())) {
                        FindLocationsRequestParams.Locator locator = new FindLocationsRequestParams.Locator();
                        locator.type = "ibeacon";
                        locator.info = new FindLocationsRequestParams.Info();
                        // The provisioned UUID string is sent, not the beacon's own id1 text, so
                        // its original casing is kept.
                        locator.info.uuid = beaconUUID;
                        // Major and minor become lowercase hex with no padding: a major of 258
                        // becomes "102" and a minor of 10 becomes "a".
                        locator.info.majorKey = Integer.toHexString(beacon.getId2().toInt());
                        locator.info.minorKey = Integer.toHexString(beacon.getId3().toInt());
                        validLocators.add(locator);
                    }
                }
            }
        }
        LOGGER.info("after filter beacon list="+validLocators);
        return validLocators;
    }
    
    /**
     * Returns null when either the provision settings or their CCE setting is missing, which turns
     * off beacon matching in filterBeaconDevices.
     */
    private String getBeaconUUIDFromProvisionData() {
        String beaconUUID = null;
        ProvisionSetting provisionData = ApplicationModeManager.getInstance().getProvisionSetting();
        if (provisionData != null) {
            CCESetting cceSetting = provisionData.getCceSetting();
            if (cceSetting != null) {
                beaconUUID = cceSetting.getBeaconProximityID();
            }
        }
        return beaconUUID;
    }
    
    /**
     * Reads every history row for the fixed user name in the provider's default order and tags
     * each row PAIRED_HISTORY, which keeps its context menu. A null cursor yields an empty list,
     * which callers replace with a placeholder.
     */
    private List<PairItemInfo> loadPairedRoomHistory() {
        List<PairItemInfo> list = new ArrayList<PairItemInfo>();
        Uri uri = ByodProviderMetaData.ByodRecentPairedMetaData.CONTENT_URI;
        String selection = "user_name =?";
        String[] selectionArgs = { "byod_user" };
        String sortOrder = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while(cursor.moveToNext()) {
                PairItemInfo info = new PairItemInfo();
                info.epId = cursor.getString(cursor.getColumnIndex("ep_id"));
                info.epIp = cursor.getString(cursor.getColumnIndex("ep_ip"));
                info.epName = cursor.getString(cursor.getColumnIndex("ep_name"));
                info.epType = cursor.getString(cursor.getColumnIndex("ep_type"));
                info.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
                info.locationName = cursor.getString(cursor.getColumnIndex("location_name"));
                info.byodCcePairFrom = Constants.ByodCcePairFrom.PAIRED_HISTORY;
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }
}
