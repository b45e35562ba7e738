/*
 * Runs application start under Robolectric and checks its results in order. First, start-up
 * installed an AES password cipher and stored the installed version code. Then the engine came up,
 * the service bound and published its call bridge as the global call manager, and the engine
 * opened its UI_TO_CC port.
 */
package com.rallavex.cmad.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.call2.VersionHelper;
import app.crypto.AesStringCipher;
import app.device.AppGlobals;
import app.settings.SettingsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.EngineStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsBindsServiceAndBringsUpTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppGlobals.getPasswordCipher() instanceof AesStringCipher);
        // -1 is the default, so a missing "app_version_number" key fails instead of matching by
        // chance.
        assertEquals(VersionHelper.getVersionCode(app), SettingsManager.preferences.getInt("app_version_number", -1));

        assertTrue(Host.awaitEngine());
        // The call manager is set only after the service binds, so the test polls for up to 5000
        // ms before comparing identity.
        assertTrue(Host.idleUntil(() -> AppGlobals.getCallManager() != null, 5000));
        assertSame(MainService.instance.getCallBridge(), AppGlobals.getCallManager());
        assertTrue(EngineStandIn.get().port(EngineStandIn.UI_TO_CC) > 0);
    }
}
