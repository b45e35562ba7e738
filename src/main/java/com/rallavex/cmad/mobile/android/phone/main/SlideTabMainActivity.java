/*
 * Runs the phone app's main screen: a bottom tab bar over a ViewPager whose tab set comes from the
 * app mode, the managed registration's CCE and calendar configs and whether RpwsController reports
 * a joined room. Once the bound service is ready, onServiceReady registers the activity with the
 * RPWS, notification and provisioning singletons, and onDestroy removes each registration again.
 * Their callbacks rebuild tabs, retry provisioning, start or stop calendar polling and raise
 * dialogs. Calendar requests run one at a time on a background thread over the call-control IPC
 * channel. Mute-video images and the business card are drawn into bitmaps for native code and the
 * media channel.
 */
package com.rallavex.cmad.mobile.android.phone.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.settings.SettingsManager;

import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.ByodCceConference;
import com.rallavex.cmad.mobile.android.phone.LoginActivity;
import com.rallavex.cmad.mobile.android.phone.PhoneStartActivity;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.phone.RegStatusActivity;
import com.rallavex.cmad.mobile.android.phone.UserProfileActivity;
import com.rallavex.cmad.mobile.android.phone.setting.PhoneFreeModeSetting;

import app.service.MainServiceListener;

import app.login.DialerFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.util.XmlMarshaller;

import app.sip.model.CceConfig;
import app.sip.model.ByodConfig;
import app.sip.model.CmadEventListener;
import app.sip.model.ProvStateNames;
import app.sip.model.ProvisionCredentials;
import app.sip.model.RegistrationInfo;
import app.sip.model.ServiceSettings;

import app.event.CalendarSettingChangedEvent;
import app.event.CceSettingChangedEvent;
import app.event.CmadEvent;
import app.event.ContactSearchResult;
import app.event.LdapRegisterEvent;
import app.event.TerminalEvent;
import app.event.ValueResultEvent;

import app.xml.request.CalendarRequest;

import app.xml.response.RetrieveCalendarResponse;

import app.call3.ServiceBindingActivity;

import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.mode.ModeEvent;
import app.mode.ModeListener;

import com.rallavex.cmad.mobile.android.phone.model.response.DisconnectedRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpDisconnectRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;

import app.model3.CallEvent;
import app.model3.ExitState;
import app.model3.HoldState;
import app.model3.UnknownState;

import app.bridge.RpwsController;

import provision.ProvisionData;
import provision.ProvisionListener;
import provision.ProvisionState;
import provision.ProvisionTask;
import provision.Provisioner;

import app.ipc.IpcClient;
import app.ipc.LegacyIpcClient;

import app.notification.NotificationCenter;
import app.notification.NotificationHub;
import app.notification.RegistrationStatus;

import app.notify.StatusNotifier;

import app.device.AppGlobals;

import app.util.IdGenerator;
import app.util.StringUtils;
import app.util.BitmapUtils;

import app.model2.DirectoryEntry;

import app.calendar.BeaconPairingFragment;
import app.calendar.CalendarFragment;

import app.contacts.directory.ContactListFragment;

import app.call4.ChangeListener;

import app.call2.IRPService;
import app.call2.LogHelper;

import app.slidetab.ClickCancelListener;
import app.slidetab.ClickConfirmListener;
import app.slidetab.ClickDismissListener;
import app.slidetab.ClickRetryListener;
import app.login.NoOpClickListener;
import app.slidetab.InvalidateMenuRunnable;
import app.slidetab.SlideTabPageChangeListener;
import app.slidetab.SlideTabPagerAdapter;

import app.common.KeyboardUtils;

import app.util.list.IntUtil;

import app.proxy.ProvisionServiceProxy;

import app.signal.CallSignalSender;

/**
 * Implements four listener interfaces so that one instance can be registered with RpwsController,
 * NotificationCenter, NotificationHub and UserProfileActivity. getServiceClass names MainService
 * as the service the base class binds, and getService() is null-checked throughout so each path
 * still works when no service is available.
 */
public class SlideTabMainActivity extends ServiceBindingActivity implements RpwsController.RpwsListener, MainServiceListener, ChangeListener, UserProfileActivity.UserProfileListener {

    /**
     * Ids for the managed dialogs built in onCreateDialog. BLUETOOTH_DIALOG is also reused as the
     * request code when asking the user to turn Bluetooth on.
     */
    public static final int UNPAIR_DIALOG = 0;
    public static final int ROOMPAIR_FAIL_DIALOG = 1;
    public static final int REROUTE_CONFIRM_DIALOG = 2;
    public static final int BLUETOOTH_DIALOG = 3;
    public static final int KICK_OFF_DIALOG = 4;
    /**
     * Message codes for mainHandler. Code 0 is also handled there, as a cleanState request.
     */
    private static final int CALENDAR_CLEAN_MESSAGE = 1;
    private static final int REBOOT_APP_DELAYED_MESSAGE = 2;

    /**
     * Tab id sets for setupTabs. Every array is sorted ascending, which the Arrays.binarySearch
     * lookups of the current tab id depend on. tabsDefault and tabsUnpaired hold the same ids but
     * are distinct arrays, and setupTabs compares by reference, so switching between them still
     * rebuilds the tab bar.
     */
    public static final int[] tabsDefault = {1, 2, 4};
    public static final int[] tabsUnpaired = {1, 2, 4};
    public static final int[] tabsMinimal = {1, 2, 4, 8};
    public static final int[] tabsCalendar = {1, 2, 4, 128};
    public static final int[] tabsCceAndCalendar = {1, 2, 4, 128, 256};
    public static final int[] tabsCalendarPaired = {1, 128};
    public static final int[] tabsCce = {1, 2, 4, 256};
    public static final int[] tabsSingle = {1};

    public DialerFragment dialerFragment;
    public SlideTabPagerAdapter tabAdapter;
    public ViewPager viewPager;
    public LinearLayout tabBar;
    public TextView roomTitle;
    /**
     * An index into tabIds and into the tab bar's children, not a tab id; tabIds[currentTab] gives
     * the id.
     */
    public int currentTab = 0;
    /**
     * The array last passed to setupTabs, kept by reference so that passing the identical array
     * again can skip the rebuild.
     */
    public int[] tabIds = null;

    /**
     * Profile text drawn on the business card. setVirtualBusinessCard2 fills it from settings, and
     * onChanged fills it from a directory search result.
     */
    public String profileName = "";
    public String profileTitle = "";
    public String profileLocation = "";

    /**
     * Whether it is necessary to update user profile information
     */
    public boolean needsProfileUpdate = true;

    /**
     * True only when the managed registration exists and its callback config is present and
     * enabled. Calendar polling and the calendar tab sets key off this check.
     */
    public static boolean isCalendarEnabled() {
        RegistrationInfo registrationInfo = AppModeManager.INSTANCE.getManagedInstance();
        ByodConfig calendar = registrationInfo != null ? registrationInfo.callback : null;
        return calendar != null && calendar.enabled;
    }

    /**
     * The same check against the registration's callState config, which governs the CCE tab sets,
     * beacon handling and Bluetooth checks.
     */
    public static boolean isCceEnabled() {
        RegistrationInfo registrationInfo = AppModeManager.INSTANCE.getManagedInstance();
        CceConfig cce = registrationInfo != null ? registrationInfo.callState : null;
        return cce != null && cce.enabled;
    }

    public static void saveMuteVideoImages(Bitmap bPhoto) {
        // photo area inside each background: 720p 468x468 at y 94, vga 312x312 at y 63, qvga 156x156 at y 31
        String path = BitmapUtils.profileIconPath();
        // Renders the profile photo into six background templates (qvga, vga and 720p, each
        // landscape and portrait) and saves each as YUV. It then hands native code the shared path
        // prefix. With the user_profile_icon setting off, or no path or photo, native code gets
        // null instead.
        boolean isUserIcon = SettingsManager.preferences.getBoolean("user_profile_icon", true);
        if (isUserIcon && path != null && bPhoto != null) {
            // The prefix is the icon path minus its extension; a path ending in "icon.png" gives
            // one ending in "icon", and every output file appends its suffix to it. The path must
            // contain a dot, or substring throws StringIndexOutOfBoundsException.
            int index = path.lastIndexOf(".");
            String scalePath = path.substring(0, index);

            Bitmap bgBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_qvga_bg);
            String qvgaPath = scalePath + "_qvga.so";
            // A 156-pixel square centered horizontally, spanning y 31 to 187. For a 320-wide
            // background, x runs from 82 to 238, and overlay draws the photo into that area.
            Bitmap destBitmap = BitmapUtils.overlay(bgBitmap, bPhoto,
                    new Rect((bgBitmap.getWidth() - 156) / 2, 31, (bgBitmap.getWidth() - 156) / 2 + 156, 187));
            BitmapUtils.saveAsYuv(qvgaPath, destBitmap);
            destBitmap.recycle();
            bgBitmap.recycle();

            bgBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_qvga_bg_portrait);
            String qvgaPortraitPath = scalePath + "_qvga_portrait.so";
            // Portrait templates use a fixed x range and center vertically instead: here x runs
            // from 73 to 187 (114 wide) and y from (height-114)/2 for 114 rows. The photo is
            // rotated 90 degrees first to match the sideways frame.
            Rect area = new Rect(73, (bgBitmap.getHeight() - 114) / 2, 187, (bgBitmap.getHeight() - 114) / 2 + 114);
            Bitmap rotated = BitmapUtils.rotate90(bPhoto);
            destBitmap = BitmapUtils.overlay(bgBitmap, rotated, area);
            BitmapUtils.saveAsYuv(qvgaPortraitPath, destBitmap);
            // Each intermediate bitmap is recycled as soon as it is saved, releasing its pixel
            // memory before the next, larger template is decoded.
            rotated.recycle();
            destBitmap.recycle();
            bgBitmap.recycle();

            bgBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_vga_bg);
            String vgaPath = scalePath + "_vga.so";
            // VGA uses a 312-pixel square at y 63 to 375, double the qvga size and offset.
            destBitmap = BitmapUtils.overlay(bgBitmap, bPhoto,
                    new Rect((bgBitmap.getWidth() - 312) / 2, 63, (bgBitmap.getWidth() - 312) / 2 + 312, 375));
            BitmapUtils.saveAsYuv(vgaPath, destBitmap);
            destBitmap.recycle();
            bgBitmap.recycle();

            bgBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_vga_bg_portrait);
            String vgaPortraitPath = scalePath + "_vga_portrait.so";
            // VGA portrait uses x 146 to 374 (228 wide), centered vertically.
            area = new Rect(146, (bgBitmap.getHeight() - 228) / 2, 374, (bgBitmap.getHeight() - 228) / 2 + 228);
            rotated = BitmapUtils.rotate90(bPhoto);
            destBitmap = BitmapUtils.overlay(bgBitmap, rotated, area);
            BitmapUtils.saveAsYuv(vgaPortraitPath, destBitmap);
            rotated.recycle();
            destBitmap.recycle();
            bgBitmap.recycle();

            bgBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_720p_bg);
            String hdPath = scalePath + "_720p.so";
            // 720p uses a 468-pixel square at y 94 to 562. Only this size and its portrait form
            // are also written as PNG.
            destBitmap = BitmapUtils.overlay(bgBitmap, bPhoto,
                    new Rect((bgBitmap.getWidth() - 468) / 2, 94, (bgBitmap.getWidth() - 468) / 2 + 468, 562));
            BitmapUtils.saveAsYuv(hdPath, destBitmap);
            BitmapUtils.saveAsPng(scalePath + "_720p.png", destBitmap);
            destBitmap.recycle();
            bgBitmap.recycle();

            bgBitmap = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(), R.drawable.mute_video_720p_bg_portrait);
            String hdPortraitPath = scalePath + "_720p_portrait.so";
            area = new Rect(356, (bgBitmap.getHeight() - 348) / 2, 704, (bgBitmap.getHeight() - 348) / 2 + 348);
            destBitmap = BitmapUtils.overlay(bgBitmap, BitmapUtils.rotate90(bPhoto), area);
            BitmapUtils.saveAsYuv(hdPortraitPath, destBitmap);
            String hdPortraitPngPath = scalePath + "_720p_portrait.png";
            // The 720p portrait composite is laid out sideways. Rotating it by 90 degrees gives an
            // upright copy for the PNG, while the YUV file keeps the sideways layout.
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0F);
            Bitmap uprightBitmap = Bitmap.createBitmap(destBitmap, 0, 0, destBitmap.getWidth(), destBitmap.getHeight(), matrix,
                    true);
            BitmapUtils.saveAsPng(hdPortraitPngPath, uprightBitmap);
            uprightBitmap.recycle();
            destBitmap.recycle();
            bgBitmap.recycle();

            // Passes the extension-free prefix shared by all six files.
            JNICollection.setMuteVideoImageWithPath(scalePath);
        } else {
            JNICollection.setMuteVideoImageWithPath(null);
        }
    }

    public static void sendCalendarRequest(String action) {
        IpcClient ipcCli = AppGlobals.networkFactory.get().getCallControlChannel();
        // Returns silently when there is no call-control channel, so the request is dropped rather
        // than queued.
        if (ipcCli == null)
            return;

        logger.info(action + " calender: request send....");

        RegistrationInfo info = AppModeManager.INSTANCE.getManagedInstance();
        ByodConfig mConfig = info != null ? info.callback : null;
        // Only an enabled calendar config leads to a request; "stop", "start" and "startOnce" are
        // all skipped otherwise.
        if (mConfig != null && mConfig.enabled) {
            logger.info(action + " calender: request send.... calendar enabled");
            final String path = mConfig.path;
            final String host = mConfig.host;
            StringBuilder urlSb = new StringBuilder();

            urlSb.append("https://");
            urlSb.append(host);
            urlSb.append("/cal/");
            urlSb.append(path);
            urlSb.append("?");
            urlSb.append("lookahead=60");
            urlSb.append("&");
            urlSb.append("shape=basic");
            logger.info("calender url=" + urlSb.toString());

            // Credentials and config values are read on the caller's thread and captured. The
            // background task therefore sends what was current when the request was queued.
            final String userName = SettingsManager.getLoginUsername();
            final String password = SettingsManager.getLoginPassword();
            final String url = urlSb.toString();
            final int requestType = mConfig.type;
            // The single-thread executor sends requests strictly in call order. Because each task
            // blocks until its reply arrives, a reply that never comes holds up every later
            // request.
            calendarExecutor.execute(new Runnable() {
            @Override
            public void run() {
            try {
                if (ipcCli.socket == null) {
                    IpcClient.LOGGER.severe("socket is null");
                }
                if (ipcCli.socket.getOutputStream() == null) {
                    IpcClient.LOGGER.severe("socket.getOutputStream() is null");
                }
                if (ipcCli.listener == null) {
                    IpcClient.LOGGER.severe("listener is null");
                }
                int requestId = IdGenerator.nextId();
                CalendarRequest request = new CalendarRequest();
                request.setAction(action);
                request.setUserName(userName);
                request.setPassword(password);
                request.setUrl(url);
                request.setType(requestType);
                // The response type is registered under the new id before the request is written,
                // so a reply that arrives quickly can still be matched to this id.
                ipcCli.listener.registerType(RetrieveCalendarResponse.class, requestId);
                XmlMarshaller.writeMessage(request, requestId, ipcCli.socket.getOutputStream());
                ipcCli.socket.getOutputStream().flush();
                Object result;
                // wait until the response with this id arrives
                synchronized (ipcCli.listener.responses) {
                    // While holding the responses monitor, the loop re-checks for its own id after
                    // every wait, so a wake-up meant for another id just leads to another wait.
                    // The loop depends on the listener notifying that same object when responses
                    // arrive.
                    while (true) {
                        result = ipcCli.listener.takeResponse(requestId);
                        if (result != null) {
                            break;
                        }
                        ipcCli.listener.responses.wait();
                    }
                }
                RetrieveCalendarResponse response = (RetrieveCalendarResponse) result;
            } catch (Exception e) {
                // Any failure, including a null socket or listener, ends only this request. It is
                // logged and the executor thread goes on to the next task.
                LogHelper.logException(e, new StringBuilder("Catch Exception: "), IpcClient.LOGGER, Level.SEVERE, e);
            }
            }
            });
        }
    }

    // cut the end of the text and append an ellipsis until it fits
    public static String ellipsizeText(Paint textPaint, String originalText, int requiredWidth) {
        String finalText = originalText;
        float textWidth = textPaint.measureText(finalText);
        // Each pass drops four characters and re-adds "...", so after the first pass the text
        // shrinks by one real character at a time. For example, "Alexandra" becomes "Alexa..." and
        // then "Alex...", until measureText fits requiredWidth.
        while (textWidth > requiredWidth) {
            finalText = finalText.substring(0, finalText.length() - 4) + "...";
            textWidth = textPaint.measureText(finalText);
        }
        return finalText;
    }

    /**
     * Shows the action bar when asked. Hiding it first puts the room name into roomTitle, or the
     * location id when the name is empty, and an empty title when RpwsController is not joined.
     */
    public void setActionBarVisible(boolean visible) {
        if (visible) {
            getActionBar().show();
        } else {
            String roomName = "";
            RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
            if (ctrl.joined) {
                roomName = StringUtils.isEmpty(ctrl.locationInfo.locationName) ? ctrl.locationInfo.locationId : ctrl.locationInfo.locationName;
            }
            roomTitle.setText(roomName);
            getActionBar().hide();
        }
    }

    @Override
    public Class<?> getServiceClass() {
        return MainService.class;
    }

    @Override
    public void handleMessage2(Message msg) {
        // Message 1002 redraws the business card, but only in stand-alone mode.
        if (msg.what == 1002 && getAppMode() == ApplicationModes.STAND_ALONE) {
            setVirtualBusinessCard2();
        }
    }

    @Override
    public void onServiceDestroy() {
        logger.info("onServiceDestroy");
    }

    @Override
    public void onServiceReady() {
        logger.info("onServiceReady()------------------enter. taskId :" + getTaskId());
        if (getService() != null) {
            int modeCode = getAppMode();
            logger.info("onServiceReady. mode=" + ApplicationModes.modeNameOrNull(modeCode));
            // With mode code 1, the login screen replaces this activity.
            if (1 == modeCode) {
                openLoginScreen();
                finish();
            }
        }
        updateMenuItems();
        // This listener and each one registered further down are removed again in onDestroy.
        RpwsController.getInstance(getApplicationContext()).addListener(this);
        // Builds the initial tab set for the current mode and selects its first tab.
        setupTabs(getTabsForMode(getAppMode()), 0);
        checkBluetoothState();
        // Requests a one-time calendar fetch; sendCalendarRequest returns at once unless calendar
        // is enabled.
        sendCalendarRequest("startOnce");
        // touches the registration status singleton
        RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
        NotificationCenter.INSTANCE.addListener(this);
        // The card is sent only once the UI-to-media channel exists; otherwise
        // setVirtualBusinessCard2 would only log that the channel is not ready.
        if (getAppMode() == ApplicationModes.STAND_ALONE && AppGlobals.networkFactory.get().getUiToMpChannel() != null) {
            setVirtualBusinessCard2();
        }
        // Rebuilds the mute-video images from a saved profile icon, or clears them in native code
        // when no icon file exists. Failures are printed and do not stop the rest of the setup.
        try {
            String path = BitmapUtils.profileIconPath();
            File file = new File(path);
            logger.info("SlideTab initMuteVideoImage path: " + path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                saveMuteVideoImages(bitmap);
                bitmap.recycle();
            } else {
                JNICollection.setMuteVideoImageWithPath(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProvisionState provState = ProvisionState.INSTANCE;
        CmadEventListener listener = this.cmadEventListener;
        // Adds the event listener under the ProvisionState lock, the same lock onDestroy takes
        // when removing it.
        synchronized (provState) {
            if (listener == null) {
                throw new NullPointerException("l can't be null");
            }
            provState.listeners.add(listener);
        }
        NotificationHub.INSTANCE.addUiListener(this);
        Provisioner.INSTANCE.addListener(provStateChangedListener);
        try {
            // In managed mode with provision mode 2, provisioning starts now; otherwise a warning
            // is logged.
            if (getAppMode() == ApplicationModes.MANAGED) {
                if (AppGlobals.getCallManager() != null && AppGlobals.getCallManager().getProvisionMode() == 2) {
                    startProvisioningSync();
                } else {
                    logger.warning("RPService is null");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startProvisioningSync() {
        // compareAndSet lets only one caller start provisioning until the flag is cleared again.
        // The flag is cleared in onCreate, by the delayed retry message and by provision event
        // type 3.
        if (provisioningInProgress.compareAndSet(false, true)) {
            ProvisionState provState = ProvisionState.INSTANCE;
            // A previously provisioned state triggers a status request and clears the provisioned
            // flag before the new ProvisionTask runs on that same ProvisionState.
            if (provState.provisioned) {
                ((CallSignalSender) MainService.getInstance().getCallController()).sendStatusRequest();
                provState.provisioned = false;
            }
            new ProvisionTask(provState).execute(new Void[0]);
        }
    }

    /**
     * Called when a tab becomes visible. Only the calendar tab keeps calendar polling running;
     * every other tab stops it and arms the 20-minute cleanup.
     */
    public void showTabFragment(int position) {
        Fragment fragment = tabAdapter.getFragment(position);
        if (fragment instanceof BeaconPairingFragment) {
            // stop calendar request when in beacon tab
            sendCalendarRequest("stop");
            startCalendarCleanTimer();

            RpwsController rpwsController = RpwsController.getInstance(getApplicationContext());
            // In state 1, the beacon tab loads the CCE widget from the registration's URL with the
            // onload handler appended, and only while the network is up. A URL that fails the
            // checks shows the invalid-URL dialog instead.
            if (rpwsController.state == 1) {
                RegistrationInfo info = AppModeManager.INSTANCE.getManagedInstance();
                CceConfig cce = info != null ? info.callState : null;
                String cceUrl = cce != null ? cce.url : null;
                if (StringUtils.isEmpty(cceUrl) || !cceUrl.startsWith("http") || !cceUrl.startsWith("https")) {
                    showInvalidUrlDialog();
                } else {
                    if (networkUp) {
                        StringBuilder loadUrl = new StringBuilder(cceUrl);
                        loadUrl.append("?onload=RPWSEventHandler.handle");
                        RpwsController.getInstance(getApplicationContext()).loadWidget(loadUrl.toString());
                    }
                }
            }
            // update beacon status after tab bar transition
            ((BeaconPairingFragment) fragment).updateBeaconStatus();
        } else if (fragment instanceof CalendarFragment) {
            sendCalendarRequest("start");

            // remove clean timer when in calendar fragment
            logger.info("remove calender clean timer when in CalenderFragment");
            // Cancels a pending cleanup so the calendar data shown on this tab is not cleared
            // while it is in view.
            mainHandler.removeMessages(CALENDAR_CLEAN_MESSAGE);
            CalendarFragment calendarFragment = (CalendarFragment) fragment;
            CalendarFragment.LOG.info("onFragmentShow");
            calendarFragment.noMeetingView.setText(R.string.RPM_CALENDAR_NO_MEETING);
        } else {
            // stop calendar when not in calendar fragment
            sendCalendarRequest("stop");
            startCalendarCleanTimer();
        }
    }

    /**
     * Uses removeDialog rather than dismiss so the cached dialog is dropped. The next showDialog
     * then builds it again and re-checks whether a room is joined.
     */
    public void dismissErrorDialogs() {
        removeDialog(BLUETOOTH_DIALOG);
        removeDialog(UNPAIR_DIALOG);
        removeDialog(REROUTE_CONFIRM_DIALOG);
    }

    /**
     * Last known connectivity. onCreate seeds it, and actionReceiver updates it only when
     * availability changes.
     */
    public boolean networkUp = false;
    public static final Logger logger = Logger.getLogger(SlideTabMainActivity.class.getName());
    /**
     * Static, so the guard spans every instance of this activity in the process.
     */
    public static final AtomicBoolean provisioningInProgress = new AtomicBoolean(false);
    /**
     * One worker thread shared by all calendar requests.
     */
    private static final ExecutorService calendarExecutor = Executors.newSingleThreadExecutor();

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.rallavex.cmad.mobile.android.phone.hang_up")) {
                // HANG_UP_BY 0 or 1, where 0 is also the value when the extra is absent, asks
                // about rerouting. A value of 2 asks about dropping from the roster, and other
                // values do nothing.
                int hangupBy = intent.getIntExtra("HANG_UP_BY", 0);
                switch (hangupBy) {
                    case 0:
                    case 1:
                        showDialog(REROUTE_CONFIRM_DIALOG);

                        break;
                    case 2:
                        showDialog(BLUETOOTH_DIALOG);
                        break;

                    default:
                        break;
                }
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                boolean currentNetwork = isNetworkAvailable();
                logger.info("~~~~~~~~receive CONNECTIVITY_ACTION new: "
                        + currentNetwork + "  old: " + networkUp);
                // Only a real change in availability is acted on; broadcasts repeating the same
                // state return here.
                if (currentNetwork == networkUp) {
                    return;
                } else {
                    networkUp = currentNetwork;
                }

                // Only the beacon tab reacts, repeating showTabFragment's beacon handling with the
                // new network state.
                Fragment fragment = tabAdapter.getFragment(currentTab);
                if (fragment instanceof BeaconPairingFragment) {
                    RpwsController rpwsController = RpwsController.getInstance(getApplicationContext());
                    if (rpwsController.state == 1) {
                        RegistrationInfo info = AppModeManager.INSTANCE.getManagedInstance();
                        CceConfig cce = info != null ? info.callState : null;
                        String cceUrl = cce != null ? cce.url : null;
                        if (StringUtils.isEmpty(cceUrl) || !cceUrl.startsWith("http") || !cceUrl.startsWith("https")) {
                            showInvalidUrlDialog();
                        } else {
                            if (networkUp) {
                                StringBuilder loadUrl = new StringBuilder(cceUrl);
                                loadUrl.append("?onload=RPWSEventHandler.handle");
                                RpwsController.getInstance(getApplicationContext()).loadWidget(loadUrl.toString());
                            }
                        }
                    }
                    // after tab bar transition
                    ((BeaconPairingFragment) fragment).updateBeaconStatus();
                }
            } else if (action.equals("com.poycom.cmad.mobile.android.phone.kick_off")) {
                // Kick-off notices show a dialog, which onCreateDialog builds only while a room is
                // joined.
                showDialog(KICK_OFF_DIALOG);
            }
        }

    };

    /**
     * Using handleMessage() to process message
     */
    public Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message m) {
            // Handler() binds to the looper of the thread that builds the activity, so these cases
            // run on the UI thread. Code 2 clears the in-progress flag before retrying; otherwise
            // startProvisioningSync's compareAndSet would refuse to start.
            switch (m.what) {
                case 0:
                    RpwsController.getInstance(getApplicationContext()).cleanState();
                    break;
                case CALENDAR_CLEAN_MESSAGE:
                    RpwsController.getInstance(getApplicationContext()).cleanCalendarData();
                    break;
                case REBOOT_APP_DELAYED_MESSAGE:
                    provisioningInProgress.set(false);
                    startProvisioningSync();
                    break;
            }
        }
    };

    public void startCalendarCleanTimer() {
        // Arms the cleanup only once. A message already queued keeps its original deadline and is
        // not pushed back by later tab switches.
        if (!mainHandler.hasMessages(CALENDAR_CLEAN_MESSAGE)) {
            logger.info("start calender clean timer");

            //delay 20 min
            mainHandler.sendEmptyMessageDelayed(CALENDAR_CLEAN_MESSAGE, 1200000);
        } else {
            logger.info("calender clean timer already started");
        }
    }

    /*
     * **CallEvent listener implementation**
     */
    @Override
    public void onEvent(CallEvent event) {
        if (event instanceof UnknownState) {
            RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
            int eventCode = ctrl.eventState.status;
            // Status 5 with loaded set starts the conference join. Clearing loaded first makes
            // later UnknownState events skip it.
            if (eventCode == 5 && ctrl.loaded) {
                ctrl.loaded = false;
                // The room's call is over: the meeting picked in the hang-up-first dialog is joined
                // through the room, with the id and PIN its join button set.
                Intent intent = new Intent(this, ByodCceConference.class);
                intent.putExtra("VMR", ctrl.meetingId);
                intent.putExtra("MEETING_PIN", ctrl.meetingPin);
                intent.putExtra("TITLE", ctrl.callData.subject);
                intent.putExtra("LOCATION", ctrl.callData.location);
                startActivity(intent);
            }
        } else if (event instanceof StatusRep) {
            RpwsController.getInstance(getApplicationContext());
        } else if (event instanceof EpDisconnectRep) {
            logger.info("EpDisconnectRep");
            // Rebuilds the tabs after the endpoint disconnects. Position 4 in tabsCceAndCalendar
            // and position 3 in tabsCce both select tab id 256, which appears only in the CCE
            // sets; the other sets start at position 0.
            if (isCceEnabled() && isCalendarEnabled()) {
                setupTabs(SlideTabMainActivity.tabsCceAndCalendar, 4);
            } else if (isCceEnabled()) {
                setupTabs(SlideTabMainActivity.tabsCce, 3);
            } else if (isCalendarEnabled()) {
                setupTabs(SlideTabMainActivity.tabsCalendar, 0);
            } else {
                setupTabs(SlideTabMainActivity.tabsUnpaired, 0);
            }
            logger.info("paired showActionBar(true) EpDisconnectRep");
            setActionBarVisible(true);
            MainService.getInstance().stopForegroundService();

            dismissErrorDialogs();
        } else if (event instanceof HoldState) {
            RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
            // Only while a room is joined, the service is moved to the foreground with an ongoing
            // notification. Tapping it relaunches PhoneStartActivity in a new task.
            if (ctrl.joined) {
                logger.info("onRpwsResult. isByodPaired true.");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setClass(this.getApplication(), PhoneStartActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
                contentView.setImageViewResource(R.id.myicon, R.drawable.rallavex_red);
                contentView.setTextViewText(R.id.info, getString(R.string.gs_in_progress));

                // A minimum-importance channel with lights, badge and vibration off and private
                // lock-screen visibility, created before the notification that names it is built.
                NotificationChannel channel = new NotificationChannel("SlideTab", "Slide Tab", NotificationManager.IMPORTANCE_MIN);
                channel.enableLights(false);
                channel.setShowBadge(false);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                StatusNotifier.instance.createChannel(channel);
                Notification notification = new Notification.Builder(this.getApplicationContext(), "SlideTab")
                        .setCustomContentView(contentView)
                        .setSmallIcon(R.drawable.rallavex_red)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.rallavex_red))
                        .setContentIntent(pendingIntent)
                        .setOngoing(true).build();

                logger.info("Starting foreground in SlideTab: " + notification);
                MainService service = MainService.getInstance();
                MainService.logger.info("Notification: " + notification);
                StatusNotifier notifier = StatusNotifier.instance;
                // Cancels any posted notification with id 3 and mutes the notifier before
                // startForeground reuses that id.
                if (notifier.notificationManager != null) {
                    notifier.muted = true;
                    notifier.cancelNotification(3);
                }
                service.startForeground(3, notification);
                // A partial wake lock keeps the CPU running while the screen is off. It is taken
                // only when the service holds none, so repeated HoldState events do not stack
                // locks.
                if (service.wakeLock == null) {
                    PowerManager.WakeLock lock = ((PowerManager) service.getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MainService.class.getName());
                    service.wakeLock = lock;
                    if (lock != null) {
                        lock.acquire();
                    }
                }
            }
        } else if (event instanceof DisconnectedRep || event instanceof ExitState) {
            // On losing the RPWS connection, the tabs revert to the unjoined set at position 0,
            // the foreground notification is dropped and open room dialogs are removed.
            Toast.makeText(this, R.string.lose_connection_to_rpws, Toast.LENGTH_LONG).show();
            if (isCceEnabled() && isCalendarEnabled()) {
                setupTabs(tabsCceAndCalendar, 0);
            } else if (isCceEnabled()) {
                setupTabs(tabsCce, 0);
            } else if (isCalendarEnabled()) {
                setupTabs(tabsCalendar, 0);
            } else {
                setupTabs(SlideTabMainActivity.tabsUnpaired, 0);
            }
            setActionBarVisible(true);
            MainService.getInstance().stopForegroundService();

            dismissErrorDialogs();
        }
    }

    /*
     * **ChangeListener implementation**
     */
    @Override
    public void onChanged(CmadEvent cmadEvent) {
        // receiving response from user profile request
        logger.info("************** onRemainningCmadEvent mNeedUpdateUserProfile: " + needsProfileUpdate + "  cmadEvent: "
                + cmadEvent.getClass());
        // Only the first non-empty contact search after needsProfileUpdate is set fills the
        // profile, and the literal "(null)" counts as empty. For example, subtitle "(null)" with
        // url "X" gives the name "X", while subtitle "A" with url "(null)" gives "A ".
        if (cmadEvent instanceof ValueResultEvent) {
            Object eventObj = ((ValueResultEvent) cmadEvent).result;
            if (eventObj instanceof ContactSearchResult) {
                ContactSearchResult eventResult = (ContactSearchResult) eventObj;
                List<DirectoryEntry> contacts = eventResult.contacts;
                if (contacts != null && contacts.size() >= 1 && needsProfileUpdate) {
                    needsProfileUpdate = false;
                    DirectoryEntry userEntry = contacts.get(0);
                    profileName = (("(null)".equals(userEntry.subtitle)) ? "" : userEntry.subtitle)
                            + (("(null)".equals(userEntry.subtitle)) ? "" : " ")
                            + (("(null)".equals(userEntry.url)) ? "" : userEntry.url);
                    profileTitle = ("(null)".equals(userEntry.title)) ? "" : userEntry.title;
                    profileLocation = ("(null)".equals(userEntry.location)) ? "" : userEntry.location;
                    logger.info("User Profile updated in managed mode, name#" + profileName + " title#" + profileTitle + " location#" + profileLocation);
                    SettingsManager.putString2("user_profile_name", profileName);
                    SettingsManager.putString2("user_profile_title", profileTitle);
                    SettingsManager.putString2("user_profile_location", profileLocation);
                }
            }
        } else if (cmadEvent instanceof CceSettingChangedEvent) {
            CceConfig oldVal = ((CceSettingChangedEvent) cmadEvent).oldSetting;
            CceConfig newVal = ((CceSettingChangedEvent) cmadEvent).newSetting;
            // The first branch runs when CCE was switched on or off, with a null old value
            // counting as off. In the else-if, newVal.enabled being true means oldVal is non-null,
            // because a null oldVal with enabled true already took the first branch.
            if (oldVal == null && newVal.enabled || oldVal != null && newVal.enabled != oldVal.enabled) {
                logger.info("CCESettingChangedEvent enable/disable is changed");
                boolean needApplyTabChanged = true;
                // option is the current tab id, which is later mapped to its index in the new set.
                int option = tabIds[currentTab];
                if (oldVal != null && oldVal.enabled) {
                    RpwsController rpwsController = RpwsController.getInstance(getApplicationContext());
                    // Disabling CCE while a room is joined leaves the tabs alone. Otherwise room
                    // info is cleared, and a visible beacon tab falls back to tab id 1.
                    if (rpwsController.joined) {
                        needApplyTabChanged = false;
                    } else {
                        rpwsController.clearAllInfo();
                        if (tabAdapter.getFragment(currentTab) instanceof BeaconPairingFragment) {
                            option = 1;
                        }
                    }
                }
                logger.info("CCESettingChangedEvent needApplyTabChanged: " + needApplyTabChanged + "  selectedTab: " + option);
                if (needApplyTabChanged) {
                    int[] tabsArray = getTabsForMode(getAppMode());
                    // binarySearch maps the id to its index in the sorted set, and a missing id
                    // (negative result) falls back to index 0. For example, id 4 in {1,2,4,256}
                    // becomes index 2 in {1,2,4}, while id 256 is absent there and gives position
                    // 0.
                    int defaultTab = Arrays.binarySearch(tabsArray, option);
                    if (defaultTab <= 0) defaultTab = 0;
                    setupTabs(tabsArray, defaultTab);
                }
            } else if (newVal.enabled && !oldVal.url.equals(newVal.url)) {
                // A changed CCE URL resets the controller unless a room is joined. The widget is
                // reloaded at once only if the beacon tab was showing before the reset.
                RpwsController rpwsController = RpwsController.getInstance(getApplicationContext());
                if (!rpwsController.joined) {
                    boolean beaconWasShowing = tabAdapter.getFragment(currentTab) instanceof BeaconPairingFragment;
                    rpwsController.resetState();
                    if (beaconWasShowing) {
                        String cceUrl = ((CceSettingChangedEvent) cmadEvent).newSetting.url;
                        if (StringUtils.isEmpty(cceUrl) || !cceUrl.startsWith("http") || !cceUrl.startsWith("https")) {
                            showInvalidUrlDialog();
                        } else {
                            StringBuilder loadUrl = new StringBuilder(cceUrl);
                            loadUrl.append("?onload=RPWSEventHandler.handle");
                            rpwsController.loadWidget(loadUrl.toString());
                        }
                    }
                }
            }
        } else if (cmadEvent instanceof CalendarSettingChangedEvent) {
            // Any calendar setting change first cancels a pending cleanup.
            mainHandler.removeMessages(CALENDAR_CLEAN_MESSAGE);
            ByodConfig oldVal = ((CalendarSettingChangedEvent) cmadEvent).oldSetting;
            ByodConfig newVal = ((CalendarSettingChangedEvent) cmadEvent).newSetting;
            if (oldVal == null && newVal.enabled || oldVal != null && oldVal.enabled != newVal.enabled) {
                logger.info("CalendarSettingChangedEvent enable/disable is changed");
                int option = tabIds[currentTab];
                // Turning calendar off stops polling if its tab is visible, moves the selection to
                // tab id 1 and clears cached calendar data. Turning it on requests a one-time
                // fetch. Either way, the tab set is then rebuilt around the selected id, as in the
                // CCE branch.
                if (oldVal != null && oldVal.enabled) {
                    if (tabAdapter.getFragment(currentTab) instanceof CalendarFragment) {
                        sendCalendarRequest("stop");

                        option = 1;
                    }
                    RpwsController.getInstance(getApplicationContext()).cleanCalendarData();
                } else {
                    sendCalendarRequest("startOnce");
                }
                int[] tabsArray = getTabsForMode(getAppMode());
                int defaultTab = Arrays.binarySearch(tabsArray, option);
                if (defaultTab <= 0) defaultTab = 0;
                setupTabs(tabsArray, defaultTab);
            } else {
                // Without an on/off change, polling is restarted if the calendar tab is visible so
                // the new settings take effect; otherwise a single fetch is requested.
                // sendCalendarRequest skips both if calendar is disabled.
                if (tabAdapter.getFragment(currentTab) instanceof CalendarFragment) {
                    logger.info("CalendarSettingChangedEvent first stop, then start");
                    sendCalendarRequest("stop");
                    sendCalendarRequest("start");
                } else {
                    logger.info("CalendarSettingChangedEvent startOnce");
                    sendCalendarRequest("startOnce");
                }
            }
        } else if (cmadEvent instanceof TerminalEvent && cmadEvent.type.equalsIgnoreCase("Disconnected")) {
            // Dialing is disabled for one second. After that, the saved login is re-sent through
            // the call controller if a user name is known, and dialing is re-enabled either way.
            dialerFragment.setDialEnabled(false);
            // new Handler() binds to the calling thread's looper, so this branch must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Provisioner prov = Provisioner.INSTANCE;
                    if (prov.loginInfo != null && !TextUtils.isEmpty(prov.loginInfo.getUserName())) {
                        prov.setState(1);
                        ProvisionServiceProxy ps = MainService.getInstance().getCallController();
                        ((CallSignalSender) ps).sendLogin(prov.loginInfo);
                    }
                    dialerFragment.setDialEnabled(true);
                }

            }, 1000);
            return;
        }
    }

    /**
     * Set to this in onCreate; the room dialogs use it as their context.
     */
    public SlideTabMainActivity hostActivity;

    /**
     * **MainServiceListener implementation**
     */
    @Override
    public void onNotificationChanged() {
        // runOnUiThread makes the menu refresh happen on the UI thread, whichever thread delivers
        // the callback.
        runOnUiThread(new InvalidateMenuRunnable(this));
    }

    @Override
    public void onStateChanged(int event) {
        // Codes -1 and -10 show the widget-load failure toast and return to the first tab; other
        // codes are ignored.
        switch (event) {
            case -1:
            case -10:
                Toast.makeText(this, R.string.loading_widget_failed, Toast.LENGTH_LONG).show();
                selectTab(0);
                break;
        }
    }

    /**
     * A new dialog is built on each call. Its single button returns to the first tab before
     * dismissing.
     */
    public void showInvalidUrlDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.invalid_service_url);
        builder.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        selectTab(0);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setVirtualBusinessCard2() {
        // Loads the profile from settings, falls back to cmad_display_name when no profile name is
        // saved, and renders the result onto the 720p card background.
        needsProfileUpdate = false;
        profileName = SettingsManager.getString("user_profile_name", "");
        profileTitle = SettingsManager.getString("user_profile_title", "");
        profileLocation = SettingsManager.getString("user_profile_location", "");
        if ("".equals(profileName)) {
            profileName = SettingsManager.getString("cmad_display_name", "");
        }
        String displayName = profileName;
        String title = profileTitle;
        String location = profileLocation;

        logger.info("setVirtualBusinessCard() called with " + displayName + " - " + title + " - " + location);

        int COLOR_WHITE = 0xFFFFFFFF;
        String str = "BusinessCard;";
        // Nothing is drawn unless there is a name and the virtual_business_card setting is on.
        // Otherwise the media channel is told to stop showing the card.
        if (!"".equals(displayName) && SettingsManager.preferences.getBoolean("virtual_business_card", false)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first decode reads only the bounds, and outWidth stays -1 when the resource
            // cannot be decoded. Setting inDensity to inTargetDensity with inScaled off then
            // decodes at the image's pixel size, so the fixed text coordinates below match it.
            opt.inJustDecodeBounds = true;
            Bitmap idsBBm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_vbc_720p, opt);
            if (opt.outWidth != -1) {/* the resource could be decoded */
                opt.inDensity = opt.inTargetDensity;
                opt.inScaled = false;
                opt.inJustDecodeBounds = false;
                idsBBm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_vbc_720p, opt);
            }
            logger.info("BusinessCard 720p checkpoint: width=" + idsBBm.getWidth() + " & height=" + idsBBm.getHeight());

            Bitmap photo = Bitmap.createBitmap(idsBBm.getWidth(), idsBBm.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(photo);
            c.drawBitmap(idsBBm, 0, 0, null);

            // draw name
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(COLOR_WHITE);
            paint.setStyle(Paint.Style.FILL);
            logger.info("BitmapFactory.Options inDensity=" + opt.inDensity + " inTargetDensity=" + opt.inTargetDensity);
            int bounds_top = 0;
            int name_x = 160, name_y = 70;
            int title_x = 160, title_y = 120;
            int location_x = 880, location_y = 120;
            int name_width = 670;
            int title_width = 480;
            int location_width = 170;
            int border = 20;
            Rect bounds = new Rect();

            paint.setTextSize(55);
            displayName = ellipsizeText(paint, displayName, name_width);
            paint.getTextBounds(displayName, 0, displayName.length(), bounds);
            bounds_top = -bounds.top;
            // The baseline is name_y - height - top, which equals name_y - bottom, so the lowest
            // pixel of the name lands on y 70 whatever its descenders. The title and location use
            // the same rule at y 120.
            c.drawText(displayName, name_x, name_y - bounds.height() + bounds_top, paint);

            //draw title
            paint.setTextSize(25);
            title = ellipsizeText(paint, title, title_width);
            paint.getTextBounds(title, 0, title.length(), bounds);
            bounds_top = -bounds.top;
            c.drawText(title, title_x, title_y - bounds.height() + bounds_top, paint);
            //draw location
            paint.setTextSize(25);
            location = ellipsizeText(paint, location, location_width);
            paint.getTextBounds(location, 0, location.length(), bounds);
            bounds_top = -bounds.top;
            // The location is right-aligned: its x is 880 minus the text width minus the 20-pixel
            // border, so its box ends near x 860.
            c.drawText(location, location_x - bounds.width() - border, location_y - bounds.height() + bounds_top, paint);
            LegacyIpcClient mIpcClient = AppGlobals.networkFactory.get().getUiToMpChannel();

            // Message fields: Resolution 3, 2 and 1 carry the full, half and quarter-size cards.
            // CardLen is the bitmap's byte count, and CardBuf is whatever setImageBuffer returns
            // after receiving the red/blue-swapped pixels.
            str += "EnableFlag=1;";
            str += "Resolution=3;";
            str += "Width=" + photo.getWidth() + ";";
            str += "Height=" + photo.getHeight() + ";";
            str += "CardLen=" + photo.getByteCount() + ";";
            str += "CardBuf=" + JNICollection.setImageBuffer(3, photo.getByteCount(), swapRedBlueBytes(photo)) + ";";
            logger.info("UI2MP---" + str);
            if (null == mIpcClient) {
                logger.severe("MediaControlStub not ready yet" + " name#" + profileName);
            } else {
                mIpcClient.sendRequest(str);
            }
            /**
             * 1/2 of 720p
             */
            Bitmap half = Bitmap.createScaledBitmap(photo, photo.getWidth() / 2, photo.getHeight() / 2, true);
            // The half-size card is scaled with filtering from the full card. Integer division
            // means a 1280x720 card yields 640x360 here and 320x180 for the quarter size.
            str = "BusinessCard;";
            str += "EnableFlag=1;";
            str += "Resolution=2;";
            str += "Width=" + half.getWidth() + ";";
            str += "Height=" + half.getHeight() + ";";
            str += "CardLen=" + half.getByteCount() + ";";
            str += "CardBuf=" + JNICollection.setImageBuffer(2, half.getByteCount(), swapRedBlueBytes(half)) + ";";
            logger.info("UI2MP---" + str);
            if (null == mIpcClient) {
                logger.severe("MediaControlStub not ready yet" + " name#" + profileName);
            } else {
                mIpcClient.sendRequest(str);
            }
            /**
             * 1/4 of 720p
             */
            Bitmap quarter = Bitmap.createScaledBitmap(photo, photo.getWidth() / 4, photo.getHeight() / 4, true);
            str = "BusinessCard;";
            str += "EnableFlag=1;";
            str += "Resolution=1;";
            str += "Width=" + quarter.getWidth() + ";";
            str += "Height=" + quarter.getHeight() + ";";
            str += "CardLen=" + quarter.getByteCount() + ";";
            str += "CardBuf=" + JNICollection.setImageBuffer(1, quarter.getByteCount(), swapRedBlueBytes(quarter)) + ";";
            logger.info("UI2MP---" + str);
            if (null == mIpcClient) {
                logger.severe("MediaControlStub not ready yet" + " name#" + profileName);
            } else {
                mIpcClient.sendRequest(str);
            }
            // All four bitmaps are recycled only after all three messages are sent, because each
            // smaller size is scaled from photo.
            idsBBm.recycle();
            photo.recycle();
            half.recycle();
            quarter.recycle();
        } else {
            stopBusinessCard();
        }
    }

    /**
     * Sends EnableFlag=0 with zero sizes at resolution 3. With no UI-to-media channel yet, it only
     * logs.
     */
    public static void stopBusinessCard() {
        LegacyIpcClient mc = AppGlobals.networkFactory.get().getUiToMpChannel();
        if (mc != null) {
            StringBuilder sb = new StringBuilder("");
            sb.append("BusinessCard;");
            sb.append("EnableFlag=0;");
            sb.append("Resolution=" + 3 + ";");
            sb.append("Width=0;");
            sb.append("Height=0;");
            sb.append("CardLen=0;");
            sb.append("CardBuf=1;");
            String strMsg = sb.toString();
            logger.info("UI2MP---" + strMsg);
            mc.sendRequest(strMsg);
        } else {
            SlideTabMainActivity.logger.severe("MediaControlStub not ready.");
        }
    }

    public static byte[] swapRedBlueBytes(Bitmap bitmap) {
        // Expects four bytes per pixel, as with the ARGB_8888 bitmaps built here. Bytes 0 and 2 of
        // every pixel trade places, so {10,20,30,40} becomes {30,20,10,40}; any trailing bytes
        // beyond a multiple of four stay zero.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] data = buffer.array();
        byte[] reordered = new byte[data.length];
        for (int i = 0; i < data.length / 4; i++) {
            // swap the first and third byte of each pixel
            reordered[i * 4 + 0] = data[i * 4 + 2];// red;
            reordered[i * 4 + 1] = data[i * 4 + 1];// green;
            reordered[i * 4 + 2] = data[i * 4 + 0];// blue
            reordered[i * 4 + 3] = data[i * 4 + 3];// Alpha;
        }
        return reordered;
    }

    /**
     * Available means an active network exists and reports isAvailable; whether traffic actually
     * gets through is not checked.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        logger.info("get network return null or IP is not available, return");
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.info("onCreate()------------------enter. TaskId:" + getTaskId());
        // Passing null instead of savedInstanceState means no saved fragment or view state is
        // restored. The tabs are built later, in onServiceReady.
        super.onCreate(null);
        hostActivity = this;
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_main_slide_tab);
        // enable the noise blocker unless it was turned off, default is on
        if (SettingsManager.preferences.getBoolean("noise_blocker", true)) {
            JNICollection.enableNoiseBlocker(true);
        }
        setTitle("");

        // Clears any in-progress mark left by an earlier instance, since the flag is static.
        provisioningInProgress.set(false);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        roomTitle = (TextView) findViewById(R.id.room_title);
        ImageView unpairButton = (ImageView) findViewById(R.id.unpair_action);
        unpairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(UNPAIR_DIALOG);
            }
        });
        // Seeds the last known network state that actionReceiver compares against.
        networkUp = isNetworkAvailable();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rallavex.cmad.mobile.android.phone.hang_up");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.poycom.cmad.mobile.android.phone.kick_off");
        // Balanced by the unregisterReceiver call in onDestroy.
        this.registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down strictly outside the focused EditText's window rectangle, the keyboard
        // is hidden; isEditText ends up true only in that case. The event is always dispatched
        // normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // hide the keyboard when touching outside the focused EditText
            View view = getCurrentFocus();
            boolean isEditText = false;
            if (view != null && view instanceof EditText) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                int left = location[0],
                        top = location[1],
                        bottom = top + view.getHeight(),
                        right = left + view.getWidth();
                if (!(ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom)) {
                    isEditText = true;
                }
            }
            if (isEditText) {
                KeyboardUtils.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // showDialog keeps each dialog after it is first created, so the room-dependent dialogs
        // reflect joined as it was then, until dismissErrorDialogs removes them. They are built
        // only while a room is joined.
        if (id == UNPAIR_DIALOG) {
            AlertDialog unpairDialog = null;
            RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
            if (ctrl.joined) {

                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setMessage(R.string.unpair_room_message)
                        .setPositiveButton(R.string.RPM_YES, new ClickConfirmListener(this))
                        .setNegativeButton(R.string.NO, null);
                unpairDialog = builder.create();
            }
            return unpairDialog;
        } else if (id == ROOMPAIR_FAIL_DIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.room_pair_failed_title)
                    .setIcon(R.drawable.error)
                    .setMessage(R.string.room_pair_failed_message)
                    .setPositiveButton(android.R.string.ok, null);
            return builder.create();
        } else if (id == REROUTE_CONFIRM_DIALOG) {
            AlertDialog rerouteDialog = null;
            RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
            if (ctrl.joined) {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setMessage(R.string.conference_end)
                        .setPositiveButton(R.string.RPM_YES, new ClickRetryListener(this))
                        .setNegativeButton(R.string.NO, new NoOpClickListener()).setCancelable(false);
                rerouteDialog = builder.create();
            }
            return rerouteDialog;
        } else if (id == BLUETOOTH_DIALOG) {
            AlertDialog dropFromRoaster = null;
            RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
            if (ctrl.joined) {
                AlertDialog.Builder rosterBuilder = new AlertDialog.Builder(hostActivity);
                rosterBuilder.setMessage(R.string.drop_from_roaster)
                        .setPositiveButton(R.string.RPM_YES, new ClickDismissListener(this))
                        .setNegativeButton(R.string.NO, new NoOpClickListener()).setCancelable(false);
                dropFromRoaster = rosterBuilder.create();
            }
            return dropFromRoaster;
        } else if (id == KICK_OFF_DIALOG) {
            AlertDialog kickoffDialog = null;
            RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
            if (ctrl.joined) {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setMessage(R.string.same_user_kick_off)
                        .setPositiveButton(R.string.RPM_YES, new ClickCancelListener(this))
                        .setNegativeButton(R.string.NO, null);
                kickoffDialog = builder.create();
            }
            return kickoffDialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 carries the room-pairing result. RESULT_OK rebuilds the tabs, at position
        // 1 when calendar is enabled, and hides the action bar so the room title shows.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (isCalendarEnabled()) {
                    setupTabs(getTabsForMode(getAppMode()), 1);
                } else {
                    setupTabs(getTabsForMode(getAppMode()), 0);
                }
                logger.info("paired showActionBar(false) onActivityResult");
                setActionBarVisible(false);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, RESULT_CODE -2 re-runs the current tab's show logic, -3 only logs,
                // and any other value except -1 (including a missing extra, read as 0) returns
                // quietly. A value of -1, or no data at all, shows the pairing-failed dialog.
                if (data != null) {
                    int resultExtra = data.getIntExtra("RESULT_CODE", 0);
                    if (resultExtra != -1) {
                        if (resultExtra == -2) {
                            showTabFragment(currentTab);
                            logger.info("user cancel");
                        } else if (resultExtra == -3) {
                            logger.info("bad intent");
                        }
                        return;
                    }
                }
                showDialog(ROOMPAIR_FAIL_DIALOG);
            }
        }
    }

    public void selectTab(int which) {
        // Out-of-range and already-selected indices are ignored. The pager moves 150 ms later and
        // reads currentTab at that point, so rapid taps settle on the last selection.
        if (which >= 0 && which < tabBar.getChildCount() && which != currentTab) {
            tabBar.getChildAt(currentTab).setSelected(false);
            tabBar.getChildAt(which).setSelected(true);
            currentTab = which;
            viewPager.postDelayed(new Runnable() {

                @Override
                public void run() {
                    viewPager.setCurrentItem(currentTab);
                }
            }, 150);
        }
    }

    public void setupTabs(int[] tabs, int position) {
        logger.info("initTabAndFragment selectedTab=" + position + "mCurrentTab=" + currentTab);
        logger.info("initTabAndFragment mCurrentTabs=" + Arrays.toString(tabIds) + ",tabs=" + Arrays.toString(tabs));
        // check if tabs are the same before creating views again
        if (tabIds == tabs) {
            selectTab(position);
            return;
        }
        tabIds = tabs;
        tabBar.removeAllViews();
        // currentTab is set before the bar is rebuilt, so position must be a valid index into
        // tabs; otherwise getChildAt at the end returns null.
        currentTab = position;
        tabAdapter = new SlideTabPagerAdapter(getFragmentManager(), tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(tabAdapter);
        viewPager.setOnPageChangeListener(new SlideTabPageChangeListener(this));
        // keep the tab fragments alive while switching tabs
        viewPager.setOffscreenPageLimit(5);

        for (int i = 0, len = tabAdapter.tabIds.length; i < len; i++) {
            ImageView iv = (ImageView) LayoutInflater.from(this)
                    .inflate(R.layout.bottom_tab, null, false)
                    .findViewById(R.id.tab_icon);
            iv.setImageResource(tabAdapter.getTabIcon(i));

            int tabId = tabAdapter.getTabId(i);
            int lay;
            // Tab ids 32 and 16 use their own layouts, and every other id gets the icon layout.
            switch (tabId) {
                case 32:
                    lay = R.layout.im_conv_list_tab;
                    break;
                case 16:
                    lay = R.layout.bar_info_indicator;
                    break;
                default:
                    lay = 0;
            }

            View view = null;
            if (lay == 0) {
                view = LayoutInflater.from(this)
                        .inflate(R.layout.bottom_tab, null, false);
                iv = (ImageView) view.findViewById(R.id.tab_icon);
                iv.setImageResource(tabAdapter.getTabIcon(i));
            } else {
                view = LayoutInflater.from(this).inflate(lay, null, false);
            }
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (index != currentTab) {
                        selectTab(index);
                    }
                }

            });
            // Zero width with weight 1 gives every tab an equal share of the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);
            tabBar.addView(view);
        }

        // Set initial tab selected status.
        tabBar.getChildAt(currentTab).setSelected(true);
        // The initial selection is applied directly, bypassing selectTab's same-index check and
        // delay.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        logger.info("onStart()------------------enter. taskId :" + getTaskId());
        super.onStart();
        // start fetch calendar data and do action
        if (tabAdapter != null && tabAdapter.getTabId(currentTab) == 128) {
            sendCalendarRequest("start");

            // remove clean timer when in calendar fragment
            logger.info("remove calender clean timer when in CalenderFragment");
            mainHandler.removeMessages(CALENDAR_CLEAN_MESSAGE);
        }
    }

    @Override
    public void onStop() {
        logger.info("onStop()------------------enter. taskId :" + getTaskId());
        super.onStop();
        // stop calendar
        sendCalendarRequest("stop");
        startCalendarCleanTimer();
    }

    public CmadEventListener cmadEventListener = new CmadEventListener() {
        @Override
        public void onRegisterEvent(LdapRegisterEvent e) {
            // Only operation type 1 is handled. A non-zero error ordinal replaces any queued retry
            // with one that restarts provisioning after 60 seconds.
            if (e.operationType == 1) {
                if (IntUtil.ordinal(e.errorCode) != 0) {
                    // retry provisioning later if the login failed
                    mainHandler.removeMessages(REBOOT_APP_DELAYED_MESSAGE);
                    mainHandler.sendEmptyMessageDelayed(REBOOT_APP_DELAYED_MESSAGE, 60000);
                    return;
                }

                // A successful login starts provisioning if none is running. While one runs,
                // managed mode with provision mode 2 instead asks the call manager for contacts
                // under the registration's service address.
                if (!provisioningInProgress.get()) {
                    startProvisioningSync();
                } else {
                    try {
                        if (getAppMode() == ApplicationModes.MANAGED
                                && AppGlobals.getCallManager().getProvisionMode() == 2) {
                            // for service level login
                            RegistrationInfo info = null;
                            try {
                                info = AppGlobals.getCallManager().getRegistrationInfo();
                            } catch (RemoteException exp) {
                                exp.printStackTrace();
                            }
                            if (info != null) {
                                ServiceSettings serviceSettings = info.settings;
                                if (serviceSettings.address != null) {
                                    try {
                                        AppGlobals.getCallManager().requestContacts(
                                                "",
                                                "XMPP_JID",
                                                serviceSettings.address);
                                    } catch (RemoteException exp) {
                                        exp.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (RemoteException e2) {
                        e2.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Using ModeListener to receive ProvStateChange event
     */
    public ModeListener provStateListener = new ModeListener() {

        @Override
        public void onModeChanged(ModeEvent state) {
            int modeCode = state.mode;
            SlideTabMainActivity.logger.info("ProvStateChange received, current mode is : " + ApplicationModes.modeNameOrNull(modeCode));
            // Mode 1 tears down room state, stops the beacon and the business card, and
            // unregisters this listener so a later change does not repeat the teardown. It then
            // finishes and relaunches the app from its launch intent.
            if (modeCode == 1) {
                RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
                ctrl.calendarJson = null;
                // clear all room info
                ctrl.clearAllInfo();

                // stop beacon
                Intent intent = new Intent("com.rallavex.cmad.mobile.android.phone.beacon_stop");
                sendBroadcast(intent);

                stopBusinessCard();
                NotificationHub.INSTANCE.appStateListeners.remove(SlideTabMainActivity.this.provStateListener);
                // finish this activity and relaunch the app
                finish();
                PackageManager pm = getPackageManager();
                Intent mIntent = pm.getLaunchIntentForPackage(getPackageName());
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(mIntent);
            }
        }

    };

    /**
     * Using ProvisionListener to receive ProvStateChange event
     */
    public ProvisionListener provStateChangedListener = new ProvisionListener() {
        @Override
        public void onProvisionEvent(final ProvisionData data) {
            logger.info("ProvStateChangedListener.onStateChange() fired with Event:" + ProvStateNames.nameOf(data.type));
            // Event type 3 clears the guard and restarts provisioning. It then rebuilds the tabs
            // on the UI thread around the current tab id, rechecks Bluetooth and requests a
            // one-time calendar fetch.
            switch (data.type) {
                case 3:
                    provisioningInProgress.set(false);
                    startProvisioningSync();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int[] newTabs = getTabsForMode(getAppMode());
                            int position = Arrays.binarySearch(newTabs, tabIds[currentTab]);
                            // A negative search result, meaning the current id is not in the new
                            // set, falls back to position 0.
                            if (position <= 0) position = 0;
                            setupTabs(newTabs, position);
                            checkBluetoothState();
                            sendCalendarRequest("startOnce");
                        }
                    });
                    break;
            }
        }
    };

    public void checkBluetoothState() {
        // no need to check the bluetooth state if the rpws status is larger than or equal to pairing.
        if (Integer.compare(RpwsController.getInstance(getApplicationContext()).state, 4) < 0) {
            logger.info("when rpws status smaller than pairing, try to check bluetooth state");
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                logger.info("device does not support bluetooth");
                return;
            }
            if (isCceEnabled()) {
                if (!mBluetoothAdapter.isEnabled()) {
                    logger.info("to enable bluetooth");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Uses request code 3 (BLUETOOTH_DIALOG); beacon_start is not broadcast on
                    // this path.
                    startActivityForResult(enableBtIntent, BLUETOOTH_DIALOG);
                } else {
                    logger.info("bluetooth is enabled and start beacon");
                    sendBroadcast(new Intent("com.rallavex.cmad.mobile.android.phone.beacon_start"));
                }
            } else {
                logger.info("cce is not enabled now");
            }
        } else {
            logger.info("when rpws status larger than pairing, don't check bluetooth state");
        }
    }

    /**
     * Chooses tabs from the mode and, for mode code 3, from the registration's callState and
     * callback configs and whether a room is joined. It also shows or hides the action bar as a
     * side effect. For example, both configs enabled with a room joined gives tabsCalendarPaired
     * with the bar hidden.
     */
    public int[] getTabsForMode(int appMode) {
        int[] tabsArray = tabsDefault;
        if (appMode == 3) {
            tabsArray = tabsUnpaired;

            RegistrationInfo registration = AppModeManager.INSTANCE.getManagedInstance();
            if (registration != null) {
                CceConfig cce = registration.callState;
                ByodConfig calendar = registration.callback;
                if (cce != null && calendar != null) {
                    if (cce.enabled && calendar.enabled) {
                        tabsArray = SlideTabMainActivity.tabsCceAndCalendar;
                        //use the method to adjust the ActionBar view for cce/contact enable
                        if (!RpwsController.getInstance(getApplicationContext()).joined) {
                            logger.info("unpaired showActionBar(true) cceEnable and calendar enable");
                            setActionBarVisible(true);
                        } else {
                            logger.info("paired showActionBar(false) cceEnable and calendar enable");
                            setActionBarVisible(false);
                            tabsArray = SlideTabMainActivity.tabsCalendarPaired;
                        }
                    } else if (cce.enabled) {
                        tabsArray = SlideTabMainActivity.tabsCce;
                        //use the method to adjust the ActionBar view for cce enable
                        if (!RpwsController.getInstance(getApplicationContext()).joined) {
                            logger.info("unpaired showActionBar(true) cceEnable");
                            setActionBarVisible(true);
                        } else {
                            logger.info("paired showActionBar(false) cceEnable");
                            setActionBarVisible(false);
                            tabsArray = SlideTabMainActivity.tabsSingle;
                        }
                    } else if (calendar.enabled) {
                        if (!RpwsController.getInstance(getApplicationContext()).joined) {
                            tabsArray = SlideTabMainActivity.tabsCalendar;
                            logger.info("unpaired showActionBar(true) calendarEnable");
                            setActionBarVisible(true);
                        } else {
                            logger.info("paired showActionBar(false) calendarEnable");
                            setActionBarVisible(false);
                            tabsArray = SlideTabMainActivity.tabsCalendarPaired;
                        }
                    } else {
                        //use the method to adjust the ActionBar view for all disable
                        if (!RpwsController.getInstance(getApplicationContext()).joined) {
                            logger.info("unpaired showActionBar(true) cce/calendarDisable");
                            setActionBarVisible(true);
                        } else {
                            logger.info("paired showActionBar(false) cce/calendarDisable");
                            setActionBarVisible(false);
                            tabsArray = SlideTabMainActivity.tabsSingle;
                        }
                    }
                } else if (cce != null) {
                    //use the method to adjust the ActionBar view for cce change
                    if (!RpwsController.getInstance(getApplicationContext()).joined) {
                        if (cce.enabled) {
                            setActionBarVisible(true);
                            tabsArray = SlideTabMainActivity.tabsCce;
                        } else {
                            setActionBarVisible(true);
                        }
                    } else {
                        setActionBarVisible(false);
                        tabsArray = SlideTabMainActivity.tabsSingle;
                    }
                } else if (calendar != null) {
                    //use the method to adjust the ActionBar view for calendar change
                    if (!RpwsController.getInstance(getApplicationContext()).joined) {
                        if (calendar.enabled) {
                            setActionBarVisible(true);
                            tabsArray = SlideTabMainActivity.tabsCalendar;
                        } else {
                            setActionBarVisible(true);
                        }
                    } else {
                        if (calendar.enabled) {
                            setActionBarVisible(false);
                            tabsArray = SlideTabMainActivity.tabsCalendarPaired;
                        } else {
                            setActionBarVisible(false);
                            tabsArray = SlideTabMainActivity.tabsSingle;
                        }
                    }
                } else if (!RpwsController.getInstance(getApplicationContext()).joined) {
                    setActionBarVisible(true);
                } else {
                    setActionBarVisible(false);
                    tabsArray = SlideTabMainActivity.tabsSingle;
                }
            } else {
                // without a registration, refresh the settings and check whether provisioned
                SettingsManager.settingsImpl.reset();
                if (SettingsManager.settingsImpl.isCmaLogin()) {
                    tabsArray = SlideTabMainActivity.tabsMinimal;
                }
            }
        }
        logger.info("adjustActionBars, tabs:" + Arrays.toString(tabsArray));
        return tabsArray;
    }

    @Override
    public void onNewIntent(Intent intent) {
        logger.info("onNewIntent(). ");
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        logger.info("onResume()------------------enter. taskId :" + getTaskId());
        super.onResume();
        RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
        ViewGroup rootContainer = (ViewGroup) findViewById(R.id.root_view);
        // The shared webView is attached at index 0 with a 0x0 size, invisible but live while this
        // activity is resumed. onPause detaches it because a view can have only one parent.
        rootContainer.addView(ctrl.webView, 0, 0);
    }

    @Override
    public void onPause() {
        logger.info("onPause()------------------enter. taskId :" + getTaskId());
        super.onPause();
        RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
        ViewGroup rootContainer = (ViewGroup) findViewById(R.id.root_view);
        rootContainer.removeView(ctrl.webView);
    }

    @Override
    public void onRestart() {
        logger.info("onRestart(). mode=" + ApplicationModes.modeNameOrNull(getAppMode()));
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        logger.info("onDestroy()------------------enter. taskId :" + getTaskId());
        logger.info("onDestroy. getAppMode=" + ApplicationModes.modeNameOrNull(getAppMode()) + ", isSavePasword=" + SettingsManager.isPasswordSaved());
        // Destroying a session that is not signed out, with no saved password, disables CMA login
        // and signs out. provStateListener is registered first so it can react to the resulting
        // mode change.
        if (getAppMode() != ApplicationModes.SIGNED_OUT && !SettingsManager.isPasswordSaved()) {
            SettingsManager.setEnableCmaLogin(false);
            NotificationHub.INSTANCE.addAppStateListener(provStateListener);

            try {
                if (getService() != null) {
                    getService().signOut();
                }
            } catch (RemoteException e) {
            }
        }
        // Removes each listener added in onServiceReady, taking the ProvisionState lock as that
        // method did.
        NotificationCenter.INSTANCE.listeners.remove(this);
        mainHandler.removeMessages(REBOOT_APP_DELAYED_MESSAGE);

        ProvisionState provState = ProvisionState.INSTANCE;
        CmadEventListener listener = this.cmadEventListener;
        synchronized (provState) {
            provState.listeners.remove(listener);
        }
        Provisioner prov = Provisioner.INSTANCE;
        ProvisionListener provListener = this.provStateChangedListener;
        synchronized (prov) {
            prov.listeners.remove(provListener);
        }
        NotificationHub.INSTANCE.uiListeners.remove(this);
        RpwsController rpwsController = RpwsController.getInstance(getApplicationContext());
        rpwsController.removeListener(this);
        RegistrationInfo info = AppModeManager.INSTANCE.getManagedInstance();
        CceConfig cce = info != null ? info.callState : null;
        // With CCE enabled, room state is cleared and the service leaves the foreground.
        if (cce != null && cce.enabled) {
            rpwsController.cleanState();
            MainService.getInstance().stopForegroundService();
        }
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // printed and destruction continues.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A signed-out mode sends Back to the login screen instead of the handling that follows.
        if (getService() != null) {
            int modeCode = getAppMode();
            logger.info("onBackPressed. mode=" + ApplicationModes.modeNameOrNull(modeCode));
            if (modeCode == ApplicationModes.SIGNED_OUT) {
                openLoginScreen();
                finish();
                return;
            }
        }
        // Back first closes overlays: a visible contact search fragment, or the beacon tab's
        // second switcher child. Otherwise a joined room asks about unpairing, and in any other
        // case the task moves to the background instead of finishing.
        Fragment f = tabAdapter.getFragment(currentTab);
        if (f instanceof ContactListFragment) {
            ContactListFragment c = ((ContactListFragment) f);
            if (c.searchFragment != null && c.searchFragment.isAdded()) {
                FragmentManager fm = c.getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(c.searchFragment);
                // commitAllowingStateLoss lets the removal go through even after state has been
                // saved.
                ft.commitAllowingStateLoss();
                return;
            }
        } else if (f instanceof BeaconPairingFragment) {
            BeaconPairingFragment c = ((BeaconPairingFragment) f);
            if (c.roomSwitcher != null && c.roomSwitcher.getDisplayedChild() == 1) {
                c.roomSwitcher.setDisplayedChild(0);
                return;
            }
        }

        RpwsController ctrl = RpwsController.getInstance(getApplicationContext());
        if (ctrl.joined) {
            showDialog(UNPAIR_DIALOG);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.phone_action_bar_menu, menu);
        // The items are cached for updateMenuItems, which does nothing until they exist.
        signOutItem = menu.findItem(R.id.phone_signout);
        profileItem = menu.findItem(R.id.phone_profile);
        purchaseItem = menu.findItem(R.id.purchase);
        updateMenuItems();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.phone_settings) {
            Intent settingsActivity = new Intent(this, PhoneFreeModeSetting.class);
            startActivity(settingsActivity);
            return true;
        } else if (itemId == R.id.phone_signout) {
            // Sign-out disables CMA login and registers provStateListener, which finishes and
            // relaunches the app once the mode changes to 1.
            SettingsManager.setEnableCmaLogin(false);
            NotificationHub.INSTANCE.addAppStateListener(provStateListener);
            try {
                if (getService() != null) {
                    getService().signOut();
                }
            } catch (RemoteException e) {
            }
            return true;
        } else if (itemId == R.id.phone_about) {
            // Which about action is started depends on the has_splash_screen resource.
            String action = AppGlobals.getAppContext().getResources().getBoolean(R.bool.has_splash_screen) ? "com.rallavex.tablet.intent.action.SHOW_ABOUT_ACTIVITY.COBRAND" : "com.rallavex.tablet.intent.action.SHOW_ABOUT_ACTIVITY";
            startActivity(new Intent(action));
            return true;
        } else if (itemId == R.id.phone_help) {
            Uri uri = Uri.parse(getResources().getString(R.string.helpuri_phone));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.phone_profile) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            // Passes the mode ordinal and the current profile; stand-alone mode takes the name
            // from settings. The listener is held in a WeakReference on a static field, so this
            // activity can still be collected after it is destroyed.
            bundle.putInt("user_profile_app_mode", IntUtil.ordinal(AppModeManager.INSTANCE.appMode));
            bundle.putString("user_profile_name", getAppMode() == ApplicationModes.STAND_ALONE ? SettingsManager.getString("user_profile_name", "") : profileName);
            bundle.putString("user_profile_title", profileTitle);
            bundle.putString("user_profile_location", profileLocation);
            intent.putExtras(bundle);
            UserProfileActivity.profileListener = new WeakReference<UserProfileActivity.UserProfileListener>(this);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.phone_status) {
            startActivity(new Intent(this, RegStatusActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProfileChanged() {
        // Redraws and resends the business card when the profile screen reports a change.
        setVirtualBusinessCard2();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Refreshes the items' titles and enabled state each time the menu is about to show.
        updateMenuItems();
        return true;
    }

    public void openLoginScreen() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        Bundle bundle = new Bundle();
        ProvisionCredentials config = SettingsManager.getLoginConfig();
        // Login fields are prefilled only when a stored email address exists. The stored password
        // is decrypted through JNICollection, and a null one becomes an empty string.
        if (!TextUtils.isEmpty(config.emailAddress)) {
            bundle.putString("email_addr", config.emailAddress);
            bundle.putString("user_name", config.userName);
            bundle.putBoolean("save_password", config.savePassword);
            String encryptedPwd = config.password;
            bundle.putString("password", encryptedPwd == null ? "" : JNICollection.AESSecDecrypt(encryptedPwd));
            bundle.putString("cmaserver_addr", config.serverAddress);
            intent.putExtras(bundle);
        }
        // NEW_TASK together with CLEAR_TASK replaces the whole task, leaving the login screen as
        // its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public MenuItem signOutItem;
    public MenuItem profileItem;
    public MenuItem purchaseItem;

    public int getAppMode() {
        // without a service the mode is 1
        int modeCode = ApplicationModes.SIGNED_OUT;
        IRPService ls = getService();
        // A RemoteException or missing service leaves the signed-out default.
        if (ls != null) {
            try {
                modeCode = ApplicationModes.toCode(ls.getAppMode());
            } catch (RemoteException e) {
            }
        }
        return modeCode;
    }

    public void updateMenuItems() {
        // Both the service and the inflated menu are required; calls made before either exists
        // return at once.
        if (getService() == null || signOutItem == null || profileItem == null) return;

        int modeCode = getAppMode();
        // Managed mode labels the item as sign-out, and any other mode as sign-in.
        signOutItem.setTitle(modeCode == ApplicationModes.MANAGED ? R.string.RPM_SIGNOUT : R.string.RPM_SIGN_IN);
        // If in conference, should not allow user to select menu SIGN OUT or Profile
        if (modeCode == ApplicationModes.MANAGED) {
            SettingsManager.settingsImpl.reset();
            int provisionMode = 0;
            try {
                provisionMode = getService().getProvisionMode();
            } catch (RemoteException e) {
            }
            // Provision mode 1 disables both items. Any other provision mode, including 0 after a
            // RemoteException, enables them.
            if (provisionMode == 1) {
                signOutItem.setEnabled(false);
                profileItem.setEnabled(false);
            } else {
                signOutItem.setEnabled(true);
                profileItem.setEnabled(true);
            }
        } else {
            signOutItem.setEnabled(true);
            profileItem.setEnabled(true);
        }
        // The purchase item is hidden in every mode.
        purchaseItem.setVisible(false);
    }

}
