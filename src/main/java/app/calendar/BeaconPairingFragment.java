/*
 * Shows a two-section list of rooms to pair with. Section 0 holds rooms found from nearby beacons,
 * or a single status row. Section 1 holds the recent-pairing history read from a content provider.
 * Beacon broadcasts are filtered to the managed UUID and posted to RpwsController as a location
 * lookup, and its listener then fills section 0. Bluetooth, network, exit and controller-error
 * events swap section 0 for marker rows, while a content observer reloads section 1. onCreateView
 * builds sections and pairAdapter before onActivityCreated registers the callbacks that call
 * setSection. Tapping a row, typing a location ID or scanning a QR code each starts
 * PairingActivity with request code 2.
 */
package app.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.rallavex.cmad.mobile.android.phone.BarcodeCaptureActivity;
import com.rallavex.cmad.mobile.android.phone.PairingActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.FindLocationsRequestParams;
import com.rallavex.cmad.mobile.android.provider.ByodContract;
import com.rallavex.cmad.mobile.android.widget.AmazingListView;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.altbeacon.beacon.Beacon;

import app.bridge.ResponseRouter;
import app.bridge.RpwsController;
import com.rallavex.cmad.mobile.android.phone.model.response.FindDevicesRep;
import app.common.KeyboardUtils;
import app.login.NoOpClickListener;
import app.mode.AppModeManager;
import app.model3.CallEvent;
import app.model3.SessionState;
import app.notification.NotificationCenter;
import app.quavevel.PairingMethod;
import app.quavevel.RpwsAction;
import app.sip.model.RegistrationInfo;
import app.util.StringUtils;
import ui.adapter.PairListAdapter;

public final class BeaconPairingFragment extends Fragment {
    public static final Logger logger = Logger.getLogger(BeaconPairingFragment.class.getName());

    /**
     * Pairs of (title, List<PairItemInfo>) shared with pairAdapter, which renders them. Index 0 is
     * the beacon section and index 1 the history section, and every setSection call relies on that
     * order.
     */
    public ArrayList sections = new ArrayList();
    
    /**
     * Captured in onCreateContextMenu so that onContextItemSelected, which only gets the MenuItem,
     * knows which history row to delete.
     */
    public PairItemInfo selectedItem;

    public PairListAdapter pairAdapter;
    public EditText searchEdit;
    public ViewSwitcher roomSwitcher;

    /**
     * Replaces the section at index when one exists, otherwise appends, so the new section lands
     * at the end rather than at index. For example, on an empty list setSection(x, 1) puts x at
     * position 0. pairAdapter must already exist, so this only works once onCreateView has run.
     */
    public void setSection(Pair<String, List<PairItemInfo>> data, int index) {
        if (sections.size() > index) {
            sections.remove(index);
            sections.add(index, data);
        } else {
            sections.add(data);
        }
        // The adapter holds the same sections list, so it only needs a refresh, not a new data
        // set.
        pairAdapter.notifyDataSetChanged();
    }
    
    /**
     * Gate used before starting PairingActivity: it needs both an active network and an IP from
     * NotificationCenter. On failure it tells the user with a toast, so callers just return.
     */
    public boolean isNetworkReady() {
        
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        
        if(networkInfo == null 
                || !NotificationCenter.INSTANCE.isIpAvailable()) {
            Toast.makeText(getActivity(), R.string.CMAD_NO_NETWORK, Toast.LENGTH_LONG).show();
            logger.info("get network return null or IP is not available, return");
            return false;
            
        }

        return true;
    }
    
    /**
     * Unlike isNetworkReady, this also requires NetworkInfo.isAvailable(), ignores
     * NotificationCenter and shows no toast. It only drives which status row section 0 shows.
     */
    public boolean isNetworkAvailable() {
        
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        
        if(networkInfo == null
                || !networkInfo.isAvailable()  ) {
            logger.info("get network return null or network is not available, return");
            return false;
            
        }

        return true;
    }
    
