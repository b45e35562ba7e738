package standin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.SystemClock;
import android.util.Log;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for what the device does when one of the app's threads fails: the runtime logs the
 * exception under AndroidRuntime and hands it to the app's handler; the System.exit that the
 * handler calls ends the app's process (here its activities close, and the run goes on); a moment
 * later the system delivers the alarms that have come due, which Robolectric only holds.
 */
public final class ProcessHost {

    /** Fails an app thread with the message; true once the app asked for its process's end. */
    public static boolean crash(String message) throws InterruptedException {
        AtomicBoolean ended = new AtomicBoolean();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "app worker");
        thread.setUncaughtExceptionHandler((t, e) -> {
            Log.e("AndroidRuntime", "FATAL EXCEPTION: " + t.getName(), e);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, e);
        });
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == thread) {
                    ended.set(true);
                    throw new SecurityException("the process has ended");
                }
            }
        });
        try {
            thread.start();
            thread.join();
        } finally {
            System.setSecurityManager(before);
        }
        if (ended.get()) {
            for (Stage stage : Stage.values()) {
                for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                    activity.finish();
                }
            }
            deliverAlarms(1000);
        }
        return ended.get();
    }

    /** Lets the time pass and sends each alarm that has come due; a one-time alarm is then gone. */
    public static void deliverAlarms(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        AlarmManager manager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(manager);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean elapsed = alarm.getType() == AlarmManager.ELAPSED_REALTIME || alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP;
            long now = elapsed ? SystemClock.elapsedRealtime() : ShadowSystem.currentTimeMillis();
            if (alarm.operation != null && alarm.getTriggerAtMs() <= now) {
                if (alarm.getIntervalMs() == 0) {
                    manager.cancel(alarm.operation);
                }
                try {
                    alarm.operation.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.w("ProcessHost", "alarm canceled", e);
                }
            }
        }
    }
}
