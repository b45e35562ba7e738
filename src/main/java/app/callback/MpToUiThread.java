package app.callback;

/**
 * Reads the engine's notifications from the MpToUi channel.
 */
public final class MpToUiThread extends NotificationReaderThread {
    public static String port;
    public static MpToUiThread instance = null;

    /**
     * port must be set before construction.
     */
    public MpToUiThread() {
        super(port);
    }
}
