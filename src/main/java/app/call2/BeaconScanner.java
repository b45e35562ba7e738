package app.call2;

import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.altbeacon.beacon.service.BeaconService;
import org.altbeacon.beacon.service.ScanJob;

import app.mode.AppModeManager;
import app.sip.model.CceConfig;
import app.sip.model.RegistrationInfo;
import app.util.StringUtils;

/**
 * Scans for beacons while enabled and broadcasts the beacons found,
 * sorted by distance.
 */
public final class BeaconScanner implements r4.d_2 {

	public static final Logger LOG = Logger.getLogger(BeaconScanner.class.getName());

	/**
	 * Never assigned in this class. It must be set before a() or setScanning(true), which read it
	 * without a null check.
	 */
	public r4.f_2 beaconManager;
	public Context context;
	/**
	 * rangingCycles, hasNewBeacons and beacons are advanced and reset by BeaconRangeListener
	 * between its broadcasts.
	 */
	public int rangingCycles = 0;
	public boolean hasNewBeacons = false;
	public ArrayList<r4.c_2> beacons = new ArrayList<r4.c_2>();

	public r4.k_2 rangeRegion = new r4.k_2("range_region");
	public r4.k_2 monitorRegion = new r4.k_2("monitor_region");


	public BeaconScanner(final Context context) {
		super();

		this.context = context;
	}

	/**
	 * Installs the monitor listener, then starts ranging in the range region
	 * and monitoring in the monitor region.
	 */
	@Override
	public final void a() {
		r4.f_2 manager = beaconManager;
		r4.i monitorListener = new r4.i() {

			@Override
			public final void a() {
				LOG.info("I no longer see an beacon");
				Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.beacon_exit");
				// setPackage limits the exit broadcast to this app's own package.
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public final void b(int b) {
				LOG.info("I have just switched from seeing/not seeing beacons: " + b);
			}

			@Override
			public final void c() {
				LOG.info("I just saw an beacon for the first time!");
				r4.f_2 rangeManager = beaconManager;
				BeaconRangeListener rangeListener = new BeaconRangeListener(BeaconScanner.this);
				// Cleared before the add, so repeated first-sighting callbacks leave a single
				// BeaconRangeListener in d.
				rangeManager.d.clear();
				rangeManager.d.add(rangeListener);
			}
		};
		// c() is checked again after the clear and before the add.
		if (!manager.c()) {
			manager.e.clear();
			if (!manager.c()) {
				manager.e.add(monitorListener);
			}
		}
		// The range region goes into f under its lock before a(2, region) is called. A
		// RemoteException skips the remaining steps without any log.
		try {
			r4.f_2 settingsManager = beaconManager;
			if (!settingsManager.f()) {
				t4.a_2.e("BeaconManager", "Method invocation will be ignored.");
			} else if (!settingsManager.c()) {
				settingsManager.a(6, null);
			}
			r4.f_2 rangingManager = beaconManager;
			r4.k_2 region = rangeRegion;
			if (!rangingManager.f()) {
				t4.a_2.e("BeaconManager", "Method invocation will be ignored.");
			} else if (!rangingManager.c()) {
				synchronized (rangingManager.f) {
					rangingManager.f.add(region);
				}
				rangingManager.a(2, region);
			}
			beaconManager.h(monitorRegion);
		} catch (RemoteException e1) {
		}
	}

	public final boolean bindBeaconService(final Intent intent, final r4.f_2.a_2 connection) {
		// BIND_AUTO_CREATE creates the service if it is not already running.
		return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public final Context getAppContext() {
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
            r4.f_2 manager = beaconManager;
            if (!manager.f()) {
                t4.a_2.e("BeaconManager", "Method invocation will be ignored.");
            } else {
                // Entries are keyed by this scanner. putIfAbsent returns null only on the first
                // registration, so a second start call does nothing.
                synchronized (manager.b) {
                    r4.f_2.b_2 consumerInfo = manager.new b_2();
                    if ((r4.f_2.b_2) manager.b.putIfAbsent(this, consumerInfo) == null) {
                        // With k set, a() runs directly instead of binding to BeaconService.
                        if (manager.k) {
                            a();
                        } else {
                            bindBeaconService(new Intent(getAppContext(), BeaconService.class), consumerInfo.b);
                        }
                        manager.b.size();
                    }
                }
            }
        } else {
            // Stopping tolerates a null manager and does nothing unless this scanner is still
            // registered.
            if (beaconManager != null) {
	            boolean isBound = false;
	            synchronized (beaconManager.b) {
		            isBound = beaconManager.b.get(this) != null && (beaconManager.k || beaconManager.c != null);
            }
                if (isBound) {
                    try {
                        // Cleared before the regions are released, so a later start begins with an
                        // empty list.
                        beacons.clear();
                        beaconManager.i(monitorRegion);
                        beaconManager.j(rangeRegion);

                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }

                    LOG.info("unbind beacon" );
                    r4.f_2 manager = beaconManager;
                    if (!manager.f()) {
                        t4.a_2.e("BeaconManager", "Method invocation will be ignored.");
                    } else {
                        synchronized (manager.b) {
                            if (manager.b.containsKey(this)) {
                                if (!manager.k) {
                                    // Unbinds the connection that was created for this scanner at
                                    // start.
                                    unbindBeaconService(((r4.f_2.b_2) manager.b.get(this)).b);
                                }
                                manager.b.size();
                                manager.b.remove(this);
                                manager.b.size();
                                // Teardown runs only when the last entry is gone; with k set, it
                                // also cancels both scan jobs and the pending object.
                                if (manager.b.size() == 0) {
                                    manager.c = null;
                                    if (manager.k) {
                                        t4.a_2.c("BeaconManager",
                                                "Cancelling scheduled jobs after unbind of last consumer.");
                                        u4.l_2 scheduler = u4.l_2.b();
                                        Context managerContext = manager.a;
                                        JobScheduler jobScheduler = (JobScheduler) managerContext.getSystemService("jobscheduler");
                                        jobScheduler.cancel(ScanJob.a(managerContext, "immediateScanJobId"));
                                        jobScheduler.cancel(ScanJob.a(managerContext, "periodicScanJobId"));
                                        r4.e_2 pending = scheduler.c;
                                        if (pending != null) {
                                            pending.b();
                                        }
                                    }
                                }
                            } else {
                                for (Map.Entry entry : (Set<Map.Entry>) manager.b.entrySet()) {
                                    String.valueOf(entry.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	public final void unbindBeaconService(r4.f_2.a_2 connection) {
		context.unbindService(connection);
	}

	/**
	 * Sorts ascending by a(). Comparing signs keeps fractions: casting a difference of 0.4 to int
	 * would give 0 and treat the two as equal.
	 */
	public static final class BeaconDistanceComparator implements Comparator {

		@Override
		public final int compare(Object o, Object o2) {
			r4.c_2 b1 = (r4.c_2) o;
			r4.c_2 b2 = (r4.c_2) o2;
			double diff = b1.a() - b2.a();
			return  diff > 0 ? 1 : (diff < 0 ? -1 : 0);
		}
	}

	public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Intents with an empty action are ignored.
			if (!StringUtils.isEmpty(action)) {
				CceConfig config = AppModeManager.INSTANCE.getConfig();
				RegistrationInfo registration;
				boolean beaconEnabled;
				// A missing config or registration counts as beacons disabled.
				if (config != null && (registration = config.registration) != null) {
					beaconEnabled = registration.beaconEnabled;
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
