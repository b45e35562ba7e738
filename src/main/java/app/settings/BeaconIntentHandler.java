/*
 * Supplies the beacon mode's settings as fixed defaults: most getters return an empty string,
 * false, or a newly built config object. It also passes the data of a beacon broadcast intent to
 * the beacon library's listeners. handleIntent reads the optional monitoring and ranging bundles
 * from the intent extras and notifies the ranging listeners first. Then, for each monitoring
 * notifier, it reports the region state, updates the stored region state and signals entry or
 * exit.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Logger;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.MonitoringData;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.altbeacon.beacon.service.RangingData;
import org.altbeacon.beacon.service.RegionMonitoringState;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;

import app.sip.model.AccountConfig;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;
import app.sip.model.Transport;

/**
 * Settings provider of the beacon mode, returning fixed defaults; also dispatches beacon broadcast
 * intents.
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
    public String getAccountIdentifier()
    {
        return "";
    }

    @Override
    public String getServerAddress()
    {
        return "";
    }

    @Override
    public String getSipServerAddress()
    {
        return "";
    }

    @Override
    public boolean isTryCmaAddr()
    {
        return false;
    }

    /**
     * The values are fixed, so there is nothing to reset.
     */
    @Override
    public void reset()
    {
    }

    @Override
    public String getSipNumber()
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
        // A new account is built on each call, so callers can change the returned object without
        // affecting later calls. It is registered but not enabled, uses TLS, and has empty
        // addresses and names.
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
        // Also built on each call: enabled, but with no account ready and with empty server and
        // H.323 values.
        H323Config badcoffee = new H323Config();
        
        badcoffee.enabled = true;
        badcoffee.accountReady = false;
        badcoffee.serverAddress = "";
        badcoffee.h323E164 = "";
        badcoffee.h323Name = "";

        return badcoffee;
    }

    // === Call Settings ===

    @Override
    public AESEncryptionType getCallMode()
    {
        // Encryption stays on automatic in this mode.
        return AESEncryptionType.AUTO;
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
        // SIP and H.323 are reported enabled here, while LDAP, the account-ready flag, popups and
        // the auto-popup default are all false.
        return true;
    }

    @Override
    public boolean isAutoPopupDefault()
    {
        return false;
    }

    // === Network Configuration ===

    @Override
    public LdapConfig2 getLdapConfig()
    {
        // A new LDAP config on each call: disabled, with NTLM auth and no SSL, and with an empty
        // server, domain and credentials.
        LdapConfig2 badcoffee = new LdapConfig2();

        badcoffee.enabled = false;
        badcoffee.authType = LDAPAuthenticationType.NTLM;
        badcoffee.serverAddress = "";
        badcoffee.usingSsl = false;
        badcoffee.domainName = "";
        badcoffee.baseDn = "";
        badcoffee.userName = "";
        badcoffee.password = "";

        return badcoffee;
    }

    // === User Information ===

    @Override
    public String getAlternateNumber()
    {
        return "";
    }

    @Override
    public boolean isLdapEnabled()
    {
        return false;
    }

    @Override
    public String getPrimaryNumber()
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
        // A new, disabled config with empty strings and AD login credentials turned off.
        CdrConfig badcoffee = new CdrConfig();

        badcoffee.enabled = false;
        badcoffee.serverAddress = "";
        badcoffee.userName = "";
        badcoffee.password = "";
        badcoffee.useAdLoginCredentials = false;
        badcoffee.server = "";
        badcoffee.transport = "";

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
        // A new account config with both flags false and every text field empty.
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
        MonitoringData monitoringData = null;
        RangingData rangingData = null;

        // A null intent, or one without extras, yields no data, so no listener is called.
        if (intent != null && intent.getExtras()!=null)
        {
            if (intent.getExtras().getBundle("monitoringData") != null)
            {
                Bundle bundle = intent.getExtras().getBundle("monitoringData");
                // The class loader is set before reading, so the Region and beacon collection can
                // be unmarshalled from the bundle.
                bundle.setClassLoader(Region.class.getClassLoader());

                Region region = null;
                if(bundle.get("region") != null)
                    region = (Region) (bundle.getSerializable("region"));
                // A missing "inside" key reads as false, so the region counts as outside.
                Boolean inside = bundle.getBoolean("inside");
                monitoringData = new MonitoringData(inside, region);
            }

            if (intent.getExtras().getBundle("rangingData")!=null)
            {
                Bundle bundle = intent.getExtras().getBundle("rangingData");
                bundle.setClassLoader(Region.class.getClassLoader());

                Collection beacons = null;
                // Either serializable entry may be absent, which leaves it null in the ranging
                // data.
                if(bundle.get("beacons") != null)
                    beacons = (Collection) (bundle.getSerializable("beacons"));

                Region region = null;
                if(bundle.get("region") != null)
                    region = (Region) (bundle.getSerializable("region"));

                rangingData = new RangingData(beacons, region);
            }
        }

        if (rangingData!= null)
        {
            Collection rangedBeacons = (Collection) rangingData.getBeacons();
            // A null beacon collection is only logged; the listeners still receive it.
            if(rangedBeacons == null)
                Logger.getLogger(BeaconIntentHandler.class.getName()).warning("Ranging data has a null beacons collection");

            // Ranging listeners are called before the monitoring notifiers, and each one gets the
            // same beacons and region.
            Set<RangeNotifier> listeners = Collections.unmodifiableSet(BeaconManager.getInstanceForApplication(context).getRangingNotifiers());
            if(listeners!=null)
                for (RangeNotifier listener : listeners)
                    listener.didRangeBeaconsInRegion(rangedBeacons, rangingData.getRegion());

            BeaconManager.getInstanceForApplication(context);
        }

        if (monitoringData != null)
        {
            Region monitoredRegion = monitoringData.getRegion();
            // The region state update sits inside the notifier loop. With no monitoring notifiers
            // the stored state is left unchanged, and with several it is marked once per notifier.
            Set<MonitorNotifier> notifiers = Collections.unmodifiableSet(BeaconManager.getInstanceForApplication(context).getMonitoringNotifiers());
            if(notifiers!=null)
            for (MonitorNotifier notifier: notifiers)
            {
                // Inside maps to 1 and outside to 0; this value drives both the reported state and
                // the stored state.
                Integer state = monitoringData.isInside()?1:0;
                notifier.didDetermineStateForRegion(state, monitoredRegion);

                MonitoringStatus regions = MonitoringStatus.getInstanceForApplication(context);
                RegionMonitoringState regionState = regions.stateOf(monitoredRegion);
                // A region that is not yet tracked is added as a local region before it is marked.
                if (regionState == null)
                    regionState = regions.addLocalRegion(monitoredRegion);

                if(state.intValue() == 0)
                {
                    regionState.markOutside();
                }
                if(state.intValue() == 1)
                {
                    // Marking inside also refreshes the time the region was last seen.
                    regionState.markInside();
                }
                // This runs after the stored state is updated, so each notifier gets
                // didDetermineStateForRegion first and the enter or exit callback second.
                if(monitoringData.isInside())
                notifier.didEnterRegion(monitoredRegion);
                else
                notifier.didExitRegion(monitoredRegion);
            }
        }
    }
}
