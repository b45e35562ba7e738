/*
 * Holds the shared default and unconfined dispatchers, both fixed when the class is first loaded.
 */
package app.async;

import app.dispatch.SchedulerDispatcher;
import app.dispatch.SecondaryDispatcher;

public final class DispatcherHolder {

    /**
     * Picks the scheduler dispatcher when the helper's assertion flag is set, otherwise the
     * fallback one.
     */
    public static final Dispatcher defaultDispatcher =
            ThreadBasicsHelper.I_ASSERTIONS ? SchedulerDispatcher.INSTANCE : FallbackDispatcher.INSTANCE;


    public static final SecondaryDispatcher unconfinedDispatcher;

    static {
        // Initializes DispatcherConfig before the secondary dispatcher is read.
        int config = DispatcherConfig.VALUE;
        unconfinedDispatcher = SchedulerDispatcher.SECONDARY;
    }
}
