/*
 * Runs the sign-in for one shared provisioner and keeps the last provisioned server configuration
 * in shared preferences. The constructor restores that configuration, and a changed successful
 * result rewrites it. A user request goes through signInByUser, which sets mode 2 and calls
 * startProvision. startProvision builds a LoginInfo from the stored credentials, can first resolve
 * the server by DNS on a BackgroundTask, and passes the request to the call controller's
 * sendLogin. Results, including local failures that startProvision detects itself, go to
 * onProvisionResult, which saves settings, posts CCE and calendar change events, picks an error
 * string id and moves the mode through setState. errorStringId and reprovisionPending are shared
 * between these methods, so errorStringId must be set before setState runs, and a request made
 * during mode 2 is replayed when the running attempt ends.
 */
package provision;

import android.content.SharedPreferences;
import android.provider.Settings;

import app.call2.RpmApplication;
import app.coroutine.BackgroundTask;
import app.device.AppGlobals;
import app.enummap.NetworkInfoUtils;
import app.event.CalendarSettingChangedEvent;
import app.event.CceSettingChangedEvent;
import app.event.CmadEvent;
import app.event.ProvisionStatusChangedEvent;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.notification.RegistrationStatus;
import app.settings.SettingsManager;
import app.sip.model.ByodConfig;
import app.sip.model.CceConfig;
import app.sip.model.CdrConfig;
import app.sip.model.ContentConfig;
import app.sip.model.H323Config;
import app.sip.model.HttpTunnelConfig;
import app.sip.model.LdapConfig2;
import app.sip.model.LdapServerType;
import app.sip.model.ProvStateNames;
import app.sip.model.ProvisionCredentials;
import app.sip.model.RegistrationInfo;
import app.sip.model.ResultCode;
import app.sip.model.ServerType2;
import app.sip.model.SipAccount;
import app.sip.model.Transport;
import app.util.StringUtils;
import app.proxy.ProvisionServiceProxy;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;
import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;
import com.rallavex.cmad.mobile.android.xml.schema.ServerType;
import com.rallavex.cmad.util.CMASearchFromDNS;
import com.rallavex.cmad.util.LoginServerInfo;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import static app.settings.ProviderKeys.withProviderSuffix;

/**
 * App provisioner. Keeps the stored provision settings, performs the sign-in and
 * notifies its listeners when the provision mode changes.
 *
 * Provision modes: 2 while provisioning, 3 after a successful provision, 4 after a failure.
 */
public final class Provisioner {


    public static final Logger logger = Logger.getLogger(Provisioner.class.getName());

    // Provision mode, we use this to track our current log-in status
    public static volatile int provisionMode = 0;
    // Login information, we use this to login to server during provisioning
    public LoginInfo loginInfo;
    // Registration information
    public RegistrationInfo provisionConfig = null;

    /**
     * Created when the class is initialised, so the constructor reads SettingsManager.preferences
     * at that moment. That field must already be set the first time Provisioner is touched.
     */
    public static final Provisioner INSTANCE = new Provisioner();

    /**
     * Single ProvisionManager shared by all calls of setState. It is subscribed to
     * RegistrationStatus and ProvisionState on entering mode 3 and removed from both on entering
     * mode 1. Its cached h323Server, sipServer and ldapStatus are cleared before each
     * subscription.
     */
    public static final ProvisionManager callStateListener = new ProvisionManager();

    public static Provisioner getInstance() {
        return INSTANCE;
    }


