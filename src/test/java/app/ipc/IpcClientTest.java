/*
 * Checks the two IPC clients against the engine's named ports and against a bare loopback socket.
 * Each test sets the static port field before constructing a client, since the constructor
 * connects at once; in the socket test engine.accept only returns because the constructor has
 * already connected. After requests return, each client's listener thread exists and has recorded
 * no callback types.
 */
package app.ipc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.EngineHelper;
import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpcClientTest {

    @Test(timeout = 10000)
    public void callControlRequestsReturnWithTheEngineReply() {
        // EngineHelper.port looks the port up by channel name; it must be assigned before new
        // IpcClient reads it.
        IpcClient.port = EngineHelper.port("UiToCallControl");
        IpcClient client = new IpcClient();
        client.sendPairRequest("call-1", "term-1");
        client.sendNamedRequest("startAutoDiscovery");

        assertNotNull(client.listener);
        assertTrue(client.listener.callbackTypes.isEmpty());
    }

    /** The engine closing its side ends the reader, and a request then returns instead of waiting. */
    @Test(timeout = 10000)
    public void aRequestReturnsOnceTheReplyReaderHasEnded() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 1 on loopback holds just this
        // client's connection.
        try (ServerSocket engine = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            IpcClient.port = String.valueOf(engine.getLocalPort());
            IpcClient client = new IpcClient();
            try (Socket channel = engine.accept()) {
                // Closing only the output side hands the client's reader end of stream while the
                // socket itself stays open.
                channel.shutdownOutput();
                client.listener.join();
                Thread request = new Thread(() -> client.sendPairRequest("call-1", "term-1"));
                request.start();
                // The request runs on its own thread with a five-second join, so a request that
                // blocked shows as a live thread instead of hanging the test.
                request.join(5000);
                assertFalse(request.isAlive());
            }
        }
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
