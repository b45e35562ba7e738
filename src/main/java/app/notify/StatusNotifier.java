/*
 * Builds and posts the status-bar notification (always id 1) that shows the device's network and
 * call-registration state as HTML text with coloured font tags. updateStatus reads a
 * ConnectionInfo and chooses a no-network, disabled, signing-in, failure or registered/registering
 * message. Each path ends in postNotification, either directly or through showResourceStatus or
 * showRegistrationStatus; state 0 instead cancels every notification. postNotification records the
 * last content and icon in fields, then posts only when the auto-popup preference is on, muted is
 * false and the content is non-empty. A shared instance is created when the class loads, using the
 * application context.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.device.AppGlobals;
import app.registration.ConnectionInfo;
import app.registration.NetworkAddress;
import app.registration.Protocol;
import app.registration.RegistrationPhase;
import app.settings.SettingsManager;
import app.text.DomainUserJoiner;
import app.util.list.IntUtil;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.logging.Logger;

/**
 * 在状态栏中显示包含应用信息和状态的 Notification
 */
public final class StatusNotifier {
    public static final Logger log = Logger.getLogger(StatusNotifier.class.getName());

    /**
     * Looked up once in the constructor; every post, cancel and channel creation goes through it.
     */
    public NotificationManager notificationManager;
    public Context context;
    /**
     * Set to false by the constructor; while true, postNotification still records content and icon
     * but posts nothing.
     */
    public boolean muted;
    /**
     * content and icon hold the values from the latest postNotification call, stored even when
     * that call posts nothing.
     */
    public String content;
    public int icon;

    /**
     * Assigned by the static initializer when the class is first loaded.
     */
    public static StatusNotifier instance;

    static {
        // touch the application context before the instance is built
        AppGlobals.getAppContext();
        instance = new StatusNotifier();
    }

