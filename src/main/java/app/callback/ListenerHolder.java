package app.callback;

import app.viewmodel.ViewModelListener;

/**
 * Holds the listener for terminal status notifications. EngineInitializer.setStatusListener creates
 * the instance and sets listener.
 */
public final class ListenerHolder {
    public static ListenerHolder instance = null;
    public ViewModelListener listener;
}
