/*
 * Decodes H.264 into a Surface and rebuilds the codec whenever the frame size or the surface
 * changes. configure2 and setSurface store the new value, then pause, and resume only when the
 * value is usable; resumeCodec also refuses to start without both a format and a surface.
 * pauseCodec and resumeCodec share a lock and the running flag, so a resume while running does
 * nothing, and the old codec is closed on its own thread. While running, a render thread drains
 * output and renders each frame to the surface until the flag drops.
 */
package app.h264codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

@SuppressLint("NewApi")
public final class H264Decoder extends EmbeddedCodec {

    public Surface surface;
    public int width;
    public int height;
    public Thread renderThread;

    @Override
    public void init() {
        Log.i("H264Decoder", "initCodec H264Decoder");
    }

    // it is called when codec should be destroyed.
    @Override
    public void destroy() {
        Log.i("H264Decoder", "destroyCodec H264Decoder");

        // Pausing releases the codec. Clearing format and size afterwards means a later configure2
        // with the old size is not skipped, and resume waits until both format and surface are set
        // again.
        pauseCodec();
        surface = null;
        inputFormat = null;
        width = 0;
        height = 0;
    }

    // configure codec if it needs.
    @Override
    public void configure2(int width, int height, int reserved1, int reserved2) {
        Log.i("H264Decoder", "configCodec width:" + width + " height:" + height);

        // Repeating the current size, e.g. 1280x720 twice, leaves the running codec untouched.
        if (width == this.width && height == this.height) {
            Log.w("H264Decoder", "configCodec is the same as original value");
            return;
        }

        this.width = width;
        this.height = height;

        inputFormat = new MediaFormat();
        inputFormat.setInteger(MediaFormat.KEY_WIDTH, this.width);
        inputFormat.setInteger(MediaFormat.KEY_HEIGHT, this.height);
        inputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        //resumeCodec will check
        if (this.width == 0 || this.height == 0) {
            Log.e("H264Decoder", "width or height is null");
            pauseCodec();
        }
        else {
            Log.i("H264Decoder", "inputFormat have value now, can resume");
            // Pause comes before resume because resumeCodec returns at once while running, so the
            // old codec must stop for the new format to apply.
            pauseCodec();
            resumeCodec();
        }
    }

    // codec switch to use surface to render.
    @Override
    public void setSurface(Surface surface) {
        Log.i("H264Decoder", "setSurface surface is " + surface);

        // Compared by reference, so a different Surface object still restarts the codec.
        if (surface == this.surface) {
            Log.w("H264Decoder", "setSurface is the same as original value");
            return;
        }

        this.surface = surface;

        //resumeCodec will check
        if (this.surface == null) {
            Log.i("H264Decoder", "set surface to null");
            pauseCodec();
        }
        else {
            Log.i("H264Decoder", "surface have value now, can resume");
            pauseCodec();
            resumeCodec();
        }
    }

    public void pauseCodec() {
        Log.i("H264Decoder", "pauseCodec Enter");

        if (codec == null) {
            Log.e("H264Decoder", "cannot pauseCodec when codec is null");
            return;
        }

        synchronized (this) {
            // getAndSet claims the pause atomically; when two threads pause together, only the
            // first one closes the codec.
            if (!running.getAndSet(false)) {
                Log.i("H264Decoder", "codec is not running, do not need to pause");
                return;
            }

            Log.i("H264Decoder", "pauseCodec");

            // if renderThread is blocked by pullOut, it need to
            // detect the change of 'running' to quit
            if (renderThread != null && renderThread.isAlive()) {
                try {
                    // Gives the render thread up to 100 ms to leave its loop, which it does on its
                    // next check of running.
                    renderThread.join(100);
                }
                catch (InterruptedException e) {
                    Log.e("H264Decoder", "wait for render thread exception: " + e);
                }
            }

            inputBuffers = null;
            outputBuffers = null;
            // Closing on a new thread keeps flush, stop and release off the caller; codec is
            // cleared right after, so nothing here touches the old instance again.
            new Thread(new CodecCloser(codec)).start();
            codec = null;
        }
    }

    public void resumeCodec() {
        Log.i("H264Decoder", "resumeCodec Enter");

        // the input format or the surface is not set
        if (inputFormat == null || surface == null) {
            Log.e("H264Decoder", "cannot resumeCodec when inputFormat or surface is null");
            return;
        }

        // keep only one codec be existed.
        synchronized (this) {
            if (running.get()) {
                Log.i("H264Decoder", "codec is running, do not need to resume");
                return;
            }

            Log.i("H264Decoder", "resumeCodec");

            // Up to three attempts; each failure closes the half-built codec on its own thread and
            // tries again.
            for (int i = 0; i < 3; ++i) {
                try {
                    codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    codec.configure(inputFormat, surface, null, 0);
                    codec.start();
                }
                catch (Exception e) {
                    Log.e("H264Decoder", "start decoder unkonwn error: \n" + e.getMessage());
                    if (codec != null) {
                        Thread closeCodecThread = new Thread(new CodecCloser(codec));
                        codec = null;
                        Log.i("H264Decoder",
                                "start CloseCodecThread when start decoder failed");
                        closeCodecThread.start();
                    }
                    continue; // try again
                }

                Log.i("H264Decoder", "start codec success i = " + i);
                break;
            }

            if (codec == null) {
                Log.e("H264Decoder", "start codec failed");
                return;
            }

            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            Log.i("H264Decoder", "inputBuffers Count:" + inputBuffers.length + " outputBuffers Count:" + outputBuffers.length);

            // mark the decoder as running before the render thread first checks it
            running.set(true);

            // start render thread
            renderThread = new Thread(new RenderThread());
            renderThread.start();
        }
    }

    public final class RenderThread implements Runnable {
        public int frameCount = 0;

        @Override
        public void run() {
            Log.i("H264Decoder", "render thread enter, id = " + Thread.currentThread());

            // Each pass dequeues at most one output buffer and renders it; the 50 ms dequeue wait
            // bounds how long a pass can outlast a pause.
            while (running.get()) {
                try {
                    pullOutput(true, false);
                }
                catch (Exception e) {
                    Log.e("H264Decoder", "RenderThread exception: " + e.toString());
                    // Any exception stops the decoder and ends this thread; a later resume starts
                    // a new render thread.
                    pauseCodec();
                    Log.e("H264Decoder", "RenderThread exit by exception");
                    return;
                }

                // Counts loop passes, including ones that produced no frame, and logs once every
                // 30.
                if (++frameCount >= 30) {
                    frameCount = 0;
                    Log.i("H264Decoder", "RenderThread repeated 30");
                }
            }

            Log.i("H264Decoder", "render thread exit, id = " + Thread.currentThread());
        }
    }
}
