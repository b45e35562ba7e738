/*
 * Drives an H.264 encoder through a configure, push, pull and destroy cycle. configure2 starts a
 * codec, retrying on failure, and marks it running; pushInput and pullOutput each raise a busy
 * flag around the superclass call; destroy clears running, briefly waits on those flags, then
 * stops and releases the codec. The frame caches are static, so all instances share them.
 */
package app.h264codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.rallavex.cmad.mobile.android.camera.CameraHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.call4.CallState;
import app.device.AppGlobals;

/**
 * Wraps an H.264 MediaCodec encoder. While video is muted, the frame sent to the codec is read
 * from a file and cached for each resolution; otherwise it is a copy of the camera frame.
 */
@SuppressLint({"NewApi"})
public final class H264Encoder extends EmbeddedCodec {
   // Shared per-resolution frames read while muted; each stays null until first needed, and all
   // three are cleared when a frame arrives unmuted.
   public static byte[] hd720Data = null;
   public static byte[] qvgaData = null;
   public static byte[] vgaData = null;
   // Set for the duration of a push or pull and notified when it ends, letting destroy wait for
   // the call in progress.
   public AtomicBoolean inputBusy = new AtomicBoolean(false);
   public AtomicBoolean outputBusy = new AtomicBoolean(false);
   // Frame actually passed to the codec: either a shared cached frame or a buffer reused across
   // camera frames of equal length.
   public byte[] fallbackFrame = null;
   public int height;
   public int width;

   // Returns a buffer of exactly size bytes filled from the file, or null when the path is not an
   // existing regular file; a read error is logged and the buffer is still returned.
   public static byte[] readFile(int size, String path) {
      File file = new File(path);
      if(file.exists() && file.isFile()) {
         byte[] data = new byte[size];

         FileInputStream stream = null;
         try {
            stream = new FileInputStream(file);
            stream.read(data);
         } catch (Exception e) {
            Log.e("H264Encoder", "read file exception " + e.getMessage());
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }

         return data;
      } else {
         Log.e("H264Encoder", "read from file not exist, path = " + path);
         return null;
      }
   }

   // Runs under the instance lock, so two reconfigures cannot overlap, and a running codec is
   // destroyed first so the new format gets a new codec.
   @Override
   public final void configure2(int width, int height, int bitrate, int frameRate) {
      Log.i("H264Encoder", "config Encoder, bitrate:" + bitrate + " framerate:" + frameRate + " width:" + width + " height:" + height);

      synchronized(this) {
         if(this.running.get()) {
            Log.i("H264Encoder", "codec is running, need to restart");
            this.destroy();
         }

         CameraHolder.getInstance().setCameraSize(width, height);
         this.width = width;
         this.height = height;
         this.inputFormat = new MediaFormat();
         this.inputFormat.setInteger("width", width);
         this.inputFormat.setInteger("height", height);
         this.inputFormat.setInteger("bitrate", bitrate);
         this.inputFormat.setInteger("frame-rate", frameRate);
         this.inputFormat.setInteger("i-frame-interval", 5);
         this.inputFormat.setInteger("color-format", 19);
         this.inputFormat.setString("mime", "video/avc");
         Log.i("H264Encoder", "start create encoder");

         int attempt = 0;

         // up to three attempts to create and start the encoder
         while(attempt < 3) {
            try {
               this.codec = MediaCodec.createEncoderByType("video/avc");
               this.codec.configure(this.inputFormat, (Surface)null, (MediaCrypto)null, 1);
               this.codec.start();
            } catch (Exception e) {
               Log.e("H264Encoder", "start encoder unkonwn error: \n" + e.getMessage());
               // A codec that was created but failed to configure or start is closed on a separate
               // thread and the field is cleared, so the next attempt starts from null.
               if(this.codec != null) {
                  Thread closer = new Thread(new EmbeddedCodec.CodecCloser(this.codec));
                  this.codec = (MediaCodec)null;
                  Log.i("H264Encoder", "start CloseCodecThread when start encoder failed");
                  closer.start();
               }

               ++attempt;
               continue;
            }

            Log.i("H264Encoder", "start codec success i = " + attempt);
            break;
         }

         MediaCodec started = this.codec;
         // After three failures the method returns without setting running, so a later destroy
         // reports there is nothing to destroy.
         if(started == null) {
            Log.e("H264Encoder", "start codec failed");
            return;
         }

         this.inputBuffers = started.getInputBuffers();
         this.outputBuffers = this.codec.getOutputBuffers();
         Log.i("H264Encoder", "inputBuffers Count:" + this.inputBuffers.length + " outputBuffers Count:" + this.outputBuffers.length);
         this.running.set(true);
      }
   }

