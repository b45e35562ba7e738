/*
 * Drives the exchange between MainService and the engine given by EngineStandIn in both
 * directions. An outgoing dial gets responses and progress events that move the call session
 * forward. A registration notification pushed from the engine updates RegistrationStatus. Each
 * test first waits for the engine with Host.awaitEngine.
 */
package com.rallavex.cmad.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.call4.CallRecord;
import app.model2.CallType2;
import app.notification.RegistrationStatus;
import app.registration.RegistrationPhase;
import app.xml.request.RegStateChangedReq;
import com.rallavex.cmad.mobile.android.xml.schema.CallType;
import com.rallavex.cmad.mobile.android.xml.schema.RegState;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.EngineStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class EngineExchangeTest {

    @Test
    public void dialRequestsGetRepliesAndProgressComesBackAsEvents() {
        assertTrue(Host.awaitEngine());
        MainService service = MainService.instance;
        CallRecord record = new CallRecord();
        record.name = "bob@example.test";
        record.number = "bob@example.test";
        record.callType = CallType2.SIP;
        record.state = 512;
        // makeCall takes the filled record and must accept it; createCall on the bridge then sends
        // the request whose replies the wait below depends on.
        assertTrue(service.makeCall(record));
        service.getCallBridge().createCall();

        // CreateCallResp and DialTerminalResp carry the engine's ids; ring-back and connected follow
        assertTrue(Host.idleUntil(() -> service.callSession.state == 4, 10000));
        assertNotNull(service.callSession.callInfo.value);
        assertNotNull(service.callSession.terminalInfo.terminalId);
    }

    @Test
    public void registrationNotificationReachesTheRegistrationStatus() throws Exception {
        assertTrue(Host.awaitEngine());
        RegStateChangedReq changed = new RegStateChangedReq();
        set(changed, "regState", RegState.State_Registered);
        set(changed, "callType", CallType.SIP);
        // push returns the message id, and reply uses it to wait up to 5000 ms for the app's
        // response to that one message.
        int id = EngineStandIn.get().push(EngineStandIn.CC_TO_UI, changed);

        assertNotNull(EngineStandIn.get().reply(id, 5000));
        assertTrue(Host.idleUntil(() -> RegistrationStatus.INSTANCE.sipState == RegistrationPhase.REGISTERED, 5000));
        // The notification named only the SIP call type, so the H.323 state must stay
        // UNREGISTERED.
        assertEquals(RegistrationPhase.UNREGISTERED, RegistrationStatus.INSTANCE.h323State);
    }

    /**
     * Writes a field by reflection because the test sets regState and callType directly;
     * getDeclaredField finds only fields declared on the runtime class itself, not inherited ones.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
