/*
 * Reads framed notifications from the engine over one local socket, replies on that same socket,
 * and turns each notification into either a terminal status call or an event. The NOTIFICATIONS
 * map is filled once, when the class loads, from each listed class's Root annotation, and both
 * handle and rootName depend on it. For each frame, run calls handle, which writes the reply
 * first, then parses the XML into its class and passes it to dispatch. Dispatch chooses a target
 * by notification type, and statusChanged and post read the static holders anew on every call, so
 * a listener or view model set later is used from the next notification on.
 */
package app.callback;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.rallavex.cmad.mobile.android.xml.schema.Call;
import com.rallavex.cmad.mobile.android.xml.schema.DirectoryContact;
import com.rallavex.cmad.mobile.android.xml.schema.LdapDevice;
import com.rallavex.cmad.mobile.android.xml.schema.ProvisionSetting;
import com.rallavex.cmad.mobile.android.xml.schema.RegFailReason;
import com.rallavex.cmad.mobile.android.xml.schema.RegState;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalInfo;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalStatus;

import app.event.ActiveSpeakerEvent;
import app.event.CalendarRetrievalEvent;
import app.event.ChannelStatusEvent;
import app.event.CmadEvent;
import app.event.ContactSearchResult;
import app.event.FeccFlagChangedEvent;
import app.event.LayoutRefreshEvent;
import app.event.LdapRegisterEvent;
import app.event.NicChangedEvent;
import app.event.NoVideoPictureEvent;
import app.event.ProvisionStatusChangedEvent;
import app.event.RegStateChangedEvent;
import app.event.ResolutionChangedEvent;
import app.event.ServerDomainStatusEvent;
import app.event.ValueResultEvent;
import app.format.NameFormatter;
import app.model2.AliasErrorMapping;
import app.model2.CallType2;
import app.model2.DirectoryEntry;
import app.model2.DirectoryParticipant;
import app.util.XmlMarshaller;
import app.xml.request.CalendarListReq;
import app.xml.request.Cc2uiReq;
import app.xml.request.ChannelStatusChangedReq;
import app.xml.request.ContactsResultNotifyReq;
import app.xml.request.IncomingCallRequest;
import app.xml.request.NicChangedReq;
import app.xml.request.ProvisionResultReq;
import app.xml.request.RegStateChangedReq;
import app.xml.request.SVCRefreshActiveSpeakerRequest;
import app.xml.request.SVCRefreshLayoutRequest;
import app.xml.request.SetFeccFlag2UiReq;
import app.xml.request.ShowNoVideoPictureReq;
import app.xml.request.TerminalStatusChangedReq;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Root;

/**
 * Reads the engine's notifications from one local socket: a 4-byte message id, a 4-byte length,
 * then that many bytes of XML. Each notification is answered with its reply under the same id,
 * then handed on: terminal status to ListenerHolder's listener, everything else as an event to
 * ViewModelHolder's view model, on this thread.
 */
public class NotificationReaderThread extends Thread {
    /**
     * Used by the static converters as well as by the reader loop.
     */
    public static final Logger LOGGER = Logger.getLogger(NotificationReaderThread.class.getName());

    /**
     * Notification classes by XML root element name. Notifications not listed here are answered
     * but not handed on.
     */
    public static final HashMap<String, Class> NOTIFICATIONS = new HashMap<String, Class>();

    /**
     * RegistrationStatus codes (1 registering, 2 failed, 3 registered, 4 unregistering, 5
     * unregister failed, 6 unregistered) by RegState ordinal.
     */
    public static final int[] REG_STATES = {1, 3, 2, 4, 6, 5};

    /**
     * AliasErrorMapping codes by RegFailReason ordinal.
     */
    public static final int[] FAIL_REASONS = {AliasErrorMapping.CONFLICT, AliasErrorMapping.REQ_TIMEOUT,
            AliasErrorMapping.UNKNOWN, AliasErrorMapping.AUTHENTICATE_FAIL, AliasErrorMapping.SERV_ERROR,
            AliasErrorMapping.SERV_REJECTED, AliasErrorMapping.LOST_CONNECTION, AliasErrorMapping.CONFIG_ERROR,
            AliasErrorMapping.FINAL_FAILURE, AliasErrorMapping.TLS_CERT_FAIL, AliasErrorMapping.RESOURCE_UNAVAILABLE};

