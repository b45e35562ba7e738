/*
 * Answers each settings query from the managed instance held by AppModeManager, fetching it again
 * on every call. Most getters map to a field of its SIP account, H.323 listener, LDAP profile or
 * contact config, and a few return constants. getLdapConfig rewrites the profile's user name and
 * password from the login settings every time it runs, so getServerType and isLdapEnabled do this
 * too. Only getCallMode checks for a missing managed instance.
 */
package app.settings;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;

import app.mode.AppModeManager;
import app.sip.model.AccountConfig;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.RegistrationInfo;
import app.sip.model.SipAccount;
import app.util.StringUtils;

/**
 * Settings provider that reads from the managed mode instance.
 */
public final class SdkSettingsProvider implements AppSettings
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

    /**
     * Read from the H.323 config's server address, whereas getSipServerAddress reads the SIP
     * account's server address.
     */
    @Override
    public String getServerAddress()
    {        return getFeatureConfig().serverAddress;
    }

    @Override
    public String getSipServerAddress()
    {        return getPreferenceConfig().serverAddress;
    }

    @Override
    public boolean isTryCmaAddr()
    {
        return true;
    }

    @Override
    public void reset()
    {
        // Only fetches the managed instance; nothing held here is cleared.
        AppModeManager.INSTANCE.getManagedInstance();
    }

    @Override
    public String getSipNumber()
    {
        // The SIP account supplies the number through getUser.
        return getPreferenceConfig().getUser();
    }

    /**
     * Reports the LDAP profile's domain name and, by going through getLdapConfig, also rewrites
     * the profile's credentials.
     */
    @Override
    public String getServerType()
    {        return getLdapConfig().domainName;
    }

    // === Preference Configuration ===

    @Override
    public SipAccount getPreferenceConfig()
    {        return AppModeManager.INSTANCE.getManagedInstance().sipAccount;
    }

    // === Feature Configuration ===

    @Override
    public H323Config getFeatureConfig()
    {        return AppModeManager.INSTANCE.getManagedInstance().listener;
    }

    // === Call Settings ===

    @Override
    public AESEncryptionType getCallMode()
    {
        RegistrationInfo settings = AppModeManager.INSTANCE.getManagedInstance();
        // Falls back to automatic encryption when there is no managed instance.
        return settings==null?AESEncryptionType.AUTO:settings.account;
    }

    /**
     * Comes from the SIP account's enabled flag.
     */
    @Override
    public boolean isPopupEnabled()
    {        return getPreferenceConfig().enabled;
    }

    // === Service Enablement ===

    @Override
    public boolean isSipEnabled()
    {        return getFeatureConfig().enabled;
    }

    @Override
    public boolean isAutoPopupDefault()
    {
        return true;
    }

    // === Network Configuration ===

    @Override
    public LdapConfig2 getLdapConfig()
    {        LdapConfig2 badcoffee = AppModeManager.INSTANCE.getManagedInstance().profile;
        badcoffee.userName = StringUtils.isBlank(SettingsManager.getLoginUsername()) || StringUtils.isBlank(SettingsManager.getString("login_domain","")) || SettingsManager.getLoginUsername().contains("\\") || SettingsManager.getLoginUsername().contains("//") ? SettingsManager.getLoginUsername() : (SettingsManager.getString("login_domain","") + "\\" + SettingsManager.getLoginUsername()) ;
        // The password is copied from the login settings on every call, overwriting the value the
        // profile held.
        badcoffee.password = SettingsManager.getLoginPassword();
        return badcoffee;
    }

    // === User Information ===

    @Override
    public String getAlternateNumber()
    {
        // The H.323 E.164 value serves as the alternate number, while h323Name serves as the
        // primary number in getPrimaryNumber.
        return getFeatureConfig().h323E164;
    }

    @Override
    public boolean isLdapEnabled()
    {
        // Goes through getLdapConfig, so reading this flag also rewrites the profile's
        // credentials.
        return getLdapConfig().enabled;
    }

    @Override
    public String getPrimaryNumber()
    {        return getFeatureConfig().h323Name;
    }

    /**
     * H.323 enablement is read from the SIP account's registered flag, not from the H.323 config.
     */
    @Override
    public boolean isH323Enabled()
    {        return getPreferenceConfig().registered;
    }

    @Override
    public boolean isAccountReady()
    {        return getFeatureConfig().accountReady;
    }

    @Override
    public CdrConfig getUserInfo()
    {        return AppModeManager.INSTANCE.getManagedInstance().contact;
    }

    // === Provisioning Information ===

    @Override
    public String getProvisionModeName()
    {        return getPreferenceConfig().proxyAddress;
    }

    // === Configuration Access ===

    @Override
    public String getDisplayName()
    {
        // Returns null rather than an empty string.
        return null;
    }

    @Override
    public AccountConfig getAccountConfig()
    {
        // Not read from the managed instance: a new account config with both flags false and all
        // text empty.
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
