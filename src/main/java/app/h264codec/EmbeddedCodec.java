/*
 * Wraps one MediaCodec and its buffer arrays so compressed bytes can be fed in and output drained,
 * using the index-into-array buffer API. pushInput copies a byte array into a dequeued input
 * buffer and queues it. pullOutput dequeues one output buffer, may copy it, then releases it, and
 * also handles buffer-set and format change notices. Both act only while the shared running flag
 * is true. A codec exception in pushInput is passed to destroy, which subclasses override along
 * with init, configure2 and setSurface.
 */
package app.h264codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class EmbeddedCodec {
    /**
     * Calls flush, stop and release in that order. An exception from flush skips stop and is only
     * logged; release always runs.
     */
    public final class CodecCloser implements Runnable {
        public MediaCodec codec;

        public CodecCloser(MediaCodec codec) {
            this.codec = codec;
        }

        @Override
        public void run() {
            if (codec != null) {
                Log.i("EmbededCodec", "CloseCodecThread enter, id = " + Thread.currentThread());
                try {
                    codec.flush();
                    codec.stop();
                }
                catch (Exception e) {
                    Log.e("EmbededCodec", "CloseCodecThread exception: " + e.getMessage());
                }
                finally {
                    try {
                        codec.release();
                    }
                    catch (Exception e) {
                        Log.e("EmbededCodec", "CloseCodecThread release exception: " + e.getMessage());
                    }
                    // Dropping the reference makes another run of this closer do nothing.
                    codec = null;
                    Log.i("EmbededCodec", "CloseCodecThread exit, id = " + Thread.currentThread());
                }
            }
        }
    };

    public MediaCodec codec;
    public MediaFormat inputFormat;
    public MediaFormat outputFormat;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Indexed by the values the dequeue calls return; outputBuffers is refetched when the codec
     * reports that its buffers changed.
     */
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    /**
     * Read by both the feeding and the draining thread; a change made on one thread is seen at the
     * other's next check.
     */
    public AtomicBoolean running = new AtomicBoolean(false);

    public EmbeddedCodec(){
    }

    // it is called when codec should be initialized.
    public void init() {}
    // it is called when codec should be destroyed.
    public void destroy() {}

    public void pushInput(byte[] input) {
        if (input == null || input.length == 0) {
            Log.e("EmbededCodec", "pushIn input buffer is null");
            return;
        }

        if (codec == null) {
            Log.e("EmbededCodec", "cannot pushIn when codec is null");
            return;
        }

        if (!running.get()) {
            Log.e("EmbededCodec", "should not pushIn when codec is not running");
            return;
        }

        int inputBufIndex;
        try {
            // Waits at most 50,000 microseconds; a negative result means no buffer came free, and
            // this input is dropped.
            inputBufIndex = codec.dequeueInputBuffer(50 * 1000);
        }
        catch (Exception e) {
            Log.e("EmbededCodec", "pushIn dequeueInputBuffer exception: " + e.toString());
            // A codec exception is treated as fatal and handed to the subclass's teardown.
            destroy();
            return;
        }
        if (inputBufIndex >= 0 && inputBuffers != null) {
            ByteBuffer buffer = inputBuffers[inputBufIndex];
            ((Buffer) buffer).clear();
            if (buffer.remaining() >= input.length) {
                buffer.put(input);
            }
            else {
                Log.e("EmbededCodec", "there is no enough space in inputBuffer, remaining = " + buffer.remaining() + "buffer length = " + input.length);
            }
            try {
                // Size comes from the position after put, which equals input.length once the bytes
                // are copied; timestamp and flags are both 0.
                codec.queueInputBuffer(inputBufIndex, 0, buffer.position(), 0, 0);
            }
            catch (Exception e) {
                Log.e("EmbededCodec", "pushIn queueInputBuffer exception: " + e.toString());
                destroy();
            }
        }
        else {
            Log.e("EmbededCodec", "dequeueInputBuffer return " + inputBufIndex);
        }
    }

    public byte[] pullOutput(boolean needRender, boolean needLeave) {
        if (!running.get()) {
            Log.e("EmbededCodec", "should not pullOut when codec is not running");
            return null;
        }

        byte[] out = null;
        int outIndex = codec.dequeueOutputBuffer(bufferInfo, 50 * 1000);
        if (outIndex >= 0) {
            // Bytes are copied only when the caller asks, the buffer is direct and it holds at
            // least bufferInfo.size bytes; otherwise null is returned.
            if (needLeave
                    && bufferInfo.size <= outputBuffers[outIndex].remaining()
                    && outputBuffers[outIndex].isDirect()) {
                // update buffers
                outputBuffers = codec.getOutputBuffers();
                // copy bytes
                out = new byte[bufferInfo.size];
                outputBuffers[outIndex].get(out);
            }
            // Every dequeued index must be released, whether copied or not; needRender true sends
            // the frame to the codec's surface.
            codec.releaseOutputBuffer(outIndex, needRender);
        }
        else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Indexes from now on refer to the new array, so it replaces the old one before any
            // index is used.
            outputBuffers = codec.getOutputBuffers();
            Log.i("EmbededCodec", "pullOut INFO_OUTPUT_BUFFERS_CHANGED bufferCount:" + outputBuffers.length);
        }
        else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            outputFormat = codec.getOutputFormat();
            Log.i("EmbededCodec", "pullOut INFO_OUTPUT_FORMAT_CHANGED format:" + outputFormat);
        }
        else {
            // Other codes, such as INFO_TRY_AGAIN_LATER after the 50 ms wait, return null.
            Log.i("EmbededCodec", "pullOut return " + outIndex);
        }

        return out;
    }

    // configure codec if it needs.
    public void configure2(int param1, int param2, int param3, int param4) {}
    // codec switch to use surface to render.
    public void setSurface(Surface surface) {}
}
