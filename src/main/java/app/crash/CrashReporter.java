package app.crash;

import android.app.Application;

/**
 * Holds the application so that screens can reach the service through its context.
 */
public final class CrashReporter {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
