package provision;

import com.rallavex.cmad.mobile.android.MainService;

import java.util.logging.Logger;

import app.event.LdapRegisterEvent;
import app.model2.CallType2;
import app.notification.RegistrationListener;
import app.notification.RegistrationStatus;
import app.registration.RegistrationPhase;
import app.settings.SettingsManager;
import app.sip.model.CmadEventListener;
import app.util.list.IntUtil;
import provisiontype.ProvisionEventType;
import provisionapi.ProvisionEvent;
import provisionapi.ProvisionServiceProxy;
import provisionimpl.ProvisionServiceImpl;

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
		ProvisionServiceProxy prov = MainService.getInstance().getProvisionServiceProxy();

		int type;

		if (registrationStatus.provisionState == CallType2.H323 && SettingsManager.isAccountReady()) {
			type = 1;
			if (registrationStatus.h323State == RegistrationPhase.REGISTERED) {
				event = "GK_REGISTERED";
			} else if (registrationStatus.h323State == RegistrationPhase.REGISTERFAILED) {
				event = "GK_UNREGISTERED";
			}

			if (event == null || event.equals(h323Server)) {
				return;
			}
			server = SettingsManager.settingsImpl.getServerAddress();
			h323Server = event;
		} else if (registrationStatus.provisionState == CallType2.SIP && SettingsManager.isCmaEnabled()) {
			type = 2;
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
			type = 0;
			server = null;
		}

		if (event != null) {
			if (server == null) {
				server = "";
			}
			LOGGER.info("ProvisionEventType: " + ProvisionEventType.typeName(type) + ", eventInfo:" + event
					+ ", configuredServer:" + server);
			ProvisionEvent pro_event = new ProvisionEvent(ProvisionEventType.typeOf(type), event, server);
			((ProvisionServiceImpl) prov).sendProvisionEvent(pro_event);
		} else {
			LOGGER.info("Ignored ProvisionEventType: " + ProvisionEventType.typeName(type) + ", h323:"
					+ registrationStatus.h323State + ", sip:" + registrationStatus.sipState);
		}
	}

	@Override
	public void onLdapStatus(LdapRegisterEvent ldapEvent) {
		String event = null;
		String server = null;

		int errorCode = ldapEvent.errorCode;

		switch (IntUtil.index(errorCode)) {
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
			server = SettingsManager.settingsImpl.getLdapServerAddress();
			LOGGER.info("ProvisionEventType: " + "TYPE_LDAP" + ", eventInfo:" + event + ", configuredServer:"
					+ server);
			ProvisionServiceProxy prov = MainService.getInstance().getProvisionServiceProxy();
			ProvisionEvent pro_event = new ProvisionEvent("TYPE_LDAP", event, server);
			((ProvisionServiceImpl) prov).sendProvisionEvent(pro_event);
			ldapStatus = event;
		}
	}
}
