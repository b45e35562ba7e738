/*
 * Reader thread that splits a socket stream into frames of a 4-byte id, a 4-byte length and an XML
 * body. It unmarshals each body into the class registered for that id and stores the result in
 * responses for the sender waiting on it. Senders call registerType before writing and then wait
 * on responses, which run fills under that map's monitor with notifyAll. Unlike
 * MessageReaderThread, end of stream does not close it: the reader sleeps 3 ms and reads again, so
 * it reaches CLOSED only when something is thrown out of its loop.
 */
package app.ipc;

import android.net.LocalSocket;

import app.call2.LogHelper;
import app.util.ByteUtils;
import app.util.XmlMarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LegacyMessageReaderThread extends Thread {
    /**
     * Expected reply class per message id; a concurrent map because senders put entries while the
     * reader gets and removes them.
     */
    public ConcurrentHashMap callbackTypes;
    public Logger logger;
    /**
     * Replies by id, guarded by its own monitor, which is also the monitor senders wait on.
     */
    public HashMap responses;
    public LocalSocket socket;
    /**
     * One of READ_MSGID, READ_LENGTH, READ_CONTENT or CLOSED; run advances it and takeResponse
     * reads it.
     */
    public String state;

    public LegacyMessageReaderThread(LocalSocket localSocket) {
        this.logger = Logger.getLogger(LegacyMessageReaderThread.class.getName());
        this.responses = new HashMap();
        this.callbackTypes = new ConcurrentHashMap();
        this.socket = localSocket;
        this.state = "READ_MSGID";
    }

    /**
     * Must be called before the request with id i is written, or run finds no class for the reply.
     */
    public final void registerType(Class cls, int i) {
        this.callbackTypes.put(i, cls);
    }

    /**
     * Returns null both for an absent id and for a stored null reply, but throws for an absent id
     * once the reader has ended. Removal means each reply is taken once.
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

    /**
     * Fills buf completely and returns its length, or returns -1 when the very first read hits end
     * of stream. End of stream after some bytes does not end the read: it sleeps 3 ms and reads
     * again, keeping what it has, so a header split across writes is joined.
     */
    private static int readHeader(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int n = in.read(buf, total, buf.length - total);
            if (n == -1) {
                if (total == 0) {
                    return -1;
                }
                try {
                    Thread.sleep(3L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                total += n;
            }
        }
        return total;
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
                    count = readHeader(inputStream, header);
                    // Nothing was read, so pause 3 ms and stay in READ_MSGID to try again.
                    if (count == -1) {
                        try {
                            Thread.sleep(3L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (count != 4) {
                        this.state = "READ_MSGID";
                    } else {
                        msgId = ByteUtils.bytesToInt(header);
                        this.state = "READ_LENGTH";
                        count = 0;
                    }
                } else if (this.state.equals("READ_LENGTH")) {
                    byte[] header = new byte[4];
                    count = readHeader(inputStream, header);
                    if (count == -1) {
                        try {
                            Thread.sleep(3L);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    } else if (count != 4) {
                        this.state = "READ_LENGTH";
                    } else {
                        length = ByteUtils.bytesToInt(header);
                        // A negative length cannot be a body size, so the frame is dropped and
                        // reading restarts at an id.
                        if (length < 0) {
                            this.logger.severe("Invalid message length, response msgId:" + msgId + " length:" + length);
                            this.state = "READ_MSGID";
                        } else {
                            this.state = "READ_CONTENT";
                        }
                        count = 0;
                    }
                } else if (this.state.equals("READ_CONTENT")) {
                    // Chunks hold at most 8192 bytes and each read asks for no more than what
                    // remains, so the next frame's header is never consumed. For length 20000 the
                    // reads ask for 8192, 8192 and 3616 bytes; for length 0 the single read asks
                    // for 0 and the body is empty.
                    byte[] chunk = new byte[Math.min(length, 8192)];
                    ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                    do {
                        int read = inputStream.read(chunk, 0, Math.min(chunk.length, length - count));
                        // End of stream in the middle of a body: wait 3 ms and retry, keeping the
                        // bytes already received.
                        if (read == -1) {
                            try {
                                Thread.sleep(3L);
                            } catch (InterruptedException e3) {
                                e3.printStackTrace();
                            }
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
                        try {
                            response = XmlMarshaller.persister.read(type, byteArrayInputStream);
                        } catch (Exception e) {
                            XmlMarshaller.logger.log(Level.SEVERE, "Fails to unmarshal from the stream for CC/MP response", e);
                            response = null;
                        }
                        // Each registration serves a single reply.
                        this.callbackTypes.remove(Integer.valueOf(msgId));
                        // Storing and notifying under the monitor the senders wait on means no
                        // waiter misses the wake-up.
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
