package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.AesStringCipher;
import app.device.AppGlobals;
import app.mode.AppModeManager;
import org.robolectric.RuntimeEnvironment;

/**
 * Publishes what RpmApplication.onCreate and RpmApplication2.initHooks publish (the application
 * context and the cipher), then points the settings at this test's empty preferences in the
 * signed-out mode.
 */
public final class SettingsHelper {
    public static SharedPreferences start() {
        Context context = RuntimeEnvironment.getApplication();
        AppGlobals.appContext.set(context);
        AppGlobals.passwordCipher.set(new AesStringCipher());
        SettingsManager.preferences = context.getSharedPreferences(SettingsManager.preferencesName, Context.MODE_PRIVATE);
        AppModeManager.INSTANCE.appMode = 1;
        SettingsManager.initSettingsImpl();
        return SettingsManager.preferences;
    }
}