    /**
     * Restores the provision settings and the login information from the shared preferences.
     */
    public Provisioner() {
        // Every key read here has a matching write in the PROVISION_SUCCESS branch of
        // onProvisionResult, so the two lists must change together. Keys wrapped in
        // withProviderSuffix are per provider, while server_type, aesEncryption, expireTime and
        // m_systemName are global.
        final SharedPreferences pref = SettingsManager.preferences;
        RegistrationInfo providerConfig = new RegistrationInfo();
        providerConfig.resultCode = ResultCode.PROVISION_SUCCESS;
        String serverType = pref.getString("server_type", "");
        // valueOf throws for any name that is not a ServerType2 constant, including the empty
        // default on first run, so an unrecognised value falls back to UNKNOWN instead of failing
        // construction.
        try {
            providerConfig.serverType = ServerType2.valueOf(serverType);
        } catch (Exception ex) {
            providerConfig.serverType = ServerType2.UNKNOWN;
        }

        // The stored value must be an AESEncryptionType constant name as written by
        // onProvisionResult; OFF covers a missing key.
        providerConfig.account = AESEncryptionType.valueOf(pref.getString(
                "aesEncryption", "OFF"));

        // Key and field names differ here: expireTime fills displayName and m_systemName fills
        // token, matching the writes in onProvisionResult.
        providerConfig.displayName = pref.getString("expireTime", "");
        providerConfig.token = pref.getString("m_systemName", "");

        // When a provider-suffixed key has never been written, numbers default to 0, flags to
        // false and strings to empty.
        ContentConfig sessionInfo = new ContentConfig();
        sessionInfo.enableContent = pref.getBoolean(withProviderSuffix("enable_content"), false);
        sessionInfo.wifiCallRate = pref.getInt(withProviderSuffix("wifiCallRate"), 0);
        sessionInfo.cellularCallRate = pref.getInt(withProviderSuffix("cellularCallRate"), 0);
        sessionInfo.tcpPortStart = pref.getInt(withProviderSuffix("tcpPortStart"), 0);
        sessionInfo.tcpPortEnd = pref.getInt(withProviderSuffix("tcpPortEnd"), 0);
        sessionInfo.udpPortStart = pref.getInt(withProviderSuffix("udpPortStart"), 0);
        sessionInfo.udpPortEnd = pref.getInt(withProviderSuffix("udpPortEnd"), 0);
        sessionInfo.natConfig = pref.getString(withProviderSuffix("NATConfig"), "");
        sessionInfo.natWanAddress = pref.getString(withProviderSuffix("NATWANAddress"), "");
        providerConfig.sessionInfo = sessionInfo;


        // gatekeeper_specify is read into accountReady. The gatekeeper_kind key that
        // onProvisionResult writes is not read back into this object.
        H323Config h323Config = new H323Config();
        h323Config.enabled = pref.getBoolean(withProviderSuffix("enable_h323"), false);
        h323Config.accountReady = pref.getBoolean(withProviderSuffix("gatekeeper_specify"), false);
        h323Config.serverAddress = pref.getString(withProviderSuffix("gatekeeper_addr"), "");
        h323Config.h323Name = pref.getString(withProviderSuffix("h323_name"), "");
        h323Config.h323E164 = pref.getString(withProviderSuffix("h323_e164"), "");
        h323Config.serverAddress = pref.getString(withProviderSuffix("gatekeeper_addr"), "");
        h323Config.h323Name = pref.getString(withProviderSuffix("h323_name"), "");
        h323Config.h323E164 = pref.getString(withProviderSuffix("h323_e164"), "");
        h323Config.h323TcpPort = pref.getInt(withProviderSuffix("h323ClientListeningTCPPort"), 0);
        h323Config.h323UdpPort = pref.getInt(withProviderSuffix("h323ClientListeningUDPPort"), 0);
        h323Config.h460FireWallTraversal = pref.getBoolean(withProviderSuffix("h460FireWallTraversal"), false);
        h323Config.inboundCallRate = pref.getInt(withProviderSuffix("inboundCallRate"), 0);
        h323Config.outBoundCallRate = pref.getInt(withProviderSuffix("outBoundCallRate"), 0);
        providerConfig.listener = h323Config;


        // Pairs follow the write side rather than the key names. For example, sip_inboundCallRate
        // holds port, sip_outBoundCallRate holds tlsPort and sip_password holds realm.
        // sip_username is read into sipUri, although onProvisionResult stores getUser() under it.
        SipAccount sipConfig = new SipAccount();
        sipConfig.registered = pref.getBoolean(withProviderSuffix("enable_sip"), false);
        sipConfig.enabled = pref.getBoolean(withProviderSuffix("config_sip"), false);
        sipConfig.serverAddress = pref.getString(withProviderSuffix("sip_proxy_server"), "");
        sipConfig.authName = pref.getString(withProviderSuffix("sip_domain"), "");
        sipConfig.sipUri = pref.getString(withProviderSuffix("sip_username"), "");
        sipConfig.displayName = pref.getString(withProviderSuffix("sip_authorizationname"), "");
        sipConfig.realm = pref.getString(withProviderSuffix("sip_password"), "");
        // Unlike server_type, this valueOf is not wrapped in a try, so a stored name that is not a
        // Transport constant throws out of the constructor. The default UDP is used only when the
        // key is absent.
        sipConfig.transport = Transport.valueOf(pref.getString(withProviderSuffix("sip_transport"), "UDP"));
        sipConfig.localPort = pref.getInt(withProviderSuffix("sipClientListeningPort"), 0);
        sipConfig.remotePort = pref.getInt(withProviderSuffix("sipClientListeningTLSPort"), 0);
        sipConfig.port = pref.getInt(withProviderSuffix("sip_inboundCallRate"), 0);
        sipConfig.tlsPort = pref.getInt(withProviderSuffix("sip_outBoundCallRate"), 0);
        sipConfig.secure = pref.getBoolean(withProviderSuffix("sip_verifyCert"), false);
        providerConfig.sipAccount = sipConfig;


        LdapConfig2 ldapConfig = new LdapConfig2();

        // The server type is parsed only when a non-empty name was stored; otherwise the field
        // keeps LdapConfig2's initial value. The write side skips this key when serverType is 0,
        // so the two stay consistent.
        String type = pref.getString(withProviderSuffix("ldap_server_type"), "");
        if (type != null && type.length() > 0) {
            ldapConfig.serverType = LdapServerType.fromName(type);
        }
        ldapConfig.enabled = pref.getBoolean(withProviderSuffix("ldap_enableRegistration"), false);
        ldapConfig.serverAddress = pref.getString(withProviderSuffix("ldap_server"), "");
        ldapConfig.baseDn = pref.getString(withProviderSuffix("ldap_base_dn"), "");
        ldapConfig.deviceDn = pref.getString(withProviderSuffix("deviceDN"), "");
        ldapConfig.userName = pref.getString(withProviderSuffix("ldap_user_name"), "");
        ldapConfig.password = pref.getString(withProviderSuffix("ldap_password"), "");
        String authType = pref.getString(withProviderSuffix("ldap_authen_type"), "");
        // As with the server type, an empty value leaves authType unset. A non-empty value must be
        // an LDAPAuthenticationType constant name, or valueOf throws.
        if (authType != null && authType.length() > 0) {
            ldapConfig.authType = LDAPAuthenticationType.valueOf(authType);
        }
        ldapConfig.usingSsl = pref.getBoolean(withProviderSuffix("ldap_tls"), false);
        ldapConfig.verifyCert = pref.getBoolean(withProviderSuffix("ldap_verifyCert"), false);
        providerConfig.profile = ldapConfig;


        CdrConfig contactProviderConfig = new CdrConfig ();

        // CDR settings use the same defaults: false for flags and empty strings for server,
        // transport and credentials.
        contactProviderConfig.enabled=pref.getBoolean(withProviderSuffix("cdr_enable"), 				false);
        contactProviderConfig.server=pref.getString( withProviderSuffix("cdr_server"), 				"");
        contactProviderConfig.serverAddress=pref.getString( withProviderSuffix("cdr_server_address"), 			"");
        contactProviderConfig.transport=pref.getString( withProviderSuffix("cdr_transport"), 			"");
        contactProviderConfig.useAdLoginCredentials=pref.getBoolean( withProviderSuffix("cdr_useadlogincredentials"), false);
        contactProviderConfig.userName=pref.getString( withProviderSuffix("cdr_username"), 			"");
        contactProviderConfig.password=pref.getString( withProviderSuffix("cdr_password"), 			"");

        providerConfig.contact=contactProviderConfig;

        HttpTunnelConfig tunnelConfig = new HttpTunnelConfig();
        // Tunnel ports are kept as strings, unlike the integer ports above, and onProvisionResult
        // writes them back as strings.
        tunnelConfig.httpTunnelEnabled = pref.getBoolean(withProviderSuffix("http_tunnel_enable"), false);
        tunnelConfig.sipHttpTunnelProxy = pref.getString(withProviderSuffix("sip_tunnel_proxy"), "");
        tunnelConfig.sipHttpTunnelPort = pref.getString(withProviderSuffix("sip_tunnel_port"), "");
        tunnelConfig.mediaHttpTunnelProxy = pref.getString(withProviderSuffix("media_tunnel_proxy"), "");
        tunnelConfig.mediaHttpTunnelPort = pref.getString(withProviderSuffix("media_tunnel_port"), "");
        providerConfig.httpTunnel = tunnelConfig;

        // Becomes the baseline that onProvisionResult compares each successful result against. If
        // nothing was ever stored, it is a configuration built entirely from defaults.
        this.provisionConfig = providerConfig;

        // Holds only server address, user name and password. startProvision replaces it with a
        // complete request from buildLoginInfo before anything is sent.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setServerAddress(SettingsManager.getServerAddress());
        loginInfo.setUserName(SettingsManager.getLoginUsername());
        loginInfo.setPassword(SettingsManager.getLoginPassword());
        this.loginInfo = loginInfo;

        // Added last, so the app-mode listener is the first entry in listeners and is in place
        // before any setState call.
        addListener(new ProvisionStateListener());
    }

