/*
 * Dispatches messages from the back-end service by msg.what, using the payload stored under "obj"
 * in each message's data bundle. Event codes go to NotificationHub listener lists, and
 * registration and network codes refresh NotificationCenter. Most cases finish by passing
 * connection or provision info to owner.dispatcher, so that dispatcher must exist before messages
 * arrive. Codes 9 and 1000 to 1002, and any code not listed, do nothing.
 */
package app.call2;

import android.content.Context;
import android.os.Message;

import java.io.Serializable;
import java.util.logging.Level;

import app.call4.ChangeListener;
import app.call4.StatusListener;
import app.event.CmadEvent;
import app.mode.ModeEvent;
import app.mode.ModeListener;
import app.notification.NotificationCenter;
import app.notification.NotificationHub;
import app.notification.RegistrationStatus;
import app.registration.ConnectionInfo;
import app.registration.NetworkAddress;
import provision.ProvisionData;
import provision.ProvisionListener;

/* =====================================================================
 * Service message plumbing
 * ===================================================================== */

/**
 * The message handler class. This is used to communicate between the services, ensuring
 * we have a well defined interface.
 */
public final class ServiceMessageHandler extends RemoteServiceClient {
	/** Outer class instance */
	public final RpmApplication owner;

	/**
	 * Creates a new handler object
	 *
	 * @param owner the application that owns this handler
	 * @param context application context
	 */
	public ServiceMessageHandler(RpmApplication owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	/**
	 * Handle a status message request.
	 *
	 * @param msg The message to process
	 */
	@Override
	public final void handleMessage (final Message msg) {

		RpmApplication.LOGGER.info("RealPresenceHandler receive a msg from service:"+msg.toString());
		// The payload is read before the switch. Each case casts it to the type its code carries,
		// and a mismatched type throws ClassCastException.
		final Serializable value = msg.getData().getSerializable("obj");
		switch (msg.what) {
			case 0: {

				final NotificationHub hub = NotificationHub.INSTANCE;
				// Only arg1 values 1 to 6 reach the status listeners, and 8 reaches the UI
				// listeners; any other value delivers nothing.
				switch (msg.arg1) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6: {
						for (final StatusListener listener : hub.statusListeners) {
							// A listener that throws is printed and skipped, so the remaining
							// listeners still get the event.
							try {
								listener.onEvent((CmadEvent) value);
							}
							catch (final Exception xUnexpected) {
								xUnexpected.printStackTrace();
							}
						}
						break;
					}
					case 8: {
						final CmadEvent event = (CmadEvent) value;
						for (final ChangeListener listener : hub.uiListeners) {
							try {
								listener.onChanged(event);
							}
							catch (final Exception xUnexpected) {
								xUnexpected.printStackTrace();
							}
						}
						break;
					}
				}
				return;
			}
			case 14: {

				final ProvisionData data = (ProvisionData) value;
				for (final ProvisionListener listener : NotificationHub.INSTANCE.provisionListeners) {

					try {
						listener.onProvisionEvent(data);
					}
					catch (final Exception xservice) {
						// Provision listener failures are logged at SEVERE, and the loop goes on
						// to the next listener.
						NotificationHub.logger.log(Level.SEVERE, xservice.getMessage(), xservice);
					}
				}
				// The server info is forwarded even when some listeners failed.
				owner.dispatcher.updateStatus(data.server);
				return;
			}
			case 11: {

				final ModeEvent event = (ModeEvent) value;
				// These calls have no try block, so an exception here ends the loop and skips the
				// dispatcher update.
				for (final ModeListener listener : NotificationHub.INSTANCE.appStateListeners) {
					listener.onModeChanged(event);
				}
				owner.dispatcher.updateStatus(event.con_info);
				return;
			}
			case 13: {

				final ConnectionInfo info = (ConnectionInfo) value;
				// This pushes the shared RegistrationStatus instance, not anything from the
				// message, before the info is forwarded.
				NotificationCenter.INSTANCE.updateRegistrationState(RegistrationStatus.INSTANCE);
				owner.dispatcher.updateStatus(info);
				return;
			}
			case 12: {
				final NotificationCenter notificationCenter = NotificationCenter.INSTANCE;
				notificationCenter.updateGatekeeperInfo();
				notificationCenter.updateStatusTexts();
				notificationCenter.updateNotificationView();
				notificationCenter.refreshNotification();
				final ConnectionInfo info = (ConnectionInfo) value;
				owner.dispatcher.updateStatus(info);
				return;
			}
			case 10: {

				final ConnectionInfo info = (ConnectionInfo) value;
				final NetworkAddress addr = info.address;
				final NotificationCenter nc = NotificationCenter.INSTANCE;
				NotificationCenter.logger.info("netStateChanged enter: type:" + addr.type + ", addr:" + addr.ip);
				// Without a registration state the new address is not recorded: only the
				// dispatcher is updated, and ipAddress keeps its old value.
				if(nc.getRegistrationState() == null){
					owner.dispatcher.updateStatus(info);
					return;
				}
				// A null stored address compares as empty. So the first real address always counts
				// as a change and refreshes the notification, while the same address repeated only
				// logs.
				final String oldAddr = nc.ipAddress == null ? "" : nc.ipAddress;
				nc.ipAddress = addr.ip;
				NotificationCenter.logger.info("netStateChanged, mIpType:" + addr.type + ", mIpAddr:" + nc.ipAddress);
				if(!oldAddr.equals(nc.ipAddress)){
					nc.updateStatusTexts();
					nc.updateNotificationView();
					nc.refreshNotification();
				} else {
					NotificationCenter.logger.info("Provision Status: Ignore netStateChanged");
				}
				owner.dispatcher.updateStatus(info);
				return;
			}
			// These codes are received and dropped without any action.
			case 9:
			case 1000:
			case 1001:
			case 1002: {
				return;
			}
		}
	}
}
