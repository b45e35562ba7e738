package standin;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The host's clock: runs the main looper, as a device would between frames, until the app reaches
 * a state or the time is up.
 */
public final class Host {

    public static boolean idleUntil(BooleanSupplier reached, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!reached.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // the looper's clock moves with the host's, so that delayed messages come due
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
}
