/*
 * Keeps one notification state built from three event sources: registration changes, mode changes
 * and provisioning events. Each handler stores its input, rebuilds the HTML status strings in
 * updateStatusTexts, renders them into a new RemoteViews on the shared Notification.Builder in
 * updateNotificationView, then calls refreshNotification. That method builds a NotificationStatus
 * in sendNotification2 and tells MainServiceListener objects only when the status differs from the
 * last one sent. The order matters: sendNotification2 returns early until updateNotificationView
 * has set views once, and its entries read notifyText, which updateStatusTexts must already have
 * refreshed.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import app.device.AppGlobals;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.mode.ModeEvent;
import app.mode.ModeListener;
import app.model2.AliasErrorMapping;
import app.registration.RegistrationPhase;
import app.service.MainServiceListener;
import app.service.NotificationStatus;
import app.settings.SettingsManager;
import app.sip.model.ProvStateNames;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

import provision.ProvisionData;
import provision.ProvisionListener;
import provision.Provisioner;

/**
 * This singleton manages the application notification. It listens for mode changes, provisioning state changes and
 * registration state changes and builds the text for the notification view.
 */
public final class NotificationCenter implements RegistrationListener, ModeListener, ProvisionListener {

    public static final Logger logger = java.util.logging.Logger.getLogger(NotificationCenter.class.getName());

    /**
     * Created eagerly when the class loads, so the constructor runs on first use of this class and
     * needs AppGlobals to supply a context by then, because the constructor dereferences it at
     * once.
     */
    public static NotificationCenter INSTANCE = new NotificationCenter();

    /**
     * Null until updateRegistrationState stores a status or getRegistrationState falls back to
     * RegistrationStatus.INSTANCE; read it through getRegistrationState so callers never meet
     * null.
     */
    public volatile RegistrationStatus registrationState;

    /**
     * SIP number put into the status text; set by updateGatekeeperInfo from the settings only
     * while SIP is registered and enabled.
     */
    public String sipRegistrar;

    /**
     * H.323 identity put into the status text: the alternate number from settings, or the primary
     * number when the alternate is null or empty; set by updateGatekeeperInfo.
     */
    public String gatekeeper;

    /**
     * Nothing in this class assigns this field, so until it is set from outside, isIpAvailable
     * returns false and every status shows the no-network text.
     */
    public volatile String ipAddress;

    /**
     * Volatile string that may be queried from outside.
     */
    public volatile String notifyText;

    //  Various strings for the notification view

    // the notification text is built from basicStatus plus h323Status or appStatus

    public String basicStatus = "";

    /**
     * Holds registration lines for H.323 and SIP, each prefixed with <br/>; rebuilt by
     * updateStatusTexts, cleared by onProvisionEvent, and appended after basicStatus by
     * updateNotificationView when no provisioning text applies.
     */
    public String h323Status = "";

    /**
     * Provisioning line set by onProvisionEvent for type 2 and for type 4 with a positive status,
     * and cleared on mode 1 or 2; shown in place of h323Status in the notification view.
     */
    public String appStatus = "";

    //  Android notification objects
    public Context context = AppGlobals.getAppContext();

    /**
     * The app's own launch intent; contentIntent wraps it so tapping the notification brings the
     * app forward.
     */
    public Intent launchIntent;

    public PendingIntent contentIntent;

    /**
     * Created once in the constructor on the channel it creates; each updateNotificationView call
     * replaces its custom content view and content intent.
     */
    public Notification.Builder notificationBuilder;

    /**
     * Last RemoteViews built; stays null until the first updateNotificationView, and
     * sendNotification2 does nothing while it is null.
     */
    public RemoteViews views;

    // Current provision state
    public ProvisionData provisionState;

    /**
     * Raw set of MainServiceListener objects told about status changes; being a HashSet, adding an
     * equal listener twice keeps one copy.
     */
    public HashSet listeners = new HashSet();

    /**
     * Last status passed to listeners, used to drop repeats; addListener resets it to null so the
     * next send is not compared with an older status.
     */
    public NotificationStatus lastNotification = null;

