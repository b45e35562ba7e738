/*
 * A broadcast receiver that, for any intent it receives, logs a warning and cancels the alarm of
 * the CycledLeScanner fixed at construction. It does not check the intent's action.
 */
package app.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger2;

public final class UserSwitchReceiver extends BroadcastReceiver
{
    public final CycledLeScanner scanner;

    public UserSwitchReceiver(CycledLeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger2.warning("CycledLeScanner", "User switch detected.  Cancelling alarm to prevent potential crash.");
        scanner.cancelAlarm();
    }
}
