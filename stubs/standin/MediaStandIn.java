package standin;

import android.media.MediaFormat;

import com.rallavex.cmad.mobile.android.audio.AudioSink;
import com.rallavex.cmad.mobile.android.audio.AudioSource;
import com.rallavex.cmad.mobile.android.codec.CodecProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stands in for the native media processor's media side while a call is connected, calling the
 * app's classes as the engine does through JNI: it starts the audio sink and source (the device's
 * microphone gives its samples in real time), plays through the sink what the source captured (the
 * far end echoes it), encodes a camera frame each 100 ms with CodecProxy's encoder of the local
 * ssrc and hands the encoded frame to the decoder of the far end's ssrc. The camera is a plain grey
 * frame. Once the far end shares content, it also hands a grey frame of the content's size to the
 * decoder of the content's ssrc each 100 ms. Each channel (ATX, ARX, PVTX, PVRX, CVRX) counts its
 * frames and bytes, the frames lost (a captured frame the playback queue has no room for) and its
 * jitter, the deviation of the frame spacing from the frame time smoothed as RFC 3550 does; poll()
 * hands them over. The host's MediaCodec gets an H.264 encoder and decoder with buffers for 720p
 * frames that pass their input through, as Robolectric's codecs do.
 */
public final class MediaStandIn {
    public static final int LOCAL_SSRC = 1;
    static final int WIDTH = 320;
    static final int HEIGHT = 240;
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
    /** The far end's content: ssrc, width and height; null until it shares. */
    volatile int[] content;
    private volatile byte[] contentFrame;
    /** Per channel: frames, bytes, frames lost since the last poll; last frame's time (ns); jitter (us). */
    private final Map<String, long[]> counted = new HashMap<>();
    private long polled = System.currentTimeMillis();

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
        // the device's microphone gives its samples (16-bit, 48 kHz mono) as they are spoken
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 96);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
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
                    count("PVTX", out.length, false, 100);
                    CodecProxy.pushIn(remoteSsrc, out);
                    count("PVRX", out.length, false, 100);
                }
                int[] shared = content;
                if (shared != null) {
                    CodecProxy.pushIn(shared[0], contentFrame);
                    count("CVRX", contentFrame.length, false, 100);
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
        if (content != null) {
            CodecProxy.destroyCodec(content[0]);
        }
    }

    /** The far end shares content of that size: its frames go to the decoder of the ssrc. */
    void share(int ssrc, int width, int height) {
        if (content == null) {
            CodecProxy.initCodec(ssrc, 1);
            CodecProxy.configCodec(ssrc, width, height, 0, 0);
            contentFrame = new byte[width * height * 3 / 2];
            Arrays.fill(contentFrame, (byte) 0x80);
            content = new int[] {ssrc, width, height};
        }
    }

    private synchronized void count(String channel, int bytes, boolean lost, long frameMillis) {
        long[] n = counted.computeIfAbsent(channel, c -> new long[5]);
        long now = System.nanoTime();
        if (lost) {
            n[2]++;
            return;
        }
        n[0]++;
        n[1] += bytes;
        if (n[3] != 0) {
            n[4] += (Math.abs((now - n[3]) / 1000 - frameMillis * 1000) - n[4]) / 16;
        }
        n[3] = now;
    }

    /**
     * Each channel's count since the last poll: frames, bytes, frames lost, jitter (ms) and the
     * milliseconds since the last poll.
     */
    synchronized Map<String, long[]> poll() {
        long now = System.currentTimeMillis();
        Map<String, long[]> counts = new HashMap<>();
        for (Map.Entry<String, long[]> channel : counted.entrySet()) {
            long[] n = channel.getValue();
            counts.put(channel.getKey(), new long[] {n[0], n[1], n[2], n[4] / 1000, Math.max(1, now - polled)});
            n[0] = n[1] = n[2] = 0;
        }
        polled = now;
        return counts;
    }

    /** A captured 20 ms frame, kept for playback. */
    void captured(byte[] data) {
        count("ATX", data.length, false, 20);
        count("ARX", data.length, !heard.offer(data.clone()), 20);
    }

    /** The next frame to play, or null when nothing was captured since. */
    byte[] toPlay() {
        return heard.poll();
    }
}
