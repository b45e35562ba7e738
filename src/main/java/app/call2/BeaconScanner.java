package app.call2;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.logging.Logger;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

import app.mode.AppModeManager;
import app.sip.model.CceConfig;
import app.sip.model.RegistrationInfo;
import app.util.StringUtils;

/**
 * Scans for beacons while enabled and broadcasts the beacons found,
 * sorted by distance.
 */
public final class BeaconScanner implements BeaconConsumer {

	public static final Logger LOG = Logger.getLogger(BeaconScanner.class.getName());

	/**
	 * Never assigned in this class. It must be set before onBeaconServiceConnect() or
	 * setScanning(true), which read it without a null check.
	 */
	public BeaconManager beaconManager;
	public Context context;
	/**
	 * rangingCycles, hasNewBeacons and beacons are advanced and reset by BeaconRangeListener
	 * between its broadcasts.
	 */
	public int rangingCycles = 0;
	public boolean hasNewBeacons = false;
	public ArrayList<Beacon> beacons = new ArrayList<Beacon>();

	public Region rangeRegion = new Region("range_region", null, null, null);
	public Region monitorRegion = new Region("monitor_region", null, null, null);


	public BeaconScanner(final Context context) {
		super();

		this.context = context;
	}

	/**
	 * Installs the monitor listener, then starts ranging in the range region
	 * and monitoring in the monitor region.
	 */
	@Override
	public final void onBeaconServiceConnect() {
		BeaconManager manager = beaconManager;
		MonitorNotifier monitorListener = new MonitorNotifier() {

			@Override
			public final void didExitRegion(Region region) {
				LOG.info("I no longer see an beacon");
				Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.beacon_exit");
				// setPackage limits the exit broadcast to this app's own package.
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public final void didDetermineStateForRegion(int b, Region region) {
				LOG.info("I have just switched from seeing/not seeing beacons: " + b);
			}

			@Override
			public final void didEnterRegion(Region region) {
				LOG.info("I just saw an beacon for the first time!");
				BeaconManager rangeManager = beaconManager;
				BeaconRangeListener rangeListener = new BeaconRangeListener(BeaconScanner.this);
				// Replaces the range notifiers, so repeated first-sighting callbacks leave a single
				// BeaconRangeListener.
				rangeManager.setRangeNotifier(rangeListener);
			}
		};
		// Replaces the monitor notifiers, so each bind leaves a single monitor listener.
		manager.setMonitorNotifier(monitorListener);
		// A RemoteException skips the remaining steps without any log.
		try {
			beaconManager.updateScanPeriods();
			beaconManager.startRangingBeaconsInRegion(rangeRegion);
			beaconManager.startMonitoringBeaconsInRegion(monitorRegion);
		} catch (RemoteException e1) {
		}
	}

	@Override
	public final boolean bindService(final Intent intent, final ServiceConnection connection, final int flags) {
		return context.bindService(intent, connection, flags);
	}

	@Override
	public final Context getApplicationContext() {
		return context.getApplicationContext();
	}

    /**
     * Starts or stops beacon scanning.
     *
     * @param checked must be true to start scanning and false to stop
     */
    public final void setScanning(boolean checked) {
        if (checked) {
            LOG.info("bind beacon");
            // A second start call while this scanner is bound does nothing.
            beaconManager.bind(this);
        } else {
            // Stopping tolerates a null manager and does nothing unless this scanner is still
            // bound.
            if (beaconManager != null) {
                if (beaconManager.isBound(this)) {
                    try {
                        // Cleared before the regions are released, so a later start begins with an
                        // empty list.
                        beacons.clear();
                        beaconManager.stopMonitoringBeaconsInRegion(monitorRegion);
                        beaconManager.stopRangingBeaconsInRegion(rangeRegion);

                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }

                    LOG.info("unbind beacon" );
                    beaconManager.unbind(this);
                }
            }
        }
    }

	@Override
	public final void unbindService(ServiceConnection connection) {
		context.unbindService(connection);
	}

	/**
	 * Sorts ascending by getDistance(). Comparing signs keeps fractions: casting a difference of
	 * 0.4 to int would give 0 and treat the two as equal.
	 */
	public static final class BeaconDistanceComparator implements Comparator {

		@Override
		public final int compare(Object o, Object o2) {
			Beacon b1 = (Beacon) o;
			Beacon b2 = (Beacon) o2;
			double diff = b1.getDistance() - b2.getDistance();
			return  diff > 0 ? 1 : (diff < 0 ? -1 : 0);
		}
	}

	public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Intents with an empty action are ignored.
			if (!StringUtils.isEmpty(action)) {
				RegistrationInfo registration = AppModeManager.INSTANCE.getManagedInstance();
				CceConfig config;
				boolean beaconEnabled;
				// A missing registration or CCE config counts as beacons disabled.
				if (registration != null && (config = registration.callState) != null) {
					beaconEnabled = config.beaconEnabled;
				} else {
					beaconEnabled = false;
				}
				if (beaconEnabled) {
					if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
						// A missing extra defaults to STATE_OFF and stops scanning. Turning-on and
						// turning-off states fall through the switch with no action.
						final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
						switch (state) {
							case BluetoothAdapter.STATE_OFF:
								setScanning(false);
								break;
							case BluetoothAdapter.STATE_ON:
								setScanning(true);
								break;
						}
					} else if (action.equals("com.rallavex.cmad.mobile.android.phone.beacon_start")) {
						setScanning(true);
					}
				} else if (action.equals("com.rallavex.cmad.mobile.android.phone.beacon_stop")) {
					setScanning(false);

					Intent intentExit = new Intent("com.rallavex.cmad.mobile.android.phone.beacon_exit");
					intentExit.setPackage(BeaconScanner.this.context.getPackageName());
					BeaconScanner.this.context.sendBroadcast(intentExit);
				}
			}
		}
	};

}
