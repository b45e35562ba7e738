package standin;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.BarcodeCaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.call2.BeaconScanner;
import app.settings.BeaconIntentHandler;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.MonitoringData;
import org.altbeacon.beacon.service.RangingData;
import org.altbeacon.beacon.simulator.StaticBeaconSimulator;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device's Bluetooth radio and camera. Beacons: the rooms' beacons in range
 * are set on the beacon library's simulator, and while the app scans, the library's scan results
 * reach it as the library's broadcasts do (monitoring, then two ranging cycles); no beacons is a
 * region exit. Camera: the preview comes up and shows one frame with a QR code.
 */
public final class Devices {

    /** Beacons of these rooms' location ids (major: high 16 bits, minor: low 16) are in range. */
    public static void beacons(String... locationIds) {
        StaticBeaconSimulator simulator = new StaticBeaconSimulator();
        List<Beacon> beacons = new ArrayList<>();
        for (String id : locationIds) {
            int location = Integer.parseInt(id);
            beacons.add(new Beacon.Builder().setId1(EngineStandIn.get().accounts.getProperty("cce.beacon"))
                    .setId2(String.valueOf(location >> 16)).setId3(String.valueOf(location & 0xffff))
                    .setTxPower(-59).setRssi(-60 - beacons.size()).build());
        }
        simulator.setBeacons(beacons);
        BeaconManager.setBeaconSimulator(simulator);
        BeaconScanner scanner = MainService.instance == null ? null : MainService.instance.beaconScanner;
        if (scanner == null || !scanner.beaconManager.isBound(scanner)) {
            System.out.println("== beacons " + Arrays.toString(locationIds) + " (the app is not scanning)");
            return;
        }
        System.out.println("== beacons " + Arrays.toString(locationIds));
        deliver("monitoringData", new MonitoringData(!beacons.isEmpty(), scanner.monitorRegion).toBundle());
        for (int cycle = 0; cycle < 2 && !beacons.isEmpty(); cycle++) {
            deliver("rangingData", new RangingData(BeaconManager.getBeaconSimulator().getBeacons(), scanner.rangeRegion).toBundle());
        }
    }

    private static void deliver(String key, android.os.Bundle data) {
        Context app = RuntimeEnvironment.getApplication();
        BeaconIntentHandler.handleIntent(app, new Intent().putExtra(key, data));
    }

    /** The device has Bluetooth LE, switched on. */
    public static void radio() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The device has a back camera (id 0) and a front one (id 1). */
    public static void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Bluetooth is switched on or off, and the system says so as a device does. */
    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /** The scanning screen's preview comes up and the camera sees a QR code of this text. */
    public static void qr(BarcodeCaptureActivity activity, String text) throws WriterException {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface(activity)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = activity.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21: the luminance plane, then the colour plane at neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        System.out.println("== camera shows QR code " + text);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static SurfaceView surface(BarcodeCaptureActivity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return (SurfaceView) content.getChildAt(0);
    }
}
