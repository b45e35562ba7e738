/*
 * Converts objects to and from XML through one shared Simple XML Persister and logs each message,
 * showing only a name for listed request types. writeMessage frames the XML for a stream, while
 * readMessage parses a whole XML string. Both log failures instead of throwing, and readMessage
 * then returns null.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.core.Persister;

public final class XmlMarshaller {

    public static Persister persister = new Persister();

    public static Logger logger = Logger.getLogger(XmlMarshaller.class.getName());

    // For these requests only the class name is logged, not the XML body
    public static boolean isKnownRequest(Object obj) {
        String reqName = obj.getClass().getSimpleName();
        return reqName.equals("PPCIPConnectReq") ||
                reqName.equals("SendConfPasswordReq") ||
                reqName.equals("GDSInitReq") ||
                reqName.equals("LDAPInitReq") ||
                reqName.equals("LoginProvisionServerReq") ||
                reqName.equals("ProvisionResultReq") ||
                reqName.equals("RetrieveCalendarReq") ||
                reqName.equals("CalendarRequest");
    }

    /**
     * Frame layout: a 4-byte big-endian id, a 4-byte big-endian XML length, then the XML. For
     * example, id 7 with a 120-byte body starts 00 00 00 07 00 00 00 78. The method is
     * synchronized so frames from concurrent callers of it don't interleave.
     */
    public static synchronized void writeMessage(Object obj, int id, OutputStream out) {
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            // The object is serialized to a buffer first so its length is known before anything
            // reaches out.
            persister.write(obj, message);

            if (isKnownRequest(obj)) {
                logger.info(obj.getClass().getName());
            } else {
                logger.info(message.toString());
            }

            byte b[] = ByteBuffer.allocate(4).putInt(id).array();
            out.write(b);

            System.out.println("msg id " + id);
            System.out.println("msg length " + message.size());

            b = ByteBuffer.allocate(4).putInt(message.size()).array();
            out.write(b);

            message.writeTo(out);
            out.flush();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Fails to marshal the object to xml", e);
        }
    }

    public static Object readMessage(Class<?> clazz, String msg) {
        Object obj = null;
        try {
            String tmp = msg;
            // Logs the first listed name found anywhere in the text, or the whole message if none
            // appears.
            for (String knownReq : "PPCIPConnectReq,SendConfPasswordReq,GDSInitReq,LDAPInitReq,LoginProvisionServerReq,ProvisionResultReq,CalendarListReq,RetrieveCalendarReq"
                    .split(",")) {
                if (msg.contains(knownReq)) {
                    tmp = knownReq;
                    break;
                }
            }
            logger.info(tmp);

            obj = persister.read(clazz, msg);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Fails to unmarshal from the stream", e);
        }

        return obj;
    }
}
