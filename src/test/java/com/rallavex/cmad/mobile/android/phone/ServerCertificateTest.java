package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.certificate.CertManager;
import app.certificate.FileCertRepository;
import app.mode.AppModeManager;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.certificate.impl.AcceptCertificateDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.EngineStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ServerCertificateTest {

    @Before
    public void emptyTrustStore() {
        // Both the cache and the files of the decorated file repository are emptied, because the
        // first test shows an accepted certificate is not asked for again and either one could
        // keep it.
        CertManager.INSTANCE.repository.cache.clear();
        for (File crt : ((FileCertRepository) CertManager.INSTANCE.repository.decorated).publicCertStore.certDir.listFiles()) {
            crt.delete();
        }
    }

    @After
    public void serverCertificate() {
        // Only the expired-chain test sets this property; clearing it lets later tests run with it
        // unset.
        System.clearProperty("standin.certificate");
    }

    @Test
    public void acceptedCertificateSignsInAndIsNotAskedForAgainDetailsLeadBack() {
        LoginActivity activity = LoginActivityTest.open();
        LoginActivityTest.submit(activity, "alice", "Wonderland1");
        AlertDialog prompt = prompt();
        assertTrue(text(prompt).contains("Example Test CA"));
        // The neutral button opens the certificate details as a separate dialog.
        click(prompt, DialogInterface.BUTTON_NEUTRAL);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(details != prompt && details.isShowing());
        // Positive on the details returns to a fresh prompt rather than accepting; that prompt's
        // text is the formatted trust question.
        click(details, DialogInterface.BUTTON_POSITIVE);
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(prompt), activity.getString(R.string.TRUST_SERV_CERT_PROMPT, "Example Test CA"));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));

        // Signing out and in again reaches mode 3 without the test answering any prompt, which
        // works only if the accepted certificate was kept.
        MainService.instance.getCallBridge().signOut();
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 1, 10000));
        LoginActivityTest.submit(LoginActivityTest.open(), "alice", "Wonderland1");
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
    }

    @Test
    public void backOnTheDetailsLeavesThemOpenSoTheSignInStillGetsAnAnswer() {
        LoginActivityTest.submit(LoginActivityTest.open(), "alice", "Wonderland1");
        click(prompt(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back does not close the details, so the pending sign-in still waits for an answer from
        // the prompt that follows.
        details.onBackPressed();
        assertTrue(details.isShowing());
        click(details, DialogInterface.BUTTON_POSITIVE);
        // Negative on the prompt that follows declines the certificate, and the sign-in fails with
        // SERV_CERT_FAIL.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Any context serves for the string; the details dialog's is at hand because this test
        // keeps no activity.
        String failed = details.getContext().getString(R.string.SERV_CERT_FAIL);
        assertTrue(Host.idleUntil(() -> failed.equals(text(ShadowDialog.getLatestDialog())), 10000));
    }

    @Test
    public void cancelledOrExpiredCertificateEndsTheSignInWithItsMessage() {
        LoginActivity activity = LoginActivityTest.open();
        LoginActivityTest.submit(activity, "alice", "Wonderland1");
        click(prompt(), DialogInterface.BUTTON_NEGATIVE);
        String failed = activity.getString(R.string.SERV_CERT_FAIL);
        assertTrue(Host.idleUntil(() -> failed.equals(text(ShadowDialog.getLatestDialog())), 10000));

        System.setProperty("standin.certificate", "expired-chain.pem");
        LoginActivityTest.submit(LoginActivityTest.open(), "alice", "Wonderland1");
        assertTrue(Host.idleUntil(() -> failed.equals(text(ShadowDialog.getLatestDialog())), 10000));
        // No further started activity is left on the application, so neither a prompt nor the main
        // screen was opened, and the mode stays at 1.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, AppModeManager.INSTANCE.appMode);
    }

    @Test
    public void engineGetsTheClientKeyStoreUnlessItsPasswordIsNotBase64() throws Exception {
        File dir = CertManager.INSTANCE.clientStore.certDir;
        // The key store file holds a single byte; only its path is checked, not its content.
        Files.write(new File(dir, "client.p12").toPath(), new byte[] {48});
        // The password file's text is expected to reach the engine as "s3cret".
        Files.write(new File(dir, "client.pwd").toPath(), "czNjcmV0".getBytes("UTF-8"));
        LoginActivityTest.signIn(LoginActivityTest.open(), "alice", "Wonderland1");
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        assertEquals(new File(dir, "client.p12").getAbsolutePath(), EngineStandIn.get().clientKeyStore.path);
        assertEquals("s3cret", EngineStandIn.get().clientKeyStore.pwd);

        // With this password text, the next sign-in must pass no client key store at all.
        Files.write(new File(dir, "client.pwd").toPath(), "pass1".getBytes("UTF-8"));
        MainService.instance.getCallBridge().signOut();
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 1, 10000));
        LoginActivityTest.submit(LoginActivityTest.open(), "alice", "Wonderland1");
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        assertNull(EngineStandIn.get().clientKeyStore);
    }

    /** Waits for the engine's certificate prompt and opens it as Android would. */
    private static AlertDialog prompt() {
        // A one-element array lets the polling lambda, which can only capture effectively final
        // locals, hand the found intent back.
        Intent[] next = new Intent[1];
        // The assignment sits inside the condition, so each poll takes the next started activity
        // and keeps it once it is not null.
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(AcceptCertificateDialog.class.getName(), next[0].getComponent().getClassName());
        // Sets the activity up from that intent, and its dialog field holds the prompt.
        return Robolectric.buildActivity(AcceptCertificateDialog.class, next[0]).setup().get().dialog;
    }

    /** Taps a dialog button; the dialog handles it on the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the button's handler, and any dialog it shows, before the
        // caller reads ShadowDialog.getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog) {
        // Giving null for a missing dialog or message view lets idleUntil poll before any dialog
        // exists without throwing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