    /**
     * Takes the application context from AppGlobals and gets the notification service from it, so
     * that context must already be available.
     */
    public StatusNotifier() {
        context = AppGlobals.getAppContext();
        muted = false;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * postNotification calls this before every post with the same channel id; creating a channel
     * whose id already exists updates that channel rather than adding a second one.
     */
    public final void createChannel(final NotificationChannel channel) {
        log.info("Notification channel added to manager: " + channel);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Appends the H.323 registration-failed string inside a red font tag; used by both
     * updateStatus and showRegistrationStatus.
     */
    public final void appendH323Failed(final StringBuilder sb) {
        sb.append("<font color='#D04224'>").append(
            context.getString(R.string.H323_GK_REG_FAILED)).append("</font>");
    }

    /**
     * Formats MY_IPADDR around address.ip wrapped in blue font tags; address must be non-null,
     * which updateStatus checks before calling.
     */
    public final void appendIpAddress(final NetworkAddress address, final StringBuilder sb) {
        sb.append(context.getString(R.string.MY_IPADDR,
            DomainUserJoiner.join("<font color='#0f9ee5'>", address.ip, "</font>")));
    }

    /**
     * Removes a single notification by id, whereas state 0 in updateStatus uses cancelAll.
     */
    public final void cancelNotification(final int id) {
        log.info("Canceling notification: " + id);
        notificationManager.cancel(id);
    }

    public final void updateStatus(final ConnectionInfo status) {
        final NetworkAddress address = status.address;
        // The address check runs before the mode switch, so a missing, empty, loopback, all-zeros
        // or "Unavailable" IP shows the no-network text whatever the mode is.
        if (address == null || TextUtils.isEmpty(address.ip) || "127.0.0.1".equals(address.ip)
                || "0.0.0.0".equals(address.ip) || "Unavailable".equals(address.ip)) {
            // no usable local address
            showResourceStatus(R.string.CMAD_NO_NETWORK);
            return;
        }
        // 0 clears all notifications, 1 and 2 build registration text, and any other state leaves
        // the current notification unchanged.
        switch (IntUtil.toState(status.mode)) {
            case 0:
                notificationManager.cancelAll();
                break;
            case 1: {
                final RegistrationPhase REGISTERFAILED = RegistrationPhase.REGISTERFAILED;

                final boolean sip_enabled = SettingsManager.isSipEnabled();
                final boolean h323_enabled = SettingsManager.isH323Enabled();
                final boolean h323_mannul_reg_flag = SettingsManager.isAccountReady();
                final boolean auto_reg_flag = SettingsManager.isCmaEnabled();

                final var phases = status.extras;
                // The casts assume extras holds RegistrationPhase values under the Protocol keys;
                // a phase that is not REGISTERFAILED does not match the failure branches.
                final var h323_state = (RegistrationPhase)phases.get(Protocol.H323);
                final var sip_state = (RegistrationPhase)phases.get(Protocol.SIP);
                final var networkAddress = status.address;

                final StringBuilder appendContent = new StringBuilder();

                // When neither SIP nor H.323 is enabled, the disabled message is shown instead.
                if (sip_enabled || h323_enabled) {
                    if (h323_mannul_reg_flag || auto_reg_flag) {
                        // Three failure cases get explicit text: manual flag only with H.323
                        // failed, auto flag only with SIP failed, and both flags with both failed.
                        // Example: manual=true, auto=false, H.323 failed gives "IP<br/>H.323
                        // failed" with the gray icon.
                        if (!auto_reg_flag && h323_mannul_reg_flag && h323_state == REGISTERFAILED) {
                            appendIpAddress(networkAddress, appendContent);
                            // The break tag is added only after existing text, so the content
                            // never starts with a line break.
                            if (appendContent.length() > 0) {
                                appendContent.append("<br/>");
                            }
                            appendH323Failed(appendContent);
                        }
                        else {
                            if (!h323_mannul_reg_flag && auto_reg_flag && sip_state == REGISTERFAILED) {
                                appendIpAddress(networkAddress, appendContent);
                            }
                            else if (h323_mannul_reg_flag && auto_reg_flag && h323_state == REGISTERFAILED
                                    && sip_state == REGISTERFAILED) {
                                appendIpAddress(networkAddress, appendContent);
                                if (appendContent.length() > 0) {
                                    appendContent.append("<br/>");
                                }
                                appendH323Failed(appendContent);
                            }
                            else {
                                // showRegistrationStatus posts its own notification, so break
                                // leaves the switch and skips the gray-icon post below.
                                showRegistrationStatus(h323_mannul_reg_flag, auto_reg_flag, h323_state, sip_state);
                                break;
                            }
                            // Both the auto-only and the both-failed cases end with the SIP server
                            // failure line; for example, auto only with SIP failed gives
                            // "IP<br/>SIP failed".
                            if (appendContent.length() > 0) {
                                appendContent.append("<br/>");
                            }
                            appendContent.append("<font color='#D04224'>").append(
                                context.getString(R.string.SIPSERV_REG_FAILED)).append("</font>");
                        }

                        // Every explicit failure case is posted with the gray icon.
                        postNotification(1, "Video1", "Base Notifications", R.drawable.rallavex_gray,
                            appendContent.toString());
                    }
                    else {
                        // Protocols are enabled but neither registration flag is set, so only the
                        // IP line is shown, with the red icon.
                        appendIpAddress(networkAddress, appendContent);
                        postNotification(1, "Video1", "Base Notifications", R.drawable.rallavex_red,
                            appendContent.toString());

                    }
                }
                else {
                    showResourceStatus(R.string.H323_SIP_DISABLED);
                }
                break;
            }
            case 2:
                // The provision mode is read as a second state here; 1 means signing in and
                // overrides any registration detail.
                final int connectStatus = IntUtil.toState(status.provisionMode);
                if (connectStatus == 1) {
                    // Signing in takes precedence over every registration detail and is shown in
                    // red with the red icon.
                    final Resources resources = context.getResources();
                    final StringBuilder contentConn = new StringBuilder();
                    contentConn.append("<font color='#D04224'>")
                        .append(resources.getString(R.string.RPM_SERVER_SIGNING_IN))
                        .append("</font>");
                    postNotification(1, "Video1", "Base Notifications", R.drawable.rallavex_red,
                        contentConn.toString());
                    break;
                }
                else {
                    // Unlike state 1, this path ignores the SIP and H.323 enable settings and
                    // checks only the two registration flags.
                    final boolean h323_mannul_reg_flag = SettingsManager.isAccountReady();
                    final boolean auto_reg_flag = SettingsManager.isCmaEnabled();
                    final var phases = status.extras;
                    final var h323_state = (RegistrationPhase)phases.get(Protocol.H323);
                    final var sip_state = (RegistrationPhase)phases.get(Protocol.SIP);
                    if (!auto_reg_flag && !h323_mannul_reg_flag) {
                        showResourceStatus(R.string.H323_SIP_DISABLED_CONTACTIT);
                        break;
                    }
                    showRegistrationStatus(h323_mannul_reg_flag, auto_reg_flag, h323_state, sip_state);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prefixes "&nbsp", wraps one string resource in blue font and posts it with the gray icon;
     * used for the no-network and disabled messages.
     */
    public final void showResourceStatus(final int resource) {
        final var content = new StringBuilder().append("&nbsp")
                .append("<font color='#0f9ee5'>").append(context.getString(resource))
                .append("</font>").toString();
        postNotification(1, "Video1", "Base Notifications", R.drawable.rallavex_gray,
            content);
    }

    /**
     * Callers pass the manual flag as h323_enable and the auto flag as sip_enable, so each flag
     * controls whether its protocol's line appears.
     */
    public final void showRegistrationStatus(final boolean h323_enable, final boolean sip_enable,
            final RegistrationPhase h323Phase, final RegistrationPhase sipPhase) {
        final RegistrationPhase REGISTERING = RegistrationPhase.REGISTERING;
        final RegistrationPhase REGISTERED = RegistrationPhase.REGISTERED;

        int formatH323MyNumber = R.string.MY_NUMBERC;
        int formatSipMyNumber = R.string.MY_NUMBERC;

        // Both lines use the generic MY_NUMBERC format unless both protocols are enabled and
        // registered; then protocol-specific formats tell the two numbers apart.
        if (h323_enable && h323Phase == REGISTERED && sip_enable && sipPhase == REGISTERED) {
            formatH323MyNumber = R.string.MY_NUMBER_H323;
            formatSipMyNumber = R.string.MY_NUMBER_SIP;
        }

        // The icon stays red unless a protocol's phase is neither REGISTERED nor REGISTERING; one
        // failed protocol turns it gray even if the other is registered, e.g. H.323 failed plus
        // SIP registered stays gray.
        int imageIcon = R.drawable.rallavex_red;
        final var appendContent = new StringBuilder();
        if (h323_enable) {
            if (h323Phase == REGISTERED) {
                imageIcon = R.drawable.rallavex_red;
                String h323Number = SettingsManager.settingsImpl.getPrimaryNumber();
                final String alternateNumber = SettingsManager.settingsImpl.getAlternateNumber();
                // A non-empty alternate number replaces the primary number in the H.323 line.
                if (!TextUtils.isEmpty(alternateNumber)) {
                    h323Number = alternateNumber;
                }
                appendContent.append(context.getString(formatH323MyNumber,
                    DomainUserJoiner.join("<font color='#0f9ee5'>", h323Number, "</font>")));
            }
            else if (h323Phase == REGISTERING) {
                imageIcon = R.drawable.rallavex_red;
                appendContent.append("<font color='#D04224'>").append(
                    context.getString(R.string.RPM_GK_REG_REGESTERING)).append("</font>");
            }
            else {
                // Any other phase, null included, is treated as failed.
                imageIcon = R.drawable.rallavex_gray;
                appendH323Failed(appendContent);
            }
        }

        if (sip_enable) {
            // A break tag goes between the lines only when an H.323 line was written first.
            if (appendContent.length() > 0) {
                appendContent.append("<br/>");
            }

            if (sipPhase == REGISTERED) {
                appendContent.append(context.getString(formatSipMyNumber,
                "<font color='#0f9ee5'>" + SettingsManager.settingsImpl.getSipNumber() + "</font>"));
            }
            else if (sipPhase == REGISTERING) {
                appendContent.append("<font color='#D04224'>").append(
                    context.getString(R.string.RPM_SIPSERV_REG_REGESTERING)).append("</font>");
            }
            else {
                imageIcon = R.drawable.rallavex_gray;
                appendContent.append("<font color='#D04224'>").append(
                    context.getString(R.string.SIPSERV_REG_FAILED)).append("</font>");
            }
        }

        // If neither flag is set, the content is empty, so postNotification records it but posts
        // nothing.
        postNotification(1, "Video1", "Base Notifications", imageIcon,
            appendContent.toString());
    }

    /**
     * The preference key "auto_popup_notification" uses settingsImpl.isAutoPopupDefault() as its
     * default; content and icon are stored before that check.
     */
    public final void postNotification(final int id, final String channelId,
                final String channelName, final int icon,
                final String notifyContent) {
        log.info("Sending notification: " + id + " " + channelId + " " + channelName);
        content = notifyContent;
        this.icon = icon;
        if (!SettingsManager.preferences.getBoolean("auto_popup_notification", SettingsManager.settingsImpl.isAutoPopupDefault()) || muted || TextUtils.isEmpty(notifyContent)) {
            return;
        }
        final RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        // The custom view always shows the red icon, while the small and large icons use the icon
        // argument.
        contentViews.setImageViewResource(R.id.myicon, R.drawable.rallavex_red);
        // Html.fromHtml turns the font and br tags built above into styled text.
        contentViews.setTextViewText(R.id.info, Html.fromHtml(notifyContent));
        int currentApiVersion = Build.VERSION.SDK_INT;
        // -0x1000000 is 0xFF000000, opaque black in ARGB.
        final int notificationColor = -0x1000000;
        contentViews.setTextColor(R.id.info, notificationColor);
        // Minimum importance with no lights, badge or vibration keeps the status entry quiet;
        // lock-screen visibility is private.
        final var notificationChannel =
                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
        notificationChannel.enableLights(false);
        notificationChannel.setShowBadge(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        createChannel(notificationChannel);
        final var notificationBuilder = new Notification.Builder(context, channelId);
        notificationBuilder.setCustomContentView(contentViews);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        final var locIn2Foreground = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Tapping the notification launches this package's launch activity in a new task, or
        // brings the existing task to the front.
        locIn2Foreground.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is passed
        // there; UPDATE_CURRENT refreshes the shared request code 0 intent.
        notificationBuilder.setContentIntent(
            currentApiVersion >= Build.VERSION_CODES.S ?
                PendingIntent.getActivity(context, 0,
                     locIn2Foreground, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, 0, locIn2Foreground, 0));

        final var statusNotification = notificationBuilder.build();
        // Posting again with id 1 replaces the previous status notification instead of adding
        // another.
        notificationManager.notify(id, statusNotification);
    }
}
