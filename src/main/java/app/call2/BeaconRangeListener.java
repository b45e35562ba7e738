/*
 * Handles each ranging callback from the beacon library using only the BeaconScanner's public
 * state: its cycle counter, its new-beacon flag and its beacon list. The counter goes back to zero
 * on every second callback. Only then, and only if a beacon was added during that pair, is the
 * list sorted, broadcast to this app's own package and emptied.
 */
package app.call2;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * Collects ranged beacons and, every second ranging cycle in which new
 * beacons were seen, broadcasts the collected list sorted by distance.
 */
public final class BeaconRangeListener implements RangeNotifier {
	public final BeaconScanner scanner;

	public BeaconRangeListener(final BeaconScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public final void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
		scanner.rangingCycles++;
		BeaconScanner.LOG.info("didRangeBeaconsInRegion beacons=" + collection);

		if (collection != null) {
			for (Beacon beacon : collection) {
				// Membership is tested with Beacon's equals, so a beacon that is seen again before
				// the list is emptied is not added a second time and does not set the flag.
				if (!scanner.beacons.contains(beacon)) {
					scanner.beacons.add(beacon);
					scanner.hasNewBeacons = true;
				}
			}
		}

		// Example: cycle one adds a beacon and cycle two adds none; the flag set in cycle one
		// still triggers the broadcast at cycle two.
		if (scanner.rangingCycles == 2) {
			scanner.rangingCycles = 0;
			if (scanner.hasNewBeacons) {
				scanner.hasNewBeacons = false;

				BeaconScanner.BeaconDistanceComparator order = new BeaconScanner.BeaconDistanceComparator();
				Collections.sort(scanner.beacons, order);

				Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.beacon_list");
				Bundle bundle = new Bundle();
				// The bundle gets a copy, since the list is cleared after sending.
				bundle.putParcelableArrayList("BUNDLE_BEACON_LIST", new ArrayList<Beacon>(scanner.beacons));
				intent.putExtra("EXTRA_BEACON_LIST", bundle);
				intent.setPackage(scanner.context.getPackageName());
				scanner.context.sendBroadcast(intent);
				BeaconScanner.LOG.info("Beacons sorted list: " + scanner.beacons);
				// Once the list is emptied, a beacon still in range is added again on the next
				// callback and sets the flag. So while any beacon is being ranged, a broadcast
				// follows every second cycle.
				scanner.beacons.clear();
			}
		}
	}
}
