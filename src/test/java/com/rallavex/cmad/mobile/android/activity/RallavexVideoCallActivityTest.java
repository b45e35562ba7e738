package com.rallavex.cmad.mobile.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import app.call2.RpmApplication;
import app.mode.AppModeManager;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import com.rallavex.cmad.mobile.android.phone.LoginActivityTest;
import com.rallavex.cmad.mobile.android.phone.PhoneEulaActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import permission.PermissionHelper;
import standin.DnsStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class RallavexVideoCallActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedOutAndIdle() {
        assertTrue(Host.awaitEngine());
        MainService.instance.resetSession();
        AppModeManager.INSTANCE.setAppMode(1, true);
        // a passport sign-in's token lasts as long as the process, which a test run shares
        RpmApplication.pendingFlag = false;
    }

    void signIn(String user, String password) {
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.signIn(login, user, password);
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3, 10000));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** Opens the intent as another app would; returns the next activity the app starts, or null. */
    Intent open(Intent view) {
        Activity activity = Robolectric.buildActivity(RallavexVideoCallActivity.class, view).setup().get();
        Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || activity.isFinishing()
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == android.app.AlertDialog.class, 30000);
        return shadowOf(app).getNextStartedActivity();
    }

    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    static void assertCall(Intent call, String number, String callType) {
        assertEquals("cmad.intent.action.out_call", call.getAction());
        assertEquals(number, call.getStringExtra("dialNumber"));
        assertEquals(callType, call.getStringExtra("callType"));
    }

    @Test
    public void sipOnlyAccountDialsSipAndTelLinksAndRefusesH323Links() {
        signIn("bob", "Builder22");
        assertCall(open(view("sip:alice@example.test")), "alice@example.test", "SIP");
        MainService.instance.resetSession();
        assertCall(open(view("tel:1001")), "1001", "SIP");

        assertNull(open(view("h323:carol.cole")));
        assertEquals(app.getString(R.string.RPM_H323_DISABLED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinInfoByLinkOrFileDialsInCloudModeAndBadInfoShowsTheError() throws Exception {
        String xml = "<join-conference-info><number>meet.7@cloud.example.test</number><callType>SIP</callType></join-conference-info>";
        String encoded = Base64.getEncoder().encodeToString(xml.getBytes("UTF-8")).replace('+', '.').replace('/', '_').replace('=', '-');
        Intent call = open(view("plcmcji://" + encoded));
        assertCall(call, "meet.7@cloud.example.test", "SIP");
        assertNotNull(call.getSerializableExtra(RallavexVideoCallActivity.class.getName() + ".CLOUD_AXIS_INFO"));
        assertEquals(4, AppModeManager.INSTANCE.appMode);

        MainService.instance.resetSession();
        File file = File.createTempFile("join", ".xml");
        Files.writeString(file.toPath(), xml.replace("SIP", "H323"));
        assertCall(open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                "application/vnd.plcm.plcm-join-conference-info-xml")), "meet.7@cloud.example.test", "H.323");

        assertNull(open(view("plcmcji://bm90IGEgbWVldGluZw--")));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.RPM_CLOUD_ACCESS_CONFIG_ERROR), message.getText().toString());
    }

    @Test
    public void passportLinkShowsTheEulaFirstThenSignsInByTokenAndDials() throws Exception {
        DnsStandIn.start();
        shadowOf(app).grantPermissions(PermissionHelper.PERMISSIONS);
        Intent eula = open(view("passportcall:meeting42#alice@example.test#tk-alice-7f3a"));
        assertEquals("com.rallavex.cmad.mobile.android.SHOW_EULA_ACTIVITY", eula.getAction());

        PhoneEulaActivity eulaScreen = Robolectric.buildActivity(PhoneEulaActivity.class, eula).setup().get();
        eulaScreen.findViewById(R.id.agree).performClick();
        eulaScreen.findViewById(R.id.eulaok).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertCall(open(link), "meeting42", "SIP");
        assertEquals(3, AppModeManager.INSTANCE.appMode);
    }

    @Test
    public void videoCallBroadcastStartsTheCall() {
        app.sendBroadcast(new Intent("com.rallavex.cmad.mobile.android.intent.VIDEO_CALL")
                .putExtra("rallavex.videocall.dialnumber", "bob").putExtra("rallavex.videocall.displayname", "Bob Baker")
                .putExtra("rallavex.videocall.calltype", "rallavex.videocall.calltype.sip"));
        assertTrue(Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertCall(shadowOf(app).getNextStartedActivity(), "bob", "SIP");
    }
}