    static {
        // Every class listed here must carry a Root annotation, because its name attribute becomes
        // the map key; a class without one would make the class initializer throw.
        Class[] types = {IncomingCallRequest.class, TerminalStatusChangedReq.class, RegStateChangedReq.class,
                ProvisionResultReq.class, NicChangedReq.class, ContactsResultNotifyReq.class, CalendarListReq.class,
                SVCRefreshLayoutRequest.class, SVCRefreshActiveSpeakerRequest.class, ChannelStatusChangedReq.class,
                SetFeccFlag2UiReq.class, ShowNoVideoPictureReq.class, Cc2uiReq.class};
        // Two classes with the same root name would share one key, and put keeps the one that
        // comes later in the array.
        for (Class type : types) {
            NOTIFICATIONS.put(((Root) type.getAnnotation(Root.class)).name(), type);
        }
    }

    /**
     * Read by run and written by handle for replies. It is null only if creating the LocalSocket
     * itself threw, which is why run's finally checks it.
     */
    public LocalSocket socket;

    /**
     * Connects to the channel named port. A failed connect is only logged, and run then ends at
     * once.
     */
    public NotificationReaderThread(String port) {
        try {
            this.socket = new LocalSocket();
            // The connect runs on the thread that constructs the reader, before start. This
            // LocalSocketAddress constructor resolves the name in Android's abstract namespace.
            this.socket.connect(new LocalSocketAddress(port));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Cannot connect to channel " + port, e);
        }
    }

    @Override
    public void run() {
        try {
            // DataInputStream reads big-endian ints, so the id and length arrive high byte first;
            // for example the bytes 00 00 01 00 give 256.
            DataInputStream in = new DataInputStream(this.socket.getInputStream());
            while (true) {
                int msgId = in.readInt();
                // A negative length throws on the array allocation, and the outer catch ends the
                // thread. A zero length gives an empty string, which rootName cannot parse, so the
                // inner catch logs it and skips it.
                byte[] content = new byte[in.readInt()];
                // Blocks until the whole body has arrived; if the stream ends partway through, an
                // EOFException is thrown and handled the same way as a closed channel.
                in.readFully(content);
                // A notification that cannot be handled is logged and skipped.
                try {
                    // By this point the full frame has been consumed, so a failure inside handle
                    // still leaves the stream at the start of the next frame.
                    handle(msgId, new String(content, "UTF-8"));
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Fails to handle notification " + msgId, e);
                }
            }
        } catch (EOFException e) {
            // readInt throws EOFException when the engine closes its end, which is the normal way
            // for the loop to stop.
            LOGGER.info("The engine closed the channel");
        } catch (Exception e) {
            // A failing socket ends the thread, and no further notifications are read.
            LOGGER.log(Level.SEVERE, "Fails to read the notification channel", e);
        } finally {
            try {
                // The socket is closed on every exit path, so no reply can be written once run has
                // returned.
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Fails to close the notification channel", e);
            }
        }
    }

    /**
     * The reply class is app.xml.response.<root without Req>Resp; a root without such a class gets
     * no reply.
     */
    public void handle(int msgId, String xml) throws Exception {
        // This one name picks both the reply class and the notification class.
        String root = rootName(xml);
        try {
            // The trailing "Req" is removed only at the very end of the name: "RegStateChangedReq"
            // becomes app.xml.response.RegStateChangedResp, but "IncomingCallRequest" becomes
            // app.xml.response.IncomingCallRequestResp.
            Class reply = Class.forName("app.xml.response." + root.replaceFirst("Req$", "") + "Resp");
            // The reply is a freshly built instance with none of the notification's fields, sent
            // under the incoming msgId. It is written before parsing, so the engine gets its
            // answer even when parsing or dispatch fails afterward.
            XmlMarshaller.writeMessage(reply.newInstance(), msgId, this.socket.getOutputStream());
        } catch (ClassNotFoundException e) {
            // Only a missing class is caught here; a failed write or instantiation propagates to
            // run, and then the notification is not dispatched.
            LOGGER.warning("No reply class for " + root);
        }
        Class type = NOTIFICATIONS.get(root);
        if (type == null) {
            LOGGER.info("Notification not handled: " + root);
            return;
        }
        // Read leniently: children the class does not declare are skipped.
        dispatch(XmlMarshaller.persister.read(type, xml, false));
    }

    // The name of the first element, without a namespace prefix.
    public static String rootName(String xml) {
        // Skips over leading declarations, processing instructions and comments, meaning any tag
        // that begins with '?' or '!'.
        int start = xml.indexOf('<');
        while (xml.charAt(start + 1) == '?' || xml.charAt(start + 1) == '!') {
            start = xml.indexOf('<', start + 1);
        }
        int end = start + 1;
        // The name ends at whitespace, '/', '>' or the end of the text, so "<Foo/>" and "<Foo
        // attr='1'>" both yield "Foo".
        while (end < xml.length() && " \t\r\n/>".indexOf(xml.charAt(end)) < 0) {
            end++;
        }
        String name = xml.substring(start + 1, end);
        // When there is no prefix, indexOf returns -1 and substring(0) keeps the whole name;
        // "ns:RegStateChangedReq" yields "RegStateChangedReq".
        return name.substring(name.indexOf(':') + 1);
    }

