/*
 * Tests of the `Provisioner` singleton. They cover turning stored login settings into the login
 * sent to the server, and how provisioning results are reported to listeners. `start` must run
 * first in each test: it sets up settings, the product name provider and the app mode, resets
 * `provisionMode` to 1, and registers `listener`, which appends each `ProvisionData` to `told` in
 * order. Because `INSTANCE` is shared by all tests, `@After` removes the listener so that a later
 * test's `told` never sees earlier reports.
 */
package provision;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.device.AppGlobals;
import app.event.ProvisionStatusChangedEvent;
import app.login.ProductNameProvider;
import app.mode.AppModeManager;
import app.settings.SettingsHelper;
import app.settings.SettingsManager;
import app.sip.model.RegistrationInfo;
import app.sip.model.ResultCode;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProvisionerTest {
    /**
     * Reports in the order the provisioner sent them; `told.get(0)` is the first one.
     */
    final List<ProvisionData> told = new ArrayList<>();
    final ProvisionListener listener = told::add;

    Provisioner start(int appMode) {
        SettingsHelper.start();
        AppGlobals.machineDelegate.set(new ProductNameProvider());
        AppModeManager.INSTANCE.appMode = appMode;
        Provisioner.provisionMode = 1;
        Provisioner.INSTANCE.addListener(listener);
        return Provisioner.INSTANCE;
    }

    @After
    public void stopListening() {
        Provisioner.INSTANCE.listeners.remove(listener);
    }

    /**
     * An event that carries only a result code in a new `RegistrationInfo`.
     */
    static ProvisionStatusChangedEvent result(ResultCode code) {
        ProvisionStatusChangedEvent event = new ProvisionStatusChangedEvent();
        event.provisionInfo = new RegistrationInfo();
        event.provisionInfo.resultCode = code;
        return event;
    }

    @Test
    public void storedFormBecomesTheLoginSentToTheServer() {
        start(1);
        // The arguments store server "prov.example", type CMA, port 8443, domain "corp", user
        // "ann" and password "secret".
        SettingsManager.saveLoginSettings("", "prov.example", "CMA", 8443, "corp", "ann", "secret", true, false);

        LoginInfo login = Provisioner.buildLoginInfo(SettingsManager.getLoginConfig());
        // Domain and user are joined with a backslash. The password goes out encoded, and decoding
        // it with the same cipher gives "secret" back.
        assertEquals("corp\\ann", login.getUserName());
        assertEquals("prov.example", login.getServerAddress());
        assertEquals(8443, login.getPort());
        assertEquals("secret", AppGlobals.getPasswordCipher().decode(login.getPassword()));
    }

    @Test
    public void errorCodeEndsInModeFourWithItsMessage() {
        Provisioner provisioner = start(1);
        provisioner.onProvisionResult(result(ResultCode.INVALID_SERVER));
        // An invalid server in mode 1 gives a type 4 report with the `CMA_ADDR_INVALID` message.
        assertEquals(4, told.get(0).type);
        assertEquals(R.string.CMA_ADDR_INVALID, told.get(0).status);

        // The mode is reset because the first result may have changed it, and the app mode is set
        // to 3 before the credential error.
        Provisioner.provisionMode = 1;
        AppModeManager.INSTANCE.appMode = 3;
        provisioner.onProvisionResult(result(ResultCode.INVALID_CREDENTIAL));
        assertEquals(R.string.USERNAME_PW_DATED, told.get(1).status);
    }

    @Test
    public void signInWithoutCredentialsFailsAtOnce() {
        start(1).signInByUser();

        // With no credentials saved, sign-in reports type 2 and then type 4 with
        // `USERNAME_PW_INVALID`, both before the call returns.
        assertEquals(2, told.get(0).type);
        assertEquals(4, told.get(1).type);
        assertEquals(R.string.USERNAME_PW_INVALID, told.get(1).status);
    }

    @Test
    public void unchangedSettingsResultMovesAppToManagedMode() {
        Provisioner provisioner = start(1);
        ProvisionStatusChangedEvent event = result(ResultCode.PROVISION_SUCCESS);
        // The event carries the provisioner's own config, so the settings count as unchanged. The
        // result is a type 3 report, app mode 3 and "Managed" stored as the provision mode.
        event.provisionInfo = provisioner.provisionConfig;
        provisioner.onProvisionResult(event);

        assertEquals(3, told.get(0).type);
        assertEquals(3, AppModeManager.INSTANCE.appMode);
        assertEquals("Managed", SettingsManager.getString("provisionMode", null));
    }
}
