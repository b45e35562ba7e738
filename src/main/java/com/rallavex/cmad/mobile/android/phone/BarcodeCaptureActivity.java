package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Scans a QR code with the back camera. The first code read is returned as the String extra
 * "EP_ADDR" with RESULT_OK; Back returns RESULT_CANCELED.
 */
public class BarcodeCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final Logger LOG = Logger.getLogger(BarcodeCaptureActivity.class.getName());

    public Camera camera;

    public final QRCodeReader reader = new QRCodeReader();

    private SurfaceHolder previewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        previewHolder = preview.getHolder();
        previewHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        // A device without a back camera has nothing to scan with.
        if (camera == null) {
            finish();
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LOG.warning("camera preview failed: " + e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Preview frames come in the camera's default NV21 format, whose first width x height bytes are
     * the luminance the reader needs. A frame without a readable code is skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("EP_ADDR", result.getText());
            setResult(RESULT_OK, intent);
            releaseCamera();
            finish();
        } catch (ReaderException e) {
            reader.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The surface may have outlived the pause, in which case surfaceCreated is not called again.
        if (camera == null && previewHolder.getSurface() != null && previewHolder.getSurface().isValid()) {
            surfaceCreated(previewHolder);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
