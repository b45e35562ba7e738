/*
 * Writes the cropped profile photo as a PNG to BitmapUtils.profileIconPath(), the path
 * UserProfileActivity.onCreate loads the photo from, then passes the bitmap to
 * SlideTabMainActivity.saveMuteVideoImages.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.graphics.Bitmap;

import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

import app.coroutine.BackgroundTask;

import java.io.FileOutputStream;
import java.io.IOException;

import app.util.BitmapUtils;

public final class ProfilePhotoSaveTask extends BackgroundTask {

    @Override public final Object doInBackground(Object... params) {
        // The cast needs the varargs array itself to be a Bitmap[], as with execute(new Bitmap[] {
        // bmp }).
        Bitmap[] bitmaps = (Bitmap[]) params;
        Bitmap bmp = bitmaps[0];
        FileOutputStream out = null;

        try {
            String filename = BitmapUtils.profileIconPath();
            out = new FileOutputStream(filename);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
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

        // This still runs when the write failed, because write errors are only printed.
        SlideTabMainActivity.saveMuteVideoImages(bitmaps[0]);
        return null;
    }

}
