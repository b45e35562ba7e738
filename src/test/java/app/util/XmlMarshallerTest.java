/*
 * Checks XmlMarshaller's framing and logging. writeMessage emits an 8-byte header followed by the
 * XML body: a 4-byte message id, then a 4-byte body length, both read back with
 * ByteUtils.bytesToInt. readMessage parses that body back into a request object. The round-trip
 * test proves that framing the parsed object again gives the same bytes. The logging test attaches
 * a java.util.logging Handler to XmlMarshaller.logger to show the password reaches the log neither
 * when writing nor when reading.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.xml.request.CalendarRequest;
import app.xml.request.MuteCallReq;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.junit.Test;

public class XmlMarshallerTest {

    @Test
    public void frameCarriesIdLengthAndBodyThatReadsBack() {
        MuteCallReq req = new MuteCallReq();
        req.setTerminalId("t-1");
        req.setMuted(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlMarshaller.writeMessage(req, 7, out);
        byte[] frame = out.toByteArray();

        assertEquals(7, ByteUtils.bytesToInt(Arrays.copyOfRange(frame, 0, 4)));
        // The second header word must equal frame.length - 8, so the length counts only the body
        // and not the 8 header bytes.
        assertEquals(frame.length - 8, ByteUtils.bytesToInt(Arrays.copyOfRange(frame, 4, 8)));
        Object back = XmlMarshaller.readMessage(MuteCallReq.class, new String(frame, 8, frame.length - 8));

        ByteArrayOutputStream again = new ByteArrayOutputStream();
        XmlMarshaller.writeMessage(back, 7, again);
        // Byte-for-byte equality after a second write means parsing lost or changed none of the
        // fields set on the request.
        assertArrayEquals(frame, again.toByteArray());
    }

    @Test
    public void calendarRequestIsLoggedWithoutItsPassword() {
        StringBuilder log = new StringBuilder();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.append(record.getMessage()).append('\n');
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        CalendarRequest req = new CalendarRequest();
        req.setUserName("dave");
        req.setPassword("Rooms444");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The handler is removed in finally, so the static logger keeps no handler from this test
        // even when writing or reading throws.
        XmlMarshaller.logger.addHandler(handler);
        try {
            XmlMarshaller.writeMessage(req, 9, out);
            byte[] frame = out.toByteArray();
            XmlMarshaller.readMessage(CalendarRequest.class, new String(frame, 8, frame.length - 8));
        } finally {
            XmlMarshaller.logger.removeHandler(handler);
        }

        // The collected log is passed as the failure message, so a failing run shows exactly what
        // was logged.
        assertFalse(log.toString(), log.toString().contains("Rooms444"));
    }
}