   @Override
   public final void destroy() {
      Log.i("H264Encoder", "destroyCodec H264Encoder");
      // Only the caller that flips running from true to false tears down; a second call just logs
      // a warning.
      if(this.running.getAndSet(false)) {
         try {
            // Waits at most 100 ms for each in-progress push and pull; the notifyAll in pushInput
            // and pullOutput can end the wait sooner.
            synchronized(this.inputBusy) {
               if(this.inputBusy.get()) {
                  this.inputBusy.wait(100L);
               }
            }

            synchronized(this.outputBusy) {
               if(this.outputBusy.get()) {
                  this.outputBusy.wait(100L);
               }
            }
         } catch (InterruptedException e) {
            StringBuilder message = new StringBuilder("destroyCodec wait exception: ");
            message.append(e.getMessage());
            String text = message.toString();
            Log.e("H264Encoder", text);
         }

         this.inputBuffers = null;
         this.outputBuffers = null;

         try {
            this.codec.stop();
            this.codec.release();
         } catch (Exception e) {
            Log.e("H264Encoder", "destroyCodec exception: " + e.getMessage());
            return;
         } finally {
            this.codec = (MediaCodec)null;
            Log.i("H264Encoder", "destroyCodec exit");
         }

      } else {
         Log.w("H264Encoder", "codec is not running, no need to destroy");
      }
   }

   @Override
   public final void init() {
      Log.i("H264Encoder", "initCodec H264Encoder");
   }

   @Override
   public final byte[] pullOutput(boolean first, boolean second) {
      this.outputBusy.set(true);
      byte[] output = super.pullOutput(false, true);
      this.outputBusy.set(false);
      synchronized(this.outputBusy) {
         this.outputBusy.notifyAll();
         return output;
      }
   }

   @Override
   public final void pushInput(byte[] frame) {
      this.inputBusy.set(true);

      CallState state;
      try {
         state = AppGlobals.getCallManager().getCallState();
      } catch (RemoteException e) {
         e.printStackTrace();
         state = null;
      }

      // A null state, including one lost to a RemoteException, is treated as muted.
      if(state == null || state.videoMuted) {
         String libDir = AppGlobals.getAppContext().getFilesDir().getPath() + "/lib/";
         // Frame sizes are width × height × 3/2 bytes, for example 320 × 240 × 1.5 = 115200; other
         // resolutions leave the previous fallbackFrame in use. A missing file leaves the cache
         // null, so the read is retried on the next muted frame.
         if(this.width == 320 && this.height == 240) {
            if(qvgaData == null) {
               qvgaData = readFile(115200, libDir + "lib_nocamera_qvga.so");
            }

            this.fallbackFrame = qvgaData;
         } else if(this.width == 640 && this.height == 480) {
            if(vgaData == null) {
               vgaData = readFile(460800, libDir + "lib_nocamera_vga.so");
            }

            this.fallbackFrame = vgaData;
         } else if(this.width == 1280 && this.height == 720) {
            if(hd720Data == null) {
               hd720Data = readFile(1382400, libDir + "lib_nocamera_720p.so");
            }

            this.fallbackFrame = hd720Data;
         }
      } else {
         // Leaving mute drops all three caches, so the next mute reads the files again.
         hd720Data = null;
         vgaData = null;
         qvgaData = null;
         byte[] current = this.fallbackFrame;
         // The copy buffer is reallocated only when the frame length changes; for example, a
         // 460800-byte buffer is reused for each 460800-byte frame.
         if(current == null || current.length != frame.length) {
            this.fallbackFrame = new byte[frame.length];
         }
         System.arraycopy(frame, 0, this.fallbackFrame, 0, frame.length);
      }

      super.pushInput(this.fallbackFrame);
      this.inputBusy.set(false);
      synchronized(this.inputBusy) {
         this.inputBusy.notifyAll();
      }
   }
}
