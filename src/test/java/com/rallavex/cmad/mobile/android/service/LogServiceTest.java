/*
 * Robolectric test of `LogService`. It starts a logcat process that writes to a temp file and
 * expects creating the service to end that process within 5 s. Once the engine is up, rpm.log in
 * the app's files dir must get a debug line from CallControl, in logcat's threadtime layout, and
 * no line from an unlisted tag.
 */
package com.rallavex.cmad.mobile.android.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    public static String read(File file) {
        try {
            // A missing file reads as "", so the polls below can run before the log exists; an
            // `IOException` is wrapped as an unchecked `IllegalStateException`.
            return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void staleLogcatIsStoppedAndTheEnginesLinesFillRpmLog() throws Exception {
        File stale = File.createTempFile("stale", ".log");
        Process left = Runtime.getRuntime().exec("logcat -v threadtime -f " + stale + " -s CC:D");
        Robolectric.buildService(LogService.class).create();
        assertTrue(Host.idleUntil(() -> !left.isAlive(), 5000));

        assertTrue(Host.awaitEngine());
        Log.i("NotListed", "not for the log file");
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rpm.log");
        // A matching line looks like "12:34:56.789  1234  5678 D CallControl: request ...": time
        // with milliseconds, pid, tid, level D and then the tag.
        assertTrue(Host.idleUntil(() -> read(log).matches("(?s).*\\d\\d:\\d\\d\\.\\d{3} +\\d+ +\\d+ D CallControl: request .*"), 5000));
        assertFalse(read(log).contains("NotListed"));
    }
}
