package app.provision;

import android.content.SharedPreferences;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;

import app.settings.AppSettings;
import app.settings.SettingsManager;
import app.sip.model.AccountConfig;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;
import app.sip.model.Transport;
import app.util.StringUtils;

/**
 * Settings of the stand-alone mode, read from the preferences that the H.323 and SIP setting
 * screens write. These are the keys that Provisioner stores with the "_prov" suffix in the
 * managed mode. Every getter reads the preferences again, so a changed setting shows at once.
 */
public final class ProvisionedSettings implements AppSettings
{
    public boolean isCmaLogin()
    {
        return false;
    }

    /**
     * No call detail records are uploaded in this mode.
     */
    public CdrConfig getUserInfo()
    {
        CdrConfig result = new CdrConfig();
        result.enabled = false;
        result.server = "";
        result.serverAddress = "";
        result.transport = "";
        result.userName = "";
        result.password = "";
        return result;
    }

    /**
     * sip_transport must hold a Transport constant name; UDP covers a missing key.
     */
    public SipAccount getPreferenceConfig()
    {
        SharedPreferences pref = SettingsManager.preferences;
        SipAccount result = new SipAccount();
        result.registered = pref.getBoolean("enable_sip", false);
        result.enabled = pref.getBoolean("config_sip", false);
        result.serverAddress = pref.getString("sip_proxy_server", "");
        result.proxyAddress = "";
        result.authName = pref.getString("sip_domain", "");
        result.sipUri = pref.getString("sip_username", "");
        result.displayName = pref.getString("sip_authorizationname", "");
        result.realm = pref.getString("sip_password", "");
        result.transport = Transport.valueOf(pref.getString("sip_transport", "UDP"));
        return result;
    }

    public boolean isLdapEnabled()
    {
        return false;
    }

    public AccountConfig getAccountConfig()
    {
        AccountConfig result = new AccountConfig();
        result.enabled = false;
        result.muted = false;
        return result;
    }

    /**
     * No directory server is used in this mode.
     */
    public LdapConfig2 getLdapConfig()
    {
        LdapConfig2 result = new LdapConfig2();
        result.enabled = false;
        result.authType = LDAPAuthenticationType.NTLM;
        result.serverAddress = "";
        result.baseDn = "";
        result.userName = "";
        result.password = "";
        return result;
    }

    public boolean isAccountReady()
    {
        return getFeatureConfig().accountReady;
    }

    public boolean isAutoPopupDefault()
    {
        return true;
    }

    /**
     * The H.323 switch, as in the other implementations (see AppSettings).
     */
    public boolean isSipEnabled()
    {
        return getFeatureConfig().enabled;
    }

    /**
     * The SIP switch, as in the other implementations (see AppSettings).
     */
    public boolean isH323Enabled()
    {
        return getPreferenceConfig().registered;
    }

    public void reset()
    {
    }

    public String getAccountIdentifier()
    {
        return "";
    }

    public String getServerAddress()
    {
        return getFeatureConfig().serverAddress;
    }

    public String getProvisionModeName()
    {
        return getPreferenceConfig().proxyAddress;
    }

    public String getSipServerAddress()
    {
        return getPreferenceConfig().serverAddress;
    }

    /**
     * Null, so SettingsManager.getDisplayName uses the stored cmad_display_name.
     */
    public String getDisplayName()
    {
        return null;
    }

    public String getAlternateNumber()
    {
        return getFeatureConfig().h323E164;
    }

    public boolean isTryCmaAddr()
    {
        return true;
    }

    public String getSipNumber()
    {
        return getPreferenceConfig().getUser();
    }

    public String getServerType()
    {
        return "";
    }

    public String getPrimaryNumber()
    {
        return getFeatureConfig().h323Name;
    }

    /**
     * The stand-alone settings have no encryption choice; the engine negotiates it.
     */
    public AESEncryptionType getCallMode()
    {
        return AESEncryptionType.AUTO;
    }

    /**
     * gatekeeper_kind "EXTERNAL" picks external_gatekeeper_addr, any other kind gatekeeper_addr.
     * The account registers to the gatekeeper only when that address is not empty.
     */
    public H323Config getFeatureConfig()
    {
        SharedPreferences pref = SettingsManager.preferences;
        H323Config result = new H323Config();
        result.enabled = pref.getBoolean("enable_h323", false);
        String kind = pref.getString("gatekeeper_kind", "INTERNAL");
        result.serverAddress = "EXTERNAL".equals(kind)
                ? pref.getString("external_gatekeeper_addr", "")
                : pref.getString("gatekeeper_addr", "");
        result.accountReady = !StringUtils.isEmpty(result.serverAddress);
        result.h323Name = pref.getString("h323_name", "");
        result.h323E164 = pref.getString("h323_e164", "");
        return result;
    }

    public boolean isPopupEnabled()
    {
        return getPreferenceConfig().enabled;
    }
}