    public void dispatch(Object notification) {
        // This stays null for the branches that call the status listener and for notifications
        // whose content is missing, and in those cases nothing is posted.
        CmadEvent event = null;
        // An incoming call reaches the listener as a terminal that is offering.
        if (notification instanceof IncomingCallRequest) {
            IncomingCallRequest incoming = (IncomingCallRequest) notification;
            // The status is always OFFERING here, whatever status the terminal info itself
            // carries.
            statusChanged(incoming.getCall(), incoming.getTerminalInfo(), TerminalStatus.OFFERING);
        } else if (notification instanceof TerminalStatusChangedReq) {
            TerminalStatusChangedReq changed = (TerminalStatusChangedReq) notification;
            // A status change that lacks terminal info or a status is dropped without a log entry.
            if (changed.getTerminalInfo() != null && changed.getTerminalInfo().getTerminalStatus() != null) {
                statusChanged(changed.getCall(), changed.getTerminalInfo(),
                        changed.getTerminalInfo().getTerminalStatus());
            }
        } else if (notification instanceof RegStateChangedReq) {
            RegStateChangedReq reg = (RegStateChangedReq) notification;
            RegState state = reg.getRegState();
            RegFailReason reason = reg.getRegFailReason();
            // The state and reason are looked up by enum ordinal, so each array needs at least as
            // many entries as its enum has constants. For example, ordinal 1 gives REG_STATES[1] =
            // 3. A missing state or reason gives 0, and a missing call type passes null to
            // fromString.
            event = new RegStateChangedEvent(
                    CallType2.fromString(reg.getCallType() == null ? null : reg.getCallType().name()),
                    state == null ? 0 : REG_STATES[state.ordinal()],
                    reason == null ? 0 : FAIL_REASONS[reason.ordinal()]);
        } else if (notification instanceof ProvisionResultReq) {
            ProvisionSetting setting = ((ProvisionResultReq) notification).getProvisionSetting();
            // A provision result without settings produces no event.
            if (setting != null) {
                ProvisionStatusChangedEvent provision = new ProvisionStatusChangedEvent();
                provision.provisionInfo = ProvisionSettingMapper.toRegistrationInfo(setting);
                event = provision;
            }
        } else if (notification instanceof NicChangedReq) {
            event = new NicChangedEvent(((NicChangedReq) notification).getStrNewIpAddr());
        } else if (notification instanceof ContactsResultNotifyReq) {
            // The search result is posted wrapped together with the name "ContactSearchResult".
            event = new ValueResultEvent(toSearchResult((ContactsResultNotifyReq) notification), "ContactSearchResult");
        } else if (notification instanceof CalendarListReq) {
            CalendarListReq calendar = (CalendarListReq) notification;
            event = new CalendarRetrievalEvent(calendar.getStatusCode(), calendar.getCalendarList(),
                    calendar.getReason());
        } else if (notification instanceof SVCRefreshLayoutRequest) {
            SVCRefreshLayoutRequest layout = (SVCRefreshLayoutRequest) notification;
            event = new LayoutRefreshEvent(layout.getSpeakerSSRC(), layout.getLayoutMode(),
                    layout.getSvcVideoChannelParam());
        } else if (notification instanceof SVCRefreshActiveSpeakerRequest) {
            SVCRefreshActiveSpeakerRequest speaker = (SVCRefreshActiveSpeakerRequest) notification;
            event = new ActiveSpeakerEvent(speaker.getSsrc(), speaker.isActive());
        } else if (notification instanceof ChannelStatusChangedReq) {
            ChannelStatusChangedReq channel = (ChannelStatusChangedReq) notification;
            if (channel.getSvcVideoChannelParam() != null) {
                // Produced only when the channel parameter is present; otherwise nothing is
                // posted.
                event = new ChannelStatusEvent(channel.getSvcVideoChannelParam());
            }
        } else if (notification instanceof SetFeccFlag2UiReq) {
            event = new FeccFlagChangedEvent(((SetFeccFlag2UiReq) notification).getFlag());
        } else if (notification instanceof ShowNoVideoPictureReq) {
            // Takes no data from the notification.
            event = new NoVideoPictureEvent();
        } else if (notification instanceof Cc2uiReq) {
            // A null text is parsed as empty, which matches no message type and so produces no
            // event.
            event = toEvent(((Cc2uiReq) notification).getReq());
        }
        if (event != null) {
            // The event is posted on this reader thread, so a slow onEvent delays reading of the
            // next notification.
            post(event);
        }
    }