    /**
     * Resolve the effective mode from the app mode and the provision mode
     */
    public static int resolveMode() {
        // STAND_ALONE always yields 1 whatever provisionMode is. Before any provision has happened
        // (0), MANAGED yields 2 and any other app mode yields 1; otherwise the stored mode is
        // returned. Examples: MANAGED with provisionMode 0 gives 2, and MANAGED with provisionMode
        // 4 gives 4.
        final int systemModel = AppModeManager.INSTANCE.appMode;
        if (ApplicationModes.STAND_ALONE == systemModel) {
            return 1;
        }
        if (provisionMode == 0) {
            return (AppModeManager.INSTANCE.appMode == ApplicationModes.MANAGED) ? 2 : 1;
        }
        return provisionMode;
    }

    /**
     * Build login info
     */
    public static LoginInfo buildLoginInfo(ProvisionCredentials credentials) {

        // Address, type and port are copied straight from the credentials; startProvision may
        // overwrite them afterwards. The device name and version come from the machine delegate
        // after its cleanup call.
        LoginInfo loginInfo = new LoginInfo();
        String serverAddress = credentials.serverAddress;
        MachineDelegate agentConfig = AppGlobals.machineDelegate.get();
        agentConfig.cleanup();
        // Device type and enterprise are fixed strings, so every request carries the same values
        // whatever the credentials are.
        loginInfo.setDeviceType("RP_MOBILE");
        loginInfo.setModel(agentConfig.getDeviceName());
        loginInfo.setServerAddress(serverAddress);
        loginInfo.setServerType(ServerType.fromValue(credentials.serverType));
        loginInfo.setPort(credentials.port);

        String userName = credentials.userName;
        final String domain = credentials.domain;
        // A non-empty name with no slash or backslash gets a domain prefix. alice with domain corp
        // becomes corp\alice, and with an empty domain it becomes local\alice. A name that already
        // has a separator keeps it, and the next step turns forward slashes into backslashes, so
        // corp/alice becomes corp\alice.
        if (!StringUtils.isEmpty(userName)
                && userName.indexOf("/") < 0
                && userName.indexOf("\\") < 0) {
            if (!StringUtils.isEmpty(domain)) {
                userName = domain + "\\" + userName;
            } else {
                userName = "local\\" + userName;
            }
        }
        userName = !StringUtils.isEmpty(userName) ? userName.replace('/', '\\') : userName;
        loginInfo.setUserName(userName);
        // The device's ANDROID_ID is sent as the serial number.
        final String androidId = Settings.Secure.getString(
                AppGlobals.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        loginInfo.setSerialNumber(androidId);

        loginInfo.setVersion(agentConfig.getVersion());
        loginInfo.setEnterprise("ExampleVendor");

        // An empty password is sent as null and a null password stays null. An empty user name is
        // passed through unchanged by the steps above.
        String password = credentials.password;
        if (password != null && password.isEmpty()) {
            password = null;
        }
        loginInfo.setPassword(password);

        return loginInfo;
    }

    /**
     * True for exactly fourteen result codes. onProvisionResult maps each of them to mode 4, and
     * together with PROVISION_SUCCESS they are the final results that trigger a pending
     * re-provision. LOGIN_SUCCESS, PROVISION_START, LOGOUT_SUCCESS and PROVISION_CHAT_SUCCESS are
     * not included.
     */
    public static boolean isErrorState(final ResultCode eventInfo) {
        return eventInfo == ResultCode.DATA_CORRUPTION_INVALID_TAG
                || eventInfo == ResultCode.DATA_CORRUPTION_INVALID_VALUE
                || eventInfo == ResultCode.DATA_CORRUPTION
                || eventInfo == ResultCode.LICENSE_ERROR
                || eventInfo == ResultCode.NETWORK_ERROR
                || eventInfo == ResultCode.TIMEOUT
                || eventInfo == ResultCode.INVALID_SERVER
                || eventInfo == ResultCode.CMA_NOT_FOUND
                || eventInfo == ResultCode.PEER_CERT_ERROR
                || eventInfo == ResultCode.SELF_CERT_ERROR
                || eventInfo == ResultCode.EXCEED_DEVICE_COUNT_PER_USER
                || eventInfo == ResultCode.INACTIVE_USER
                || eventInfo == ResultCode.INVALID_CREDENTIAL
                || eventInfo == ResultCode.UNKNOWN_ERROR;
    }

    /**
     * addListener and the snapshot in setState both synchronize on this instance, so a listener
     * can be added while a notification is in progress.
     */
    public ArrayList listeners = new ArrayList();

    /**
     * Null is rejected with NullPointerException. Duplicates are not checked, so a listener added
     * twice is notified twice per mode change.
     */
    public synchronized void addListener(ProvisionListener listener) {
        if (listener == null)
            throw new NullPointerException();

        listeners.add(listener);
    }

    /**
     * Send login info - provision
     */
    public void startProvision() {

        // With autoSearch set, the server is looked up by DNS from the email address and the login
        // is sent from onPostExecute; otherwise it is sent at once. Both paths turn missing
        // credentials into a synthetic INVALID_CREDENTIAL result passed to onProvisionResult
        // instead of calling sendLogin.
        final ProvisionCredentials credentials = SettingsManager.getLoginConfig();

        if (credentials.autoSearch) {

            logger.info("Provision Status: auto search CMA");
            // The task receives the email address as its only parameter. It returns a LoginInfo
            // holding just type, address and port, with type UNKNOWN marking a failed search.
            new BackgroundTask() {
                @Override
                public final Object doInBackground(Object[] params) {
                    final String[] strings = (String[]) params;
                    LoginInfo server = new LoginInfo();
                    server.setServerType(ServerType.UNKNOWN);
                    LoginServerInfo serverInfo = CMASearchFromDNS.search(strings[0]);
                    logger.info("Provision Status: CMA server from email login info:" + serverInfo);
                    // A null result from search leaves type UNKNOWN and no address, which
                    // onPostExecute treats as a failed lookup.
                    if (serverInfo != null) {
                        server.setServerType(ServerType.fromValue(serverInfo.type));
                        server.setServerAddress(serverInfo.address);
                        server.setPort(serverInfo.port);
                    }
                    return server;
                }

                @Override
                public final void onPostExecute(Object result) {
                    final LoginInfo serverType = (LoginInfo) result;
                    // Then set up login information and send
                    loginInfo = Provisioner.buildLoginInfo(credentials);
                    // The lookup counts as failed when the type is UNKNOWN or the address is null
                    // or empty. An address found with type UNKNOWN is therefore also treated as a
                    // failure.
                    if (serverType.getServerType().value().equals(ServerType.UNKNOWN.value())
                            || serverType.getServerAddress() == null
                            || serverType.getServerAddress().length() <= 0) {
                        // Failed to find the CMA; the configured server address is used instead if possible.
                        // Without credentials the sign-in fails right away
                        if (loginInfo.getUserName() == null
                                || loginInfo.getUserName().isEmpty()
                                || loginInfo.getPassword() == null
                                || loginInfo.getPassword().isEmpty()) {
                            // The synthetic event carries a new RegistrationInfo with only
                            // resultCode set. For error codes, onProvisionResult reads nothing
                            // else from it.
                            ProvisionStatusChangedEvent event = new ProvisionStatusChangedEvent();
                            RegistrationInfo failure = new RegistrationInfo();
                            failure.resultCode = ResultCode.INVALID_CREDENTIAL;
                            event.provisionInfo = failure;
                            onProvisionResult(event);
                            return;
                        }
                        // The fallback to the configured CMA server address can be switched off in the settings
                        boolean needTry = SettingsManager.preferences.getBoolean("try_cma_addr", true);
                        if (!needTry) {
                            ProvisionStatusChangedEvent event = new ProvisionStatusChangedEvent();
                            RegistrationInfo failure = new RegistrationInfo();
                            // When the app mode is not 3, onProvisionResult maps CMA_NOT_FOUND to
                            // FAIL_FIND_CMA_AUTO; in app mode 3 it gets no message id.
                            failure.resultCode = ResultCode.CMA_NOT_FOUND;
                            event.provisionInfo = failure;
                            onProvisionResult(event);
                            return;
                        }
                        // use the configured cma server address
                        String cmaServerAddress = SettingsManager.getServerAddress();
                        logger.info("Auto search CMA fails, use CMA server address:" + cmaServerAddress);
                        // On this fallback path the port from credentials.port is kept. The branch
                        // below replaces it with the port found by DNS.
                        loginInfo.setServerAddress(cmaServerAddress);
                        loginInfo.setServerType(ServerType.UNKNOWN);
                    } else {
                        logger.info("Server type:" + serverType.getServerType() +
                                ", server address:" + serverType.getServerAddress());
                        loginInfo.setServerType(serverType.getServerType());
                        loginInfo.setServerAddress(serverType.getServerAddress());
                        loginInfo.setPort(serverType.getPort());
                    }

                    ProvisionServiceProxy ssProxy = MainService.getInstance().getCallController();
                    logger.info("Provision Status: server address:" + loginInfo.getServerAddress());
                    ssProxy.sendLogin(loginInfo);
                }
            }.execute(new String[]{credentials.emailAddress});
        } else {
            // In the non-search path the server type from the credentials is replaced by UNKNOWN,
            // while the address and port from the credentials are kept.
            loginInfo = buildLoginInfo(credentials);
            loginInfo.setServerType(ServerType.UNKNOWN);
            // Missing credentials fail here only while RpmApplication.pendingFlag is false. With
            // the flag set, the request is sent even with an empty user name or password; the
            // auto-search path has no such exception.
            if ((loginInfo.getUserName() == null
                    || loginInfo.getUserName().isEmpty()
                    || loginInfo.getPassword() == null
                    || loginInfo.getPassword().isEmpty())
                    && !RpmApplication.pendingFlag) {
                ProvisionStatusChangedEvent event = new ProvisionStatusChangedEvent();
                RegistrationInfo result = new RegistrationInfo();
                result.resultCode = ResultCode.INVALID_CREDENTIAL;
                event.provisionInfo = result;
                onProvisionResult(event);
                return;
            } else {
                ProvisionServiceProxy ssProxy = MainService.getInstance().getCallController();
                logger.info("Provision Status: server address:" + loginInfo.getServerAddress() +
                        "  server type: " + loginInfo.getServerType());
                ssProxy.sendLogin(loginInfo);
            }
        }
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Last provisioned configuration. After construction it is replaced only by a
     * PROVISION_SUCCESS whose payload differs from it.
     */
    public RegistrationInfo getProvisionConfig() {
        return provisionConfig;
    }

    /**
     * User tries to log in
     */
    public void signInByUser() {
        logger.info("[performance check point] Start sign-in by user");
        // A request during mode 2 is deferred rather than dropped. Several requests during one
        // attempt collapse into one retry, because the flag is a boolean.
        if (2 == Provisioner.provisionMode) {
            reprovisionPending = true;
            logger.info("Provision is going on. Delay the provision request to the former provision returns.");
            return;
        }

        // Setting mode 2 before sending makes a second request take the deferred branch above. The
        // mode-2 notification carries whatever errorStringId the previous result left, because it
        // is not reset here.
        setState(2);
        startProvision();
    }


    public boolean reprovisionPending = false;
    /**
     * String resource id for the latest failure, or -1 for none. setState copies it into
     * ProvisionData.status, so onProvisionResult sets it before calling setState.
     */
    public int errorStringId = -1;

    public void onProvisionResult(CmadEvent eventInfo) {
        // The event must be a ProvisionStatusChangedEvent; any other CmadEvent fails this cast.
        final ResultCode resultCode = ((ProvisionStatusChangedEvent) eventInfo).provisionInfo.resultCode;
        logger.info("Provision Status:" + resultCode
                + ", previous provisionMode: " + ProvStateNames.nameOf(provisionMode));

        // With a retry pending, a final result is discarded. It is neither stored nor turned into
        // a mode change, and startProvision runs again without another setState. Intermediate
        // codes such as PROVISION_START still fall through to normal handling.
        if (reprovisionPending
                && (resultCode == ResultCode.PROVISION_SUCCESS || isErrorState(resultCode))) {

            logger.info(
                    "Need to do reprovision because the current provision is going on when anther provision request is lauched.");
            reprovisionPending = false;
            startProvision();
            return;
        }

        // Save the former info.
        int newMode = provisionMode;
        // Keeps the configuration as it was before this result. After a changed PROVISION_SUCCESS,
        // provisionConfig points to the new object, and the final comparison against this
        // reference decides whether the app mode manager is notified.
        RegistrationInfo oldRegistrationInfo = provisionConfig;

        // Reset the error string id.
        errorStringId = -1;

        // Check error code or result code
        if (resultCode == ResultCode.LOGIN_SUCCESS || resultCode == ResultCode.PROVISION_START) {
            // Keep the current mode
        } else if (resultCode == ResultCode.PROVISION_SUCCESS) {
            logger.info("[performance check point] Sign-in is completed successfully");
            RegistrationInfo registrationInfo = ((ProvisionStatusChangedEvent) eventInfo).provisionInfo;
            // Settings are rewritten only when the payload differs under RegistrationInfo.equals.
            // An equal payload skips saving and change events but still moves the mode to 3.
            if (provisionConfig == null || !provisionConfig.equals(registrationInfo)) {
                final CceConfig cceConfig = registrationInfo.callState;
                final ByodConfig byodConfig = registrationInfo.callback;
                logger.info("Provision setting changed! isEnableCCE: " + cceConfig.enabled
                        + "  byodUrl: " + cceConfig.url);

                // All writes go into one editor and are saved together by the synchronous commit
                // below.
                SharedPreferences.Editor editor = SettingsManager.preferences.edit();

                // Enum values are stored by name() so that the constructor's valueOf calls can
                // parse them back.
                editor.putString("server_type", registrationInfo.serverType.name());
                editor.putString("expireTime", registrationInfo.displayName);
                editor.putString("aesEncryption", registrationInfo.account.name());
                editor.putString("m_systemName", registrationInfo.token);

                ContentConfig sessionInfo = registrationInfo.sessionInfo;

                editor.putBoolean(withProviderSuffix("enable_content"), sessionInfo.enableContent);
                editor.putInt(withProviderSuffix("wifiCallRate"), sessionInfo.wifiCallRate);
                editor.putInt(withProviderSuffix("cellularCallRate"), sessionInfo.cellularCallRate);
                editor.putInt(withProviderSuffix("tcpPortStart"), sessionInfo.tcpPortStart);
                editor.putInt(withProviderSuffix("tcpPortEnd"), sessionInfo.tcpPortEnd);
                editor.putInt(withProviderSuffix("udpPortStart"), sessionInfo.udpPortStart);
                editor.putInt(withProviderSuffix("udpPortEnd"), sessionInfo.udpPortEnd);
                editor.putString(withProviderSuffix("NATConfig"), sessionInfo.natConfig);
                editor.putString(withProviderSuffix("NATWANAddress"), sessionInfo.natWanAddress);

                H323Config h323Config = registrationInfo.listener;
                String gateKeeperAddr = h323Config.serverAddress;

                editor.putBoolean(withProviderSuffix("enable_h323"), h323Config.enabled);
                editor.putBoolean(withProviderSuffix("gatekeeper_specify"), h323Config.accountReady);
                // gatekeeper_kind is always written as INTERNAL, whatever the payload contains.
                editor.putString(withProviderSuffix("gatekeeper_kind"), "INTERNAL");
                editor.putString(withProviderSuffix("gatekeeper_addr"), gateKeeperAddr);
                editor.putString(withProviderSuffix("h323_name"), h323Config.h323Name);
                editor.putString(withProviderSuffix("h323_e164"), h323Config.h323E164);

                editor.putInt(withProviderSuffix("h323ClientListeningTCPPort"), h323Config.h323TcpPort);
                editor.putInt(withProviderSuffix("h323ClientListeningUDPPort"), h323Config.h323UdpPort);
                editor.putBoolean(withProviderSuffix("h460FireWallTraversal"), h323Config.h460FireWallTraversal);
                editor.putInt(withProviderSuffix("inboundCallRate"), h323Config.inboundCallRate);
                editor.putInt(withProviderSuffix("outBoundCallRate"), h323Config.outBoundCallRate);

                SipAccount sipConfig = registrationInfo.sipAccount;

                editor.putBoolean(withProviderSuffix("enable_sip"), sipConfig.registered);
                editor.putBoolean(withProviderSuffix("config_sip"), sipConfig.enabled);
                editor.putString(withProviderSuffix("sip_proxy_server"), sipConfig.serverAddress);
                editor.putString(withProviderSuffix("sip_domain"), sipConfig.authName);
                // Stored from getUser(), while the constructor reads this key back into sipUri.
                editor.putString(withProviderSuffix("sip_username"), sipConfig.getUser());
                editor.putString(withProviderSuffix("sip_authorizationname"), sipConfig.displayName);
                editor.putString(withProviderSuffix("sip_password"), sipConfig.realm);
                editor.putString(withProviderSuffix("sip_transport"), sipConfig.transport.name());

                editor.putInt(withProviderSuffix("sipClientListeningPort"), sipConfig.localPort);
                editor.putInt(withProviderSuffix("sipClientListeningTLSPort"), sipConfig.remotePort);
                editor.putInt(withProviderSuffix("sip_inboundCallRate"), sipConfig.port);
                editor.putInt(withProviderSuffix("sip_outBoundCallRate"), sipConfig.tlsPort);
                editor.putBoolean(withProviderSuffix("sip_verifyCert"), sipConfig.secure);

                LdapConfig2 ldapConfig = registrationInfo.profile;

                // The server type is written only when it is non-zero. For 0, the name stored
                // earlier stays in preferences and is restored on the next start.
                if (ldapConfig.serverType != 0) {
                    editor.putString(withProviderSuffix("ldap_server_type"), LdapServerType.toName(ldapConfig.serverType));
                }

                editor.putBoolean(withProviderSuffix("ldap_enableRegistration"), ldapConfig.enabled);

                editor.putString(withProviderSuffix("ldap_server"), ldapConfig.serverAddress);
                editor.putString(withProviderSuffix("ldap_base_dn"), ldapConfig.baseDn);
                editor.putString(withProviderSuffix("deviceDN"), ldapConfig.deviceDn);
                editor.putString(withProviderSuffix("ldap_user_name"), ldapConfig.userName);
                editor.putString(withProviderSuffix("ldap_password"), ldapConfig.password);
                // Stored by name() so the constructor's LDAPAuthenticationType.valueOf can parse
                // it.
                editor.putString(withProviderSuffix("ldap_authen_type"), ldapConfig.authType.name());

                editor.putBoolean(withProviderSuffix("ldap_tls"), ldapConfig.usingSsl);
                editor.putBoolean(withProviderSuffix("ldap_verifyCert"), ldapConfig.verifyCert);


                CdrConfig contactProviderConfig=registrationInfo.contact;

                editor.putBoolean( withProviderSuffix("cdr_enable"),									contactProviderConfig.enabled);
                editor.putString(  withProviderSuffix("cdr_server"), 									contactProviderConfig.server);
                editor.putString(  withProviderSuffix("cdr_server_address"), 									contactProviderConfig.serverAddress);
                editor.putString(  withProviderSuffix("cdr_transport"),								contactProviderConfig.transport);
                editor.putBoolean( withProviderSuffix("cdr_useadlogincredentials"),						contactProviderConfig.useAdLoginCredentials);
                editor.putString(  withProviderSuffix("cdr_username"), 								contactProviderConfig.userName);
                editor.putString(  withProviderSuffix("cdr_password"), 								contactProviderConfig.password);

                HttpTunnelConfig tunnelConfig = registrationInfo.httpTunnel;

                editor.putBoolean(withProviderSuffix("http_tunnel_enable"), tunnelConfig.httpTunnelEnabled);
                editor.putString(withProviderSuffix("sip_tunnel_proxy"), tunnelConfig.sipHttpTunnelProxy);
                editor.putString(withProviderSuffix("sip_tunnel_port"), tunnelConfig.sipHttpTunnelPort);
                editor.putString(withProviderSuffix("media_tunnel_proxy"), tunnelConfig.mediaHttpTunnelProxy);
                editor.putString(withProviderSuffix("media_tunnel_port"), tunnelConfig.mediaHttpTunnelPort);

                // The commit finishes before the in-memory configuration is swapped, so
                // preferences already hold the new values when the change events below are posted.
                editor.commit();
                // update the member
                provisionConfig = registrationInfo;

                // The CCE event is posted only when the CCE part changed. byodConfig may be null,
                // in which case no calendar event is posted.
                if (!cceConfig.equals(oldRegistrationInfo.callState)) {
                    CceSettingChangedEvent event = new CceSettingChangedEvent(
                            oldRegistrationInfo.callState, cceConfig);
                    MainService.getInstance().postEvent(event);
                }

                if (byodConfig != null && !byodConfig.equals(oldRegistrationInfo.callback)) {
                    CalendarSettingChangedEvent event = new CalendarSettingChangedEvent(
                            oldRegistrationInfo.callback, byodConfig);
                    MainService.getInstance().postEvent(event);
                }
            }
            // Mode 3 is reached whether or not the settings changed.
            newMode = 3;
        } else if (resultCode == ResultCode.LOGOUT_SUCCESS) {
            // Keep the current mode
        } else if (resultCode == ResultCode.PROVISION_CHAT_SUCCESS) {
            // Update error code in provision config
            oldRegistrationInfo.resultCode = ResultCode.PROVISION_SUCCESS;
            // oldRegistrationInfo is the same object as provisionConfig here, so the stored
            // configuration itself is marked successful without touching preferences. The final
            // equals check then compares that object with itself.
            newMode = 3;
        } else if (isErrorState(resultCode)) {
            // App mode 3 is compared as a raw int. In that mode only INVALID_CREDENTIAL,
            // NETWORK_ERROR and PEER_CERT_ERROR get a message, and every other error leaves
            // errorStringId at -1.
            final int appMode = AppModeManager.INSTANCE.appMode;
            if (appMode == 3) {
                if (resultCode == ResultCode.INVALID_CREDENTIAL) {
                    errorStringId = R.string.USERNAME_PW_DATED;
                } else if (resultCode == ResultCode.NETWORK_ERROR) {
                    final String ip = NetworkInfoUtils.getNetworkState().ip;
                    boolean networkAvailable = ip != null
                            && !"Unavailable".equals(ip)
                            && !"127.0.0.1".equals(ip);
                    errorStringId = networkAvailable ? R.string.SERV_CONNECTION_FAILED : R.string.NETWORK_ERRC;
                } else if (resultCode == ResultCode.PEER_CERT_ERROR) {
                    errorStringId = R.string.SERV_CERT_FAIL;
                }
            } else {
                if (resultCode == ResultCode.INVALID_CREDENTIAL) {
                    errorStringId = R.string.USERNAME_PW_INVALID;
                } else if (resultCode == ResultCode.INVALID_SERVER) {
                    // The message for an invalid server depends on the automatic_search
                    // preference: true gives SERV_CONNECTION_FAILED, while false or a missing key
                    // gives CMA_ADDR_INVALID.
                    boolean isAutoSearch = SettingsManager.preferences.getBoolean(
                            "automatic_search", false);
                    if (isAutoSearch) {
                        errorStringId = R.string.SERV_CONNECTION_FAILED;
                    } else {
                        errorStringId = R.string.CMA_ADDR_INVALID;
                    }
                } else if (resultCode == ResultCode.DATA_CORRUPTION) {
                    errorStringId = R.string.PROV_MSG_FORMAT_ERR;
                } else if (resultCode == ResultCode.DATA_CORRUPTION_INVALID_TAG) {
                    errorStringId = R.string.PROV_MSG_FORMAT_ERR_TAG;
                } else if (resultCode == ResultCode.DATA_CORRUPTION_INVALID_VALUE) {
                    errorStringId = R.string.PROV_MSG_FORMAT_ERR_VALUE;
                } else if (resultCode == ResultCode.TIMEOUT) {
                    // TIMEOUT and UNKNOWN_ERROR share the SERV_CONNECTION_FAILED message.
                    errorStringId = R.string.SERV_CONNECTION_FAILED;
                } else if (resultCode == ResultCode.NETWORK_ERROR) {
                    final String ip = NetworkInfoUtils.getNetworkState().ip;
                    boolean networkAvailable = ip != null
                            && !"Unavailable".equals(ip)
                            && !"127.0.0.1".equals(ip);
                    errorStringId = networkAvailable ? R.string.SERV_CONNECTION_FAILED : R.string.NETWORK_ERRC;
                } else if (resultCode == ResultCode.UNKNOWN_ERROR) {
                    errorStringId = R.string.SERV_CONNECTION_FAILED;
                } else if (resultCode == ResultCode.LICENSE_ERROR) {
                    errorStringId = R.string.LICENSE_NOT_AVAILABLE;
                } else if (resultCode == ResultCode.CMA_NOT_FOUND) {
                    errorStringId = R.string.FAIL_FIND_CMA_AUTO;
                } else if (resultCode == ResultCode.PEER_CERT_ERROR) {
                    errorStringId = R.string.SERV_CERT_FAIL;
                } else if (resultCode == ResultCode.SELF_CERT_ERROR) {
                    errorStringId = R.string.LOC_CERT_FAIL;
                } else if (resultCode == ResultCode.EXCEED_DEVICE_COUNT_PER_USER) {
                    errorStringId = R.string.EXCEED_DEVICE_COUNT_PER_USER;
                } else if (resultCode == ResultCode.INACTIVE_USER) {
                    errorStringId = R.string.INACTIVE_USER;
                }
            }
            // Every error code reaches mode 4, including those that received no message id.
            newMode = 4;
        }

        // Called for every handled result, but listeners fire only when the mode differs.
        // LOGIN_SUCCESS, PROVISION_START, LOGOUT_SUCCESS and codes outside all branches pass the
        // unchanged mode and notify no one.
        setState(newMode);

        // After a changed PROVISION_SUCCESS, provisionConfig is the new object, which compared
        // unequal above, so the app mode manager is told about new settings. This runs after
        // setState, so listeners already see the new mode.
        if (!oldRegistrationInfo.equals(this.provisionConfig)) {
            Provisioner.logger.info("Notify Provision setting changed!");
            AppModeManager.onProvisionSettingChanged();
        }
    }

    /**
     * Nothing happens when the mode is unchanged. provisionMode is updated before the callbacks
     * run, so a listener calling resolveMode already sees the new mode.
     */
    public void setState(final int newMode) {
        if (newMode != provisionMode) {
            final ProvisionData data = new ProvisionData(newMode);
            data.status = errorStringId;

            provisionMode = newMode;
            Provisioner.logger.info("Provision Status: fireProvChangeListener");

            ProvisionListener[] l;
            // Listeners are copied under the lock and called outside it, so a callback that adds a
            // listener does not alter the array being iterated.
            synchronized (this) {
                l = (ProvisionListener[]) listeners.toArray(new ProvisionListener[listeners.size()]);
            }
            for (ProvisionListener listener : l) {
                // A throwing listener is logged at SEVERE and the remaining listeners are still
                // called.
                try {
                    listener.onProvisionEvent(data);
                } catch (Exception e) {
                    Provisioner.logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
            // On reaching mode 3 the cached registration states are cleared. The listener is fed
            // the current RegistrationStatus first and only then subscribed to it and to the
            // LDAP results in ProvisionState.
            if (3 == newMode) {
                callStateListener.h323Server = null;
                callStateListener.sipServer = null;
                callStateListener.ldapStatus = null;
                RegistrationStatus rs = RegistrationStatus.INSTANCE;
                callStateListener.onRegistrationChanged(rs);
                // Each observer list is changed under the lock its owner uses:
                // RegistrationStatus.lock, and the ProvisionState instance itself.
                synchronized (rs.lock) {
                    rs.observers.add(callStateListener);
                }
                synchronized (ProvisionState.INSTANCE) {
                    ProvisionState.INSTANCE.listeners.add(callStateListener);
                }
            } else if (1 == newMode) {
                // Mode 1 removes the shared listener from both sources. Modes 2 and 4 leave the
                // subscriptions as they are.
                RegistrationStatus rs = RegistrationStatus.INSTANCE;
                synchronized (rs.lock) {
                    rs.observers.remove(callStateListener);
                }
                synchronized (ProvisionState.INSTANCE) {
                    ProvisionState.INSTANCE.listeners.remove(callStateListener);
                }
            }
        }
    }

}
