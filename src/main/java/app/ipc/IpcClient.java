/*
 * Client for a local-socket service that sends one XML request at a time and blocks the calling
 * thread until the reply with the same id comes back. The constructor connects to the address in
 * the static port and starts a MessageReaderThread on that socket. Each send method takes a new id
 * from IdGenerator, registers the expected reply class for it with the reader, writes the request,
 * then waits on the reader's responses map until takeResponse yields the reply. Failures,
 * including a reader that has ended, are caught and logged, so callers get neither a result nor an
 * error back.
 */
package app.ipc;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;

import app.call2.LogHelper;
import app.xml.request.HangUpTerminalRequest;
import app.xml.request.RoomDeviceDiscoverRequest;
import app.xml.request.SetControlLogLevelReq;
import app.xml.request.UI2CCRequest;
import app.xml.response.HangUpTerminalResp;
import app.xml.response.RoomDeviceDiscoverResp;
import app.xml.response.SetControlLogLevelResp;
import app.xml.response.UI2CCResp;
import app.util.IdGenerator;
import app.util.XmlMarshaller;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class IpcClient {
    public static final Logger LOGGER = Logger.getLogger(IpcClient.class.getName());
    public static IpcClient instance = null;
    /**
     * Static, so every client built afterwards connects to the same address; changing it does not
     * move an existing connection.
     */
    public static String port;
    /**
     * Reads replies from socket and hands them to waiting senders by message id.
     */
    public MessageReaderThread listener;
    public LocalSocket socket;

    /**
     * port must be set before construction. If connecting fails, the exception is logged and
     * listener stays null, so later sends end in a logged exception.
     */
    public IpcClient() {
        try {
            LocalSocket localSocket = new LocalSocket();
            this.socket = localSocket;
            // A LocalSocketAddress built from a name alone uses Android's abstract socket
            // namespace.
            localSocket.connect(new LocalSocketAddress(port));
            MessageReaderThread messageReaderThread = new MessageReaderThread(this.socket);
            this.listener = messageReaderThread;
            // Started once here, so each send can rely on a running reader to fill responses.
            messageReaderThread.start();
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
            // Closes a socket that was created but could not connect, or whose reader failed to
            // start; the field still refers to it afterwards.
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException closeException) {
                    LOGGER.warning("socket close failed");
                }
            }
        }
    }

    /**
     * Sends a HangUpTerminalRequest with str as call id and str2 as terminal id, then waits for
     * the HangUpTerminalResp.
     */
    public final void sendPairRequest(String str, String str2) {
        try {
            // These checks only log and execution goes on, so a missing socket or listener
            // surfaces as an exception in the lines below, caught at the end.
            if (this.socket == null) {
                LOGGER.severe("socket is null");
            }
            if (this.socket.getOutputStream() == null) {
                LOGGER.severe("socket.getOutputStream() is null");
            }
            if (this.listener == null) {
                LOGGER.severe("listener is null");
            }
            // The id tags both the request and its reply, which lets the shared reader route each
            // reply to the sender waiting for it.
            int nextId = IdGenerator.nextId();
            HangUpTerminalRequest hangUpTerminalRequest = new HangUpTerminalRequest();
            hangUpTerminalRequest.setCallId(str);
            hangUpTerminalRequest.setTerminalId(str2);
            // Register before writing: the reader looks up the class by id when the reply arrives,
            // and a reply that came in before registration would find none.
            this.listener.registerType(HangUpTerminalResp.class, nextId);
            XmlMarshaller.writeMessage(hangUpTerminalRequest, nextId, this.socket.getOutputStream());
            this.socket.getOutputStream().flush();
            Object response;
            // Waits on the same monitor the reader holds when it stores a reply and calls
            // notifyAll. The loop checks again after each wake-up because notifyAll wakes every
            // waiting sender, whatever id arrived; once the reader has closed, takeResponse throws
            // and the catch below ends the wait.
            synchronized (this.listener.responses) {
                while (true) {
                    response = this.listener.takeResponse(nextId);
                    if (response != null) {
                        break;
                    }
                    this.listener.responses.wait();
                }
            }
            HangUpTerminalResp hangUpTerminalResp = (HangUpTerminalResp) response;
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
        }
    }

    /**
     * Sends a RoomDeviceDiscoverRequest holding str and blocks for the RoomDeviceDiscoverResp,
     * with the same steps and failure handling as sendPairRequest.
     */
    public final void sendRequest(String str) {
        try {
            if (this.socket == null) {
                LOGGER.severe("socket is null");
            }
            if (this.socket.getOutputStream() == null) {
                LOGGER.severe("socket.getOutputStream() is null");
            }
            if (this.listener == null) {
                LOGGER.severe("listener is null");
            }
            int nextId = IdGenerator.nextId();
            RoomDeviceDiscoverRequest roomDeviceDiscoverRequest = new RoomDeviceDiscoverRequest();
            roomDeviceDiscoverRequest.setValue(str);
            this.listener.registerType(RoomDeviceDiscoverResp.class, nextId);
            XmlMarshaller.writeMessage(roomDeviceDiscoverRequest, nextId, this.socket.getOutputStream());
            this.socket.getOutputStream().flush();
            Object response;
            synchronized (this.listener.responses) {
                while (true) {
                    response = this.listener.takeResponse(nextId);
                    if (response != null) {
                        break;
                    }
                    this.listener.responses.wait();
                }
            }
            RoomDeviceDiscoverResp roomDeviceDiscoverResp = (RoomDeviceDiscoverResp) response;
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
        }
    }

    /**
     * Sends a SetControlLogLevelReq with the given level and blocks for the
     * SetControlLogLevelResp, following the steps of sendPairRequest.
     */
    public final void setLogLevel(LogLevel logLevel) {
        try {
            if (this.socket == null) {
                LOGGER.severe("socket is null");
            }
            if (this.socket.getOutputStream() == null) {
                LOGGER.severe("socket.getOutputStream() is null");
            }
            if (this.listener == null) {
                LOGGER.severe("listener is null");
            }
            int nextId = IdGenerator.nextId();
            SetControlLogLevelReq setControlLogLevelReq = new SetControlLogLevelReq();
            setControlLogLevelReq.setLogLevel(logLevel);
            this.listener.registerType(SetControlLogLevelResp.class, nextId);
            XmlMarshaller.writeMessage(setControlLogLevelReq, nextId, this.socket.getOutputStream());
            this.socket.getOutputStream().flush();
            Object response;
            synchronized (this.listener.responses) {
                while (true) {
                    response = this.listener.takeResponse(nextId);
                    if (response != null) {
                        break;
                    }
                    this.listener.responses.wait();
                }
            }
            SetControlLogLevelResp setControlLogLevelResp = (SetControlLogLevelResp) response;
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
        }
    }

    /**
     * Sends a UI2CCRequest carrying str and blocks for the UI2CCResp, following the steps of
     * sendPairRequest.
     */
    public final void sendNamedRequest(String str) {
        try {
            if (this.socket == null) {
                LOGGER.severe("socket is null");
            }
            if (this.socket.getOutputStream() == null) {
                LOGGER.severe("socket.getOutputStream() is null");
            }
            if (this.listener == null) {
                LOGGER.severe("listener is null");
            }
            int nextId = IdGenerator.nextId();
            UI2CCRequest uI2CCRequest = new UI2CCRequest();
            uI2CCRequest.setReq(str);
            this.listener.registerType(UI2CCResp.class, nextId);
            XmlMarshaller.writeMessage(uI2CCRequest, nextId, this.socket.getOutputStream());
            this.socket.getOutputStream().flush();
            Object response;
            synchronized (this.listener.responses) {
                while (true) {
                    response = this.listener.takeResponse(nextId);
                    if (response != null) {
                        break;
                    }
                    this.listener.responses.wait();
                }
            }
            UI2CCResp uI2CCResp = (UI2CCResp) response;
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
        }
    }
}