    /**
     * A free-text CC2UIReq, "MessageType=...;Key=value;...": the ServerDomainStatus answer to a
     * startProbe becomes a ServerDomainStatusEvent (keys Status, Domain, SavePassword), the
     * LDAPRegisterEvent result of an LDAP login a LdapRegisterEvent (keys OperationType,
     * ErrorCode), a ResolutionChanged of a video window a ResolutionChangedEvent (keys WindowId, a
     * window name, Ssrc, Width, Height, PrevWidth, PrevHeight); other message types give none.
     */
    public static CmadEvent toEvent(String text) {
        // "MessageType=ServerDomainStatus;Status=OK" becomes {MessageType: ServerDomainStatus,
        // Status: OK}. The split is at the first '=', so a value can itself contain '='. Pairs
        // with no key are skipped, and a repeated key keeps its last value.
        HashMap<String, String> values = new HashMap<String, String>();
        for (String pair : (text == null ? "" : text).split(";")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
            }
        }
        if ("LDAPRegisterEvent".equals(values.get("MessageType"))) {
            // A missing key gives parseInt(null), which throws NumberFormatException; run then
            // logs the failure and skips the notification.
            return new LdapRegisterEvent(Integer.parseInt(values.get("OperationType")),
                    Integer.parseInt(values.get("ErrorCode")));
        }
        if ("ResolutionChanged".equals(values.get("MessageType"))) {
            ResolutionChangedEvent resolution = new ResolutionChangedEvent(Integer.parseInt(values.get("Width")),
                    Integer.parseInt(values.get("Height")), Integer.parseInt(values.get("PrevWidth")),
                    Integer.parseInt(values.get("PrevHeight")));
            resolution.windowId = NameFormatter.parse(values.get("WindowId"));
            resolution.key = Integer.parseInt(values.get("Ssrc"));
            return resolution;
        }
        if (!"ServerDomainStatus".equals(values.get("MessageType"))) {
            LOGGER.info("CC2UIReq not handled: " + text);
            return null;
        }
        // A missing Domain becomes the empty string. parseBoolean gives false unless the value is
        // "true" in any letter case, and Status can be null.
        String domain = values.get("Domain");
        return new ServerDomainStatusEvent(values.get("Status"), domain == null ? "" : domain,
                Boolean.parseBoolean(values.get("SavePassword")));
    }

    /**
     * The error code is the 1-based ResultCode of the directory's error code (0 when absent). An
     * entry's subtitle and url hold the first and the last name, and each LdapDevice becomes a
     * participant.
     */
    public static ContactSearchResult toSearchResult(ContactsResultNotifyReq result) {
        // Stays empty when the notification has no contacts.
        ArrayList<DirectoryEntry> entries = new ArrayList<DirectoryEntry>();
        if (result.getDirectoryContact() != null) {
            for (DirectoryContact contact : result.getDirectoryContact()) {
                // A fresh device list for each contact, empty when the contact has no devices.
                ArrayList<DirectoryParticipant> devices = new ArrayList<DirectoryParticipant>();
                if (contact.getLdapDevice() != null) {
                    for (LdapDevice device : contact.getLdapDevice()) {
                        devices.add(new DirectoryParticipant(device.getResourceName(), device.getCommonUniqueId(),
                                device.getIpAddr(), device.getE164Ext(), device.getH323Alias(), device.getH323URL(),
                                device.getSipURL()));
                    }
                }
                entries.add(new DirectoryEntry(contact.getLdapUserName(), contact.getLdapTitle(),
                        contact.getLdapLocation(), contact.getLdapPhoneNum(), contact.getLdapEmail(),
                        contact.getLdapFirstName(), contact.getLdapLastName(), devices));
            }
        }
        // Ordinal 0 gives 1, so a result with an error code is never 0, and 0 is left for no error
        // code.
        int errCode = result.getErrCode() == null ? 0 : result.getErrCode().ordinal() + 1;
        return new ContactSearchResult(errCode, result.getPattern(), entries);
    }

    public static void statusChanged(Call call, TerminalInfo terminalInfo, TerminalStatus terminalStatus) {
        // When no listener is set, the status is logged and dropped, and it is not queued for
        // later.
        ListenerHolder holder = ListenerHolder.instance;
        if (holder == null || holder.listener == null) {
            LOGGER.warning("No status listener for terminal status " + terminalStatus);
            return;
        }
        holder.listener.onTerminalStatusChanged(call, terminalInfo, terminalStatus);
    }

    public static void post(CmadEvent event) {
        // When no view model is set, the event is logged and lost.
        ViewModelHolder holder = ViewModelHolder.instance;
        if (holder == null || holder.viewModel == null) {
            LOGGER.warning("No view model for " + event);
            return;
        }
        holder.viewModel.onEvent(event);
    }
}
