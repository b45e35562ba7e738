package standin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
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
            // The device's clock runs on with the host's: delayed messages fall due.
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
        }
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
    }
}
