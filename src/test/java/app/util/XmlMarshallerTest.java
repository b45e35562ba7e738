package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.xml.request.MuteCallReq;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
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
        assertEquals(frame.length - 8, ByteUtils.bytesToInt(Arrays.copyOfRange(frame, 4, 8)));
        Object back = XmlMarshaller.readMessage(MuteCallReq.class, new String(frame, 8, frame.length - 8));

        ByteArrayOutputStream again = new ByteArrayOutputStream();
        XmlMarshaller.writeMessage(back, 7, again);
        assertArrayEquals(frame, again.toByteArray());
    }
}
