/*
 * Contract for the per-mode settings source that SettingsManager keeps in settingsImpl.
 * initSettingsImpl installs one implementation per app mode, and SettingsManager's static getters
 * forward account, LDAP, H.323, call-mode and popup queries to it. BaseSettings also reads
 * isAutoPopupDefault and isTryCmaAddr from it as preference defaults, and calls reset for one key
 * id.
 */
package app.settings;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;

import app.sip.model.AccountConfig;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.SipAccount;

public interface AppSettings {

     
 
    public abstract boolean isCmaLogin();
 
    public abstract CdrConfig getUserInfo();
 
    public abstract SipAccount getPreferenceConfig();
 
    public abstract boolean isLdapEnabled();
 
    public abstract AccountConfig getAccountConfig();
	 
    public abstract LdapConfig2 getLdapConfig();
 
    public abstract boolean isAccountReady();
 
    public abstract boolean isAutoPopupDefault();
 
    /**
     * Whether H.323 is on; isH323Enabled tells whether SIP is on. The implementations and
     * SettingsManager's callers use the two names this way round.
     */
    public abstract boolean isSipEnabled();
 
    public abstract boolean isH323Enabled();

	/**
	 * BaseSettings.containsKey calls this for ordinal 22 and then reports false;
	 * DefaultAppSettings has nothing to clear.
	 */
	public abstract void reset();

	String getAccountIdentifier();

	String getServerAddress();

	String getProvisionModeName();

	String getSipServerAddress();

	String getDisplayName();

	String getAlternateNumber();

	boolean isTryCmaAddr();

	String getSipNumber();

	String getServerType();

	String getPrimaryNumber();

	AESEncryptionType getCallMode();

	H323Config getFeatureConfig();

	boolean isPopupEnabled();

}
