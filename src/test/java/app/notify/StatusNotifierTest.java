/*
 * Checks the status notification text after sign-in and after SIP registration changes pushed from
 * the engine side. shown finds the active notification with id 1 and inflates its RemoteViews to
 * read the info text, returning null if none is posted. sip fills a RegStateChangedReq and pushes
 * it on the CC_TO_UI channel, the way the engine's callbacks arrive.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.widget.TextView;
import app.mode.AppModeManager;
import app.settings.SettingsManager;
import app.xml.request.RegStateChangedReq;
import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import com.rallavex.cmad.mobile.android.phone.LoginActivityTest;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.xml.schema.CallType;
import com.rallavex.cmad.mobile.android.xml.schema.RegFailReason;
import com.rallavex.cmad.mobile.android.xml.schema.RegState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import standin.EngineStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class StatusNotifierTest {

    /** The text of the status notification (id 1) as its layout shows it. */
    static String shown() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            if (posted.getId() == 1) {
                // apply inflates the remote layout into real views with no parent, so the text is
                // read as it would be displayed.
                return ((TextView) posted.getNotification().contentView.apply(RuntimeEnvironment.getApplication(), null)
                        .findViewById(R.id.info)).getText().toString();
            }
        }
        return null;
    }

    static void sip(RegState state, RegFailReason reason) {
        RegStateChangedReq changed = new RegStateChangedReq();
        // Fields are written by name through ReflectionHelpers, so renaming them in
        // RegStateChangedReq breaks this helper at run time rather than at compile time.
        ReflectionHelpers.setField(changed, "regState", state);
        ReflectionHelpers.setField(changed, "regFailReason", reason);
        ReflectionHelpers.setField(changed, "callType", CallType.SIP);
        EngineStandIn.get().push(EngineStandIn.CC_TO_UI, changed);
    }

    @Test
    public void notificationFollowsTheRegistrationsUnlessAutoPopupIsOff() {
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.signIn(login, "alice", "Wonderland1");
        // Signed-in mode 3 and the text listing both numbers are awaited together, for up to ten
        // seconds.
        assertTrue(Host.idleUntil(() -> AppModeManager.INSTANCE.appMode == 3
                && "My H.323 number: 1001\nMy SIP number: alice".equals(shown()), 10000));

        sip(RegState.State_RegisterFailed, RegFailReason.RegFail_Timeout);
        // After a SIP failure the text shows a single number followed by the SIP failure message
        // from the string resource.
        String failed = "My number: 1001\n" + login.getString(R.string.SIPSERV_REG_FAILED);
        assertTrue(Host.idleUntil(() -> failed.equals(shown()), 10000));

        SettingsManager.setBooleanValue("auto_popup_notification", false);
        sip(RegState.State_Registered, null);
        // With auto popup off there is no change to wait for, so the looper is idled for a full
        // second before checking that the failed text is still shown.
        Host.idleUntil(() -> false, 1000);
        assertEquals(failed, shown());
    }
}
