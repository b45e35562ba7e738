package standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the device's browser, which takes a VIEW of an http(s) address and prints what it
 * opened, and for its camera, gallery and crop apps, which answer the app's
 * startActivityForResult intents with the run's picture: a plain drawing (a blue disc on grey) of
 * the size the runner.picture property gives as WIDTHxHEIGHT, 320x320 unless set. The camera
 * writes it as a JPEG to EXTRA_OUTPUT; the gallery holds it in the device's Pictures folder and
 * returns that file's Uri; the crop screen cuts the largest centred square out of the image in the
 * intent's data and writes it to EXTRA_OUTPUT.
 */
public final class DeviceApps {

    /** The result the device's app gives for the intent, or null when none of these apps takes it. */
    public static Instrumentation.ActivityResult answer(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null
                && ("http".equals(data.getScheme()) || "https".equals(data.getScheme()))) {
            System.out.println("== browser opens " + data);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            write(picture(), output(intent));
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        } else if (Intent.ACTION_PICK.equals(action)) {
            File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picture.jpg");
            photo.getParentFile().mkdirs();
            write(picture(), photo);
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        } else if ("com.android.camera.action.CROP".equals(action)) {
            Bitmap image = BitmapFactory.decodeFile(intent.getData().getPath());
            int side = Math.min(image.getWidth(), image.getHeight());
            write(Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side),
                    output(intent));
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        }
        return null;
    }

    private static Bitmap picture() {
        String[] size = System.getProperty("runner.picture", "320x320").split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x1e, 0x5a, 0xa8));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
        return picture;
    }

    private static File output(Intent intent) {
        return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    private static void write(Bitmap picture, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
