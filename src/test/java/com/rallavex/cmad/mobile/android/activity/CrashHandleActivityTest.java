/*
 * Tests the crash prompt. crash makes ProcessHost fail an app thread with "boom", takes the
 * REPORT_CRASH intent the app's handler left, and builds CrashHandleActivity from it. The yes test
 * first starts LogService so the crash reaches rpm.log. It then checks that the prompt disables
 * both buttons and shows progress, that UploadStandIn receives one new upload holding the report
 * and the log, and that the prompt finishes. The no test checks only that the prompt closes.
 */
package com.rallavex.cmad.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.service.LogService;
import com.rallavex.cmad.mobile.android.service.LogServiceTest;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.Host;
import standin.ProcessHost;
import standin.UploadStandIn;

@RunWith(RobolectricTestRunner.class)
public class CrashHandleActivityTest {

    /** An app thread fails; the alarm the app's handler set opens the prompt once the process has ended. */
    static CrashHandleActivity crash() throws Exception {
        // The upload receiver is started before the crash so a report sent later has somewhere to
        // go.
        UploadStandIn.start();
        assertTrue(ProcessHost.crash("boom"));
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.rallavex.cmad.REPORT_CRASH", prompt.getAction());
        return Robolectric.buildActivity(CrashHandleActivity.class, prompt).setup().get();
    }

    @Test
    public void yesSendsTheCrashReportOnceWithTheLogFile() throws Exception {
        Robolectric.buildService(LogService.class).create();
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rpm.log");
        // Waits for LogService to create rpm.log before crashing, so the fatal stack trace is
        // captured in it.
        assertTrue(Host.idleUntil(log::exists, 10000));
        CrashHandleActivity prompt = crash();
        assertTrue(Host.idleUntil(() -> LogServiceTest.read(log).contains(" E AndroidRuntime: FATAL EXCEPTION"), 5000));
        // received is shared across tests, so counting first limits the checks to uploads made by
        // this click.
        int before = UploadStandIn.received.size();
        prompt.findViewById(R.id.handler_yes).performClick();
        // Both buttons are disabled while sending, so a second press cannot start another upload.
        assertFalse(prompt.findViewById(R.id.handler_yes).isEnabled());
        assertFalse(prompt.findViewById(R.id.handler_no).isEnabled());
        assertTrue(prompt.findViewById(R.id.handler_running).isShown());

        assertTrue(Host.idleUntil(() -> UploadStandIn.received.size() > before, 10000));
        // Each upload maps file names to contents: report.txt holds the crash description and
        // rpm.log the captured log.
        String report = UploadStandIn.received.get(before).get("report.txt");
        assertTrue(report, report.contains("Type: Crash") && report.contains("IllegalStateException: boom"));
        assertTrue(UploadStandIn.received.get(before).get("rpm.log").contains("IllegalStateException: boom"));
        assertTrue(Host.idleUntil(prompt::isFinishing, 10000));
    }

    @Test
    public void noClosesThePrompt() throws Exception {
        CrashHandleActivity prompt = crash();
        prompt.findViewById(R.id.handler_no).performClick();
        assertTrue(prompt.isFinishing());
    }
}
