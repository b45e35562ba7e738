package app.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.rallavex.cmad.mobile.android.phone.PhoneStartActivity;

/**
 * Dialog button handler that opens the app's system settings, where permissions are granted. The
 * start screen checks the permissions again when it returns with request code 111.
 */
public final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
    public final PhoneStartActivity activity;

    public PermissionSettingsClickListener(PhoneStartActivity phonestartactivity) {
        activity = phonestartactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 111);
    }
}
