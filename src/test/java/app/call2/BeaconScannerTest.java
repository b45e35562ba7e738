/*
 * Tests BeaconScanner under Robolectric by calling the beacon library's monitor and ranging
 * callbacks by hand. It then checks the beacon list broadcast through the application.
 */
package app.call2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconScannerTest {
    /**
     * The broadcast action that the test expects the scanner to send.
     */
    private static final String LIST = "com.rallavex.cmad.mobile.android.phone.beacon_list";

    /**
     * All test beacons share the same first and second ids; only id3 (the minor) tells them apart
     * in the assertions.
     */
    private static Beacon beacon(String minor, int rssi) {
        return new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1")
                .setId3(minor).setTxPower(-59).setRssi(rssi).build();
    }

    @Test
    public void rangedBeaconsAreBroadcastSortedByDistanceEverySecondCycle() {
        Application app = RuntimeEnvironment.getApplication();
        // Set up as MainService.onCreate does.
        BeaconScanner scanner = new BeaconScanner(app);
        scanner.beaconManager = BeaconManager.getInstanceForApplication(scanner.context);
        // Simulated beacons: the distance is a tenth of the signal loss.
        Beacon.setDistanceCalculator((txPower, rssi) -> -rssi / 10.0);
        // The library calls these once bound and once a beacon enters the monitor region.
        scanner.onBeaconServiceConnect();
        for (MonitorNotifier monitor : scanner.beaconManager.getMonitoringNotifiers()) {
            monitor.didEnterRegion(scanner.monitorRegion);
        }
        // Only the first ranging notifier is driven, the one registered during
        // onBeaconServiceConnect.
        RangeNotifier ranging = scanner.beaconManager.getRangingNotifiers().iterator().next();

        ranging.didRangeBeaconsInRegion(Arrays.asList(beacon("3", -80)), scanner.rangeRegion);
        // Nothing has been broadcast after one cycle.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        ranging.didRangeBeaconsInRegion(Arrays.asList(beacon("4", -40), beacon("5", -60)), scanner.rangeRegion);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(LIST, sent.get(0).getAction());
        ArrayList<Beacon> list = sent.get(0).getBundleExtra("EXTRA_BEACON_LIST")
                .getParcelableArrayList("BUNDLE_BEACON_LIST");
        assertEquals("[4, 5, 3]", list.stream().map(b -> b.getId3().toString()).toList().toString());
    }
}
