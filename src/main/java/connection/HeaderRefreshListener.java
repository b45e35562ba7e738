package connection;

/**
 * Told when the service binding of a settings screen has connected, so it can redraw its headers.
 */
public interface HeaderRefreshListener {

    void refreshHeaders();
}
