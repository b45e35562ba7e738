package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent that asks the system's crop screen to crop an image into a file.
 */
public final class CropIntentBuilder {

    /**
     * Where the cropped image is written.
     */
    public final Uri output;

    /**
     * Crop to a circle instead of a rectangle.
     */
    public boolean circleCrop;

    /**
     * The image to crop.
     */
    public Uri image;

    /**
     * Colour of the crop outline, as ARGB.
     */
    public int outlineColor;

    public CropIntentBuilder(Uri output) {
        this.output = output;
    }

    /**
     * The context is not read; the crop screen is found by the intent's action alone.
     */
    public Intent build(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(image, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("circleCrop", circleCrop);
        intent.putExtra("outlineColor", outlineColor);
        return intent;
    }
}
