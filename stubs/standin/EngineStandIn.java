/*
 * Serves four loopback channels opened on demand, with an accept thread per channel and a read
 * thread per connection. Each read thread takes the root element name of every framed XML message;
 * on request channels it unmarshals the request, has answer fill the reply, sends it, and only
 * then runs the queued follow-ups, so notifications reach the app after their reply. Notifications
 * pushed before the app's reader connects wait per channel and are flushed in order on connect,
 * and answers on notification channels are stored by id and wake callers of reply. Writes to one
 * socket lock that socket.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;
import com.rallavex.cmad.mobile.android.xml.schema.AddressType;
import com.rallavex.cmad.mobile.android.xml.schema.CCESetting;
import com.rallavex.cmad.mobile.android.xml.schema.CalendarSetting;
import com.rallavex.cmad.mobile.android.xml.schema.Call;
import com.rallavex.cmad.mobile.android.xml.schema.CallSetting;
import com.rallavex.cmad.mobile.android.xml.schema.CallType;
import com.rallavex.cmad.mobile.android.xml.schema.DirectoryContact;
import com.rallavex.cmad.mobile.android.xml.schema.DirectoryServiceErrorCode;
import com.rallavex.cmad.mobile.android.xml.schema.DisconnectCause;
import com.rallavex.cmad.mobile.android.xml.schema.H323Setting;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPServerType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPSetting;
import com.rallavex.cmad.mobile.android.xml.schema.LdapConfig;
import com.rallavex.cmad.mobile.android.xml.schema.LdapDevice;
import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;
import com.rallavex.cmad.mobile.android.xml.schema.MediaStatistics;
import com.rallavex.cmad.mobile.android.xml.schema.ProvisionSetting;
import com.rallavex.cmad.mobile.android.xml.schema.ProvisionStatus;
import com.rallavex.cmad.mobile.android.xml.schema.RegFailReason;
import com.rallavex.cmad.mobile.android.xml.schema.RegState;
import com.rallavex.cmad.mobile.android.xml.schema.SIPProtocolType;
import com.rallavex.cmad.mobile.android.xml.schema.SIPSetting;
import com.rallavex.cmad.mobile.android.xml.schema.ServerType;
import com.rallavex.cmad.mobile.android.xml.schema.SvcLayoutModeType;
import com.rallavex.cmad.mobile.android.xml.schema.SvcVideoChannelParam;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalInfo;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalStatus;
import com.rallavex.cmad.mobile.android.xml.schema.TunnelingSetting;

import com.rallavex.cmad.mobile.android.certificate.PathAndPwd;

import app.util.XmlMarshaller;
import app.xml.request.CalendarListReq;
import app.xml.request.Cc2uiReq;
import app.xml.request.ContactsResultNotifyReq;
import app.xml.request.IncomingCallRequest;
import app.xml.request.ProvisionResultReq;
import app.xml.request.RegStateChangedReq;
import app.xml.request.SVCRefreshLayoutRequest;
import app.xml.request.TerminalStatusChangedReq;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Root;

/**
 * Stands in for the native call engine (call control and media processor) and for the servers it
 * reaches: the provisioning server (stubs/standin/accounts.properties, with its certificate chain
 * checked through the app's verify callback at each sign-in), the directory
 * (directory.csv) and the calendar server (calendar.csv). It serves the four IPC channels on
 * loopback TCP with the app's own framing (XmlMarshaller) and XML classes: every request on
 * UiToCallControl or UiToMp is answered with its reply class (root ...Req becomes ...Resp) under
 * the same id, and notifications go out on CallControlToUi and MpToUi; the app's answers to them
 * are kept by id.
 */
public final class EngineStandIn {
    public static final String CC_TO_UI = "CallControlToUi";
    public static final String UI_TO_CC = "UiToCallControl";
    public static final String MP_TO_UI = "MpToUi";
    public static final String UI_TO_MP = "UiToMp";

    private static final Logger LOG = Logger.getLogger(EngineStandIn.class.getName());
    private static final Pattern ROOT = Pattern.compile("<([A-Za-z_][\\w.:-]*)");
    private static EngineStandIn instance;

    private final Map<String, ServerSocket> channels = new HashMap<>();
    private final Map<String, Socket> readers = new HashMap<>();
    private final Map<String, List<Object>> pending = new HashMap<>();
    private final Map<Integer, Object> replies = new HashMap<>();
    private final Map<String, Class<?>> requestTypes = index("app.xml.request");
    private final Map<String, Class<?>> replyTypes = index("app.xml.response");
    private final Map<String, TerminalInfo> terminals = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final List<String> incoming = new ArrayList<>();
    private final List<String> deviceEvents = new ArrayList<>();
    final Properties accounts = new Properties();
    private final List<String[]> directory = csv("directory.csv");
    private final List<String[]> calendar = csv("calendar.csv");
    private int lastId = 0;
    private int lastCall = 0;
    private String user;
    /** The client key store the app's callback gave at the last TLS handshake, null for none. */
    public volatile PathAndPwd clientKeyStore;
    /** The business card the media processor shows, by resolution (1 to 3): the image buffer. */
    public final Map<String, byte[]> businessCards = Collections.synchronizedMap(new HashMap<>());

