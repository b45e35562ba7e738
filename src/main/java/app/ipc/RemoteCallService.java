package app.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import app.call2.IRPService;
import app.core.MessageHost;
import app.device.AppGlobals;
import app.engine.NetworkFactory;
import app.event.CmadEvent;
import app.proxy.ProvisionServiceProxy;
import app.signal.CallSignalSender;
import app.signal.VideoInputSender;
import app.viewmodel.MainServiceCallStatusHandler;
import app.viewmodel.ServiceViewModel;

/**
 * The service side of the engine: starts the engine once the service is created, holds the
 * call-control and media senders, and hands its binder to every client that binds.
 */
public abstract class RemoteCallService extends Service implements MessageHost {
    public static final Logger LOGGER = Logger.getLogger(RemoteCallService.class.getName());

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProvisionServiceProxy callController;
    public VideoInputSender windowController;

    /**
     * The binder shared by all clients. Messages given to sendMessage go to every registered
     * Messenger; one whose process has gone is dropped.
     */
    public abstract static class ServiceBinder extends IRPService.Stub {
        public final CopyOnWriteArrayList<Messenger> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addListener(Messenger messenger) {
            listeners.addIfAbsent(messenger);
        }

        @Override
        public void removeListener(Messenger messenger) {
            listeners.remove(messenger);
        }

        public void sendMessage(Message message) {
            for (Messenger messenger : listeners) {
                try {
                    messenger.send(Message.obtain(message));
                } catch (RemoteException e) {
                    listeners.remove(messenger);
                }
            }
        }
    }

    public abstract ServiceBinder getCallBridge();

    /** Runs on the engine thread once both channels are up. */
    public abstract void onReady();

    public abstract void onStateChanged();

    public abstract void handleCmadEvent(CmadEvent event);

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine starts after onCreate has returned, on its own thread, since starting it
        // waits on the native side and on the first replies.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startEngine();
                    }
                }, "EngineStart").start();
            }
        });
    }

    public void startEngine() {
        NetworkFactory network = AppGlobals.networkFactory.get();
        network.setViewModel(new ServiceViewModel(this));
        network.setStatusListener(new MainServiceCallStatusHandler());
        if (!network.start()) {
            LOGGER.severe("The engine did not start");
            return;
        }
        callController = new CallSignalSender(network.getCallControlChannel());
        windowController = new VideoInputSender(network.getUiToMpChannel());
        onReady();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getCallBridge();
    }

    @Override
    public ServiceBinder getService() {
        return getCallBridge();
    }

    public ProvisionServiceProxy getCallController() {
        return callController;
    }

    public VideoInputSender getWindowController() {
        return windowController;
    }

    /** Hands an engine event to handleCmadEvent on the main thread. */
    public void postEvent(final CmadEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleCmadEvent(event);
            }
        });
    }
}
