/*
 * Translates registration status changes and LDAP registration results into provision events sent
 * through the main service's call controller. The gatekeeper, SIP and LDAP channels each remember
 * the last event text they sent, in h323Server, sipServer or ldapStatus. When the same text comes
 * again it is dropped, so only transitions are forwarded.
 */
package provision;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.xml.schema.ProvisionEventType;

import java.util.logging.Logger;

import app.event.LdapRegisterEvent;
import app.model2.CallType2;
import app.notification.RegistrationListener;
import app.notification.RegistrationStatus;
import app.registration.RegistrationPhase;
import app.settings.SettingsManager;
import app.sip.model.CmadEventListener;
import app.proxy.Controller;
import app.proxy.ProvisionServiceProxy;
import app.util.list.IntUtil;

/**
 *	Enqueue Registration event and sParameters to mainService
 *
 */
public final class ProvisionManager implements RegistrationListener, CmadEventListener {

	public static final Logger LOGGER = Logger.getLogger(ProvisionManager.class.getName());

	public String h323Server;
	public String sipServer;
	public String ldapStatus = null;

	@Override
	public void onRegistrationChanged(RegistrationStatus registrationStatus) {
		String event = null;
		String server;

		ProvisionEventType type;

		// H.323 is handled only when the account is ready and SIP only when CMA is enabled; any
		// other combination falls to the else branch and is logged as ignored.
		if (registrationStatus.provisionState == CallType2.H323 && SettingsManager.isAccountReady()) {
			type = ProvisionEventType.TYPE_GK;
			if (registrationStatus.h323State == RegistrationPhase.REGISTERED) {
				event = "GK_REGISTERED";
			} else if (registrationStatus.h323State == RegistrationPhase.REGISTERFAILED) {
				event = "GK_UNREGISTERED";
			}

			// Phases other than REGISTERED and REGISTERFAILED return here without logging, and so
			// does a repeat: two REGISTERED updates in a row send GK_REGISTERED only once.
			if (event == null || event.equals(h323Server)) {
				return;
			}
			server = SettingsManager.settingsImpl.getServerAddress();
			// The field stores the last event sent, which is what the check above compares
			// against.
			h323Server = event;
		} else if (registrationStatus.provisionState == CallType2.SIP && SettingsManager.isCmaEnabled()) {
			type = ProvisionEventType.TYPE_SIP;
			if (registrationStatus.sipState == RegistrationPhase.REGISTERED) {
				event = "SIP_REGISTERED";
			} else if (registrationStatus.sipState == RegistrationPhase.REGISTERFAILED) {
				event = "SIP_UNREGISTERED";
			}

			if (event == null || event.equals(sipServer)) {
				return;
			}
			server = SettingsManager.settingsImpl.getSipServerAddress();
			sipServer = event;

		} else {
			type = null;
			server = null;
		}

		if (event != null) {
			// A missing configured address is sent as an empty string.
			if (server == null) {
				server = "";
			}
			LOGGER.info("ProvisionEventType: " + type + ", eventInfo:" + event
					+ ", configuredServer:" + server);
			Controller pro_event = new Controller(type.value(), event, server);
			// The service is asked only when there is an event to send.
			ProvisionServiceProxy prov = MainService.getInstance().getCallController();
			prov.sendProvisionEvent(pro_event);
		} else {
			LOGGER.info("Ignored ProvisionEventType: " + type + ", h323:"
					+ registrationStatus.h323State + ", sip:" + registrationStatus.sipState);
		}
	}

	@Override
	public void onRegisterEvent(LdapRegisterEvent ldapEvent) {
		String event = null;
		String server = null;

		int errorCode = ldapEvent.errorCode;

		// IntUtil.ordinal maps errorCode to a case index; indexes 3, 6 and 7 share
		// LDAP_INIT_FAILED, and any other index leaves event null so nothing is sent.
		switch (IntUtil.ordinal(errorCode)) {
		case 0:
			event = "LDAP_STATUS_OK";
			break;
		case 1:
			event = "LDAP_UNSPECIFIED_ERROR";
			break;
		case 2:
			event = "LDAP_CONNECT_FAILED";
			break;
		case 3:
		case 6:
		case 7:
			event = "LDAP_INIT_FAILED";
		default:
			break;
		}

		if (event != null && !event.equals(ldapStatus)) {
			server = SettingsManager.settingsImpl.getLdapConfig().serverAddress;
			LOGGER.info("ProvisionEventType: " + "TYPE_LDAP" + ", eventInfo:" + event + ", configuredServer:"
					+ server);
			ProvisionServiceProxy prov = MainService.getInstance().getCallController();
			Controller pro_event = new Controller(ProvisionEventType.TYPE_LDAP.value(), event, server);
			prov.sendProvisionEvent(pro_event);
			// Recorded only after the send returns, so if the send throws, the previous status
			// stays and the same event is sent again on the next matching result.
			ldapStatus = event;
		}
	}
}