    /**
     * Returns an empty list when the query yields no rows or a null cursor, and callers turn that
     * into the no-room marker row.
     */
    public ArrayList<PairItemInfo> loadPairedHistory() {
        ArrayList<PairItemInfo> pairedList = new ArrayList();

        Cursor cursor = getActivity().getContentResolver().query(ByodContract.RecentPairedColumns.CONTENT_URI,
                null, "user_name =?", new String[]{"byod_user"}, null);
        
        if(cursor!=null){
            while (cursor.moveToNext()) {
                PairItemInfo locationInfo = new PairItemInfo();
                locationInfo.epId = cursor.getString(cursor.getColumnIndex("ep_id"));
                cursor.getString(cursor.getColumnIndex("ep_ip"));
                locationInfo.epName = cursor.getString(cursor.getColumnIndex("ep_name"));
                cursor.getString(cursor.getColumnIndex("ep_type"));
                locationInfo.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
                locationInfo.locationName = cursor.getString(cursor.getColumnIndex("location_name"));
                // Tags each row as history, so onCreateContextMenu offers Delete for it and
                // PairingActivity is told where it came from.
                locationInfo.pairingMethod = PairingMethod.PAIRED_HISTORY;
                pairedList.add(locationInfo);
            }
            cursor.close();
        }

        return pairedList;
    }
    
