package app.engine;

import app.ipc.IpcClient;
import app.ipc.LegacyIpcClient;
import app.viewmodel.ServiceViewModel;
import app.viewmodel.ViewModelListener;

/**
 * Starts the engine and hands out its request channels and notification sinks.
 */
public interface NetworkFactory {

    void setViewModel(ServiceViewModel vm);

    IpcClient getCallControlChannel();

    LegacyIpcClient getUiToMpChannel();

    void setStatusListener(ViewModelListener listener);

    boolean start();
}
