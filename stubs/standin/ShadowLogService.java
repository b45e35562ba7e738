package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Stands in for the device's process list and its logcat tool, which LogService drives through
 * Runtime.exec: the host has neither, and its own ps and kill must not be reached. No logcat
 * process is found to stop, and none is started.
 */
@Implements(className = "com.rallavex.cmad.mobile.android.service.LogService")
public class ShadowLogService extends ShadowService {

    @Implementation
    protected String[] getPidsByName(String name) {
        return new String[0];
    }

    @Implementation
    protected void run() {
    }
}
