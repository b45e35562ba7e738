package standin;

import android.media.MediaFormat;

import com.rallavex.cmad.mobile.android.audio.AudioSink;
import com.rallavex.cmad.mobile.android.audio.AudioSource;
import com.rallavex.cmad.mobile.android.codec.CodecProxy;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stands in for the native media processor's media side while a call is connected, calling the
 * app's classes as the engine does through JNI: it starts the audio sink and source, plays through
 * the sink what the source captured (the far end echoes it), encodes a camera frame each 100 ms with
 * CodecProxy's encoder of the local ssrc and hands the encoded frame to the decoder of the far end's
 * ssrc. The camera is a plain grey frame. The host's MediaCodec gets an H.264 encoder and decoder
 * with buffers for 720p frames that pass their input through, as Robolectric's codecs do.
 */
public final class MediaStandIn {
    public static final int LOCAL_SSRC = 1;
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;
    private static MediaStandIn call;

    public final AudioSink sink = new AudioSink();
    public final AudioSource source = new AudioSource();
    public final int remoteSsrc;
    public final byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
    /** The encoder's last output. */
    public volatile byte[] encoded;
    private final BlockingQueue<byte[]> heard = new LinkedBlockingQueue<>(50);
    private volatile boolean running = true;
    private Thread video;

    static {
        ShadowMediaCodec.CodecConfig h264 = new ShadowMediaCodec.CodecConfig(1382400, 1382400, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, h264);
    }

    private MediaStandIn(int remoteSsrc) {
        this.remoteSsrc = remoteSsrc;
        Arrays.fill(frame, (byte) 0x80);
    }

    /** The media of the connected call, or null. */
    public static synchronized MediaStandIn current() {
        return call;
    }

    static synchronized void connected(int remoteSsrc) {
        if (call == null) {
            call = new MediaStandIn(remoteSsrc);
            call.start();
        }
    }

    static synchronized void disconnected() {
        if (call != null) {
            call.stop();
            call = null;
        }
    }

    private void start() {
        sink.startRender();
        source.startCapture(48000);
        CodecProxy.initCodec(LOCAL_SSRC, 2);
        CodecProxy.configCodec(LOCAL_SSRC, WIDTH, HEIGHT, 256000, 10);
        CodecProxy.initCodec(remoteSsrc, 1);
        CodecProxy.configCodec(remoteSsrc, WIDTH, HEIGHT, 0, 0);
        video = new Thread(() -> {
            while (running) {
                CodecProxy.pushIn(LOCAL_SSRC, frame);
                byte[] out = CodecProxy.pullOut(LOCAL_SSRC);
                if (out != null) {
                    encoded = out;
                    CodecProxy.pushIn(remoteSsrc, out);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "media stand-in video");
        video.setDaemon(true);
        video.start();
    }

    private void stop() {
        running = false;
        try {
            video.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sink.stopRender();
        source.stopCapture();
        CodecProxy.destroyCodec(LOCAL_SSRC);
        CodecProxy.destroyCodec(remoteSsrc);
    }

    /** A captured 20 ms frame, kept for playback. */
    void captured(byte[] data) {
        heard.offer(data.clone());
    }

    /** The next frame to play, or null when nothing was captured since. */
    byte[] toPlay() {
        return heard.poll();
    }
}