    /**
     * Singleton constructor. Builds the launch intent, its pending intent, the notification channel and the
     * notification builder.
     */
    public NotificationCenter() {
        logger.info("Starting up the Notification Center");

        final PackageManager pkgmgr = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the next line would then throw, so the app must declare one.
        launchIntent = pkgmgr.getLaunchIntentForPackage(context.getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent.setPackage( null);

        final int flag;
        // Android 12 and later reject a PendingIntent without a mutability flag; older versions
        // get flag 0, which also leaves out the update-current behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            contentIntent = PendingIntent.getActivity( context, 0, launchIntent, flag);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }

        final String NOTIF_CHID = "Video1";
        final NotificationManager nmgr =  (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Minimum importance with lights, badge and vibration off keeps the ongoing status silent,
        // and private visibility hides its content on a secure lock screen.
        final NotificationChannel channel = new NotificationChannel( NOTIF_CHID, "Base Notifications" , nmgr.IMPORTANCE_MIN);
        channel.enableLights(false);
        channel.setShowBadge(false);
        channel.enableVibration(false);
        channel.setLockscreenVisibility( Notification.VISIBILITY_PRIVATE);

        // Creating a channel whose ID already exists does not reset importance or other settings
        // the user has changed.
        nmgr.createNotificationChannel( channel);
        notificationBuilder = new Notification.Builder( context, NOTIF_CHID);
    }

    /**
     * Checks whether the "H.323 and SIP disabled" status applies: the app is not in mode 1, provisioning does not
     * resolve to mode 2 and both protocols are switched off.
     *
     * @return true, if the disabled status applies
     */
    public static boolean isNotifiable() {
        // All four checks must hold; if any fails, for example SIP is enabled, this is false and
        // updateStatusTexts and sendNotification2 take the registration branch instead of showing
        // the disabled text.
        return AppModeManager.INSTANCE.appMode != ApplicationModes.SIGNED_OUT
                && Provisioner.INSTANCE.resolveMode() != 2
                && !SettingsManager.isSipEnabled() && !SettingsManager.isH323Enabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onRegistrationChanged(final RegistrationStatus state) {
        // Delegates so that registration changes follow the same recompute, render and send order
        // as mode and provisioning events.
        updateRegistrationState(state);
    }

    /**
     * Registers a listener and resends the current notification status.
     */
    public final void addListener( MainServiceListener listener) {
        // Clearing lastNotification first means the following send is not taken as a repeat, so
        // every listener, the new one included, is called back unless views is still null.
        lastNotification = null;
        listeners.add(listener);
        sendNotification2();
    }

    /**
     * Returns the registration status, falling back to the shared instance.
     *
     * @return the registration state
     */
    public final RegistrationStatus getRegistrationState() {
        // Falls back to the shared instance on first use; a later updateRegistrationState replaces
        // it with the status it receives.
        if (registrationState == null) {
            registrationState = RegistrationStatus.INSTANCE;
        }
        return registrationState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onModeChanged(final ModeEvent event) {
        logger.info("App Status:" + ApplicationModes.modeNameOrNull(event.mode));
        // Mode 1 and mode 2 both drop the stored provisioning event and its line, so the view
        // shows registration text until a new provisioning event arrives.
        if(event.mode == 1 || event.mode == 2){
            appStatus = "";
            this.provisionState = null;
        }
        // The view is rebuilt before sending because sendNotification2 does nothing while views is
        // null.
        updateStatusTexts();
        updateNotificationView();
        refreshNotification();
    }

    /**
     * Returns the current notification text.
     *
     * @return html formated text describing the current registration/notification state
     */
    public final String getNotifyText() {
        // Strips every leading <br/>, not just one, and writes the trimmed string back; for
        // example "<br/><br/>x" becomes "x". Requires updateStatusTexts to have run, since
        // notifyText starts null.
        while (notifyText.startsWith("<br/>"))
            notifyText = notifyText.substring("<br/>".length());
        return notifyText;
    }

    /**
     * Recalculates the basicStatus, h323Status and notifyText fields.
     *
     * This method is invoked on registration state, provisioning and mode changes.
     */
    public final void updateStatusTexts() {
        // The local registrationState shadows the field, so in this method the stored status is
        // read only through getRegistrationState.
        final RegistrationPhase H323State = RegistrationPhase.REGISTERING;
        final RegistrationPhase registrationState = RegistrationPhase.REGISTERED;
        final boolean h323Assigned = SettingsManager.isAccountReady();
        final boolean isRegisterSIP = SettingsManager.isCmaEnabled();
        final String myIpaddr = ipAddress;

        // Both strings restart empty on every call, so nothing from an earlier state survives.
        basicStatus = h323Status = "";

        // Three cases: without a network only the no-network text is shown; when isNotifiable is
        // false an IP line may be shown; otherwise the disabled text is shown, with the contact
        // variant in MANAGED mode.
        if (!isIpAvailable())
            basicStatus += "&nbsp" + "<font color='#0f9ee5'>" + context.getString(R.string.CMAD_NO_NETWORK) + "</font>";
        else if (!isNotifiable()) {
            // The IP line is added only if neither protocol is both registered and enabled and the
            // MANAGED mode with provisioning mode 2 does not apply. Example: H.323 registered with
            // the account ready makes the first term false, so basicStatus stays empty and the
            // number line below stands in for it.
            if (!(getRegistrationState().h323State == registrationState && SettingsManager.isAccountReady())
                    && !(getRegistrationState().sipState == registrationState && SettingsManager.isCmaEnabled())
                    && !(AppModeManager.INSTANCE.appMode == ApplicationModes.MANAGED && Provisioner.INSTANCE.resolveMode() == 2))
                basicStatus += context.getResources().getString(R.string.MY_IPADDR, ("<font color='#0f9ee5'>" + myIpaddr + "</font>"));
        } else {
            final int baseStatusResId = AppModeManager.INSTANCE.appMode == ApplicationModes.MANAGED ? R.string.H323_SIP_DISABLED_CONTACTIT : R.string.H323_SIP_DISABLED;
            basicStatus += "&nbsp" + "<font color='#0f9ee5'>"
                    + context.getResources().getString(baseStatusResId) + "</font>";
        }
        // notifyText starts as basicStatus; a registered H.323 line replaces it and a registered
        // SIP line is appended, so with both registered it holds just the two number lines, while
        // failure lines go only to h323Status.
        notifyText = basicStatus;

        // h323Status, h323RegState, isSpecifyGatekeeper, gatekeeper
        if(isIpAvailable()){
            logger.info("gkStateOutValue(): h323RegState:" + getRegistrationState().h323State + ", currentUseGateKeeper:" + h323Assigned);
            final RegistrationPhase H323RegState = getRegistrationState().h323State;
            final RegistrationPhase sipRegState = getRegistrationState().sipState;
            final int h323PrefixResId;
            final int sipPrefixResId;
            // Separate H.323 and SIP prefixes are used only when both protocols are enabled and
            // registered; in every other case at most one number line can appear, so both use the
            // shared MY_NUMBERC prefix.
            if(h323Assigned && H323RegState == registrationState && isRegisterSIP && sipRegState == registrationState){
                h323PrefixResId = R.string.MY_NUMBER_H323;
                sipPrefixResId = R.string.MY_NUMBER_SIP;
            }
            else {
                h323PrefixResId = R.string.MY_NUMBERC;
                sipPrefixResId = R.string.MY_NUMBERC;

            }

            // gatekeeper in use: show the number when registered, otherwise the progress or failure
            if (h323Assigned) {
                // Only the registered phase puts the number into notifyText; registering or any
                // other phase adds a red progress or failure line to h323Status alone.
                if (H323RegState == registrationState) {
                    h323Status += "<br/>" + context.getResources().getString(h323PrefixResId,
                            ("<font color='#0f9ee5'>" + gatekeeper + "</font>"));
                    notifyText = h323Status;
                } else {
                    final int key;
                    // Any phase other than REGISTERING, UNREGISTERED included, gets the failure
                    // text here.
                    if (H323RegState == H323State)
                        key = R.string.RPM_GK_REG_REGESTERING;
                    else
                        key = R.string.H323_GK_REG_FAILED;
                    h323Status += "<br/><font color='#D04224'>" + context.getResources().getString(key) + "</font>";
                }
            }

            // ---------fill sip info------------------
            logger.info("gkStateOutValue(): sipRegState:" + getRegistrationState().sipState + ", currentUseSIP:" + isRegisterSIP);

            // SIP in use: show the number when registered, otherwise the progress or failure
            final String str_sip;
            // Unlike the H.323 branch, a registered SIP line is appended to notifyText instead of
            // replacing it.
            if (isRegisterSIP) {
                if (sipRegState == registrationState) {
                    str_sip = "<br/>" + context.getResources().getString(
                            sipPrefixResId,
                            ("<font color='#0f9ee5'>" + sipRegistrar + "</font>"));
                    h323Status += str_sip;
                    notifyText += str_sip;
                } else {
                    final int key;
                    if (sipRegState == H323State)
                        key = R.string.RPM_SIPSERV_REG_REGESTERING;
                    else
                        key = R.string.SIPSERV_REG_FAILED;
                    h323Status += "<br/><font color='#D04224'>" + context.getResources().getString(key) + "</font>";
                }
            }
        } else
            logger.info("IP is not Available");

        // Only writes log lines; it changes no state.
        logRegistrationStatus();
    }

    /**
     * Checks if is IP available.
     *
     * @return true, if is valid ip
     */
    public final boolean isIpAvailable() {
        return ipAddress != null && !"Unavailable".equals(ipAddress) && !"127.0.0.1".equals(ipAddress) && !"0.0.0.0".equals(ipAddress);
    }

    /**
     * Updates the registration state.
     *
     * @param rstatus the new registration state
     */
    public final void updateRegistrationState(final RegistrationStatus rstatus) {
        // A null status is ignored, keeping the previous state and notification as they were.
        if (rstatus == null)
            return;
        logger.info("sendNotification() H32 State():" + rstatus.h323State + ", is specify:" + SettingsManager.isAccountReady());
        registrationState = rstatus;
        // Identities are refreshed before the texts because updateStatusTexts inserts gatekeeper
        // and sipRegistrar.
        updateGatekeeperInfo();
        updateStatusTexts();
        updateNotificationView();
        refreshNotification();
    }

    /**
     * Sends the notification status to the listeners unless the app is in mode 1.
     */
    public final void refreshNotification() {
        logger.info("sendNotification enter");
        // While the app mode is SIGNED_OUT nothing is sent; addListener still calls
        // sendNotification2 directly whatever the mode.
        if(AppModeManager.INSTANCE.appMode != ApplicationModes.SIGNED_OUT)
            sendNotification2();
    }

    /**
     * Updates the textviews in the notification view from class fields.
     */
    public final void updateNotificationView() {
        // Builds a fresh RemoteViews each time and installs it on the builder; this method never
        // posts the notification itself.
        final RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        v.setImageViewResource(R.id.myicon, 0);

        String notifValue = basicStatus;
        if (isIpAvailable()) {
            logger.info("IP is Available");
            final int mode = AppModeManager.INSTANCE.appMode;

            logger.info("CMA Provision status: " + ProvStateNames.nameOf(Provisioner.INSTANCE.resolveMode())
                    + ", app mode:" + ApplicationModes.modeNameOrNull(mode));
            // abnormal needs mode 1 and a type-4 event, provision needs only a type-2 event;
            // either shows appStatus, otherwise h323Status is appended except in mode 1. Example:
            // mode 1 with no provisioning event shows basicStatus alone.
            final boolean abnormal = mode == 1 && provisionState != null && provisionState.type == 4;
            final boolean provision = provisionState != null && provisionState.type == 2;

            if (abnormal || provision)
                notifValue += appStatus;
            else if (mode != 1) {
                logger.info("notifValue: " + h323Status);
                notifValue += h323Status;
            }
        }
        // Removes a single leading <br/> so the first visible line is not blank; getNotifyText
        // removes repeated ones, this removes one only.
        if (notifValue.startsWith("<br/>"))
            notifValue = notifValue.substring("<br/>".length());
        // Html.fromHtml turns the font tags into colored spans for the TextView.
        final Spanned styledNotificationText = Html.fromHtml(notifValue);
        v.setTextViewText(R.id.info, styledNotificationText);
        notificationBuilder.setCustomContentView(v);
        this.views = v;

        notificationBuilder.setContentIntent(contentIntent);
    }

    /**
     * Spits out a log message to log the current registration status.
     */
    public final void logRegistrationStatus() {
        boolean result = isIpAvailable();
        if (result) {
            final int mode = AppModeManager.INSTANCE.appMode;

            logger.info("CMA Provision status: " + ProvStateNames.nameOf(Provisioner.INSTANCE.resolveMode())
                    + ", app mode:" + ApplicationModes.modeNameOrNull(mode));

            // provCheck holds only with a network, no type-4 event in mode 1, no type-2 event and
            // isNotifiable false; only then are the registration details logged.
            result = (mode != 1 || provisionState == null || provisionState.type != 4)
                    && !(provisionState != null && provisionState.type == 2) && !isNotifiable();
            logger.info("Provision Status: provCheck:" + result);
            if (result) {
                final RegistrationPhase h323RegState = getRegistrationState().h323State;
                final RegistrationPhase sipRegState = getRegistrationState().sipState;
                final boolean currentUseGateKeeper = SettingsManager.isAccountReady();
                final boolean currentUseSIP = SettingsManager.isCmaEnabled();
                logger.info("setNotificationIcon(): h323RegState:" + h323RegState + ", sipRegState:" + sipRegState
                        + ", currentUseGateKeeper:" + currentUseGateKeeper + ", currentUseSIP" + currentUseSIP);
            }
        }
    }

    /**
     * Copies the H.323 and SIP identities from the settings once the respective registration succeeded.
     */
    public final void updateGatekeeperInfo() {
        // Each identity is updated only while its protocol is registered and enabled; otherwise
        // the previous value is kept.
        if(getRegistrationState().h323State == RegistrationPhase.REGISTERED && SettingsManager.isAccountReady()) {
            final String preferredId = SettingsManager.settingsImpl.getAlternateNumber();
            final String defaultId = SettingsManager.settingsImpl.getPrimaryNumber();
            gatekeeper = (preferredId == null || preferredId.equalsIgnoreCase("")) ? defaultId : preferredId;
        }
        if(getRegistrationState().sipState == RegistrationPhase.REGISTERED && SettingsManager.isCmaEnabled()){
            sipRegistrar = SettingsManager.settingsImpl.getSipNumber();
        }
    }

    /**
     * Builds the current notification status and passes it to the listeners when it changed.
     */
    public final void sendNotification2() {
        // Nothing is sent before the first updateNotificationView, so an early addListener
        // produces no callback.
        if (views == null)
            return;

        final NotificationStatus newStatus = new NotificationStatus();
        // The loop body runs once; each break skips the remaining cases, giving a chain of early
        // exits.
        do {
            // Without a network the status is a single no-network entry, and provisioning and
            // registration entries are skipped.
            if (!isIpAvailable()) {
                logger.info("Provision Status: sendNotification: ip unavailable ");

                final NotificationStatus.Entry entry = new NotificationStatus.Entry(1,
                        1, Integer.valueOf(R.string.CMAD_NO_NETWORK));
                newStatus.add(entry);

                break;
            }

            // Provisioning entries come first: type 2 adds a fixed entry, type 4 adds either the
            // connection-failed entry followed by registration entries or an entry carrying a
            // positive status resource, type 3 adds the current text, and other types add nothing.
            if (provisionState != null) {

                if (provisionState.type == 2) {
                    final NotificationStatus.Entry entry = new NotificationStatus.Entry(
                            2, 2, null);
                    newStatus.add(entry);
                } else if (provisionState.type == 4) {
                    if (provisionState.status == R.string.SERV_CONNECTION_FAILED) {
                        newStatus.add(new NotificationStatus.Entry(5,
                                1, Integer.valueOf(provisionState.status)));

                        if (getRegistrationState() != null)
                            fillStatus(newStatus);
                    } else if (provisionState.status > 0) {
                        final NotificationStatus.Entry entry = new NotificationStatus.Entry(
                                2, 1,
                                Integer.valueOf(provisionState.status));
                        newStatus.add(entry);
                    }

                } else if (provisionState.type == 3) {
                    final NotificationStatus.Entry entry = new NotificationStatus.Entry(
                            2, 3, getNotifyText());
                    newStatus.add(entry);

                }

                logger.info("Provision Status: sendNotification: provision State: " + newStatus);
            }

            // When isNotifiable is false, registration entries are considered and the block ends;
            // when true, the disabled entry is added after any provisioning entries.
            if (!isNotifiable()) {
                boolean signinEntryExists = false;
                for (Iterator iterator = newStatus.entries.iterator(); iterator.hasNext();) {
                    NotificationStatus.Entry entry = (NotificationStatus.Entry) iterator.next();
                    if (entry.kind == 2)
                        signinEntryExists = true;
                }

                // Starts true and is cleared by the first entry whose detail is neither 3 nor 4.
                // Example: a type-2 provisioning entry has detail 2, so no registration entries
                // are added while it is present, whereas a type-3 entry with detail 3 lets them be
                // added.
                boolean isProvisionEntryExists = true;
                if (signinEntryExists) {
                    isProvisionEntryExists = true;
                    for (Iterator iterator = newStatus.entries.iterator(); iterator.hasNext();) {
                        NotificationStatus.Entry entry = (NotificationStatus.Entry) iterator.next();
                        final int detail = entry.detail;
                        if (detail != 3
                                && detail != 4) {
                            isProvisionEntryExists = false;
                            break;
                        }
                    }

                }
                // registration entries are added when the status is empty or only has sign-in entries with detail 3 or 4
                if (((signinEntryExists && isProvisionEntryExists) || newStatus.entries.isEmpty()) && getRegistrationState() != null) {
                    fillStatus(newStatus);
                    logger.info("Provision Status: sendNotification: registry State: " + newStatus);
                }

                break;
            }
            final int resId;
            if(AppModeManager.INSTANCE.appMode == ApplicationModes.MANAGED)
                resId = R.string.H323_SIP_DISABLED_CONTACTIT;
            else
                resId = R.string.H323_SIP_DISABLED;
            final NotificationStatus.Entry entry = new NotificationStatus.Entry(1, 1, Integer.valueOf(resId));
            newStatus.add(entry);

            break;
        } while (true);

        // Repeats are detected with NotificationStatus.equals and only logged; listeners are told
        // just that something changed, with no status passed.
        if (!newStatus.equals(lastNotification)) {
            lastNotification = newStatus;
            for (Iterator iterator1 = listeners.iterator(); iterator1.hasNext();) {
                final MainServiceListener service = (MainServiceListener) iterator1.next();
                service.onNotificationChanged();

            }

        } else
            logger.info((new StringBuilder()).append("Ignore notification status:").append(lastNotification)
                    .toString());
    }

    /**
     * Adds the H.323 and SIP registration entries to the given status.
     *
     * @param newStatus the status to fill
     */
    public final void fillStatus(NotificationStatus newStatus) {
        // Adds one entry per enabled protocol, kind 3 or 4, with the detail chosen by phase: 4
        // when not configured, 2 while REGISTERING, 3 with the notify text when REGISTERED,
        // otherwise 1 with a string resource.
        final RegistrationPhase H323State = RegistrationPhase.REGISTERING;
        final RegistrationPhase registrationState = RegistrationPhase.REGISTERED;
        final RegistrationPhase h323RegState = getRegistrationState().h323State;
        final RegistrationPhase sipRegState = getRegistrationState().sipState;
        final boolean h323Enabled = SettingsManager.isSipEnabled();
        final boolean sipEnabled = SettingsManager.isH323Enabled();
        final boolean isSpecifyGatekeeper = SettingsManager.isAccountReady();
        final boolean isRegisterSIP = SettingsManager.isCmaEnabled();
        logger.info((new StringBuilder()).append("sendNotification: h323RegState:").append(h323RegState)
                .append(", sipRegState:").append(sipRegState).append(", enableH323:").append(h323Enabled)
                .append(", enableSip:").append(sipEnabled).append(", isSpecifyGatekeeper():")
                .append(isSpecifyGatekeeper).append(", isRegisterSIP():").append(isRegisterSIP).toString());
        if (h323Enabled)
            if (!isSpecifyGatekeeper) {
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(3,
                        4, null);
                newStatus.add(entry0);
            } else if (H323State == h323RegState) {
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(3,
                        2, null);
                newStatus.add(entry0);
            } else if (registrationState == h323RegState) {
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(3,
                        3, getNotifyText());
                newStatus.add(entry0);
            } else {
                // A failed phase maps the stored interval through AliasErrorMapping to a string
                // resource; RegistrationStatus starts both intervals at 11.
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(3,
                        1, Integer.valueOf(AliasErrorMapping.toResourceId(getRegistrationState().h323Interval)));
                newStatus.add(entry0);
            }
        if (sipEnabled)
            if (!isRegisterSIP) {
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(4,
                        4, null);
                newStatus.add(entry0);
            } else if (H323State == sipRegState) {
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(4,
                        2, null);
                newStatus.add(entry0);
            } else if (registrationState == sipRegState) {
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(4,
                        3, getNotifyText());
                newStatus.add(entry0);
            } else {
                NotificationStatus.Entry entry0 = new NotificationStatus.Entry(4,
                        1, Integer.valueOf(AliasErrorMapping.toResourceId(getRegistrationState().sipInterval)));
                newStatus.add(entry0);
            }
        // With neither the account nor SIP configured, a kind-3 entry with detail 3 and the notify
        // text is also added after any entries above.
        if (!isSpecifyGatekeeper && !isRegisterSIP) {
            NotificationStatus.Entry entry0 = new NotificationStatus.Entry(3,
                    3, getNotifyText());
            newStatus.add(entry0);
        }
    }

    @Override
    public final void onProvisionEvent(ProvisionData provData) {
        logger.info((new StringBuilder()).append("Provision Status: sendNotification: provision onStateChange: ")
                .append(ProvStateNames.nameOf(provData.type)).append(", ErrorMsgID:").append(provData.status)
                .toString());
        // Both strings are cleared before the event is stored; h323Status is rebuilt by
        // updateStatusTexts below, while appStatus is set only by the cases here.
        h323Status = appStatus = "";
        provisionState = provData;
        // Type 2 shows a signing-in line and type 4 with a positive status shows a failed line;
        // any other event leaves appStatus empty.
        if (provData.type == 2) {
            appStatus += (new StringBuilder())
                    .append("<br/><font color='#D04224'>")
                    .append(context.getResources().getString(
                            R.string.RPM_CMA_SIGNING_IN)).append("</font>").toString();
        } else if (provData.type == 4 && provData.status > 0) {
            appStatus += (new StringBuilder()).append("<br/><font color='#D04224'>")
                    .append(context.getResources().getString(R.string.CMA_REG_FAILED))
                    .append("</font>").toString();
        }
        logRegistrationStatus();
        // Order matters: identities before texts, texts before the view, and the view before
        // sending.
        updateGatekeeperInfo();
        updateStatusTexts();
        updateNotificationView();
        refreshNotification();
    }

}
