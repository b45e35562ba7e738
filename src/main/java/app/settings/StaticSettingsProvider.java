/*
 * Answers settings queries from the static CallInfo in config, which every instance shares. It
 * uses that config for the SIP number, URI, display name, realm, transport, encryption mode and
 * account details; every other getter returns a constant or a newly built default object. Config
 * objects are built anew on each call, so callers can change them without affecting later calls.
 */
package app.settings;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;

import app.call4.CallInfo;
import app.sip.model.AccountConfig;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;
import app.sip.model.Transport;
import app.util.list.IntUtil;

/**
 * Settings provider backed by a statically assigned call configuration.
 */
public final class StaticSettingsProvider implements AppSettings
{
    /**
     * Shared by all instances. isCmaLogin, getSipNumber and getPreferenceConfig read it
     * without a null check, so it must be set before they are called. getCallMode, getDisplayName
     * and getAccountConfig cope with null.
     */
    public static CallInfo config;

    // === Account Configuration ===

    @Override
    public boolean isCmaLogin()
    {
        // Reports the call config's autoAnswer flag.
        return config.autoAnswer;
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
        return true;
    }

    @Override
    public void reset()
    {
        
    }

    @Override
    public String getSipNumber()
    {
        // The status value is the SIP number and also becomes the sipUri in getPreferenceConfig.
        return config.status;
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
        // Registered but not enabled, with the URI and display name taken from the call config.
        SipAccount badcoffee = new SipAccount();

        badcoffee.registered = true;
        badcoffee.enabled = false;
        badcoffee.serverAddress = "";
        badcoffee.proxyAddress = "";
        badcoffee.authName  = "";
        badcoffee.sipUri = config.status;
        badcoffee.displayName = config.displayName;
        // The realm comes from the call config's address.
        badcoffee.realm  = config.address;
        // A rate of 3 takes the transport of a freshly built account (UDP). Any other rate uses
        // TLS.
        badcoffee.transport  = (config.rate==3)?new SipAccount().transport:Transport.TLS;

        return badcoffee;
    }

    // === Feature Configuration ===

    @Override
    public H323Config getFeatureConfig()
    {
        // Fixed defaults that do not depend on config.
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
        // AUTO is kept for a null config and for any rate position other than 0 or 2.
        AESEncryptionType badcoffee = AESEncryptionType.AUTO;

        if (config!=null)
        {
            // Rate 1 (position 0) turns encryption on and rate 3 (position 2) turns it off.
            switch(IntUtil.ordinal(config.rate))
            {
                case 0:badcoffee = AESEncryptionType.ON;break;
                case 2:badcoffee = AESEncryptionType.OFF;break;
                default:break;
            }
        }
        return badcoffee;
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
        // SIP and H.323 are reported enabled and auto popup defaults to true, whatever the config
        // holds.
        return true;
    }

    @Override
    public boolean isAutoPopupDefault()
    {
        return true;
    }

    // === Network Configuration ===

    @Override
    public LdapConfig2 getLdapConfig()
    {
        // Fixed, disabled LDAP settings that do not depend on config.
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
        // Fixed, disabled CDR settings with empty strings.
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

    // === Configuration Access ===

    @Override
    public String getDisplayName()
    {
        // Returns an empty string when no call config is set.
        return config==null?"":config.displayName;
    }

    @Override
    public AccountConfig getAccountConfig() 
    {
        AccountConfig badcoffee = new AccountConfig();

        // Without a call config, every text field is empty and both flags are false.
        if (config==null)
        {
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
        }
        else
        {
            // enabled stays false even when a config is set; muted is taken from the config.
            badcoffee.enabled = false;
            badcoffee.muted = config.muted;
            badcoffee.notes = config.notes;
            badcoffee.extra = config.extra;
            badcoffee.language = config.language;
            badcoffee.timezone = config.timezone;
            // The summary and detail fields repeat the base values: notes, extra, language and
            // timezone each fill three fields, e.g. notesSummary and notesDetail both equal notes.
            badcoffee.notesSummary = config.notes;
            badcoffee.extraSummary = config.extra;
            badcoffee.languageSummary = config.language;
            badcoffee.timezoneSummary = config.timezone;
            badcoffee.region = config.region;
            badcoffee.version = config.version;
            // regionCode and versionCode repeat region and version.
            badcoffee.regionCode = config.region;
            badcoffee.versionCode = config.version;
            badcoffee.notesDetail = config.notes;
            badcoffee.extraDetail = config.extra;
            badcoffee.languageDetail = config.language;
            badcoffee.timezoneDetail = config.timezone;
            // serial and model are taken directly from the call config.
            badcoffee.serial = config.serial;
            badcoffee.model = config.model;
        }

        return badcoffee;
    }
}
