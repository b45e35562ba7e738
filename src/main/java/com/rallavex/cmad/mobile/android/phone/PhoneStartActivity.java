/*
 * Decides where the app starts once its service is ready. If a call is under way or RpwsController
 * reports joined, the activity just closes. Otherwise it makes sure the required runtime
 * permissions are granted. redirectToStart then picks the EULA, splash, login or main tab screen
 * from stored preferences and the service's app mode, and the activity finishes. The permission
 * helper created in onCreate supplies both the permission list and the request code checked in the
 * result handler.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.activity.BaseCmadActivity;
import com.rallavex.cmad.mobile.android.phone.main.SlideTabMainActivity;

import app.login.PermissionSettingsClickListener;
import app.login.FinishClickListener;

import java.util.logging.Logger;

import app.sip.model.ProvisionCredentials;

import app.call2.IRPService;
import app.call2.LegalPaths;

import app.call4.CallState;

import app.bridge.RpwsController;

import app.settings.SettingsManager;

import app.mode.ApplicationModes;

import app.device.AppGlobals;

import permission.PermissionHelper;

public class PhoneStartActivity extends BaseCmadActivity {
    public static final Logger LOGGER = Logger.getLogger(PhoneStartActivity.class.getName());
    /**
     * The dialog is kept so it can be dismissed before a replacement is shown and when the
     * activity is destroyed.
     */
    public AlertDialog permissionDialog;
    public PermissionHelper permissionHelper;

    public final void onCreate(Bundle icicle) {
        LOGGER.info("onCreate()------------------------enter. task id :" + getTaskId());
        super.onCreate(icicle);
        this.permissionHelper = new PermissionHelper(getApplicationContext());
    }

    /**
     * A call state other than 5, or a joined RpwsController, closes this screen without
     * redirecting; a null call state goes on to the permission check.
     */
    public final void onServiceReady() {
        CallState mainCallState = getCallState();
        if ((mainCallState != null && mainCallState.state != 5) || RpwsController.getInstance(getApplicationContext()).joined) {
            finish();
        } else {
            checkPermissions();
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 111 reruns the permission check, so the flow goes on once that
        // activity returns.
        if (111 == requestCode) {
            checkPermissions();
        }
    }

    /**
     * Without an accepted EULA, the wake-up setting gets a false default if it was never stored,
     * and the EULA screen opens. With it, the splash flag, which defaults to a resource value,
     * selects the splash action. Otherwise the service's app mode chooses between the login screen
     * (mode 1) and the main tab screen (any other mode).
     */
    public static void redirectToStart(Context context, IRPService service) {
        Intent loginIntent;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref.getBoolean(LegalPaths.EULA_KEY, false)) {
            boolean hasSplashScreen = AppGlobals.getAppContext().getResources().getBoolean(R.bool.has_splash_screen);
            boolean showSplashScreen = SettingsManager.preferences.getBoolean("show tip next time", hasSplashScreen);
            if (!showSplashScreen) {
                // remote call failures fall back to mode 0
                int appMode = 0;
                try {
                    appMode = ApplicationModes.toCode(service.getAppMode());
                } catch (RemoteException ignored) {
                }
                LOGGER.info("onRedirctLoginActivity. getAppMode=" + ApplicationModes.modeNameOrNull(appMode) + ", isSavePasword=" + SettingsManager.isPasswordSaved());
                int currentMode = 0;
                try {
                    currentMode = ApplicationModes.toCode(service.getAppMode());
                } catch (RemoteException ignored) {
                }
                // In mode 3 without a saved password, the service is set to mode index 0 (signed out).
                if (3 == currentMode && !SettingsManager.isPasswordSaved()) {
                    try {
                        service.setAppMode(0, false);
                    } catch (RemoteException ignored) {
                    }
                }
                // The mode is read a third time so the choice below sees it after any reset. For
                // example, mode 3 with no saved password is set to 0; if the service then reports
                // 0, the main tab screen opens rather than the login screen.
                int startMode = 0;
                try {
                    startMode = ApplicationModes.toCode(service.getAppMode());
                } catch (RemoteException ignored) {
                }
                if (1 != startMode) {
                    LOGGER.info("onRedirctLoginActivity to SlideTabMainActivity");
                    loginIntent = new Intent(context, SlideTabMainActivity.class);
                } else {
                    LOGGER.info("start LoginActivity !!!!");
                    loginIntent = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    ProvisionCredentials credentials = SettingsManager.getLoginConfig();
                    bundle.putString("email_addr", credentials.emailAddress);
                    bundle.putString("user_name", credentials.userName);
                    bundle.putBoolean("save_password", credentials.savePassword);
                    // The stored password is decrypted before it goes into the extras; a null
                    // stored password becomes an empty string instead of being passed to the
                    // decryptor.
                    String encryptedPassword = credentials.password;
                    if (encryptedPassword == null) {
                        encryptedPassword = "";
                    } else {
                        encryptedPassword = JNICollection.AESSecDecrypt(encryptedPassword);
                    }
                    bundle.putString("password", encryptedPassword);
                    bundle.putString("cmaserver_addr", credentials.serverAddress);
                    loginIntent.putExtras(bundle);
                }
            } else {
                // The splash screen is started by action name, so whichever activity declares that
                // action handles it.
                loginIntent = new Intent("com.rallavex.cmad.SHOW_SPLASH_SCREEN");
            }
        } else {
            if (!SettingsManager.preferences.contains("wakeup_periodically")) {
                SettingsManager.setBooleanValue("wakeup_periodically", false);
            }
            loginIntent = new Intent(context, PhoneEulaActivity.class);
        }
        context.startActivity(loginIntent);
    }

    public final void onServiceDestroy() {
    }

    public final void onDestroy() {
        LOGGER.info("onDestroy()------------------------enter.task id :" + getTaskId());
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            this.permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper permissionHelper = this.permissionHelper;
        if (requestCode != permissionHelper.permissionRequestCode) {
            return;
        }
        PermissionHelper.LOGGER.info("isAllPermissionsGranted()");
        // granted only when every result is 0 (PERMISSION_GRANTED)
        boolean allGranted;
        // An empty result array counts as denied. Otherwise one result that is not granted is
        // enough to deny, so {0, 0, -1} gives false.
        if (grantResults.length > 0) {
            allGranted = true;
            for (int result : grantResults) {
                allGranted &= result == 0;
            }
        } else {
            allGranted = false;
        }
        if (allGranted) {
            redirectToStart(this, getService());
            finish();
            return;
        }
        // Any dialog still showing is dismissed first, so repeated denials never stack dialogs.
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            this.permissionDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogPermission);
        builder.setMessage(R.string.need_permissions);
        builder.setPositiveButton(R.string.setting, new PermissionSettingsClickListener(this));
        builder.setNegativeButton(R.string.quit, new FinishClickListener(this));
        this.permissionDialog = builder.create();
        // The dialog cannot be cancelled by an outside touch or the back key, so the user must
        // choose between the settings button and the quit button.
        this.permissionDialog.setCanceledOnTouchOutside(false);
        this.permissionDialog.setCancelable(false);
        this.permissionDialog.show();
    }

    public final void checkPermissions() {
        // A null or empty list means nothing is left to ask for, so the redirect happens at once.
        // Otherwise the answer arrives in onRequestPermissionsResult under the helper's request
        // code.
        String[] permissions = this.permissionHelper.getRequiredPermissions();
        if (permissions == null || permissions.length <= 0) {
            redirectToStart(this, getService());
            finish();
        } else {
            requestPermissions(permissions, this.permissionHelper.permissionRequestCode);
        }
    }
}
