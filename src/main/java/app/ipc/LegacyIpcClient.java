/*
 * Sends log-level and UI2MP requests over its own local socket, blocking the caller until the
 * reply with the matching id arrives. The constructor connects to the static port and starts a
 * MessageReaderThread, not a LegacyMessageReaderThread. Each send registers the expected reply
 * class under a fresh id, writes the request, and waits on the reader's responses map. Failures
 * are caught and logged, never returned.
 */
package app.ipc;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;

import app.call2.LogHelper;
import app.xml.request.SetMpLogLevelReq;
import app.xml.request.UI2MPRequest;
import app.xml.response.SetMPLogLevelResponse;
import app.xml.response.UI2MPResp;
import app.util.IdGenerator;
import app.util.XmlMarshaller;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Same request and reply scheme as IpcClient, on its own socket with a MessageReaderThread.
 */
public final class LegacyIpcClient {
    public static final Logger LOGGER = Logger.getLogger(LegacyIpcClient.class.getName());
    public static LegacyIpcClient instance = null;
    /**
     * Separate from IpcClient.port, so the two clients can reach different addresses.
     */
    public static String port;
    public MessageReaderThread listener;
    public LocalSocket socket;

    /**
     * port must be set before construction. A failed connect is only logged and leaves
     * listener null.
     */
    public LegacyIpcClient() {
        try {
            LocalSocket localSocket = new LocalSocket();
            this.socket = localSocket;
            // A name-only address, so the abstract namespace is used.
            localSocket.connect(new LocalSocketAddress(port));
            MessageReaderThread messageReaderThread = new MessageReaderThread(this.socket);
            this.listener = messageReaderThread;
            messageReaderThread.start();
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
            // Closes the half-set-up socket; the field keeps pointing at it.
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
     * Sends a SetMpLogLevelReq with the given level and waits for the SetMPLogLevelResponse.
     */
    public final void setLogLevel(LogLevel logLevel) {
        try {
            // These checks only log; a null socket or listener then fails further down and is
            // caught.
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
            SetMpLogLevelReq setMpLogLevelReq = new SetMpLogLevelReq();
            setMpLogLevelReq.setLogLevel(logLevel);
            // Registered before the write so the reader already has the reply class when the
            // answer with this id comes in.
            this.listener.registerType(SetMPLogLevelResponse.class, nextId);
            XmlMarshaller.writeMessage(setMpLogLevelReq, nextId, this.socket.getOutputStream());
            this.socket.getOutputStream().flush();
            Object response;
            // Checks again after each notifyAll from the reader, since a wake-up can be for any
            // id; a closed reader makes takeResponse throw, which ends the wait through the catch.
            synchronized (this.listener.responses) {
                while (true) {
                    response = this.listener.takeResponse(nextId);
                    if (response != null) {
                        break;
                    }
                    this.listener.responses.wait();
                }
            }
            SetMPLogLevelResponse setMPLogLevelResponse = (SetMPLogLevelResponse) response;
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
        }
    }

    /**
     * Sends a UI2MPRequest carrying str and waits for the UI2MPResp, in the same steps as
     * setLogLevel.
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
            UI2MPRequest uI2MPRequest = new UI2MPRequest();
            uI2MPRequest.setReq(str);
            // Same order as above: register the reply class, then write and flush.
            this.listener.registerType(UI2MPResp.class, nextId);
            XmlMarshaller.writeMessage(uI2MPRequest, nextId, this.socket.getOutputStream());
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
            UI2MPResp uI2MPResp = (UI2MPResp) response;
        } catch (Exception e) {
            LogHelper.logException(e, android.support.v4.media.StringBuilders.of("Catch Exception: "), LOGGER, Level.SEVERE, e);
        }
    }
}
