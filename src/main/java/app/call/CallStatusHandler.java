/*
 * Tracks the phase of one call from the terminal status notifications it receives and turns
 * accepted transitions into named events. onTerminalStatusChanged uses the current value of state
 * and the incoming status to pick an event name and the next state. When the status is
 * DISCONNECTED, it then asks the window controller over its IPC connection to close the call
 * window, waits for the matching reply, posts a close message, signals the call controller that
 * the call is over and resets state to IDLE. Only after that is the built event handed to the
 * subclass's dispatch. getParameter is a standalone helper for parsing semicolon-separated
 * key=value strings.
 */
package app.call;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.xml.schema.Call;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalInfo;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.util.IdGenerator;
import app.util.XmlMarshaller;

import app.model2.CallTerminal;
import app.model2.SimpleRecord;
import app.model2.TerminalStatus2;

import app.event.CmadEvent;
import app.event.TerminalEvent;

import app.xml.request.CloseCallWindowReq;
import app.xml.response.CloseCallWindowResponse;

import app.enummap.CallStateMapper;

import app.signal.CallSignalSender;
import app.signal.VideoInputSender;

import app.ipc.LegacyIpcClient;

import app.call2.LogHelper;

import app.proxy.ProvisionServiceProxy;

import app.viewmodel.ViewModelListener;

/**
 * Subclasses only choose where events go, through dispatch; the status callback is final, so the
 * transition rules below cannot be overridden.
 */
public abstract class CallStatusHandler implements ViewModelListener
{
    public static final Logger LOG = Logger.getLogger(CallStatusHandler.class.getName());

    /**
     * Current call phase, starting at IDLE; it selects which branch of onTerminalStatusChanged
     * applies. It is public, so it can be changed from outside, and after a disconnect that
     * completes normally it is back to IDLE.
     */
    public TerminalStatus2 state = TerminalStatus2.IDLE;

    // Looks up the value of a key in a "key=value;key=value" string.
    public static String getParameter(String parameters, String key)
    {
        // Returns "" for an empty string or for one with no '=' at all, so callers get "" rather
        // than null whenever the key is missing; parameters must not be null, since isEmpty is
        // called on it first.
        if (parameters.isEmpty())
        {
            return "";
        }
        if (!parameters.contains("="))
        {
            return "";
        }
        // Splits on ';' and returns the value of the first part whose text before its first '='
        // equals key exactly, case included. Example: "a=1;b=x=y" with key "b" gives "x=y", since
        // only the first '=' separates; a part without '=', such as "flag", is skipped.
        String[] parts = parameters.split(";");
        if (parts.length > 0)
        {
            for (String part : parts)
            {
                int separator = part.indexOf("=");
                if (separator >= 0 && part.substring(0, separator).equals(key))
                {
                    return part.substring(separator + 1);
                }
            }
        }
        return "";
    }

