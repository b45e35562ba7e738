/*
 * Follows media through a call using MediaStandIn and EngineStandIn. The first test answers
 * through the call bridge and checks the encoder output, CodecProxy's decoder on a surface, audio
 * rendering and capture, and their teardown on hang-up. The second drives ConversationActivity's
 * video grid through IncomingCallTest.ring: it adds a participant, double-taps into full screen
 * and shares content. The third makes AudioTrack setup fail. The last sets link properties on
 * Robolectric's ConnectivityManager shadow to check DnsAddressDelegate.
 */
package com.rallavex.cmad.mobile.android.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import app.h264codec.H264Decoder;
import com.rallavex.cmad.mobile.android.IncomingCallTest;
import com.rallavex.cmad.mobile.android.conv.phone.ConversationActivity;
import com.rallavex.cmad.mobile.android.conv.phone.FrameContainer;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.widget.svc.VideoGroupView;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.certificate.DnsAddressDelegate;
import java.net.InetAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import standin.EngineStandIn;
import standin.Host;
import standin.MediaStandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void connectedCallEncodesAndDecodesVideoAndRunsAudioUntilHangUp() {
        assertTrue(Host.awaitEngine());
        EngineStandIn.get().incomingCall("dave");
        // State 3 is the ringing state, as in IncomingCallTest; the session can be null until the
        // call arrives.
        assertTrue(Host.idleUntil(() -> MainService.instance.callSession != null && MainService.instance.callSession.state == 3, 5000));
        MainService.instance.getCallBridge().answerCall();
        // Waits until a media session exists and has produced encoded output.
        assertTrue(Host.idleUntil(() -> MediaStandIn.current() != null && MediaStandIn.current().encoded != null, 5000));

        MediaStandIn media = MediaStandIn.current();
        // The encoded bytes must equal the source frame byte for byte.
        assertArrayEquals(media.frame, media.encoded);
        // initCodec on LOCAL_SSRC, which the running call already encodes, returns false.
        assertFalse(CodecProxy.initCodec(MediaStandIn.LOCAL_SSRC, 2));
        // Giving the remote ssrc a surface starts its H264Decoder; a SurfaceTexture with texture
        // name 0 is enough here.
        CodecProxy.setSurface(media.remoteSsrc, new Surface(new SurfaceTexture(0)));
        assertTrue(((H264Decoder) CodecProxy.getCodec(media.remoteSsrc)).running.get());
        assertTrue(media.sink.rendering.get());
        assertTrue(Host.idleUntil(() -> media.source.capturing.get(), 5000));

        MainService.instance.getCallBridge().hangUp();
        // Hang-up clears the current media session and the local codec.
        assertTrue(Host.idleUntil(() -> MediaStandIn.current() == null, 5000));
        assertNull(CodecProxy.getCodec(MediaStandIn.LOCAL_SSRC));
        // The audio track and recorder are released later than the session ends, so the test polls
        // for both to become null.
        assertTrue(Host.idleUntil(() -> media.sink.audioTrack == null && media.source.recorder == null, 5000));
    }

    @Test
    public void answeredCallShowsThePeopleCellsTheLocalPreviewAFullScreenCellAndContent() {
        ConversationActivity call = IncomingCallTest.ring();
        call.findViewById(R.id.conn_mt_answer_btn).performClick();
        VideoGroupView[] people = new VideoGroupView[1];
        // The grid view is null until the screen has inflated it, and the array carries it out of
        // the lambda; the remote ssrc's cell appears once media starts.
        assertTrue(Host.idleUntil(() -> MediaStandIn.current() != null && (people[0] = call.findViewById(R.id.phone_main_view)) != null
                && people[0].cells.containsKey(MediaStandIn.current().remoteSsrc), 10000));
        assertEquals(View.VISIBLE, people[0].cells.get(MediaStandIn.current().remoteSsrc).videoView.getVisibility());
        assertTrue(call.findViewById(R.id.phone_local_view).isShown());

        EngineStandIn.get().join("frank");
        assertTrue(Host.idleUntil(() -> people[0].cells.size() == 2, 5000));
        // Two taps 100 ms apart, each with down at now + i * 100 and up 50 ms later, form a double
        // tap at one point of the grid.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            people[0].dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            people[0].dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertTrue(people[0].fullScreenCell.videoView.isShown());
        // The double tap shows one cell full screen and leaves exactly one cell's video visible.
        assertTrue(people[0].cells.values().stream().filter(cell -> cell.videoView.isShown()).count() == 1);

        EngineStandIn.get().shareContent();
        FrameContainer pages = call.findViewById(R.id.frame_container);
        // Shared content adds a third page, and the pager moves to it at index 2.
        assertTrue(Host.idleUntil(() -> pages.getAdapter().getCount() == 3 && pages.getCurrentItem() == 2, 5000));
        assertTrue(call.findViewById(R.id.phone_content_view).isShown());
        call.findViewById(R.id.toolbar_conv_hangup).performClick();
        assertTrue(Host.idleUntil(() -> MediaStandIn.current() == null, 5000));
    }

    @Test
    public void speakerThatCannotStartIsReportedOnTheCallScreen() {
        // A minimum buffer size of -1 (AudioTrack.ERROR) makes audio output setup fail once the
        // call is answered.
        ShadowAudioTrack.setMinBufferSize(-1);
        ConversationActivity call = IncomingCallTest.ring();
        call.findViewById(R.id.conn_mt_answer_btn).performClick();
        assertTrue(Host.idleUntil(() -> call.getString(R.string.RPM_AUDIO_INITIALIZE_ERROR).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the failure the sink holds no audio track, yet the call continues until the
        // hang-up below.
        assertNull(MediaStandIn.current().sink.audioTrack);
        call.findViewById(R.id.toolbar_conv_hangup).performClick();
        assertTrue(Host.idleUntil(() -> MediaStandIn.current() == null, 5000));
    }

    @Test
    public void dnsServersAreThoseOfTheActiveNetworkAndOfTheVpn() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setLinkProperties(manager.getActiveNetwork(), properties("wlan0", "192.0.2.53"));
        // A connected VPN network with id 77 whose link lists its own DNS server on tun0.
        Network vpn = ShadowNetwork.newInstance(77);
        shadowOf(manager).addNetwork(vpn, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_VPN, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(manager).setLinkProperties(vpn, properties("tun0", "198.51.100.53"));

        // getDnsAddress reads the active network's server, while getVpnDnsAddress reads the VPN
        // network's server.
        assertEquals("192.0.2.53", DnsAddressDelegate.getDnsAddress());
        assertEquals("198.51.100.53", DnsAddressDelegate.getVpnDnsAddress());
    }

    /**
     * Builds link properties with one interface name and one DNS server; getByName on a literal IP
     * address does no lookup.
     */
    private static LinkProperties properties(String name, String dns) throws Exception {
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName(name);
        properties.addDnsServer(InetAddress.getByName(dns));
        return properties;
    }
}