    private EngineStandIn() {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(data("accounts.properties")),
                StandardCharsets.UTF_8)) {
            accounts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized EngineStandIn get() {
        if (instance == null) {
            instance = new EngineStandIn();
        }
        return instance;
    }

    public synchronized void startCallControl() {
        open(CC_TO_UI);
        open(UI_TO_CC);
    }

    public synchronized void startMediaProcessor() {
        open(MP_TO_UI);
        open(UI_TO_MP);
    }

    /** The loopback port of a started channel, 0 for a channel not started. */
    public synchronized int port(String channel) {
        ServerSocket server = channels.get(channel);
        return server == null ? 0 : server.getLocalPort();
    }

    /**
     * Sends a notification on CallControlToUi or MpToUi and returns its id. Until the app's reader
     * has connected, notifications wait in order.
     */
    public synchronized int push(String channel, Object notification) {
        int id = ++lastId;
        Socket reader = readers.get(channel);
        if (reader == null) {
            pending.computeIfAbsent(channel, c -> new ArrayList<>()).add(new Object[] {id, notification});
        } else {
            send(reader, notification, id);
        }
        return id;
    }

    /** The app's answer to notification id, or null when none came within timeoutMillis. */
    public synchronized Object reply(int id, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!replies.containsKey(id) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return replies.get(id);
    }

    /**
     * A call comes in from caller, a directory user name or else a SIP address: over SIP from the
     * caller's SIP address, else over H.323 from its alias and E.164 number. Returns the terminal
     * id that AnswerTerminalReq and HangUpTerminalReq name.
     */
    public synchronized String incomingCall(String caller) {
        String[] entry = find(caller);
        boolean sip = entry == null || !entry[7].isEmpty();
        Call call = newCall();
        TerminalInfo terminal = newTerminal(call, sip ? CallType.SIP : CallType.H323, 1024);
        terminal.setSrcDisplayName(entry == null ? caller : entry[1] + " " + entry[2]);
        if (sip) {
            terminal.setSipAddress(entry == null ? caller : entry[7]);
        } else {
            terminal.setH323Alias(entry[8].isEmpty() ? null : entry[8]);
            terminal.setE164Number(entry[9].isEmpty() ? null : entry[9]);
        }
        terminal.setDestDisplayName(user == null ? null : accounts.getProperty(user + ".name"));
        terminal.setTerminalStatus(TerminalStatus.OFFERING);
        incoming.add(terminal.getTerminalId());
        IncomingCallRequest notification = new IncomingCallRequest();
        set(notification, "terminalInfo", terminal);
        set(notification, "call", call);
        push(CC_TO_UI, notification);
        return terminal.getTerminalId();
    }

    /** A request's reply, filled in; follow-up notifications go out after the reply. */
    private synchronized Object answer(String root, Object request, Object reply, List<Runnable> after) {
        if ("LoginProvisionServerReq".equals(root)) {
            LoginInfo login = (LoginInfo) get(request, "loginInfo");
            after.add(() -> thread("sign-in", () -> provision(login)));
        } else if ("LogoutProvisionServerReq".equals(root)) {
            after.add(this::signOut);
        } else if ("CreateCallReq".equals(root)) {
            set(reply, "callId", newCall().getCallId());
        } else if ("DialTerminalReq".equals(root)) {
            String address = (String) get(request, "address");
            Call call = calls.containsKey(get(request, "callId")) ? calls.get(get(request, "callId")) : newCall();
            TerminalInfo terminal = newTerminal(call, (CallType) get(request, "callType"), (Integer) get(request, "rate"));
            address(terminal, (AddressType) get(request, "addressType"), address);
            set(reply, "terminalId", terminal.getTerminalId());
            after.add(() -> dial(terminal, address));
        } else if ("AnswerTerminalReq".equals(root)) {
            String terminalId = (String) get(request, "terminalId");
            after.add(() -> status(terminalId, TerminalStatus.CONNECTED, null));
        } else if ("HangUpTerminalReq".equals(root)) {
            String terminalId = (String) get(request, "terminalId");
            after.add(() -> status(terminalId, TerminalStatus.DISCONNECTED, DisconnectCause.HANGUP));
        } else if ("EndCallReq".equals(root)) {
            Call call = calls.get((String) get(request, "callId"));
            for (String terminalId : call == null ? new ArrayList<String>() : call.getTerminalId()) {
                after.add(() -> status(terminalId, TerminalStatus.DISCONNECTED, DisconnectCause.HANGUP));
            }
        } else if ("GetSVCMediaStatisticsReq".equals(root) || "GetCallStatisticsReq".equals(root)) {
            set(reply, "mediaStatistics", statistics((String) get(request, "callId")));
        } else if ("CallOverReq".equals(root)) {
            calls.remove((String) get(request, "callId"));
        } else if ("GetContactsReq".equals(root)) {
            String pattern = (String) get(request, "pattern");
            after.add(() -> push(CC_TO_UI, contacts(pattern)));
        } else if ("UI2CCReq".equals(root) && String.valueOf(get(request, "req")).contains("MessageType=startProbe")) {
            Cc2uiReq probed = probe(String.valueOf(get(request, "req")));
            after.add(() -> push(CC_TO_UI, probed));
        } else if ("ProvisionDeviceEventReq".equals(root)) {
            deviceEvents.add(get(request, "provisionEventType") + " " + get(request, "eventInfo") + " "
                    + get(request, "configuredServer"));
        } else if ("LDAPInitReq".equals(root)) {
            Cc2uiReq result = ldap((LdapConfig) get(request, "ldapConfig"));
            after.add(() -> push(CC_TO_UI, result));
        } else if ("RetrieveCalendarReq".equals(root) && !"stop".equals(get(request, "action"))) {
            CalendarListReq list = calendar((String) get(request, "userName"), (String) get(request, "password"),
                    (String) get(request, "url"));
            after.add(() -> push(CC_TO_UI, list));
        } else if ("UI2MPReq".equals(root) && ((String) get(request, "req")).startsWith("BusinessCard;")) {
            businessCard((String) get(request, "req"));
        }
        return reply;
    }

    /** The device events (type, event, configured server) the provisioning server has received. */
    public synchronized List<String> deviceEvents() {
        return new ArrayList<>(deviceEvents);
    }

    /**
     * The directory server's answer to the LDAP login of LDAPInitReq, as the engine reports it:
     * error code 1 (success) for the provisioned server with an account's name and password, 3
     * (connection error) for another server, 4 (authentication error) else. The app sends its
     * stored login password (AES text) AES-encoded once more, as hex.
     */
    private Cc2uiReq ldap(LdapConfig config) {
        String name = config == null || config.getUserName() == null ? "" : config.getUserName();
        String user = name.substring(name.lastIndexOf('\\') + 1);
        String password = config == null || config.getPassword() == null ? "" : ShadowJNICollection.AESSecDecrypt(
                new String(java.util.HexFormat.of().parseHex(config.getPassword()), StandardCharsets.UTF_8));
        int code;
        if (config == null || !accounts.getProperty("ldap.server").equalsIgnoreCase(config.getServerAddressDirectory())) {
            code = 3;
        } else if (accounts.containsKey(user + ".password") && accounts.getProperty(user + ".password")
                .equals(ShadowJNICollection.AESSecDecrypt(password))) {
            code = 1;
        } else {
            code = 4;
        }
        Cc2uiReq result = new Cc2uiReq();
        set(result, "req", "MessageType=LDAPRegisterEvent;OperationType=1;ErrorCode=" + code);
        return result;
    }

    /**
     * The provisioning server's answer to a probe of ServerAddress: PROBE_SUCCESS with its sign-in
     * domain for the stand-in's server, PROBE_FAILED for any other address.
     */
    private Cc2uiReq probe(String request) {
        Matcher address = Pattern.compile("ServerAddress=([^;]*)").matcher(request);
        String server = accounts.getProperty("server");
        boolean known = address.find() && server.equalsIgnoreCase(address.group(1).trim().replaceFirst(":\\d+$", ""));
        Cc2uiReq answer = new Cc2uiReq();
        set(answer, "req", "MessageType=ServerDomainStatus;Status=" + (known ? "PROBE_SUCCESS" : "PROBE_FAILED")
                + ";Domain=" + (known ? server.substring(server.indexOf('.') + 1) : "") + ";SavePassword=" + known);
        return answer;
    }

    private void provision(LoginInfo login) {
        String name = login == null || login.getUserName() == null ? "" : login.getUserName();
        boolean byToken = login != null && (Integer) get(login, "authType") == 1;
        String account = byToken ? owner((String) get(login, "token")) : name.substring(name.lastIndexOf('\\') + 1);
        String server = login == null || login.getServerAddress() == null ? "" : login.getServerAddress();
        ProvisionSetting setting = new ProvisionSetting();
        if (!accounts.getProperty("server").equalsIgnoreCase(server.replaceFirst(":\\d+$", ""))) {
            setting.setStatusCode(ProvisionStatus.INVALID_SERVER);
        } else if (!handshake()) {
            setting.setStatusCode(ProvisionStatus.PEER_CERT_ERROR);
        } else if (!accounts.containsKey(account + ".password") || !byToken
                && !accounts.getProperty(account + ".password").equals(ShadowJNICollection.AESSecDecrypt(login.getPassword()))) {
            setting.setStatusCode(ProvisionStatus.INVALID_CREDENTIAL);
        } else {
            setting.setStatusCode(ProvisionStatus.PROVISION_SUCCESS);
            settings(setting, account);
        }
        ProvisionResultReq result = new ProvisionResultReq();
        set(result, "provisionSetting", setting);
        push(CC_TO_UI, result);
        if (setting.getStatusCode() == ProvisionStatus.PROVISION_SUCCESS) {
            synchronized (this) {
                user = account;
            }
            register(account, RegState.State_Registering);
            register(account, RegState.State_Registered);
        }
    }

    /** The account a sign-in token belongs to, "" for none. */
    private String owner(String token) {
        for (String key : accounts.stringPropertyNames()) {
            if (key.endsWith(".token") && accounts.getProperty(key).equals(token)) {
                return key.substring(0, key.length() - ".token".length());
            }
        }
        return "";
    }

    private void signOut() {
        String account;
        synchronized (this) {
            account = user;
            user = null;
        }
        ProvisionSetting setting = new ProvisionSetting();
        setting.setStatusCode(ProvisionStatus.LOGOUT_SUCCESS);
        ProvisionResultReq result = new ProvisionResultReq();
        set(result, "provisionSetting", setting);
        push(CC_TO_UI, result);
        if (account != null) {
            register(account, RegState.State_UnRegistered);
        }
    }

    /**
     * The TLS handshake with the provisioning server: the app's client key store callback gives
     * the key store to present, and its verify callback judges the server's chain (the data file
     * of the standin.certificate property, else of server.certificate), sent as the engine sends
     * it: per certificate a native-order int length, then the DER.
     */
    private boolean handshake() {
        String file = System.getProperty("standin.certificate", accounts.getProperty("server.certificate"));
        try (FileInputStream in = new FileInputStream(data(file))) {
            ByteArrayOutputStream chain = new ByteArrayOutputStream();
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                byte[] der = certificate.getEncoded();
                chain.write(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(der.length).array());
                chain.write(der);
            }
            clientKeyStore = ShadowJNICollection.clientKeyStore();
            LOG.info("TLS client key store: " + (clientKeyStore == null ? "none" : clientKeyStore.path));
            boolean trusted = ShadowJNICollection.verify(chain.toByteArray(), true, 0);
            LOG.info("TLS server chain " + file + (trusted ? " accepted" : " refused"));
            return trusted;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A BusinessCard message: EnableFlag=1 shows the image buffer numbered CardBuf as the card of
     * its Resolution; EnableFlag=0 takes every card down.
     */
    private void businessCard(String message) {
        Map<String, String> fields = new HashMap<>();
        for (String field : message.split(";")) {
            String[] pair = field.split("=", 2);
            fields.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        if ("1".equals(fields.get("EnableFlag"))) {
            businessCards.put(fields.get("Resolution"), ShadowJNICollection.imageBuffers.get(Integer.valueOf(fields.get("CardBuf"))));
            LOG.info("business card " + fields.get("Width") + "x" + fields.get("Height") + " shown");
        } else {
            businessCards.clear();
            LOG.info("business card off");
        }
    }

    /** The account's SIP and H.323 settings, and the directory and call settings every account gets. */
    private void settings(ProvisionSetting setting, String account) {
        String password = accounts.getProperty(account + ".password");
        setting.setServerType(ServerType.MOBILESERVER);
        setting.setSystemName(accounts.getProperty(account + ".name"));
        setting.setAesEncryption(AESEncryptionType.AUTO);
        SIPSetting sip = new SIPSetting();
        sip.setEnableCall(!accounts.getProperty(account + ".sip", "").isEmpty());
        sip.setEnableRegistration(sip.getEnableCall());
        sip.setProxyServer(accounts.getProperty("sip.server"));
        sip.setRegistrarServer(accounts.getProperty("sip.registrar"));
        sip.setUserName(accounts.getProperty(account + ".sip"));
        sip.setAuthorizationName(accounts.getProperty(account + ".sip"));
        sip.setPassword(password);
        sip.setDomain(accounts.getProperty("server").substring(accounts.getProperty("server").indexOf('.') + 1));
        sip.setProtocol(SIPProtocolType.TCP);
        sip.setSipClientListeningPort(5060);
        sip.setSipClientListeningTLSPort(5061);
        sip.setInboundCallRate(1024);
        sip.setOutBoundCallRate(1024);
        setting.setSipSetting(sip);
        H323Setting h323 = new H323Setting();
        h323.setEnableCall(!accounts.getProperty(account + ".h323", "").isEmpty());
        h323.setEnableRegistration(h323.getEnableCall());
        h323.setGkAddress(accounts.getProperty("h323.gatekeeper"));
        h323.setH323Name(accounts.getProperty(account + ".h323"));
        h323.setH323Extension(accounts.getProperty(account + ".e164"));
        h323.setH323ClientListeningTCPPort(1720);
        h323.setH323ClientListeningUDPPort(1719);
        h323.setInboundCallRate(1024);
        h323.setOutBoundCallRate(1024);
        setting.setH323Setting(h323);
        LDAPSetting ldap = new LDAPSetting();
        ldap.setLdapServerType(LDAPServerType.LDAP);
        ldap.setEnableRegistration(true);
        ldap.setServerAddress(accounts.getProperty("ldap.server"));
        ldap.setBaseDN(accounts.getProperty("ldap.baseDn"));
        ldap.setUserName(account);
        ldap.setPassword(password);
        ldap.setAuthenticationType(LDAPAuthenticationType.SIMPLE);
        setting.setLdapSetting(ldap);
        CallSetting call = new CallSetting();
        call.setEnableContent(true);
        call.setWifiCallRate(1024);
        call.setCellularCallRate(512);
        setting.setCallSetting(call);
        // <user>.cce is the room widget's address (none: CCE off); <user>.calendar the calendar
        // server (none: calendar off).
        CCESetting cce = new CCESetting();
        cce.setEnableCCE(!accounts.getProperty(account + ".cce", "").isEmpty());
        cce.setCceServiceUrl(accounts.getProperty(account + ".cce", ""));
        cce.setBeaconProximityID(accounts.getProperty("cce.beacon"));
        setting.setCceSetting(cce);
        // <user>.tunnel.sip and <user>.tunnel.media (host:port each): the HTTP tunnel it is given.
        if (accounts.containsKey(account + ".tunnel.sip")) {
            String[] sipTunnel = accounts.getProperty(account + ".tunnel.sip").split(":");
            String[] mediaTunnel = accounts.getProperty(account + ".tunnel.media").split(":");
            TunnelingSetting tunneling = new TunnelingSetting();
            tunneling.setEnableTunneling(true);
            tunneling.setSipTunnelAddr(sipTunnel[0]);
            tunneling.setSipTunnelPort(sipTunnel[1]);
            tunneling.setMediaTunnelAddr(mediaTunnel[0]);
            tunneling.setMediaTunnelPort(mediaTunnel[1]);
            setting.setTunnelingSetting(tunneling);
        }
        if (!accounts.getProperty(account + ".calendar", "").isEmpty()) {
            CalendarSetting calendar = new CalendarSetting();
            calendar.setEnableCalendar(true);
            calendar.setExchangeServer(accounts.getProperty(account + ".calendar"));
            calendar.setEmailAddress(account + "@" + sip.getDomain());
            setting.setCalendarSetting(calendar);
        }
    }

    /**
     * One RegStateChangedReq for each protocol the account has. A registration that the account's
     * data fails (<user>.sip.fail, <user>.h323.fail: a RegFailReason) ends in State_RegisterFailed
     * with that reason.
     */
    private void register(String account, RegState state) {
        for (CallType type : CallType.values()) {
            String key = account + (type == CallType.SIP ? ".sip" : ".h323");
            if (!accounts.getProperty(key, "").isEmpty()) {
                String fail = accounts.getProperty(key + ".fail");
                RegStateChangedReq changed = new RegStateChangedReq();
                set(changed, "regState", fail != null && state == RegState.State_Registered ? RegState.State_RegisterFailed : state);
                set(changed, "regFailReason", fail != null && state == RegState.State_Registered ? RegFailReason.valueOf(fail) : null);
                set(changed, "regId", accounts.getProperty(key));
                set(changed, "callType", type);
                push(CC_TO_UI, changed);
            }
        }
    }

    /** An empty address cannot be reached; any other rings back, then connects. */
    private void dial(TerminalInfo terminal, String address) {
        if (address == null || address.trim().isEmpty()) {
            status(terminal.getTerminalId(), TerminalStatus.DISCONNECTED, DisconnectCause.UNREACHABLE);
            return;
        }
        status(terminal.getTerminalId(), TerminalStatus.RINGBACK, null);
        status(terminal.getTerminalId(), TerminalStatus.CONNECTED, null);
    }

    /**
     * Moves a terminal to status and tells the app; a connected terminal also gets a one-channel
     * layout and its media (MediaStandIn), a disconnected one ends them and is forgotten.
     */
    private synchronized void status(String terminalId, TerminalStatus status, DisconnectCause cause) {
        TerminalInfo terminal = terminals.get(terminalId);
        if (terminal == null) {
            LOG.warning("No terminal " + terminalId);
            return;
        }
        terminal.setTerminalStatus(status);
        terminal.setDisconnectCause(cause);
        TerminalStatusChangedReq changed = new TerminalStatusChangedReq();
        set(changed, "terminalInfo", terminal);
        set(changed, "call", calls.get(terminal.getPlaceId()));
        push(CC_TO_UI, changed);
        if (status == TerminalStatus.CONNECTED) {
            MediaStandIn.connected(layout(terminal, SvcLayoutModeType.SVC_LAYOUT_MODE_1_X_1));
        } else if (status == TerminalStatus.DISCONNECTED) {
            MediaStandIn.disconnected();
            terminals.remove(terminalId);
            incoming.remove(terminalId);
        }
    }

    /**
     * The layout of a connected terminal on MpToUi: a channel for the far end (its ssrc is
     * returned, the active speaker), then one for each other participant named.
     */
    private int layout(TerminalInfo terminal, SvcLayoutModeType mode, String... others) {
        String terminalId = terminal.getTerminalId();
        List<SvcVideoChannelParam> channels = new ArrayList<>();
        for (String name : others) {
            SvcVideoChannelParam channel = new SvcVideoChannelParam();
            channel.setSsrc(name.hashCode() & 0xffff);
            channel.setDisplayName(name);
            channels.add(channel);
        }
        SvcVideoChannelParam channel = new SvcVideoChannelParam();
        channel.setSsrc(terminalId.hashCode() & 0xffff);
        channel.setDisplayName(incoming.contains(terminalId) ? terminal.getSrcDisplayName() : terminal.getDestDisplayName());
        channels.add(0, channel);
        SVCRefreshLayoutRequest layout = new SVCRefreshLayoutRequest();
        set(layout, "terminalId", terminalId);
        set(layout, "layoutMode", mode);
        set(layout, "speakerSSRC", channel.getSsrc());
        set(layout, "svcVideoChannelParam", channels);
        set(layout, "chanNum", channels.size());
        push(MP_TO_UI, layout);
        return channel.getSsrc();
    }

    /**
     * Another participant (a directory user or a SIP address) joins each connected call, which the
     * far end bridges: its layout gets a second channel.
     */
    public synchronized void join(String participant) {
        String[] entry = find(participant);
        for (TerminalInfo terminal : terminals.values()) {
            if (terminal.getTerminalStatus() == TerminalStatus.CONNECTED) {
                layout(terminal, SvcLayoutModeType.SVC_LAYOUT_MODE_1_X_2, entry == null ? participant : entry[1] + " " + entry[2]);
            }
        }
    }

    /**
     * The far end of each connected call starts sharing content: the engine reports the content
     * window's first resolution, 1920x1080, on a free-text CC2UIReq, and the call's media starts
     * receiving content frames of that size.
     */
    public synchronized void shareContent() {
        for (TerminalInfo terminal : terminals.values()) {
            if (terminal.getTerminalStatus() == TerminalStatus.CONNECTED) {
                Cc2uiReq resolution = new Cc2uiReq();
                set(resolution, "req", "MessageType=ResolutionChanged;WindowId=CONTENT;Ssrc="
                        + ((terminal.getTerminalId().hashCode() & 0xffff) + 1) + ";Width=1920;Height=1080;PrevWidth=0;PrevHeight=0");
                push(CC_TO_UI, resolution);
                MediaStandIn media = MediaStandIn.current();
                if (media != null) {
                    media.share((terminal.getTerminalId().hashCode() & 0xffff) + 1, 1920, 1080);
                }
            }
        }
    }

    /**
     * The media of a connected terminal, none for any other, as its MediaStandIn counted it since
     * the last poll: audio and people video each way (ATX, ARX, PVTX, PVRX), and the far end's
     * content (CVRX) once it shares, each with the rate it used (kbit/s), its frames lost and its
     * jitter, the video ones with their picture size and frame rate; and the call's totals.
     */
    private synchronized List<MediaStatistics> statistics(String terminalId) {
        List<MediaStatistics> rows = new ArrayList<>();
        TerminalInfo terminal = terminals.get(terminalId);
        MediaStandIn media = MediaStandIn.current();
        if (terminal == null || terminal.getTerminalStatus() != TerminalStatus.CONNECTED || media == null) {
            return rows;
        }
        Map<String, long[]> counts = media.poll();
        int[] content = media.content;
        String farEnd = incoming.contains(terminalId) ? terminal.getSrcDisplayName() : terminal.getDestDisplayName();
        String rate = String.valueOf(terminal.getCallRate());
        for (String channel : content == null ? new String[] {"ATX", "ARX", "PVTX", "PVRX"}
                : new String[] {"ATX", "ARX", "PVTX", "PVRX", "CVRX"}) {
            // frames, bytes, frames lost, jitter (ms), milliseconds counted
            long[] n = counts.getOrDefault(channel, new long[] {0, 0, 0, 0, 1});
            String used = String.valueOf(n[1] * 8 / n[4]);
            MediaStatistics row = new MediaStatistics();
            boolean video = channel.contains("V");
            set(row, "channelName", channel);
            set(row, "strParticipantName", farEnd);
            set(row, "packetLoss", String.valueOf(n[0] + n[2] == 0 ? 0 : n[2] * 100 / (n[0] + n[2])));
            set(row, video ? "videoProtocol" : "audioProtocol", video ? "H.264" : "L16");
            set(row, video ? "videoRate" : "audioRate", video ? rate : used);
            set(row, video ? "videoPacketsLost" : "audioPacketsLost", String.valueOf(n[2]));
            set(row, video ? "videoJitter" : "audioJitter", String.valueOf(n[3]));
            set(row, video ? "videoEncrypt" : "audioEncrypt", "false");
            if (video) {
                set(row, "videoFormat", channel.equals("CVRX") ? content[1] + "x" + content[2]
                        : MediaStandIn.WIDTH + "x" + MediaStandIn.HEIGHT);
                set(row, "videoFrameRate", String.valueOf(n[0] * 1000 / n[4]));
                set(row, "videoRateUsed", used);
                set(row, "errorConcealment", String.valueOf(n[2]));
            }
            rows.add(row);
        }
        MediaStatistics total = new MediaStatistics();
        set(total, "remoteSystemId", farEnd);
        set(total, "callRate", rate);
        set(total, "feccEncrypt", "false");
        rows.add(total);
        return rows;
    }

    /**
     * Directory entries whose name, user name or e-mail holds the pattern, an LDAP filter value
     * whose \hh escapes stand for the literal characters and whose bare * matches anything; a term
     * that accounts.properties marks with ldap.error.<term> gets that error code and no entries.
     */
    private ContactsResultNotifyReq contacts(String pattern) {
        Matcher escape = Pattern.compile("\\\\([0-9A-Fa-f]{2})").matcher(pattern == null ? "" : pattern.replace("*", ""));
        StringBuilder literal = new StringBuilder();
        while (escape.find()) {
            escape.appendReplacement(literal, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        String term = escape.appendTail(literal).toString().trim().toLowerCase(Locale.ROOT);
        String error = accounts.getProperty("ldap.error." + term);
        List<DirectoryContact> found = new ArrayList<>();
        for (String[] entry : error != null ? new ArrayList<String[]>() : directory) {
            String text = (entry[0] + " " + entry[1] + " " + entry[2] + " " + entry[3]).toLowerCase(Locale.ROOT);
            if (text.contains(term) || (entry[1] + " " + entry[2]).toLowerCase(Locale.ROOT).contains(term)) {
                DirectoryContact contact = new DirectoryContact();
                contact.setLdapUserName(entry[0]);
                contact.setLdapFirstName(entry[1]);
                contact.setLdapLastName(entry[2]);
                contact.setLdapEmail(entry[3]);
                contact.setLdapTitle(entry[4]);
                contact.setLdapLocation(entry[5]);
                contact.setLdapPhoneNum(entry[6]);
                LdapDevice device = new LdapDevice();
                device.setResourceName(entry[1] + " " + entry[2]);
                device.setCommonUniqueId("device-" + entry[0]);
                device.setSipURL(entry[7]);
                device.setH323Alias(entry[8]);
                device.setE164Ext(entry[9]);
                contact.setLdapDevice(new ArrayList<>(Collections.singletonList(device)));
                found.add(contact);
            }
        }
        ContactsResultNotifyReq result = new ContactsResultNotifyReq();
        set(result, "errCode", DirectoryServiceErrorCode.valueOf(error != null ? error : "SUCCESS"));
        set(result, "pattern", pattern);
        set(result, "directoryContact", found);
        return result;
    }

    /**
     * The user's meetings as calendar JSON (status 0), or status 401 when the user or the
     * password, AES cipher text from the app, is wrong, or 404 when the url is not on the calendar server.
     */
    private CalendarListReq calendar(String userName, String password, String url) {
        String name = userName == null ? "" : userName.substring(userName.lastIndexOf('\\') + 1);
        CalendarListReq list = new CalendarListReq();
        String expected = accounts.getProperty(name + ".password");
        if (expected == null || !expected.equals(ShadowJNICollection.AESSecDecrypt(password))) {
            set(list, "statusCode", 401);
            set(list, "reason", "invalid credentials");
            return list;
        }
        if (url == null || !url.startsWith("https://" + accounts.getProperty("calendar.server") + "/")) {
            set(list, "statusCode", 404);
            set(list, "reason", "no calendar server at " + url);
            return list;
        }
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
        JSONArray items = new JSONArray();
        Instant now = Instant.now();
        for (String[] row : calendar) {
            if (row[0].equals(name)) {
                Instant start = now.plusSeconds(60L * Integer.parseInt(row[2]));
                JSONObject organizer = new JSONObject();
                organizer.put("name", row[5]);
                JSONObject vmr = new JSONObject();
                vmr.put("vmr", row[6]);
                vmr.put("meetingPasscode", row[7]);
                vmr.put("signallingPrefix", row[8]);
                JSONObject item = new JSONObject();
                item.put("itemId", name + "-" + items.size());
                item.put("subject", row[1]);
                item.put("start", time.format(start));
                item.put("end", time.format(start.plusSeconds(60L * Integer.parseInt(row[3]))));
                item.put("location", row[4]);
                item.put("organizer", organizer);
                item.put("vmrOptions", vmr);
                items.add(item);
            }
        }
        JSONObject json = new JSONObject();
        json.put("result", "success");
        json.put("itemCount", items.size());
        json.put("items", items);
        set(list, "statusCode", 0);
        set(list, "calendarList", json.toJSONString());
        return list;
    }

    private Call newCall() {
        Call call = new Call();
        call.setCallId("call-" + ++lastCall);
        call.setTerminalId(new ArrayList<String>());
        calls.put(call.getCallId(), call);
        return call;
    }

    private TerminalInfo newTerminal(Call call, CallType type, int rate) {
        TerminalInfo terminal = new TerminalInfo();
        terminal.setTerminalId(call.getCallId().replace("call-", "term-") + "-" + call.getTerminalId().size());
        terminal.setPlaceId(call.getCallId());
        terminal.setCallType(type);
        terminal.setCallRate(rate);
        terminal.setSrcDisplayName(user == null ? null : accounts.getProperty(user + ".name"));
        call.getTerminalId().add(terminal.getTerminalId());
        call.setNumTerms(call.getTerminalId().size());
        call.setRate(rate);
        terminals.put(terminal.getTerminalId(), terminal);
        return terminal;
    }

    /** The dialled address in the field of its kind, and the far end's name from the directory. */
    private void address(TerminalInfo terminal, AddressType type, String address) {
        if (type == AddressType.IPADDRESS) {
            terminal.setIpAddress(address);
        } else if (type == AddressType.E_164_NUMBER) {
            terminal.setE164Number(address);
        } else if (type == AddressType.H_323_ALIAS || type == AddressType.H_323_URL) {
            terminal.setH323Alias(address);
        } else {
            terminal.setSipAddress(address);
        }
        String[] entry = find(address);
        terminal.setDestDisplayName(entry == null ? address : entry[1] + " " + entry[2]);
    }

    /** The directory entry with this user name, SIP address, H.323 alias or E.164 number. */
    private String[] find(String address) {
        for (String[] entry : directory) {
            if (address != null && !address.isEmpty() && (address.equals(entry[0]) || address.equals(entry[7])
                    || address.equals(entry[8]) || address.equals(entry[9]))) {
                return entry;
            }
        }
        return null;
    }

    private void open(String channel) {
        if (channels.containsKey(channel)) {
            return;
        }
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            channels.put(channel, server);
            thread(channel + " accept", () -> accept(channel, server));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void accept(String channel, ServerSocket server) {
        while (true) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                if (channel.endsWith("ToUi")) {
                    synchronized (this) {
                        readers.put(channel, socket);
                        for (Object waiting : pending.getOrDefault(channel, new ArrayList<>())) {
                            send(socket, ((Object[]) waiting)[1], (Integer) ((Object[]) waiting)[0]);
                        }
                        pending.remove(channel);
                    }
                }
                thread(channel + " read", () -> read(channel, socket));
            } catch (IOException e) {
                LOG.log(Level.WARNING, channel + " stopped", e);
                return;
            }
        }
    }

    /** Requests on the ...ToCallControl/...ToMp channels, the app's answers on the ...ToUi ones. */
    private void read(String channel, Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int id = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                String xml = new String(body, StandardCharsets.UTF_8);
                Matcher root = ROOT.matcher(xml.replaceFirst("^\\s*<\\?[^>]*\\?>", ""));
                String name = root.find() ? root.group(1).replaceFirst("^.*:", "") : "";
                if (channel.endsWith("ToUi")) {
                    Class<?> type = replyTypes.get(name);
                    synchronized (this) {
                        replies.put(id, type == null ? name : XmlMarshaller.persister.read(type, xml, false));
                        notifyAll();
                    }
                    continue;
                }
                // the engine's own log line, under its logcat tag
                android.util.Log.d(UI_TO_MP.equals(channel) ? "MP" : "CallControl", "request " + name + " (" + id + ")");
                Class<?> type = requestTypes.get(name);
                Object request = type == null ? null : XmlMarshaller.persister.read(type, xml, false);
                Class<?> replyType = replyTypes.get(name.replaceFirst("Req$", "Resp"));
                List<Runnable> after = new ArrayList<>();
                Object reply = answer(name, request, replyType == null ? null : replyType.newInstance(), after);
                if (reply == null) {
                    LOG.warning("No reply class for " + name);
                } else {
                    send(socket, reply, id);
                }
                after.forEach(Runnable::run);
            }
        } catch (Exception e) {
            LOG.log(Level.FINE, channel + " connection closed", e);
        }
    }

    private static void send(Socket socket, Object message, int id) {
        try {
            synchronized (socket) {
                XmlMarshaller.writeMessage(message, id, socket.getOutputStream());
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Cannot send " + message, e);
        }
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, "engine stand-in " + name);
        thread.setDaemon(true);
        thread.start();
    }

    /** The XML classes of a package by the name of their root element. */
    private static Map<String, Class<?>> index(String pkg) {
        Map<String, Class<?>> byRoot = new HashMap<>();
        ClassLoader loader = XmlMarshaller.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources(pkg.replace('.', '/')))) {
                for (String file : new File(url.toURI()).list()) {
                    if (file.endsWith(".class") && !file.contains("$")) {
                        Class<?> type = Class.forName(pkg + "." + file.replace(".class", ""), false, loader);
                        Root root = type.getAnnotation(Root.class);
                        if (root != null) {
                            byRoot.put(root.name(), type);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return byRoot;
    }

    static File data(String name) {
        return new File(System.getProperty("standin.data", "stubs/standin"), name);
    }

    /** The rows of a data file, without its header line. */
    static List<String[]> csv(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(data(name).toPath(), StandardCharsets.UTF_8)) {
                rows.add(line.split(",", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows.subList(1, rows.size());
    }

    static void set(Object target, String field, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(Object target, String field) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