    /**
     * From IDLE, CONNECTED, DISCONNECTED, OFFERING and RINGBACK each give an event and move state;
     * from OFFERING only CONNECTED and DISCONNECTED do. From RING_BACK, a further RINGBACK also
     * repeats "RingBack", and from CONNECTED a repeated CONNECTED emits "Connected" again;
     * PENDING, INCOMING_STATUS and DISCONNECTED accept nothing. Example: IDLE then OFFERING gives
     * "Offering"; CONNECTED then gives "Connected"; DISCONNECTED then gives "Disconnected", closes
     * the window and leaves state IDLE.
     */
    @Override
    public final void onTerminalStatusChanged(final Call call, final TerminalInfo terminalInfo, final TerminalStatus terminalStatus)
    {
        LOG.info("Terminal status changed notification");
        // terminalStatus must not be null, because value() is called on it before any branch.
        LOG.info("received terminal changed: " + terminalStatus.value());

        // Stays null unless eventName is set below; in that case it is built after the branches
        // and dispatched at the very end.
        TerminalEvent event = null;

        // Non-null only for a transition that should be reported, and its value becomes the
        // event's name.
        String eventName = null;

        // The outer branch selects on the current phase; each inner chain compares the incoming
        // status by reference against one constant at a time.
        if (state == TerminalStatus2.IDLE)
        {
            TerminalStatus idleStatus = TerminalStatus.IDLE;
            // IDLE while idle is accepted silently: state is reassigned to the same value and no
            // event is made.
            if (terminalStatus == idleStatus)
            {
                state = TerminalStatus2.IDLE;
            }
            else
            {
                TerminalStatus connectedStatus = TerminalStatus.CONNECTED;
                if (terminalStatus == connectedStatus)
                {
                    eventName = "Connected";
                    state = TerminalStatus2.CONNECTED;
                }
                else
                {
                    // DIALTONE, INIT and PROCEEDING while idle fall into empty branches, so
                    // neither state nor event changes.
                    TerminalStatus dialtoneStatus = TerminalStatus.DIALTONE;
                    if (terminalStatus == dialtoneStatus)
                    {
                    }
                    else
                    {
                        TerminalStatus disconnectedStatus = TerminalStatus.DISCONNECTED;
                        if (terminalStatus == disconnectedStatus)
                        {
                            eventName = "Disconnected";
                            state = TerminalStatus2.DISCONNECTED;
                        }
                        else
                        {
                            TerminalStatus initStatus = TerminalStatus.INIT;
                            if (terminalStatus == initStatus)
                            {
                            }
                            else
                            {
                                TerminalStatus offeringStatus = TerminalStatus.OFFERING;
                                if (terminalStatus == offeringStatus)
                                {
                                    eventName = "Offering";
                                    state = TerminalStatus2.OFFERING;
                                }
                                else
                                {
                                    TerminalStatus ringbackStatus = TerminalStatus.RINGBACK;
                                    if (terminalStatus == ringbackStatus)
                                    {
                                        eventName = "RingBack";
                                        state = TerminalStatus2.RING_BACK;
                                    }
                                    else
                                    {
                                        TerminalStatus proceedingStatus = TerminalStatus.PROCEEDING;
                                        if (terminalStatus == proceedingStatus)
                                        {
                                        }
                                        else
                                        {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (state == TerminalStatus2.OFFERING)
        {
            // While offering, only CONNECTED and DISCONNECTED are acted on; a repeated OFFERING or
            // any other status is ignored.
            TerminalStatus idleStatus = TerminalStatus.IDLE;
            if (terminalStatus == idleStatus)
            {

            }
            else
            {
                TerminalStatus connectedStatus = TerminalStatus.CONNECTED;

                if (terminalStatus == connectedStatus)
                {
                    eventName = "Connected";
                    state = TerminalStatus2.CONNECTED;
                }
                else
                {
                    TerminalStatus dialTone = TerminalStatus.DIALTONE;
                    if (terminalStatus == dialTone)
                    {
                    }
                    else
                    {
                        TerminalStatus disconnectedStatus = TerminalStatus.DISCONNECTED;
                        if (terminalStatus == disconnectedStatus)
                        {
                            eventName = "Disconnected";
                            state = TerminalStatus2.DISCONNECTED;
                        }
                        else
                        {
                            TerminalStatus initStatus = TerminalStatus.INIT;
                            if (terminalStatus == initStatus)
                            {

                            }
                            else
                            {
                                TerminalStatus offeringStatus = TerminalStatus.OFFERING;
                                if (terminalStatus == offeringStatus)
                                {

                                }
                                else
                                {
                                    TerminalStatus ringbackStatus = TerminalStatus.RINGBACK;
                                    if (terminalStatus == ringbackStatus)
                                    {
                                    }
                                    else
                                    {
                                        TerminalStatus proceedingStatus = TerminalStatus.PROCEEDING;
                                        if (terminalStatus == proceedingStatus)
                                        {

                                        }
                                        else
                                        {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (state == TerminalStatus2.PENDING)
        {

        }
        else if (state == TerminalStatus2.RING_BACK)
        {
            // During ring-back, CONNECTED and DISCONNECTED advance the call, and a further
            // RINGBACK re-emits "RingBack" while keeping state at RING_BACK.
            TerminalStatus idleStatus = TerminalStatus.IDLE;
            if (terminalStatus == idleStatus)
            {

            }
            else
            {
                TerminalStatus connectedStatus = TerminalStatus.CONNECTED;

                if (terminalStatus == connectedStatus)
                {
                    eventName = "Connected";
                    state = TerminalStatus2.CONNECTED;
                }
                else
                {
                    TerminalStatus dialTone = TerminalStatus.DIALTONE;
                    if (terminalStatus == dialTone)
                    {
                    }
                    else
                    {
                        TerminalStatus disconnectedStatus = TerminalStatus.DISCONNECTED;
                        if (terminalStatus == disconnectedStatus)
                        {
                            eventName = "Disconnected";
                            state = TerminalStatus2.DISCONNECTED;
                        }
                        else
                        {
                            TerminalStatus initStatus = TerminalStatus.INIT;
                            if (terminalStatus == initStatus)
                            {

                            }
                            else
                            {
                                TerminalStatus offeringStatus = TerminalStatus.OFFERING;
                                if (terminalStatus == offeringStatus)
                                {

                                }
                                else
                                {
                                    TerminalStatus ringbackStatus = TerminalStatus.RINGBACK;
                                    if (terminalStatus == ringbackStatus)
                                    {
                                        eventName = "RingBack";
                                        state = TerminalStatus2.RING_BACK;
                                    }
                                    else
                                    {
                                        TerminalStatus proceedingStatus = TerminalStatus.PROCEEDING;
                                        if (terminalStatus == proceedingStatus)
                                        {

                                        }
                                        else
                                        {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (state == TerminalStatus2.CONNECTED)
        {

            // Once connected, only DISCONNECTED moves the state; IDLE, OFFERING, RINGBACK and the
            // other statuses are ignored.
            TerminalStatus idleStatus = TerminalStatus.IDLE;
            if (terminalStatus == idleStatus)
            {

            }
            else
            {
                TerminalStatus connectedStatus = TerminalStatus.CONNECTED;

                if (terminalStatus == connectedStatus)
                {
                    // A repeated CONNECTED reports "Connected" again without changing state, so a
                    // subclass can see it more than once per call.
                    eventName = "Connected";
                }
                else
                {
                    TerminalStatus dialtoneStatus = TerminalStatus.DIALTONE;
                    if (terminalStatus == dialtoneStatus)
                    {
                    }
                    else
                    {
                        TerminalStatus disconnectedStatus = TerminalStatus.DISCONNECTED;

                        if (terminalStatus == disconnectedStatus)
                        {
                            eventName = "Disconnected";
                            state = TerminalStatus2.DISCONNECTED;
                        }
                        else
                        {
                            TerminalStatus initStatus = TerminalStatus.INIT;
                            if (terminalStatus == initStatus)
                            {

                            }
                            else
                            {
                                TerminalStatus offeringStatus = TerminalStatus.OFFERING;
                                if (terminalStatus == offeringStatus)
                                {

                                }
                                else
                                {
                                    TerminalStatus ringbackStatus = TerminalStatus.RINGBACK;
                                    if (terminalStatus == ringbackStatus)
                                    {

                                    }
                                    else
                                    {
                                        TerminalStatus proceedingStatus = TerminalStatus.PROCEEDING;

                                        if (terminalStatus == proceedingStatus)
                                        {

                                        }
                                        else
                                        {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        else if (state == TerminalStatus2.INCOMING_STATUS)
        {


        }
        else if (state == TerminalStatus2.DISCONNECTED)
        {
        }

        // Records are mapped from the schema call and terminal only when an event will be sent;
        // the event is built now but dispatched after the disconnect handling below.
        if (eventName != null)
        {
            SimpleRecord callRecord = CallStateMapper.toCallRecord(call);
            CallTerminal terminalRecord = CallStateMapper.toTerminalRecord(terminalInfo);
            event = new TerminalEvent(eventName, callRecord, terminalRecord);
        }

        // Runs for every DISCONNECTED notification whatever the current phase, including PENDING,
        // INCOMING_STATUS and DISCONNECTED, where no event is produced.
        if (terminalStatus == TerminalStatus.DISCONNECTED)
        {
            // The window controller comes from the MainService singleton; its connection field
            // supplies the socket and response listener used for the request below.
            VideoInputSender inputSender = MainService.getInstance().getWindowController();
            VideoInputSender.log.info("Send CloseCallWindowReq.");
            LegacyIpcClient ipcClient = inputSender.connection;
            try
            {
                if (ipcClient.socket == null)
                {
                    LegacyIpcClient.LOGGER.severe("socket is null");
                }
                if (ipcClient.socket.getOutputStream() == null)
                {
                    LegacyIpcClient.LOGGER.severe("socket.getOutputStream() is null");
                }
                if (ipcClient.listener == null)
                {
                    LegacyIpcClient.LOGGER.severe("listener is null");
                }
                // Each request gets a new id, and the expected response class is registered under
                // that id before writing so the listener can match the reply to this request.
                int requestId = IdGenerator.nextId();
                CloseCallWindowReq request = new CloseCallWindowReq();
                ipcClient.listener.registerType(CloseCallWindowResponse.class, requestId);
                XmlMarshaller.writeMessage(request, requestId, ipcClient.socket.getOutputStream());
                // Flushing pushes the request out before the thread starts waiting, so the peer
                // can receive it and reply.
                ipcClient.socket.getOutputStream().flush();
                Object response;
                // Block until the response for this request id has arrived.
                synchronized (ipcClient.listener.responses)
                {
                    while (true)
                    {
                        // takeResponse returns null until the reply for requestId is present. wait
                        // releases the lock on responses, and the loop checks again after each
                        // wake-up, so a wake-up for another id leads back to waiting. There is no
                        // timeout, so the thread stays blocked until the reply arrives or it is
                        // interrupted.
                        response = ipcClient.listener.takeResponse(requestId);
                        if (response != null)
                        {
                            break;
                        }
                        ipcClient.listener.responses.wait();
                    }
                }
                CloseCallWindowResponse closeResponse = (CloseCallWindowResponse) response;
            }
            catch (Exception e)
            {
                Logger ipcLog = LegacyIpcClient.LOGGER;
                Level level = Level.SEVERE;
                // Any failure in the exchange, including an interrupt while waiting, is logged at
                // SEVERE and swallowed, so the steps after the try block still run.
                LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), ipcLog, level, e);
            }

            // Posted whether or not the IPC exchange succeeded.
            VideoInputSender.postMessage("", "CloseCallWindowResp");

            // call must not be null here, because its id names the call reported as over to the
            // controller.
            ProvisionServiceProxy videoSender = MainService.getInstance().getCallController();
            String callId = call.getCallId();
            ((CallSignalSender) videoSender).sendCallOver(callId);

            // Returning to IDLE means the next notification is judged by the IDLE branch, so a new
            // call can start with OFFERING or RINGBACK.
            state = TerminalStatus2.IDLE;
        }

        // Dispatch comes last, so for a disconnect the subclass sees "Disconnected" only after the
        // call-over signal and with state already IDLE.
        if (event != null)
            dispatch(event);
    }

    /**
     * Receives at most one event per notification, and only for the transitions accepted in
     * onTerminalStatusChanged.
     */
    public abstract void dispatch(CmadEvent event);
}
