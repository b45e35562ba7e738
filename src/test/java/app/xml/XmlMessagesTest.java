/*
 * Parses hand-written XML into request classes through XmlMarshaller.readMessage and checks the
 * result, either by writing it back with writeMessage or by reading its getters; each test pins
 * one mapping from elements to fields.
 */
package app.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.XmlMarshaller;
import app.xml.request.ContactsResultNotifyReq;
import app.xml.request.PpcipStatusChangedReq;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class XmlMessagesTest {

    @Test
    public void ppcipStatusChangeKeepsBothStatuses() {
        Object read = XmlMarshaller.readMessage(PpcipStatusChangedReq.class, "<PPCIPStatusChangedReq>"
                + "<newStatus>PPCIP_STAT_CONNECTED</newStatus><oldStatus>PPCIP_STAT_IDLE</oldStatus></PPCIPStatusChangedReq>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlMarshaller.writeMessage(read, 1, out);

        String xml = out.toString();
        // Both values must survive, so newStatus and oldStatus land in separate fields rather than
        // one overwriting the other.
        assertTrue(xml, xml.contains("PPCIP_STAT_CONNECTED") && xml.contains("PPCIP_STAT_IDLE"));
    }

    @Test
    public void directoryResultReadsEveryContact() {
        ContactsResultNotifyReq result = (ContactsResultNotifyReq) XmlMarshaller.readMessage(
                ContactsResultNotifyReq.class, "<ContactsResultNotifyReq><pattern>ar</pattern>"
                + "<DirectoryContact><ldapUserName>alice</ldapUserName></DirectoryContact>"
                + "<DirectoryContact><ldapUserName>frank</ldapUserName></DirectoryContact></ContactsResultNotifyReq>");

        // Repeated DirectoryContact elements collect into one list in document order, so index 1
        // is the second element.
        assertEquals(2, result.getDirectoryContact().size());
        assertEquals("frank", result.getDirectoryContact().get(1).getLdapUserName());
    }
}
