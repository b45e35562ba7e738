package app.callback;

/**
 * Reads the engine's notifications from the CallControlToUi channel.
 */
public final class CallControlToUiThread extends NotificationReaderThread {
    public static String port;
    public static CallControlToUiThread instance = null;

    /**
     * port must be set before construction.
     */
    public CallControlToUiThread() {
        super(port);
    }
}
