/*
 * Implements NetworkFactory by starting the native media engine and call control through
 * JNICollection, then connecting four local IPC endpoints whose ports are probed from native code.
 * start() runs in a fixed order. It starts the media engine, pauses, sets the machine type and
 * starts call control, then pauses again. Next it creates or reuses the singleton thread or client
 * for each channel, pauses once more, pushes a log level taken from the logging setup, and may
 * register a wakeup alarm. setViewModel and setStatusListener store their argument in lazily
 * created holder singletons. The two channel getters return null until start() reaches the step
 * that assigns each field.
 */
package app.call2;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.xml.schema.LogLevel;

import app.callback.CallControlToUiThread;
import app.callback.ListenerHolder;
import app.callback.MpToUiThread;
import app.callback.ViewModelHolder;
import app.engine.NetworkFactory;
import app.ipc.IpcClient;
import app.ipc.LegacyIpcClient;
import app.settings.SettingsManager;
import app.viewmodel.ServiceViewModel;
import app.viewmodel.ViewModelListener;
import device.Device720pSupport;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class EngineInitializer implements NetworkFactory
{
   public EngineInitializer()
   {
   }

   @Override
   public void setViewModel(ServiceViewModel vm)
   {
      // The holder is created at most once, under its class lock, so concurrent callers share one
      // instance; the view model itself is written after the lock is released.
      ViewModelHolder holder;
      synchronized (ViewModelHolder.class)
      {
         if (ViewModelHolder.instance == null)
         {
            ViewModelHolder.instance = new ViewModelHolder();
         }
         holder = ViewModelHolder.instance;
      }
      holder.viewModel = vm;
   }

   @Override
   public IpcClient getCallControlChannel()
   {
      return callControlChannel;
   }

   @Override
   public LegacyIpcClient getUiToMpChannel()
   {
      return uiToMpChannel;
   }

   @Override
   public void setStatusListener(ViewModelListener listener)
   {
      ListenerHolder holder;
      synchronized (ListenerHolder.class)
      {
         if (ListenerHolder.instance == null)
         {
            ListenerHolder.instance = new ListenerHolder();
         }
         holder = ListenerHolder.instance;
      }
      holder.listener = listener;
   }

   @Override
   public boolean start()
   {
      // A count of exactly 2 starts the engine with 1; every other count, including 1, passes 0.
      int k = MachineDetector.getInstance().coreCount;
      if (k == 2)
      {
         JNICollection.MPEngineStart(1);
      }
      else
      {
         JNICollection.MPEngineStart(0);
      }
      try
      {
         // The fixed 200 ms pause comes before the next native call. An interrupt ends start()
         // with false, so no later step (channels, log level, alarm) runs.
         Thread.sleep(200);
      }
      catch (InterruptedException e)
      {
         return false;
      }
      // Only a single-core device can get a named type. A match on the galaxyTab rule gives
      // "pt5100", otherwise 720p support gives "hiRes". Any other case uses
      // MachineTypes.typeName(k), so k = 4 gives typeName(4).
      String mctype = k == 1 && Device720pSupport.isRuleMatch(Device720pSupport.galaxyTabRuleClass)
            ? "pt5100"
            : k == 1 && Device720pSupport.isDeviceSupport720p() ? "hiRes"
                  : MachineTypes.typeName(k);
      JNICollection.setMachineType(mctype);
      JNICollection.callControlStart();
      try
      {
         Thread.sleep(200);
      }
      catch (InterruptedException e)
      {
         return false;
      }
      // Ports are probed only after callControlStart() and the pause, and each is converted to its
      // decimal string.
      String port = String.valueOf(JNICollection.getProbedPort("CallControlToUi"));
      CallControlToUiThread callControlToUi;
      synchronized (CallControlToUiThread.class)
      {
         // The probed port is stored only when the instance is first created, so a repeated
         // start() reuses the existing thread and ignores a newly probed port.
         if (CallControlToUiThread.instance == null)
         {
            CallControlToUiThread.port = port;
            CallControlToUiThread.instance = new CallControlToUiThread();
         }
         callControlToUi = CallControlToUiThread.instance;
      }
      try
      {
         // Exceptions from starting the receiver are printed and swallowed, so start() continues
         // and can still return true.
         callControlToUi.start();
      }
      catch (Exception e1)
      {
         e1.printStackTrace();
      }
      port = String.valueOf(JNICollection.getProbedPort("UiToCallControl"));
      IpcClient ipcClient;
      synchronized (IpcClient.class)
      {
         if (IpcClient.instance == null)
         {
            IpcClient.port = port;
            IpcClient.instance = new IpcClient();
         }
         ipcClient = IpcClient.instance;
      }
      // Until this assignment, getCallControlChannel() returns null, as it also does when start()
      // returned false earlier.
      callControlChannel = ipcClient;
      port = String.valueOf(JNICollection.getProbedPort("MpToUi"));
      MpToUiThread mpToUi;
      synchronized (MpToUiThread.class)
      {
         if (MpToUiThread.instance == null)
         {
            MpToUiThread.port = port;
            MpToUiThread.instance = new MpToUiThread();
         }
         mpToUi = MpToUiThread.instance;
      }
      try
      {
         mpToUi.start();
      }
      catch (Exception e1)
      {
         e1.printStackTrace();
      }
      port = String.valueOf(JNICollection.getProbedPort("UiToMp"));
      LegacyIpcClient legacyClient;
      synchronized (LegacyIpcClient.class)
      {
         if (LegacyIpcClient.instance == null)
         {
            LegacyIpcClient.port = port;
            LegacyIpcClient.instance = new LegacyIpcClient();
         }
         legacyClient = LegacyIpcClient.instance;
      }
      uiToMpChannel = legacyClient;
      // This uses the same single-core and 720p test as the "hiRes" choice but skips the galaxyTab
      // rule, so a "pt5100" device with 720p support also gets this request.
      if (k == 1 && Device720pSupport.isDeviceSupport720p())
      {
         uiToMpChannel.sendRequest("setEncoderMultithread");
      }
      try
      {
         Thread.sleep(200);
      }
      catch (InterruptedException e)
      {
         return false;
      }
      Logger logger = Logger.getLogger("global");
      // FINE, FINER and FINEST map to debug, INFO to info and WARNING to warning. Every other
      // value, including SEVERE, CONFIG, OFF or an unset (null) level, maps to error.
      Level alayer = logger.getParent().getLevel();
      LogLevel aiLevel;
      if (Level.FINE.equals(alayer) || Level.FINER.equals(alayer) || Level.FINEST.equals(alayer))
         aiLevel = LogLevel.LOG_DEBUG;
      else if (Level.INFO.equals(alayer))
         aiLevel = LogLevel.LOG_INFO;
      else if (Level.WARNING.equals(alayer))
         aiLevel = LogLevel.LOG_WARNING;
      else
         aiLevel = LogLevel.LOG_ERROR;
      callControlChannel.setLogLevel(aiLevel);
      uiToMpChannel.setLogLevel(aiLevel);
      // If the preference was never stored, it defaults to true and the alarm is registered.
      if (SettingsManager.preferences.getBoolean("wakeup_periodically", true))
      {
         AlarmScheduler.INSTANCE.registerWakeupAlarm();
      }
      return true;
   }

   // member fields
   public IpcClient callControlChannel = null;
   /**
    * Assigned only in start(); stays null until the UiToMp client has been created there.
    */
   public LegacyIpcClient uiToMpChannel = null;
}
