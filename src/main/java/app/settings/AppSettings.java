package app.settings;

import app.sip.model.AccountConfig;
import app.sip.model.AesEncryptionMode;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;

/**
 * Mode-specific settings source. SettingsManager.initSettingsImpl picks one implementation from
 * the current app status and routes its lookups through it.
 */
public interface AppSettings {

     
 
    public abstract boolean isCmaLogin();
 
    public abstract CdrConfig getUserInfo();
 
    public abstract SipAccount getPreferenceConfig();
 
    public abstract boolean isAutoAnswerMuted();
 
    public abstract AccountConfig getAccountConfig();
	 
    public abstract LdapConfig2 getNetworkConfig();
 
    public abstract boolean isAccountReady();
 
    public abstract boolean isRegisterable();
 
    public abstract boolean isSipEnabled();
 
    public abstract boolean isH323Enabled();

	/**
	 * Called from BaseSettings.containsKey for one key id.
	 */
	public abstract void reset();

	String getLoginPassword();

	String getServerAddress();

	String getProvisionModeName();

	String getLoginUsername();

	/**
	 * Null or empty makes SettingsManager.getDisplayName fall back to the stored
	 * cmad_display_name.
	 */
	String getDisplayName();

	String getUserDomain();

	boolean isTryCmaAddr();

	String getDefaultCallType();

	String getServerType();

	String getLoginDomain();

	AesEncryptionMode getCallMode();

	H323Config getFeatureConfig();

	boolean isPopupEnabled();

}
