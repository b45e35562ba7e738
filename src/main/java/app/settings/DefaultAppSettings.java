package app.settings;

import app.sip.model.AccountConfig;
import app.sip.model.AesEncryptionMode;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;

/**
 * Fallback implementation of {@link AppSettings} used when no other
 * app mode matches. All methods return empty, false, or default values.
 */
public final class DefaultAppSettings implements AppSettings
{
	public boolean isCmaLogin()
	{
		return false;
	}

	public CdrConfig getUserInfo()
	{
		// A new object is built on every call, so a caller's changes never reach later calls. The
		// other config getters work the same way.
		CdrConfig result = new CdrConfig();
		result.enabled = false;
		result.serverAddress = "";
		result.userName = "";
		result.password = "";
		result.autoUpload = false;
		result.domain = "";
		result.filePath = "";
		return result;
	}

	public SipAccount getPreferenceConfig()
	{
		SipAccount result = new SipAccount();
		result.registered = false;
		result.enabled = false;
		result.sipUri = "";
		result.displayName = "";
		result.authName = "";
		result.serverAddress = "";
		result.proxyAddress = "";
		result.realm = "";
		return result;
	}

	public boolean isAutoAnswerMuted()
	{
		return false;
	}

	public AccountConfig getAccountConfig()
	{
		AccountConfig result = new AccountConfig();
		result.enabled = false;
		result.registered = false;
		result.displayName = "";
		result.userName = "";
		result.password = "";
		result.domain = "";
		result.serverAddress = "";
		result.proxyAddress = "";
		result.registrarAddress = "";
		result.authName = "";
		result.transport = "";
		result.outboundProxy = "";
		result.h323Id = "";
		result.e164Number = "";
		result.gatekeeperAddress = "";
		result.gatekeeperPassword = "";
		result.sipUri = "";
		result.realm = "";
		result.accountId = "";
		result.voicemailNumber = "";
		return result;
	}

	public LdapConfig2 getNetworkConfig()
	{
		LdapConfig2 result = new LdapConfig2();
		result.enabled = false;
		result.baseDn = "";
		result.domain = "";
		result.userName = "";
		result.password = "";
		result.serverAddress = "";
		return result;
	}

	public boolean isAccountReady()
	{
		return false;
	}

	/**
	 * True here, so BaseSettings.containsKey defaults auto_popup_notification to true in this
	 * mode.
	 */
	public boolean isRegisterable()
	{
		return true;
	}

	public boolean isSipEnabled()
	{
		return false;
	}

	public boolean isH323Enabled()
	{
		return false;
	}

	public String getLoginPassword()
	{
		return "";
	}

	public String getServerAddress()
	{
		return "";
	}

	public String getProvisionModeName()
	{
		return "";
	}

	public String getLoginUsername()
	{
		return "";
	}

	/**
	 * Returns null rather than "". SettingsManager.getDisplayName then uses the stored
	 * cmad_display_name.
	 */
	public String getDisplayName()
	{
		return null;
	}

	public String getUserDomain()
	{
		return "";
	}

	/**
	 * True here, so BaseSettings.containsKey defaults enable_auto_startup to true in this mode.
	 */
	public boolean isTryCmaAddr()
	{
		return true;
	}

	public String getDefaultCallType()
	{
		// SettingsManager.getDefaultCallType does not read this; it derives the type from its own
		// SIP and H323 checks.
		return "";
	}

	public String getServerType()
	{
		return "";
	}

	public String getLoginDomain()
	{
		return "";
	}

	public AesEncryptionMode getCallMode()
	{
		return AesEncryptionMode.OFF;
	}

	public H323Config getFeatureConfig()
	{
		H323Config result = new H323Config();
		result.enabled = false;
		result.gatekeeperEnabled = false;
		result.gatekeeperAddress = "";
		result.e164Extension = "";
		result.h323Name = "";
		return result;
	}

	public boolean isPopupEnabled()
	{
		return false;
	}

	/**
	 * No state is held here, so there is nothing to clear.
	 */
	public void reset()
	{
	}
}
