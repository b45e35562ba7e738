package standin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.concurrent.TimeUnit;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's clock: runs the main looper, as a device would between frames, until the app reaches
 * a state or the time is up; and the device's connectivity service, which announces the network in
 * the sticky CONNECTIVITY_ACTION broadcast that a receiver gets as soon as it registers.
 */
public final class Host {

    public static boolean idleUntil(BooleanSupplier reached, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!reached.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // the host's clock moves on with the wall clock, so delayed work comes due
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * Lets millis of the device's time pass: the looper's clock moves on with the real time, so
     * the app's delayed messages come due, as on a device.
     */
    public static void pass(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the looper until the app's service has its engine up. */
    public static boolean awaitEngine() {
        return idleUntil(() -> com.rallavex.cmad.mobile.android.MainService.instance != null
                && com.rallavex.cmad.mobile.android.MainService.instance.ready, 20000);
    }

    /**
     * The device's network changes: typeName (e.g. MOBILE, WIFI) is connected, or with null no network
     * is left. The broadcast stays sticky, as on a device.
     */
    @SuppressWarnings("deprecation")
    public static void network(String typeName) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        if (typeName == null) {
            intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        } else {
            int type = "WIFI".equals(typeName) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", typeName);
            intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
            if (type == ConnectivityManager.TYPE_WIFI) {
                // the Wi-Fi connection holds the device's own IPv4 address
                WifiInfo wifi = ShadowWifiInfo.newInstance();
                Shadows.shadowOf(wifi).setInetAddress(address());
                Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
            }
        }
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
    }

    /** The device's first IPv4 address that is neither loopback nor link-local. */
    private static InetAddress address() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        return InetAddress.getLoopbackAddress();
    }
}
