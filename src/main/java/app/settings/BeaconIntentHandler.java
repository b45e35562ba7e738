package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import app.beacon.BeaconManager;
import app.beacon.RangeNotifier;
import app.beacon.RangingData;
import app.beacon.RangingListener;
import app.beacon.Region;
import app.log.Logger2;
import app.monitor.MonitoringData;
import app.monitor.MonitoringStore;
import app.monitor.RegionState;
import app.monitor.RegionStateFactory;
import app.sip.model.AccountConfig;
import app.sip.model.AesEncryptionMode;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapAuthType;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;
import app.sip.model.Transport;

/**
 * Settings provider returning empty defaults; also dispatches beacon broadcast intents.
 */
public final class BeaconIntentHandler implements AppSettings
{
    // === Account Configuration ===

    @Override
    public boolean isCmaLogin()
    {
        return false;
    }

    @Override
    public String getLoginPassword()
    {
        return "";
    }

    @Override
    public String getServerAddress()
    {
        return "";
    }

    @Override
    public String getLoginUsername()
    {
        return "";
    }

    @Override
    public boolean isTryCmaAddr()
    {
        return false;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public String getDefaultCallType()
    {
        return "";
    }

    @Override
    public String getServerType()
    {
        return "";
    }

    // === Preference Configuration ===

    @Override
    public SipAccount getPreferenceConfig()
    {
        // Each settings getter here returns fixed values in a new object, so edits to the result
        // are not kept.
        SipAccount badcoffee = new SipAccount();

        badcoffee.registered = true;
        badcoffee.enabled = false;
        badcoffee.serverAddress = "";
        badcoffee.proxyAddress = "";
        badcoffee.authName  = "";
        badcoffee.sipUri = "";
        badcoffee.displayName = "";
        badcoffee.realm  = "";
        badcoffee.transport = Transport.TLS;

        return badcoffee;
    }

    // === Feature Configuration ===

    @Override
    public H323Config getFeatureConfig()
    {
        H323Config badcoffee = new H323Config();
        
        badcoffee.enabled = true;
        badcoffee.accountReady = false;
        badcoffee.serverAddress = "";
        badcoffee.userDomain = "";
        badcoffee.loginDomain = "";

        return badcoffee;
    }

    // === Call Settings ===

    @Override
    public AesEncryptionMode getCallMode()
    {
        return AesEncryptionMode.AUTO;
    }

    @Override
    public boolean isPopupEnabled()
    {
        return false;
    }

    // === Service Enablement ===

    @Override
    public boolean isSipEnabled()
    {
        return true;
    }

    @Override
    public boolean isRegisterable()
    {
        return false;
    }

    // === Network Configuration ===

    @Override
    public LdapConfig2 getNetworkConfig()
    {
        LdapConfig2 badcoffee = new LdapConfig2();

        badcoffee.enabled = false;
        badcoffee.authType = LdapAuthType.NTLM;
        badcoffee.serverAddress = "";
        badcoffee.secure = false;
        badcoffee.domainName = "";
        badcoffee.baseDn = "";
        badcoffee.username = "";
        badcoffee.password = "";

        return null;
    }

    // === User Information ===

    @Override
    public String getUserDomain()
    {
        return "";
    }

    @Override
    public boolean isAutoAnswerMuted()
    {
        return false;
    }

    @Override
    public String getLoginDomain()
    {
        return "";
    }

    @Override
    public boolean isH323Enabled()
    {
        return true;
    }

    @Override
    public boolean isAccountReady()
    {
        return false;
    }

    @Override
    public CdrConfig getUserInfo()
    {
        CdrConfig badcoffee = new CdrConfig();

        badcoffee.enabled = false;
        badcoffee.address = "";
        badcoffee.username = "";
        badcoffee.password = "";
        badcoffee.secure = false;
        badcoffee.path = "";
        badcoffee.format = "";

        return badcoffee;
    }

    // === Provisioning Information ===

    @Override
    public String getProvisionModeName()
    {
        return "";
    }

    @Override
    public String getDisplayName()
    {
        return "";
    }

    // === Configuration Access ===

    @Override
    public AccountConfig getAccountConfig()
    {
        AccountConfig badcoffee = new AccountConfig();

        badcoffee.enabled = false;
        badcoffee.muted = false;
        badcoffee.notes = "";
        badcoffee.extra = "";
        badcoffee.language = "";
        badcoffee.timezone = "";
        badcoffee.notesSummary = "";
        badcoffee.extraSummary = "";
        badcoffee.languageSummary = "";
        badcoffee.timezoneSummary = "";
        badcoffee.region = "";
        badcoffee.version = "";
        badcoffee.regionCode = "";
        badcoffee.versionCode = "";
        badcoffee.notesDetail = "";
        badcoffee.extraDetail = "";
        badcoffee.languageDetail = "";
        badcoffee.timezoneDetail = "";
        badcoffee.serial = "";
        badcoffee.model = "";

        return badcoffee;
    }



    /**
     * Passes the monitoring and ranging data of a beacon broadcast to the registered listeners
     * and updates the stored region state.
     * @param context Application context
     * @param intent Broadcast intent
     */
    public static void handleIntent(Context context, Intent intent)
    {
        // Either part may be missing from the intent. Each is delivered only when its bundle is
        // present.
        MonitoringData monitoringData = null;
        RangingData rangingData = null;

        if (intent != null && intent.getExtras()!=null)
        {
            if (intent.getExtras().getBundle("monitoringData") != null)
            {
                Bundle bundle = intent.getExtras().getBundle("monitoringData");
                // The class loader is set before reading, so the serialized Region and beacons can
                // be rebuilt from the bundle.
                bundle.setClassLoader(Region.class.getClassLoader());

                Region region = null;
                if(bundle.get("region") != null)
                    region = (Region) (bundle.getSerializable("region"));
                // A missing inside key reads as false, so the data then counts as outside the
                // region.
                Boolean inside = bundle.getBoolean("inside");
                monitoringData = new MonitoringData(inside, region);
            }

            if (intent.getExtras().getBundle("rangingData")!=null)
            {
                Bundle bundle = intent.getExtras().getBundle("rangingData");
                bundle.setClassLoader(Region.class.getClassLoader());

                Collection beacons = null;
                // A missing beacons or region entry stays null, and listeners then receive null.
                if(bundle.get("beacons") != null)
                    beacons = (Collection) (bundle.getSerializable("beacons"));

                Region region = null;
                if(bundle.get("region") != null)
                    region = (Region) (bundle.getSerializable("region"));

                rangingData = new RangingData(beacons, region);
            }
        }

        // When one intent carries both parts, ranging is delivered before monitoring.
        if (rangingData!= null)
        {
            Collection rangedBeacons = (Collection) rangingData.beacons;
            if(rangedBeacons == null)
                Logger2.warning("a","Ranging data has a null beacons collection");

            // A null listener set from BeaconManager throws here, because unmodifiableSet rejects
            // null.
            Set<RangingListener> listeners = Collections.unmodifiableSet(BeaconManager.getInstance(context).rangingListeners);
            if(listeners!=null)
                for (RangingListener listener : listeners)
                    listener.onRangingBeacons(rangedBeacons);

            BeaconManager.getInstance(context);
        }

        if (monitoringData != null)
        {
            Region monitoredRegion = monitoringData.region;
            Set<RangeNotifier> notifiers = Collections.unmodifiableSet(BeaconManager.getInstance(context).monitoringListeners);
            if(notifiers!=null)
            for (RangeNotifier notifier: notifiers)
            {
                // 1 means inside the region and 0 means outside.
                Integer state = monitoringData.inside?1:0;
                notifier.onDeterminedState(state);

                // The stored region state is updated once per notifier, so with no notifiers it is
                // left untouched.
                MonitoringStore regions = MonitoringStore.getInstance(context);
                RegionState regionState = (RegionState)regions.getStates().get(monitoredRegion);
                if (regionState == null)
                    regionState = regions.getOrCreate(monitoredRegion, new RegionStateFactory());

                if(state.intValue() == 0)
                {
                    regionState.inside = false;
                    // Leaving resets the entry time to 0.
                    regionState.enterTime = 0;
                }
                if(state.intValue() == 1)
                {
                    // The entry time is refreshed on every inside report, not only the first.
                    // elapsedRealtime keeps counting through deep sleep and ignores wall clock
                    // changes.
                    regionState.enterTime = SystemClock.elapsedRealtime();
                    if (!regionState.inside)
                        regionState.inside = true;
                }
                // Per notifier, the order is the determined state, then the stored state update,
                // then enter or exit.
                if(monitoringData.inside)
                notifier.onEnterRegion();
                else
                notifier.onExitRegion();
            }
        }
    }
}
