/*
 * Checks the settings layer over fresh preferences from SettingsHelper.start: saving and reading
 * the login form, keeping an unsaved password out of storage, choosing the stand-alone call type,
 * and mapping rpconfig keys through CmaAddrSettings onto the app's own preferences.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import app.device.AppGlobals;
import app.mode.AppModeManager;
import app.sip.model.ProvisionCredentials;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsManagerTest {

    @Test
    public void loginFormComesBackWithTheEncryptedPassword() {
        SettingsHelper.start();
        // The server argument comes back without its leading symbols, so this second argument is
        // read back as the bare host name.
        SettingsManager.saveLoginSettings("ann@corp.example", "!#$@prov.corp.example", "CMA", 8443, "corp", "ann",
                "secret", true, false);

        ProvisionCredentials login = SettingsManager.getLoginConfig();
        assertTrue(login.autoSearch && login.cmaLoginEnabled && login.savePassword);
        assertEquals("prov.corp.example", login.serverAddress);
        assertEquals(8443, login.port);
        assertEquals("corp", login.domain);
        assertEquals("ann", login.userName);
        // The stored password is encoded, and decoding it with the published cipher returns the
        // original.
        assertNotEquals("secret", login.password);
        assertEquals("secret", AppGlobals.getPasswordCipher().decode(login.password));
    }

    @Test
    public void unsavedPasswordStaysInMemoryOnly() {
        SharedPreferences prefs = SettingsHelper.start();
        // With the eighth flag false nothing is written under login_password, yet getLoginPassword
        // still returns the password, encoded, from memory.
        SettingsManager.saveLoginSettings("", "prov.example", "", 443, "", "bob", "pin", false, false);

        assertFalse(prefs.contains("login_password"));
        assertFalse(SettingsManager.getLoginConfig().autoSearch);
        assertEquals("pin", AppGlobals.getPasswordCipher().decode(SettingsManager.getLoginPassword()));
    }

    @Test
    public void standAloneCallTypeFollowsTheOnlyEnabledProtocol() {
        SharedPreferences prefs = SettingsHelper.start();
        // Mode 2 is set first, since these call-type checks are made in stand-alone mode.
        AppModeManager.INSTANCE.setAppMode(2, false);
        prefs.edit().putBoolean("enable_h323", true).putBoolean("enable_sip", false).commit();

        assertEquals("H.323", SettingsManager.getDefaultCallType());
        // Reading the default also writes it back under default_calltype.
        assertEquals("H.323", prefs.getString("default_calltype", null));

        prefs.edit().putBoolean("enable_h323", false).putBoolean("enable_sip", true).commit();
        // Flipping the switches changes the answer on the next read, even though a value was just
        // stored.
        assertEquals("SIP", SettingsManager.getDefaultCallType());
    }

    @Test
    public void rpconfigKeysReachTheirPreferences() {
        SharedPreferences prefs = SettingsHelper.start();
        PrefsStore store = new CmaAddrSettings();
        store.putString("rpconfig_saved_provision_mode", "Managed");
        // The value H323 is stored as H.323, and rpconfig_saved_provision_mode lands under
        // provisionMode.
        store.putString("RPCONFIG_DEFAULT_CALL_TYPE", "H323");
        store.putBoolean("rpconfig_enable_cma_provision", true);

        assertEquals("Managed", prefs.getString("provisionMode", null));
        assertEquals("H.323", prefs.getString("default_calltype", null));
        assertTrue(store.containsKey("rpconfig_enable_cma_provision"));
        // An unset int key reads as -1, and an unknown key is reported absent.
        assertEquals(-1, store.getInt("rpconfig_version_code"));
        assertFalse(store.containsKey("rpconfig_no_such_key"));
    }
}
