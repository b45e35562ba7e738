/*
 * Builds one RegistrationInfo from the server's ProvisionSetting, section by section, and chooses
 * the status with toResultCode. When the server sends no call, H.323, SIP, LDAP, CDR, CCE or XMPP
 * section, a default-constructed schema object stands in, so the getters return that class's
 * defaults and no per-field null checks are needed. Enum values move between the schema and the
 * app by constant name, so a name that the app's enum lacks makes valueOf throw and aborts the
 * whole mapping. The tunnel and calendar sections are read only when present.
 */
package app.callback;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;
import com.rallavex.cmad.mobile.android.xml.schema.CCESetting;
import com.rallavex.cmad.mobile.android.xml.schema.CDRSetting;
import com.rallavex.cmad.mobile.android.xml.schema.CalendarSetting;
import com.rallavex.cmad.mobile.android.xml.schema.CallSetting;
import com.rallavex.cmad.mobile.android.xml.schema.H323Setting;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPSetting;
import com.rallavex.cmad.mobile.android.xml.schema.ProvisionSetting;
import com.rallavex.cmad.mobile.android.xml.schema.ProvisionStatus;
import com.rallavex.cmad.mobile.android.xml.schema.SIPSetting;
import com.rallavex.cmad.mobile.android.xml.schema.TunnelingSetting;
import com.rallavex.cmad.mobile.android.xml.schema.XMPPSetting;

import app.sip.model.ByodConfig;
import app.sip.model.CceConfig;
import app.sip.model.CdrConfig;
import app.sip.model.ContentConfig;
import app.sip.model.H323Config;
import app.sip.model.HttpTunnelConfig;
import app.sip.model.LdapConfig2;
import app.sip.model.LdapServerType;
import app.sip.model.RegistrationInfo;
import app.sip.model.ResultCode;
import app.sip.model.ServerType2;
import app.sip.model.ServiceSettings;
import app.sip.model.SipAccount;
import app.sip.model.Transport;

/**
 * Turns the provisioning server's settings into the RegistrationInfo that Provisioner stores. Every
 * section but the calendar is always present, empty when the server sent none; a result without a
 * CalendarSetting has no callback.
 */
public final class ProvisionSettingMapper {

