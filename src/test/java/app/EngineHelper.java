/*
 * Starts the native engine and collects the events the view model receives. port starts the media
 * engine and call control, then returns the probed port of a channel as text, which callers use as
 * a LocalSocket name. events installs a fresh ViewModelHolder whose view model puts each event on
 * the returned queue, replacing any earlier holder.
 */
package app;

import app.callback.ViewModelHolder;
import app.event.CmadEvent;
import com.rallavex.cmad.mobile.android.JNICollection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Starts the engine the way EngineInitializer does and collects the events handed to the view model. */
public final class EngineHelper {
    public static String port(String channel) {
        JNICollection.MPEngineStart(0);
        JNICollection.callControlStart();
        return String.valueOf(JNICollection.getProbedPort(channel));
    }

    public static BlockingQueue<CmadEvent> events() {
        BlockingQueue<CmadEvent> events = new LinkedBlockingQueue<>();
        ViewModelHolder.instance = new ViewModelHolder();
        ViewModelHolder.instance.viewModel = new androidx.lifecycle.BaseViewModel() {
            @Override
            public void onEvent(CmadEvent event) {
                events.add(event);
            }
        };
        return events;
    }
}
