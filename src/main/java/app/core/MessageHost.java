package app.core;

import app.ipc.RemoteCallService;

/**
 * Owner of the binder whose sendMessage reaches every bound client.
 */
public interface MessageHost {

    RemoteCallService.ServiceBinder getService();
}