    /**
     * The setting must be non-null, because its getters are called directly; dispatch checks for
     * this before calling.
     */
    public static RegistrationInfo toRegistrationInfo(ProvisionSetting setting) {
        RegistrationInfo info = new RegistrationInfo();
        info.resultCode = toResultCode(setting.getStatusCode());
        // A missing server type becomes UNKNOWN; any other type must exist under the same name in
        // ServerType2.
        info.serverType = setting.getServerType() == null ? ServerType2.UNKNOWN
                : ServerType2.valueOf(setting.getServerType().name());
        info.displayName = setting.getExpireTime();
        info.token = setting.getSystemName();
        // With no encryption setting, OFF is used; the field holds the schema's own
        // AESEncryptionType and not an app type.
        info.account = setting.getAesEncryption() == null ? AESEncryptionType.OFF : setting.getAesEncryption();

        // A missing CallSetting is replaced by a new one, so every port, rate and NAT field below
        // gets that class's default.
        CallSetting call = setting.getCallSetting() == null ? new CallSetting() : setting.getCallSetting();
        info.sessionInfo = new ContentConfig();
        info.sessionInfo.enableContent = call.getEnableContent();
        info.sessionInfo.wifiCallRate = call.getWifiCallRate();
        info.sessionInfo.cellularCallRate = call.getCellularCallRate();
        info.sessionInfo.tcpPortStart = call.getTcpPortStart();
        info.sessionInfo.tcpPortEnd = call.getTcpPortEnd();
        info.sessionInfo.udpPortStart = call.getUdpPortStart();
        info.sessionInfo.udpPortEnd = call.getUdpPortEnd();
        info.sessionInfo.natConfig = call.getNATConfig();
        info.sessionInfo.natWanAddress = call.getNATWANAddress();
        info.sessionInfo.useFixedPorts = call.getUseFixedPorts();

        H323Setting h323 = setting.getH323Setting() == null ? new H323Setting() : setting.getH323Setting();
        info.listener = new H323Config();
        // The H.323 call switch goes to enabled and the registration switch to accountReady.
        info.listener.enabled = h323.getEnableCall();
        info.listener.accountReady = h323.getEnableRegistration();
        info.listener.serverAddress = h323.getGkAddress();
        info.listener.h323Name = h323.getH323Name();
        info.listener.h323E164 = h323.getH323Extension();
        info.listener.h323TcpPort = h323.getH323ClientListeningTCPPort();
        info.listener.h323UdpPort = h323.getH323ClientListeningUDPPort();
        info.listener.h460FireWallTraversal = h323.getH460FireWallTraversal();
        info.listener.inboundCallRate = h323.getInboundCallRate();
        info.listener.outBoundCallRate = h323.getOutBoundCallRate();

        // SipAccount keeps the domain in authName, the authorization name in displayName, the
        // password in realm, the listening ports in localPort/remotePort and the call rates in
        // port/tlsPort, the fields Provisioner stores them from.
        SIPSetting sip = setting.getSipSetting() == null ? new SIPSetting() : setting.getSipSetting();
        info.sipAccount = new SipAccount();
        info.sipAccount.enabled = sip.getEnableCall();
        // Registration is enabled separately from calls, so an account can be enabled for calls
        // while registered stays false.
        info.sipAccount.registered = sip.getEnableRegistration();
        info.sipAccount.serverAddress = sip.getProxyServer();
        info.sipAccount.proxyAddress = sip.getRegistrarServer();
        info.sipAccount.authName = sip.getDomain();
        info.sipAccount.sipUri = sip.getUserName();
        info.sipAccount.displayName = sip.getAuthorizationName();
        info.sipAccount.realm = sip.getPassword();
        if (sip.getProtocol() != null) {
            // Without a protocol, the transport keeps SipAccount's default; with one, the name
            // must exist in Transport.
            info.sipAccount.transport = Transport.valueOf(sip.getProtocol().name());
        }
        info.sipAccount.localPort = sip.getSipClientListeningPort();
        info.sipAccount.remotePort = sip.getSipClientListeningTLSPort();
        info.sipAccount.port = sip.getInboundCallRate();
        info.sipAccount.tlsPort = sip.getOutBoundCallRate();
        // The certificate check flag becomes secure.
        info.sipAccount.secure = sip.getBVerifyCert();

        LDAPSetting ldap = setting.getLdapSetting() == null ? new LDAPSetting() : setting.getLdapSetting();
        info.profile = new LdapConfig2();
        info.profile.enabled = ldap.getEnableRegistration();
        // A missing LDAP server type gives 0; otherwise the value is whatever
        // LdapServerType.fromName returns for the name.
        info.profile.serverType = ldap.getLdapServerType() == null ? 0
                : LdapServerType.fromName(ldap.getLdapServerType().name());
        info.profile.serverAddress = ldap.getServerAddress();
        info.profile.baseDn = ldap.getBaseDN();
        info.profile.deviceDn = ldap.getDeviceDN();
        info.profile.userName = ldap.getUserName();
        info.profile.password = ldap.getPassword();
        info.profile.authType = ldap.getAuthenticationType();
        info.profile.usingSsl = ldap.getBUsingSSL();
        info.profile.verifyCert = ldap.getBVerifyCert();

        CDRSetting cdr = setting.getCdrSetting() == null ? new CDRSetting() : setting.getCdrSetting();
        info.contact = new CdrConfig();
        // The CDR section is filled from CDRSetting, and an absent section gives that class's
        // defaults.
        info.contact.enabled = cdr.getEnableCDR();
        info.contact.server = cdr.getCdrServer();
        info.contact.serverAddress = cdr.getCdrServerAddress();
        info.contact.transport = cdr.getTransport();
        info.contact.useAdLoginCredentials = cdr.getUseADLoginCredentials();
        info.contact.userName = cdr.getCdrUserName();
        info.contact.password = cdr.getCdrPassword();

        CCESetting cce = setting.getCceSetting() == null ? new CCESetting() : setting.getCceSetting();
        info.callState = new CceConfig();
        info.callState.enabled = cce.getEnableCCE();
        info.callState.url = cce.getCceServiceUrl();
        // The beacon UUID is copied even when CCE is off, but beaconEnabled below stays false in
        // that case.
        info.callState.beaconUuid = cce.getBeaconProximityID();
        // Rooms are looked for by beacon where CCE is on and gives the beacons' UUID.
        info.callState.beaconEnabled = cce.getEnableCCE() && cce.getBeaconProximityID() != null
                && !cce.getBeaconProximityID().isEmpty();

        // The XMPP service: settings.address is the device's JID, searched by type XMPP_JID.
        XMPPSetting xmpp = setting.getXmppSetting() == null ? new XMPPSetting() : setting.getXmppSetting();
        // A missing XMPP section leaves the directory disabled, as far as XMPPSetting's default
        // allows.
        info.settings = new ServiceSettings();
        info.settings.enabled = xmpp.getEnableXMPPDirectory();
        info.settings.address = xmpp.getJid();
        info.settings.name = xmpp.getUri();
        info.settings.secure = xmpp.getVerifyCert();

        // The HTTP tunnel's SIP and media ends; nothing provisions the HTTP proxy fields, which
        // stay empty.
        TunnelingSetting tunneling = setting.getTunnelingSetting();
        // The tunnel config is always created, so readers never see null; without a
        // TunnelingSetting its fields keep HttpTunnelConfig's defaults.
        info.httpTunnel = new HttpTunnelConfig();
        if (tunneling != null) {
            info.httpTunnel.httpTunnelEnabled = tunneling.getEnableTunneling();
            info.httpTunnel.sipHttpTunnelProxy = tunneling.getSipTunnelAddr();
            info.httpTunnel.sipHttpTunnelPort = tunneling.getSipTunnelPort();
            info.httpTunnel.mediaHttpTunnelProxy = tunneling.getMediaTunnelAddr();
            info.httpTunnel.mediaHttpTunnelPort = tunneling.getMediaTunnelPort();
        }

        CalendarSetting calendar = setting.getCalendarSetting();
        if (calendar != null) {
            // A callback exists only when a calendar section was sent: the exchange server goes to
            // host and the email address to path.
            info.callback = new ByodConfig();
            info.callback.enabled = calendar.getEnableCalendar();
            info.callback.host = calendar.getExchangeServer();
            info.callback.path = calendar.getEmailAddress();
        }
        return info;
    }

    /**
     * The server's status under the app's name for it; the license codes become LICENSE_ERROR, a
     * failed automatic search CMA_NOT_FOUND, and a missing status UNKNOWN_ERROR.
     */
    public static ResultCode toResultCode(ProvisionStatus status) {
        // Checked first, so that the name lookup at the end never receives null.
        if (status == null) {
            return ResultCode.UNKNOWN_ERROR;
        } else if (status == ProvisionStatus.AUTOSEARCH_FAILURE) {
            return ResultCode.CMA_NOT_FOUND;
        } else if (status == ProvisionStatus.LICENSE_IS_INVALID || status == ProvisionStatus.LICENSE_IS_EXPIRED
                || status == ProvisionStatus.LICENSE_COUNT_EXHAUSTED) {
            return ResultCode.LICENSE_ERROR;
        }
        // Every other status maps to the ResultCode of the same name; a status that ResultCode
        // lacks makes valueOf throw IllegalArgumentException.
        return ResultCode.valueOf(status.name());
    }
}
