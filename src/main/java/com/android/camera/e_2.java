package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent that asks the system's crop screen to crop an image into a file.
 */
public final class e_2 {

    /**
     * Where the cropped image is written.
     */
    public final Uri output;

    /**
     * Crop to a circle instead of a rectangle.
     */
    public boolean a;

    /**
     * The image to crop.
     */
    public Uri b;

    /**
     * Colour of the crop outline, as ARGB.
     */
    public int c;

    public e_2(Uri output) {
        this.output = output;
    }

    /**
     * The context is not read; the crop screen is found by the intent's action alone.
     */
    public Intent a(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(b, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("circleCrop", a);
        intent.putExtra("outlineColor", c);
        return intent;
    }
}