    /**
     * Picks the status row for section 0. With no network it shows the network-off marker, and
     * with Bluetooth off the Bluetooth-off marker. With Bluetooth on and the controller inactive
     * it shows the detecting marker. With Bluetooth on and the controller active it leaves section
     * 0 alone, so rooms already found stay listed.
     */
    public void updateBeaconStatus(){
        if(!isNetworkAvailable()){
            ArrayList roomDetectingList = new ArrayList<PairItemInfo>();
            PairItemInfo locationInfo = new PairItemInfo();
            locationInfo.epName = "~!?BEACON_NETWORK_OFF#$%";
            roomDetectingList.add(locationInfo);
            Pair data = new Pair(getString(R.string.room_system_detected), roomDetectingList);
            setSection(data, 0); 
        }else{
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter.isEnabled()){
                if(!RpwsController.getInstance(getActivity().getApplicationContext()).active){
                    ArrayList roomDetectingList = new ArrayList<PairItemInfo>();
                    PairItemInfo locationInfo = new PairItemInfo();
                    locationInfo.epName = "~!?BEACON_DETECTING#$%";
                    roomDetectingList.add(locationInfo);
                    Pair data = new Pair(getString(R.string.room_system_detecting), roomDetectingList);
                    setSection(data, 0); 
                }
            }else{
                ArrayList roomDetectingList = new ArrayList<PairItemInfo>();
                PairItemInfo locationInfo = new PairItemInfo();
                locationInfo.epName = "~!?BEACON_BLUETOOTH_OFF#$%";
                roomDetectingList.add(locationInfo);
                Pair data = new Pair(getString(R.string.room_system_detected), roomDetectingList);
                setSection(data, 0); 
            }
            
        }
    }

    /**
     * Registering here rather than earlier means pairAdapter already exists when the first
     * broadcast, event or change arrives. Each registration is undone in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
  
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.rallavex.cmad.mobile.android.phone.beacon_list");
        filter.addAction("com.rallavex.cmad.mobile.android.phone.beacon_exit");
        
        // From Android 13 a runtime receiver must declare whether other apps may send to it, and
        // RECEIVER_NOT_EXPORTED keeps the two custom actions to broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(beaconReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(beaconReceiver, filter);
        }
        
        RpwsController.getInstance(getActivity().getApplicationContext()).addListener(beaconListener);
        
        // The true argument also reports changes to URIs below CONTENT_URI, such as a single
        // deleted row.
        getActivity().getContentResolver().registerContentObserver(ByodContract.RecentPairedColumns.CONTENT_URI, true, historyObserver);
        
    }

    /**
     * The Handler binds onChange to the thread that constructed the fragment, so setSection
     * touches the adapter on that thread.
     */
    public ContentObserver historyObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            
            // Rebuilds the whole history section on every change instead of patching it. An empty
            // result becomes one HISTORY_NO_ROOM marker row so the section keeps its header.
            ArrayList pairedList = loadPairedHistory();
            Pair data;
            if (pairedList.size() > 0) {
                data = new Pair(getString(R.string.paired_history_hint), pairedList);
            } else {
                ArrayList noRoomList = new ArrayList<PairItemInfo>();
                PairItemInfo locationInfo = new PairItemInfo();
                locationInfo.epName = "~!?HISTORY_NO_ROOM#$%";
                noRoomList.add(locationInfo);
                data = new Pair(getString(R.string.paired_history_hint), noRoomList);
            }
            setSection(data, 1);

        }

    };
    
    /**
     * Handles three actions. beacon_list and beacon_exit fall through to checkLocationLost at the
     * end, and a Bluetooth state change returns before it, as do the early exits.
     */
    public BroadcastReceiver beaconReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (StringUtils.isEmpty(action)) {
                return;
            }

            if ("com.rallavex.cmad.mobile.android.phone.beacon_list".equals(action)) {
                // display beacon list
                logger.info("ACTION_SHOW_BEACON_LIST");
                Bundle bundle = intent.getBundleExtra("EXTRA_BEACON_LIST");
                if (bundle == null) {
                    return;
                }

                List<Beacon> beaconList = bundle.getParcelableArrayList("BUNDLE_BEACON_LIST");
                
                logger.info("before filter beacon list=" + beaconList);
                // Filter the same UUID.
                ArrayList<FindLocationsRequestParams.Locator> beaconEntryList = new ArrayList<FindLocationsRequestParams.Locator>();  
                if (beaconList != null) {
                    // Only beacons whose first identifier matches the managed registration's
                    // beaconUuid, compared case-insensitively, are kept. If there is no
                    // registration or UUID, the loop breaks on its first pass and nothing is sent.
                    String beaconUUID = null;
                    RegistrationInfo registration = AppModeManager.INSTANCE.getManagedInstance();
                    if (registration != null && registration.callState != null) {
                        beaconUUID = registration.callState.beaconUuid;
                    }
                    
                    for (Beacon beacon : beaconList) {
                        if (StringUtils.isEmpty(beaconUUID)) {
                            break;
                        }
                        
                        if (beaconUUID.equalsIgnoreCase(beacon.getId1().toString())) {
                            FindLocationsRequestParams.Locator entry = new FindLocationsRequestParams.Locator();
                            entry.type = "ibeacon";
                            entry.info = new FindLocationsRequestParams.Info();
                            entry.info.uuid = beaconUUID;
                            // Major and minor are sent as lowercase hex without padding. For
                            // example, major 4660 becomes "1234" and minor 10 becomes "a".
                            entry.info.majorKey = Integer.toHexString(beacon.getId2().toInt());
                            entry.info.minorKey = Integer.toHexString(beacon.getId3().toInt());
                            beaconEntryList.add(entry);
                        }
                    }
                }
                
                logger.info("after filter beacon list=" + beaconEntryList);
                if(!beaconEntryList.isEmpty()){
                    //only send RPWS List when list not empty.
                    RpwsController controller = RpwsController.getInstance(getActivity().getApplicationContext());
                    RpwsController.logger.info("findLocationsAtLocatorIds isWidgetLoaded = " + controller.active);
                    if (controller.active) {
                        // request only when the beacons differ from the last ones sent
                        if (controller.beaconList != null && beaconEntryList.size() == controller.beaconList.size()
                                && beaconEntryList.containsAll(controller.beaconList)) {
                            RpwsController.logger.info("same beacons=" + beaconEntryList);
                        } else {
                            RpwsController.logger.info("different beacons=" + beaconEntryList);
                            // Remembered before posting so the next scan with the same beacons is
                            // skipped.
                            controller.beaconList = beaconEntryList;
                            FindLocationsRequestParams request = new FindLocationsRequestParams();
                            request.locators = beaconEntryList;
                            controller.postRequest(request, RpwsAction.LOCATION_FIND_LOCATION);
                        }
                    } else {
                        // Forgetting the last list while the controller is inactive makes the
                        // first scan after it becomes active post a request, even with unchanged
                        // beacons.
                        controller.beaconList = null;
                    }
                }

            } else if ("com.rallavex.cmad.mobile.android.phone.beacon_exit".equals(action)) {
                // display room not detected
                if(pairAdapter!=null){
                    logger.info("ACTION_BEACON_EXIT");
                    clearBeaconList();
                    logger.info("clearBeaconList when ACTION_BEACON_EXIT");
                    RpwsController.getInstance(getActivity().getApplicationContext()).clearBeaconList();
                }
            }else{
                // ACTION_STATE_CHANGED
                if(!action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) return;
                // With no network, section 0 keeps the network-off row and Bluetooth changes are
                // ignored.
                if(!isNetworkAvailable()) return;
                
                // Only fully OFF and fully ON change section 0. Intermediate states such as
                // turning on or off are only logged.
                final int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                logger.info("ACTION_STATE_CHANGED status="+status);
                if (status == BluetoothAdapter.STATE_OFF) {
                    ArrayList roomDetectingList = new ArrayList<PairItemInfo>();
                    PairItemInfo locationInfo = new PairItemInfo();
                    locationInfo.epName = "~!?BEACON_BLUETOOTH_OFF#$%";
                    roomDetectingList.add(locationInfo);
                    Pair data = new Pair(getString(R.string.room_system_detected), roomDetectingList);
                    setSection(data, 0);
                    logger.info("clearBeaconList when ACTION_STATE_CHANGED status="+status);
                    // Clearing the controller's list means beacons seen once Bluetooth is back on
                    // are posted again.
                    RpwsController.getInstance(getActivity().getApplicationContext()).clearBeaconList();
                }else if(status == BluetoothAdapter.STATE_ON){
                    ArrayList roomDetectingList = new ArrayList<PairItemInfo>();
                    PairItemInfo locationInfo = new PairItemInfo();
                    locationInfo.epName = "~!?BEACON_DETECTING#$%";
                    roomDetectingList.add(locationInfo);
                    Pair data = new Pair(getString(R.string.room_system_detecting), roomDetectingList);
                    setSection(data, 0);
                    
                }
                return;
            }
                RpwsController.getInstance(getActivity().getApplicationContext()).checkLocationLost();
            
        }

    };
    
    /**
     * Always ends with the single BEACON_NO_ROOM marker row under the detected title, and it only
     * changes the UI. Callers that also want a fresh request clear the controller's list
     * themselves.
     */
    public void clearBeaconList(){
        ArrayList beaconDetectedList = new ArrayList<PairItemInfo>();
        Pair detectedData;
        if (beaconDetectedList.size() > 0) {
            detectedData = new Pair(getString(R.string.room_system_detected), beaconDetectedList);
        } else {
            ArrayList noRoomList1 = new ArrayList<PairItemInfo>();
            PairItemInfo locationInfo1 = new PairItemInfo();
            locationInfo1.epName = "~!?BEACON_NO_ROOM#$%";
            noRoomList1.add(locationInfo1);
            detectedData = new Pair(getString(R.string.room_system_detected), noRoomList1);
        }
        setSection(detectedData, 0);
    }

    public RpwsController.RpwsListener beaconListener = new RpwsController.RpwsListener() {

        @Override
        public void onEvent(CallEvent event) {
            // Rooms found at the beacons nearby fill the beacon section; none leaves the no-room
            // row.
            if(event instanceof SessionState && ((SessionState) event).session == PairingMethod.BEACON){
                ArrayList<PairItemInfo> detected = new ArrayList<PairItemInfo>();
                // Each returned location becomes a BEACON-tagged item, which onCreateContextMenu
                // then excludes from deletion.
                for (FindDevicesRep.Location location : ((SessionState) event).value.locations) {
                    detected.add(ResponseRouter.pairItem(location, PairingMethod.BEACON));
                }
                if (detected.isEmpty()) {
                    clearBeaconList();
                } else {
                    setSection(new Pair(getString(R.string.room_system_detected), detected), 0);
                }
            }
        }
        
        @Override
        public void onStateChanged(int newState) {
            // error states reported by the controller
            if(newState == -13 || newState == -14){
                // Clears both the shown rooms and the controller's remembered beacons, so the next
                // scan posts a new lookup.
                clearBeaconList();
                logger.info("clearBeaconList when error = " + newState);
                RpwsController.getInstance(getActivity().getApplicationContext()).clearBeaconList();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the scan started from onOptionsItemSelected. Because it used this
        // fragment's startActivityForResult, the result arrives here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String epAddr = data.getStringExtra("EP_ADDR");
            logger.info("qr code = " + epAddr);
            // startsWith("https") already implies startsWith("http"), so only https addresses that
            // carry a location_ID parameter are accepted. Anything else, including a null or empty
            // string, falls to the invalid-code dialog.
            if (!StringUtils.isEmpty(epAddr) && epAddr.startsWith("http") && epAddr.startsWith("https") && epAddr.contains("location_ID=")) {

                PairingMethod method = PairingMethod.QR_CODE;
                if (!isNetworkReady()) {
                    return;
                }
                // The greedy match drops everything up to the last "location_ID=", and further
                // parameters are cut off: "...?location_ID=42&k=v" gives "42".
                String locationID = epAddr.replaceAll(".*location_ID=", "").replaceAll("&.*", "");
                Intent pairIntent = new Intent();
                pairIntent.setClass(getActivity(), PairingActivity.class);
                pairIntent.putExtra("LOCATION_ID", locationID);
                pairIntent.putExtra("PAIRED_FROM", method);
                // Started through the activity, so the result with code 2 goes to the host
                // activity, not to this fragment.
                getActivity().startActivityForResult(pairIntent, 2);

            } else {

                // The dialog offers only a cancel button, which does nothing beyond closing it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setMessage(R.string.invalid_qr_code);
                alertDialog.setPositiveButton(android.R.string.cancel, new NoOpClickListener());
                alertDialog.create().show();

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.phone_byod_qr, menu);
    }

    /**
     * The scan item is the only one handled here, and anything else is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
        case R.id.phone_rpws_qr:
            Intent scanIntent = new Intent(getActivity(),
                    BarcodeCaptureActivity.class);
            startActivityForResult(scanIntent, 1);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fragments need a public no-argument constructor, because the framework recreates them by
     * reflection after a configuration change or process restart.
     */
    public BeaconPairingFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.pair_room_detected_2, null, false);

        // Child 0 of the switcher is the tappable placeholder and child 1 the real search field.
        // Tapping the placeholder flips to the field, focuses it and toggles the keyboard.
        roomSwitcher = (ViewSwitcher) layout.findViewById(R.id.room_detected_switch);
        layout.findViewById(R.id.pair_search_edit_placeholder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                roomSwitcher.setDisplayedChild(1);
                searchEdit.requestFocus();
                KeyboardUtils.toggleKeyboard(getActivity());
            }
        });

        searchEdit = (EditText) layout.findViewById(R.id.pair_search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Reacts to the GO action or an Enter key. It returns true for every action, including
            // unrelated ones, so the default editor handling never runs.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    String locationId = searchEdit.getText().toString().trim();

                    // Text is trimmed first, so input of only spaces is ignored without a network
                    // check or toast.
                    if (locationId == null || locationId.isEmpty()) {
                        return true;
                    }

                    PairingMethod method = PairingMethod.MANUAL_INPUT;
                    if (!isNetworkReady()) {
                        return true;
                    }
                    Intent pairIntent = new Intent();
                    pairIntent.setClass(getActivity(), PairingActivity.class);
                    pairIntent.putExtra("LOCATION_ID", locationId);
                    pairIntent.putExtra("PAIRED_FROM", method);
                    getActivity().startActivityForResult(pairIntent, 2);

                }
                return true;
            }

        });

        AmazingListView listView = (AmazingListView) layout.findViewById(R.id.pair_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole PairItemInfo is passed on, and its own pairingMethod tells
                // PairingActivity where it came from.
                final PairItemInfo locationInfo = pairAdapter.getItem(position);

                PairingMethod method = locationInfo.pairingMethod;
                if (!isNetworkReady()) {
                    return;
                }
                Intent pairIntent = new Intent();
                pairIntent.setClass(getActivity(), PairingActivity.class);
                pairIntent.putExtra("PAIRED_FROM", method);
                pairIntent.putExtra("PAIR_INFO", locationInfo);
                getActivity().startActivityForResult(pairIntent, 2);

            }
        });
        
        registerForContextMenu(listView);

        // Cleared first because the fragment can outlive its view: a recreated view would
        // otherwise append two more sections after the old ones.
        sections.clear();

        // The beacon section starts as the detecting marker until a broadcast or controller event
        // replaces it through setSection.
        ArrayList roomDetectingList = new ArrayList<PairItemInfo>();
        PairItemInfo locationInfo = new PairItemInfo();
        locationInfo.epName = "~!?BEACON_DETECTING#$%";
        roomDetectingList.add(locationInfo);
        Pair data = new Pair(getString(R.string.room_system_detecting), roomDetectingList);
        sections.add(data);

        ArrayList pairedList = loadPairedHistory();
        // Same empty-history rule as historyObserver: one HISTORY_NO_ROOM marker row keeps section
        // 1 present.
        if(pairedList.size() <= 0){
            PairItemInfo locationInfo2 = new PairItemInfo();
            locationInfo2.epName = "~!?HISTORY_NO_ROOM#$%";
            pairedList.add(locationInfo2);
        }
        data = new Pair(getString(R.string.paired_history_hint), pairedList);
        sections.add(data);

        // The adapter shares the sections list, so later setSection calls only need
        // notifyDataSetChanged.
        pairAdapter = new PairListAdapter(getActivity(), sections);

        listView.setAdapter(pairAdapter);

        return layout;
    }

    /**
     * Mirrors the registrations in onActivityCreated, so the receiver, listener and observer stop
     * calling setSection after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(beaconReceiver);
        RpwsController.getInstance(getActivity().getApplicationContext()).removeListener(beaconListener);
        getActivity().getContentResolver().unregisterContentObserver(historyObserver);
    }

    /**
     * The menu is built only for the pair list. Beacon rows get none, since they are not stored
     * history, and every other row gets a Delete item whose id (Menu.FIRST + 19)
     * onContextItemSelected matches.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final int viewId = v.getId();
        if (viewId == R.id.pair_list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            selectedItem = pairAdapter.getItem(info.position);
            // Returning before any item is added leaves the menu empty, and an empty context menu
            // is not shown.
            if(selectedItem.pairingMethod == PairingMethod.BEACON){
                return;
            }
            menu.setHeaderTitle(((TextView) info.targetView.findViewById(R.id.device_name)).getText());
            menu.add(0, Menu.FIRST + 19, 0, R.string.DELETE_STR);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
        case Menu.FIRST + 19:
            // Deletes the stored row for the same user and endpoint ID. A change notification for
            // this URI then triggers historyObserver, which rebuilds section 1.
            getActivity().getContentResolver().delete(ByodContract.RecentPairedColumns.CONTENT_URI,
                    "user_name =? AND ep_id =?", new String[]{"byod_user", selectedItem.epId});
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

}
