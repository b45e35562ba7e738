/*
 * Reader thread that splits the socket stream into frames of a 4-byte id, a 4-byte length and an
 * XML body. It turns each body into the reply class a sender registered for that id and puts it in
 * responses with notifyAll, so the waiting sender wakes. End of stream at any point returns from
 * run; the finally block then marks the state CLOSED and wakes all waiters, so takeResponse throws
 * for any id still pending instead of leaving senders blocked.
 */
package app.ipc;

import android.net.LocalSocket;

import app.call2.LogHelper;
import app.util.ByteUtils;
import app.util.XmlMarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class MessageReaderThread extends Thread {
    /**
     * Reply class per id; senders put entries, and run gets and removes them.
     */
    public ConcurrentHashMap callbackTypes;
    public Logger logger;
    /**
     * Replies by id; run stores into it while holding its monitor, which is also the monitor
     * senders wait on.
     */
    public HashMap responses;
    public LocalSocket socket;
    /**
     * READ_MSGID, READ_LENGTH or READ_CONTENT while reading, and CLOSED once run has ended.
     */
    public String state;

    public MessageReaderThread(LocalSocket localSocket) {
        this.logger = Logger.getLogger(MessageReaderThread.class.getName());
        this.responses = new HashMap();
        this.callbackTypes = new ConcurrentHashMap();
        this.socket = localSocket;
        this.state = "READ_MSGID";
    }

    /**
     * Must precede writing the request with id i, since run looks up the class by id when the
     * reply comes.
     */
    public final void registerType(Class cls, int i) {
        this.callbackTypes.put(i, cls);
    }

    /**
     * Returns null both when the id is absent and when the stored reply is null, but throws for
     * an absent id once the reader has ended. Removal means each reply is taken once.
     */
    public final synchronized Object takeResponse(int i) {
        if (!this.responses.containsKey(i)) {
            // Once the reader has ended no reply can come, so the waiting request ends here.
            if ("CLOSED".equals(this.state)) {
                throw new IllegalStateException("reply reader ended");
            }
            return null;
        }
        return this.responses.remove(Integer.valueOf(i));
    }

    @Override
    public final void run() {
        try {
            InputStream inputStream = this.socket.getInputStream();
            int length = 0;
            int count = 0;
            int msgId = 0;
            while (true) {
                if (this.state.equals("READ_MSGID")) {
                    byte[] header = new byte[4];
                    // End of stream gives -1 and ends the thread; a short read is completed
                    // before the id is decoded.
                    count = inputStream.read(header, 0, 4);
                    while (count != -1 && count < 4) {
                        int read = inputStream.read(header, count, 4 - count);
                        count = read == -1 ? -1 : count + read;
                    }
                    if (count == -1) {
                        return;
                    } else {
                        msgId = ByteUtils.bytesToInt(header);
                        this.state = "READ_LENGTH";
                        count = 0;
                    }
                } else if (this.state.equals("READ_LENGTH")) {
                    byte[] header = new byte[4];
                    count = inputStream.read(header, 0, 4);
                    // Same completion loop as for the id: a 4-byte length may arrive over several
                    // reads.
                    while (count != -1 && count < 4) {
                        int read = inputStream.read(header, count, 4 - count);
                        count = read == -1 ? -1 : count + read;
                    }
                    if (count == -1) {
                        return;
                    } else {
                        length = ByteUtils.bytesToInt(header);
                        // A negative length is logged and the frame is dropped; reading resumes at
                        // an id.
                        if (length < 0) {
                            this.logger.severe("Invalid message length, response msgId:" + msgId + " length:" + length);
                            this.state = "READ_MSGID";
                        } else {
                            this.state = "READ_CONTENT";
                        }
                        count = 0;
                    }
                } else if (this.state.equals("READ_CONTENT")) {
                    // Bodies are read in chunks of at most 8192 bytes, never asking past the
                    // remaining length, so the next frame's header stays in the stream. Length
                    // 20000 asks for 8192, 8192, then 3616; length 0 makes one zero-byte read.
                    byte[] chunk = new byte[Math.min(length, 8192)];
                    ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                    do {
                        int read = inputStream.read(chunk, 0, Math.min(chunk.length, length - count));
                        // End of stream inside a body ends the thread, and the partial body is
                        // discarded.
                        if (read == -1) {
                            return;
                        } else {
                            received.write(chunk, 0, read);
                            count += read;
                        }
                    } while (count < length);
                    byte[] content = received.toByteArray();
                    if (count != length) {
                        this.logger.severe("Exceed expecting bytes, response msgId:" + msgId + " length:" + length);
                    } else {
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content, 0, count);
                        Class type = (Class) this.callbackTypes.get(msgId);
                        Object response;
                        // Read leniently: children the reply class does not declare are skipped.
                        try {
                            response = XmlMarshaller.persister.read(type, byteArrayInputStream, false);
                        } catch (Exception e) {
                            // A body that cannot be read is stored as null under its id.
                            XmlMarshaller.logger.log(Level.SEVERE, "Fails to unmarshal from the stream for CC/MP response", e);
                            response = null;
                        }
                        // The registration is used for a single reply.
                        this.callbackTypes.remove(Integer.valueOf(msgId));
                        // Storing and notifying under the monitor senders wait on means a sender
                        // cannot check, miss the reply, and then sleep through its notifyAll.
                        synchronized (this.responses) {
                            this.responses.put(msgId, response);
                            this.responses.notifyAll();
                        }
                        this.state = "READ_MSGID";
                        count = 0;
                    }
                }
            }
        } catch (Exception e4) {
            LogHelper.logException(e4, android.support.v4.media.StringBuilders.of("Catch Exception: "), this.logger, Level.SEVERE, e4);
        } finally {
            // Wakes the requests still waiting, which then find the reader closed.
            synchronized (this.responses) {
                this.state = "CLOSED";
                this.responses.notifyAll();
            }
        }
    }
}
