package standin;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

/**
 * Stands in for the device's process list and its logcat tool, which LogService reaches through
 * Runtime.exec: ps lists the logcats of LogcatStandIn, and run() starts one with LogService's
 * command line. The kill that LogService sends to a listed logcat reaches the host process that
 * holds its place.
 */
@Implements(className = "com.rallavex.cmad.mobile.android.service.LogService")
public class ShadowLogService extends ShadowService {
    @RealObject
    private Object service;

    @Implementation
    protected String[] getPidsByName(String name) {
        return "logcat".equals(name) ? LogcatStandIn.pids() : new String[0];
    }

    @Implementation
    protected void run() throws Exception {
        Field process = service.getClass().getField("logcatProcess");
        if (process.get(service) == null) {
            String file = (String) service.getClass().getField("logFilePath").get(service);
            try {
                process.set(service, LogcatStandIn.exec("logcat -v threadtime -f " + file + " -r51200 -n 3 -s "
                        + "CmadNative:D MP:D MPC:D CallControl:D CMAD_UI:D PlcmOMXDecoder:D PlcmOMXCodec:D CC:D DEBUG:I AndroidRuntime:E"));
            } catch (IOException e) {
                android.util.Log.e("LogService", "start logcat error: ", e);
            }
        }
    }
}
