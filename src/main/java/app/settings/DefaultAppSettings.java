/*
 * Supplies the no-account answers that SettingsManager.initSettingsImpl installs for modes it does
 * not match, so delegating getters still receive objects rather than null. Each config getter
 * builds a new object on every call, so a caller's edits never reach later calls. A few answers
 * are not blank: getDisplayName is null, getCallMode is OFF, and isAutoPopupDefault and
 * isTryCmaAddr are true because BaseSettings uses them as preference defaults.
 */
package app.settings;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;

import app.sip.model.AccountConfig;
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
		CdrConfig result = new CdrConfig();
		result.enabled = false;
		result.serverAddress = "";
		result.userName = "";
		result.password = "";
		result.useAdLoginCredentials = false;
		result.server = "";
		result.transport = "";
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

	public boolean isLdapEnabled()
	{
		return false;
	}

	public AccountConfig getAccountConfig()
	{
		AccountConfig result = new AccountConfig();
		result.enabled = false;
		result.muted = false;
		result.notes = "";
		result.extra = "";
		result.language = "";
		result.timezone = "";
		result.notesSummary = "";
		result.extraSummary = "";
		result.languageSummary = "";
		result.timezoneSummary = "";
		result.region = "";
		result.version = "";
		result.regionCode = "";
		result.versionCode = "";
		result.notesDetail = "";
		result.extraDetail = "";
		result.languageDetail = "";
		result.timezoneDetail = "";
		result.serial = "";
		result.model = "";
		return result;
	}

	public LdapConfig2 getLdapConfig()
	{
		LdapConfig2 result = new LdapConfig2();
		result.enabled = false;
		result.baseDn = "";
		result.domainName = "";
		result.userName = "";
		result.password = "";
		result.serverAddress = "";
		return result;
	}

	public boolean isAccountReady()
	{
		return false;
	}

	public boolean isAutoPopupDefault()
	{
		return true;
	}

	/**
	 * With both protocol switches off, SettingsManager.getDefaultCallType returns null and
	 * isAccountReady returns false.
	 */
	public boolean isSipEnabled()
	{
		return false;
	}

	public boolean isH323Enabled()
	{
		return false;
	}

	public String getAccountIdentifier()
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

	public String getSipServerAddress()
	{
		return "";
	}

	/**
	 * This returns null rather than empty; SettingsManager.getDisplayName treats both as empty and
	 * falls back to the stored cmad_display_name.
	 */
	public String getDisplayName()
	{
		return null;
	}

	public String getAlternateNumber()
	{
		return "";
	}

	/**
	 * BaseSettings uses this as the default for an unset auto-startup flag, so that flag defaults
	 * on.
	 */
	public boolean isTryCmaAddr()
	{
		return true;
	}

	public String getSipNumber()
	{
		// No SIP account in this mode, so there is no SIP number to show.
		return "";
	}

	public String getServerType()
	{
		return "";
	}

	public String getPrimaryNumber()
	{
		return "";
	}

	public AESEncryptionType getCallMode()
	{
		return AESEncryptionType.OFF;
	}

	public H323Config getFeatureConfig()
	{
		H323Config result = new H323Config();
		result.enabled = false;
		result.accountReady = false;
		result.serverAddress = "";
		result.h323E164 = "";
		result.h323Name = "";
		return result;
	}

	/**
	 * Returning false makes SettingsManager.isCmaEnabled false in this mode.
	 */
	public boolean isPopupEnabled()
	{
		return false;
	}

	/**
	 * Nothing is cached, so BaseSettings' reset key has no effect in this mode.
	 */
	public void reset()
	{
	}
}
