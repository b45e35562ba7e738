/*
 * Tests CallControlToUiThread against the engine driven through EngineStandIn. Before each test a
 * fresh event queue is installed and a reader thread is started on the CallControlToUi channel.
 * Requests go in as XML over a LocalSocket to the UiToCallControl channel. The tests check the
 * events that reach the view model and the terminal status that reaches ListenerHolder.
 */
package app.callback;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.app.Application;
import app.EngineHelper;
import app.event.CmadEvent;
import app.event.ContactSearchResult;
import app.event.NicChangedEvent;
import app.event.ProvisionStatusChangedEvent;
import app.event.RegStateChangedEvent;
import app.event.ValueResultEvent;
import app.model2.CallType2;
import app.sip.model.RegistrationInfo;
import app.sip.model.ResultCode;
import app.util.XmlMarshaller;
import app.xml.request.GetContactsRequest;
import app.xml.request.LoginProvisionServerReq;
import app.xml.request.NicChangedReq;
import app.xml.response.NicChangedResp;
import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalInfo;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalStatus;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.EngineStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallControlToUiThreadTest {
    private BlockingQueue<CmadEvent> events;

    @Before
    public void startReader() {
        // The view model is installed before the reader starts, so no event arrives before the
        // queue exists. The static port is likewise set before start.
        events = EngineHelper.events();
        CallControlToUiThread.port = EngineHelper.port("CallControlToUi");
        new CallControlToUiThread().start();
    }

    @Test
    public void notificationIsAnsweredUnderItsIdAndReachesTheViewModel() throws Exception {
        Object nic = XmlMarshaller.readMessage(NicChangedReq.class,
                "<NicChangedReq><strNewIpAddr>10.1.2.3</strNewIpAddr></NicChangedReq>");
        // push returns the id of the message. reply waits up to 5000 ms for the answer that
        // carries that id.
        int id = EngineStandIn.get().push(EngineStandIn.CC_TO_UI, nic);

        assertTrue(EngineStandIn.get().reply(id, 5000) instanceof NicChangedResp);
        // poll yields null after five seconds, so a missing event fails the test when its field is
        // read.
        assertEquals("10.1.2.3", ((NicChangedEvent) events.poll(5, SECONDS)).netAddress);
    }

    @Test
    public void signInIsProvisionedThenRegisteredAndEachResultArrivesAsAnEvent() throws Exception {
        // This password is expected to provision and register, in contrast to "wrong" below.
        signIn("Builder22");

        // Three events are expected in this order: the provisioning result, then a registration
        // state 1, then a state 3.
        RegistrationInfo provisioned = ((ProvisionStatusChangedEvent) events.poll(5, SECONDS)).provisionInfo;
        RegStateChangedEvent registering = (RegStateChangedEvent) events.poll(5, SECONDS);
        RegStateChangedEvent registered = (RegStateChangedEvent) events.poll(5, SECONDS);
        assertEquals(ResultCode.PROVISION_SUCCESS, provisioned.resultCode);
        // The user name sent is local\bob, yet the SIP URI expected back is only bob.
        assertEquals("bob", provisioned.sipAccount.sipUri);
        assertEquals(CallType2.SIP, registered.callType);
        assertEquals(1, registering.state);
        assertEquals(3, registered.state);
    }

    @Test
    public void wrongPasswordIsProvisionedAsInvalidCredential() throws Exception {
        signIn("wrong");

        ProvisionStatusChangedEvent result = (ProvisionStatusChangedEvent) events.poll(5, SECONDS);
        assertEquals(ResultCode.INVALID_CREDENTIAL, result.provisionInfo.resultCode);
    }

    @Test
    public void directorySearchResultArrivesWithEveryMatchingEntry() throws Exception {
        GetContactsRequest search = new GetContactsRequest();
        search.setPattern("archer*");
        send(search);

        ContactSearchResult result = (ContactSearchResult) ((ValueResultEvent) events.poll(5, SECONDS)).result;
        // A single reply carries both matches; the second one has entry id frank.
        assertEquals(1, result.errCode);
        assertEquals(2, result.contacts.size());
        assertEquals("frank", result.contacts.get(1).entryId);
    }

    /**
     * The password goes through JNICollection.AESSecEncrypt before it is placed in LoginInfo.
     */
    private static void signIn(String password) throws Exception {
        LoginInfo login = new LoginInfo();
        login.setServerAddress("prov.example.test");
        login.setUserName("local\\bob");
        login.setPassword(com.rallavex.cmad.mobile.android.JNICollection.AESSecEncrypt(password));
        LoginProvisionServerReq request = new LoginProvisionServerReq();
        request.setLoginInfo(login);
        send(request);
    }

    /**
     * Each request opens its own LocalSocket to the UiToCallControl channel and is written by
     * XmlMarshaller with 1 as its second argument.
     */
    private static void send(Object request) throws Exception {
        LocalSocket socket = new LocalSocket();
        socket.connect(new LocalSocketAddress(EngineHelper.port("UiToCallControl")));
        XmlMarshaller.writeMessage(request, 1, socket.getOutputStream());
    }

    @Test
    public void incomingCallReachesTheStatusListenerAsOffering() throws Exception {
        BlockingQueue<Object[]> statuses = new LinkedBlockingQueue<>();
        ListenerHolder.instance = new ListenerHolder();
        // Replaces the listener holder with one that queues each (call, terminal, status) triple.
        ListenerHolder.instance.listener = (call, terminal, status) -> statuses.add(new Object[] {call, terminal, status});

        // incomingCall returns the terminal id that the OFFERING status must carry, along with the
        // caller's display name.
        String terminalId = EngineStandIn.get().incomingCall("dave");

        Object[] offered = statuses.poll(5, SECONDS);
        assertEquals(TerminalStatus.OFFERING, offered[2]);
        assertEquals(terminalId, ((TerminalInfo) offered[1]).getTerminalId());
        assertEquals("Dave Dalton", ((TerminalInfo) offered[1]).getSrcDisplayName());
    }
}
