package app.ipc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.EngineHelper;
import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpcClientTest {

    @Test(timeout = 10000)
    public void callControlRequestsReturnWithTheEngineReply() {
        IpcClient.port = EngineHelper.port("UiToCallControl");
        IpcClient client = new IpcClient();
        client.sendPairRequest("call-1", "term-1");
        client.sendNamedRequest("startAutoDiscovery");

        assertNotNull(client.listener);
        assertTrue(client.listener.callbackTypes.isEmpty());
    }

    @Test(timeout = 10000)
    public void mediaRequestsReturnWithTheEngineReply() {
        LegacyIpcClient.port = EngineHelper.port("UiToMp");
        LegacyIpcClient client = new LegacyIpcClient();
        client.setLogLevel(LogLevel.LOG_DEBUG);
        client.sendRequest("setEncoderMultithread");

        assertNotNull(client.listener);
        assertTrue(client.listener.callbackTypes.isEmpty());
    }
}
