/*
 * Application subclass whose factory methods supply the AES password cipher, the address settings
 * store, an EngineInitializer as network factory and an AndroidMachineDelegate. onCreate sets up
 * crash reporting and records the application context. It then runs the base startup and starts
 * LogService as a foreground service, guarded by GlobalFlags.started so it starts at most once per
 * process.
 */
package app.call2;

import android.content.Context;
import android.content.Intent;

import com.rallavex.cmad.mobile.android.service.LogService;

import app.crash.CrashReporter;
import app.crypto.AesStringCipher;
import app.device.AppGlobals;
import app.engine.NetworkFactory;
import app.settings.CmaAddrSettings;
import provision.AndroidMachineDelegate;
import provision.MachineDelegate;

import java.util.logging.Logger;

public class RpmApplication2 extends RpmApplication
{
   public static final Logger log = Logger.getLogger(RpmApplication2.class.getName());
   public static volatile Context appContext;

   @Override
   public final void initHooks()
   {
      // The cipher is installed in AppGlobals.passwordCipher as part of the start-up hooks.
      AesStringCipher cipher = new AesStringCipher();
      AppGlobals.passwordCipher.set(cipher);
   }

   @Override
   public final CmaAddrSettings createStore()
   {
      return new CmaAddrSettings();
   }

   @Override
   public final NetworkFactory createNetworkFactory()
   {
      return new EngineInitializer();
   }

   @Override
   public MachineDelegate createCallbacks()
   {
      return new AndroidMachineDelegate();
   }

   @Override
   public void onCreate()
   {
      CrashReporter.init(this);
      log.info("Creating RPM Application");
      // The static context is set before super.onCreate() runs, so it is already available to
      // anything reading this field during base startup.
      appContext = getApplicationContext();
      super.onCreate();
      // The flag is static, so a later onCreate in the same process skips starting the log service
      // again.
      if (!GlobalFlags.started)
      {
         Intent logIntent = new Intent(this, LogService.SERVICE_CLASS);
         startForegroundService(logIntent);
         GlobalFlags.started = true;
      }
   }

   @Override
   public final void onTerminate()
   {
      super.onTerminate();
   }
}
