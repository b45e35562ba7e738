/*
 * Bitmap helpers that composite one bitmap over another, locate and load the profile icon, write
 * bitmaps as PNG or raw YUV bytes, and rotate. The icon location comes from profileIconPath, which
 * depends on the app mode and the login user name, and loadProfileIcon derives its 720p file names
 * from that path. Write failures are printed rather than thrown, so callers get no signal that a
 * file was not written.
 */
package app.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import app.device.AppGlobals;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.settings.SettingsManager;
import app.format.NameFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

public final class BitmapUtils {

    /**
     * The output takes bmp's size and config. bmp2 is scaled into rect first, and bmp is then
     * drawn over it unscaled, so bmp's opaque pixels hide bmp2.
     */
    public static Bitmap overlay(Bitmap bmp, Bitmap bmp2, Rect rect) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp2, null, rect, paint);
        canvas.drawBitmap(bmp, new Matrix(), paint);
        return bmOverlay;
    }

    /**
     * Returns null when the user_profile_icon preference (default true) is off, the file is
     * missing, or decoding fails. In local mode the files read are profile_local_720p.png or
     * profile_local_720p_portrait.png.
     */
    public static Bitmap loadProfileIcon(boolean portrait) {
        boolean useProfileIcon = SettingsManager.preferences.getBoolean("user_profile_icon", true);
        if (useProfileIcon) {
            String savePath = profileIconPath();
            String icoPath = savePath.substring(0, savePath.lastIndexOf("."));
            String file = portrait ? (icoPath + "_720p_portrait.png") : (icoPath + "_720p.png");
            if (new File(file).exists()) {
                Bitmap bmp = null;
                try {
                    bmp = BitmapFactory.decodeFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bmp;
            }
        }
        return null;
    }

    public static String profileIconPath() {
        String fName;
        // In managed mode, backslashes, slashes and dots in the user name become underscores
        // before NameFormatter builds the file name.
        if (AppModeManager.INSTANCE.appMode == ApplicationModes.MANAGED) {
            fName = SettingsManager.getLoginConfig().userName.replace('\\', '_').replace('/', '_').replace('.', '_');
            fName = NameFormatter.withPrefix(fName, ".png");
        } else {
            fName = "profile_local.png";
        }
        return new File(AppGlobals.getAppContext().getFilesDir(), fName).getAbsolutePath();
    }

    public static void saveAsPng(String fname, Bitmap b) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fname);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveAsYuv(String fname, Bitmap bmp) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fname);
            out.write(toYuv420(bmp));
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static byte[] toYuv420(Bitmap bitmap) {
        // Pixels are copied as one int per 4-byte pixel.
        IntBuffer buffer = IntBuffer.allocate(bitmap.getByteCount() / 4);
        bitmap.copyPixelsToBuffer(buffer);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;
        int u, v, y1;


        byte[] yuv420sp = new byte[size * 3 / 2];
        int[] rgbs = buffer.array();


        int bufferLen = yuv420sp.length;
        int sigma = size;

        int ybuffer_offset = 0;
        int ubuffer_offset = sigma;
        // Y takes the first size bytes, followed by a U block and then a V block of size/4 bytes
        // each. For a 4x2 bitmap, size is 8, U starts at 8 and V at 10 in a 12-byte array.
        int vbuffer_offset = ubuffer_offset + (bufferLen - sigma) / 2;


        int rgb_count = 0;
        for (int i = 0; i < height; i++)
            for (int j = 0; j < width; j++) {
                // R is read from the lowest byte of each copied int and B from the third byte.
                int R = (rgbs[rgb_count] & 0xff) >> 0;
                int G = (rgbs[rgb_count] & 0xff00) >> 8;
                int B = (rgbs[rgb_count] & 0xff0000) >> 16;
                // rgb to yuv
                y1 = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // Fixed-point conversion: >>8 divides by 256, with 128 added for rounding, then
                // offsets of 16 for Y and 128 for U and V are added. Each result is clamped to
                // 0..255 when stored.
                u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // clip y
                yuv420sp[ybuffer_offset++] = (byte) ((y1 < 0) ? 0 : ((y1 > 255) ? 255 : y1));
                // U and V are written once per 2x2 block, on even rows at even pixel counts.
                if (i % 2 == 0 && rgb_count % 2 == 0) {
                    yuv420sp[ubuffer_offset++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                    yuv420sp[vbuffer_offset++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                }
                rgb_count++;
            }

        return yuv420sp;
    }

    public static Bitmap rotate90(Bitmap bmp) {
        Matrix matrix = new Matrix();
        // A -90 degree rotation turns the image counterclockwise and swaps width and height, with
        // filtering on.
        matrix.postRotate(-90);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
