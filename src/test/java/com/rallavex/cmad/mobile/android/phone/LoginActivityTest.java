package com.rallavex.cmad.mobile.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.call2.LegalPaths;
import app.certificate.CertManager;
import app.mode.AppModeManager;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import standin.DnsStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Opens the sign-in wizard with the intent the start routing gives in the signed-out mode. */
    public static LoginActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Host.awaitEngine());
        // commit() writes at once, so the routing below already sees the EULA as accepted.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(LegalPaths.EULA_KEY, true).commit();
        PhoneEulaActivity eula = Robolectric.buildActivity(PhoneEulaActivity.class).setup().get();
        // Routing is started from the EULA screen with the service's call bridge, as after
        // acceptance.
        PhoneStartActivity.redirectToStart(eula, MainService.instance.getCallBridge());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Puts the stand-in server's certificate in the app's trust store, as a user who accepted it once. */
    public static void trustServer() {
        // The path is relative to the working directory the tests run from.
        try (FileInputStream in = new FileInputStream("stubs/standin/server-chain.pem")) {
            // The certificate is stored in its encoded (DER) form.
            CertManager.INSTANCE.repository.installPublicCert2(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded());
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Signs in to the stand-in's provisioning server, whose certificate the user accepted before. */
    public static void signIn(LoginActivity activity, String user, String password) {
        trustServer();
        submit(activity, user, password);
    }

    /** Fills the credentials step for the stand-in's provisioning server and taps Next. */
    static void submit(LoginActivity activity, String user, String password) {
        // The server address is set in the extras directly, which skips the email and server
        // steps.
        activity.extras.putString("cmaserver_addr", "prov.example.test");
        activity.showLogin();
        // Idling the main looper commits the fragment transaction, so findFragmentByTag can find
        // "login_frag".
        shadowOf(Looper.getMainLooper()).idle();
        View step = activity.getFragmentManager().findFragmentByTag("login_frag").getView();
        ((EditText) step.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) step.findViewById(R.id.et_password)).setText(password);
        step.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void signedOutStartOpensTheEmailStep() {
        LoginActivity activity = open();
        assertEquals("inputemail_frag", activity.currentFragment);
        assertTrue(activity.findViewById(R.id.et_email_address).isShown());
    }

    @Test
    public void aRecreatedWizardKeepsItsStepAndTheTypedText() {
        LoginActivity activity = open();
        activity.showServerInput();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.et_server_address, "prov.example.test");
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        // The new screen gets the old intent and the saved bundle, as Android does when it
        // recreates an activity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, activity.getIntent()).setup(state).get();
        EditText server = again.findViewById(R.id.et_server_address);
        assertTrue(server.isShown());
        assertEquals("prov.example.test", server.getText().toString());
    }

    /** Types text into the field of the step now shown and returns the step's Next button. */
    static View type(LoginActivity activity, int field, String text) {
        // Looks up the fragment by the tag in currentFragment, so it works on whichever step is
        // shown.
        View step = activity.getFragmentManager().findFragmentByTag(activity.currentFragment).getView();
        ((EditText) step.findViewById(field)).setText(text);
        return step.findViewById(R.id.btn_next);
    }

    @Test
    public void emailOfTheServersDomainOpensTheServerStepFilledInAndLocked() {
        DnsStandIn.start();
        LoginActivity activity = open();
        assertFalse(type(activity, R.id.et_email_address, "alice@example").isEnabled());
        type(activity, R.id.et_email_address, "alice@example.test").performClick();

        assertTrue(Host.idleUntil(() -> "inputserver_frag".equals(activity.currentFragment), 10000));
        EditText server = activity.findViewById(R.id.et_server_address);
        assertEquals("prov.example.test", server.getText().toString());
        // The server field is filled from the lookup and cannot be edited.
        assertFalse(server.isEnabled());
    }

    @Test
    public void probeOpensTheCredentialsStepWithTheDomainOfAKnownServerOnly() {
        LoginActivity activity = open();
        // Both addresses reach the credentials step; the checks after the loop see the extras the
        // second, known server left.
        for (String address : new String[] {"other.example.test", "prov.example.test"}) {
            activity.showServerInput();
            shadowOf(Looper.getMainLooper()).idle();
            type(activity, R.id.et_server_address, address).performClick();
            assertTrue(Host.idleUntil(() -> "login_frag".equals(activity.currentFragment), 10000));
        }
        // The domain is the server address without its first label: "prov.example.test" gives
        // "example.test".
        assertEquals("example.test", activity.extras.getString("cmaserver_domain"));
        assertTrue(activity.extras.getBoolean("enable_save_password"));
        EditText user = activity.findViewById(R.id.et_user_name);
        assertEquals(activity.getString(R.string.USERNAME), user.getHint().toString());
    }

    @Test
    public void signingInMovesTheAppToManagedModeAndGivesTheEngineTheProvisionedTunnel() throws Exception {
        LoginActivity activity = open();
        signIn(activity, "alice", "Wonderland1");

        // Sign-in ends when the mode reaches 3, polled for up to 10000 ms.
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        assertEquals(SlideTabMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // For alice, the tunnel switch is "FALSE" and the other four values are empty, so trimming
        // leaves only "FALSE".
        assertEquals("FALSE", tunnel());

        // Signing out first returns the mode to 1 before a second user signs in.
        MainService.instance.getCallBridge().signOut();
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 1, 10000));
        // A fresh wizard is opened for the second sign-in.
        signIn(open(), "bob", "Builder22");
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        // For bob, all five values are present: the switch, then the SIP host and port, then the
        // media host and port.
        assertEquals("TRUE tunnel.example.test 443 tunnel.example.test 8443", tunnel());
    }

    /** The HTTP tunnel's switch and its SIP and media ends in the engine's provision file. */
    static String tunnel() throws Exception {
        Document file = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ProvisionData.xml"));
        StringBuilder values = new StringBuilder();
        for (String tag : new String[] {"HttpTunnelEnable", "SipHttpTunnelProxy", "SipHttpTunnelPort", "MediaHttpTunnelProxy", "MediaHttpTunnelPort"}) {
            // Each tag's first element is read, and a space follows every value, including empty
            // ones.
            values.append(file.getElementsByTagName(tag).item(0).getTextContent()).append(' ');
        }
        // trim() drops the trailing space and any run of spaces left by empty values at the end.
        return values.toString().trim();
    }

    @Test
    public void skipOnTheServerStepOpensTheMainScreenStandAlone() {
        LoginActivity activity = open();
        activity.showServerInput();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_skip_signin).performClick();

        // peek leaves the intent in the queue, so getNextStartedActivity below still returns it.
        assertTrue(Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        // Skipping sets the mode to 2 rather than the 3 reached by signing in.
        assertEquals(2, AppModeManager.INSTANCE.appMode);
        assertEquals(SlideTabMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the main screen's Sign in item leaves stand-alone mode again
        MainService.instance.getCallBridge().signOut();
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 1, 10000));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() {
        LoginActivity activity = open();
        signIn(activity, "alice", "Wrong");

        // The progress dialog stays up while the server is asked; the test waits until another
        // dialog replaces it.
        assertTrue(Host.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 10000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.USERNAME_PW_INVALID), message.getText().toString());
        // After the failed sign-in the mode is still 1.
        assertEquals(1, AppModeManager.INSTANCE.appMode);
    }
}
