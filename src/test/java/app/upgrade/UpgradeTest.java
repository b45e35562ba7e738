package app.upgrade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.device.AppGlobals;
import app.settings.SettingsHelper;
import app.settings.SettingsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeTest {

    /** A password stored in clear text (versions 1 to 5) passes both re-encryptions intact. */
    @Test
    public void clearTextPasswordOutlivesBothPasswordUpgrades() {
        SettingsHelper.start().edit().putString("login_password", "secret").commit();

        new PasswordEncryptUpgrader().upgrade();
        new LegacyPasswordUpgrader().upgrade();

        assertEquals("secret", AppGlobals.getPasswordCipher().decode(SettingsManager.getLoginPassword()));
    }

    /** A stored password that fails to decrypt is kept as stored instead of stopping the upgrade. */
    @Test
    public void passwordThatIsNotBase64DoesNotStopTheUpgrade() {
        SettingsHelper.start().edit().putString("login_password", "hello").commit();

        new LegacyPasswordUpgrader().upgrade();

        assertEquals("hello", SettingsManager.getLoginPassword());
    }
}
