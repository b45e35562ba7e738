package app.settings;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;

import app.sip.model.AccountConfig;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;
import app.sip.model.Transport;

/**
 * Settings provider of the beacon mode, returning fixed defaults.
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
        badcoffee.h323E164 = "";
        badcoffee.h323Name = "";

        return badcoffee;
    }

    // === Call Settings ===

    @Override
    public AESEncryptionType getCallMode()
    {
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
}
