/*
 * Keeps the process-wide SharedPreferences and the per-mode AppSettings in static fields and
 * exposes them through static getters and setters. Some getters read preference keys directly,
 * others forward to settingsImpl, and some combine both, such as getDisplayName and
 * isAccountReady. Each write uses its own edit and commit, so the value is on disk when the call
 * returns. The login flow pairs saveLoginSettings with getLoginConfig, which reads the same keys
 * back and chooses between the stored password and the in-memory one.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.logging.Logger;

import com.rallavex.cmad.mobile.android.xml.schema.AESEncryptionType;

import app.device.AppGlobals;
import app.mode.ApplicationModes;
import app.mode.AppModeManager;
import app.model2.CallType2;
import app.provision.ProvisionedSettings;
import app.sip.model.AccountConfig;
import app.sip.model.CdrConfig;
import app.sip.model.H323Config;
import app.sip.model.HttpTunnelConfig;
import app.sip.model.ProvisionCredentials;
import app.sip.model.RegistrationInfo;
import app.sip.model.SipAccount;
import app.util.StringUtils;
import app.util.list.IntUtil;

/**
 * Static access to the app's SharedPreferences and the active AppSettings. The static block needs
 * AppGlobals.getAppContext() to be set on first use. It picks the first AppSettings from the stored
 * provision mode and does not touch AppModeManager, whose constructor reads this class.
 */
public final class SettingsManager
{
    public static final Logger logger = Logger.getLogger(SettingsManager.class.getName()); 
    /**
     * The getters for email, server address and server type drop the first hiddenPrefix.length()
     * characters, four here, from any stored value that contains this text.
     */
    public static String hiddenPrefix = "!#$@";
    /**
     * Holds the encoded login password in memory only when saving is turned off; as a static field
     * it does not survive a process restart.
     */
    public static String pendingPassword; 
    public static boolean initialized;
    /**
     * The package name with _preferences appended.
     */
    public static final String preferencesName;
 
    public static SharedPreferences preferences;
    /**
     * Replaced by each initSettingsImpl call; every delegating getter reads whichever instance is
     * current.
     */
    public static AppSettings settingsImpl;

    static { 
       // preferences must be assigned before initSettingsImpl runs, because getProvisionMode reads
       // it; reordering these steps would throw during class loading.
       pendingPassword = "";
       Context context = AppGlobals.getAppContext();
       preferencesName = context.getPackageName().concat("_preferences");
       preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
       initSettingsImpl(getProvisionMode());
    }

    public static void setEnableCmaLogin(boolean exitLoginWorkflow)
    {
       setBooleanValue("enable_cma_login", exitLoginWorkflow);
    }

    public static void putString2(String key, String value)
    {
       // commit writes synchronously before returning, unlike apply.
       preferences.edit().putString(key, value).commit();
    }

    public static void saveLoginSettings(String emailAddress, String cmaAddress, String cmaType, int cmaPort, String loginDomain, String loginUsername, String loginPassword, boolean savePassword, boolean tryPlcmIfCmaFail)
    {
        setBooleanValue("first_enter", true);
        setBooleanValue("enable_cma_login", true);
        // try_cma_addr is written only when both an email and a server address are given;
        // otherwise its earlier value stays.
        if(!StringUtils.isEmpty(emailAddress)) {
            setBooleanValue("automatic_search", true);
            if(!StringUtils.isEmpty(cmaAddress))
                setBooleanValue("try_cma_addr", tryPlcmIfCmaFail);
        } else {
            setBooleanValue("automatic_search", false);
        }
        putString2("email_address", emailAddress);
        putString2("server_address", cmaAddress);
        putString2("server_type", cmaType);
        preferences.edit().putInt("server_port", cmaPort).commit();
        putString2("login_domain", loginDomain);
        putString2("login_username", loginUsername);
        // login_save_pwd is stored before isPasswordSaved reads it below, so the branch follows
        // this call's savePassword.
        setBooleanValue("login_save_pwd", savePassword);
        // The password is encoded in both branches. When saving is off, the stored login_password
        // is left as it was, and getLoginPassword reads pendingPassword instead.
        String encryptedPassword = AppGlobals.getPasswordCipher().encode(loginPassword);
        if(isPasswordSaved()) {
            putString2("login_password", encryptedPassword);
            return;
        }
        else {
            // Password is only kept in memory when it must not be saved
            pendingPassword = encryptedPassword;
            return;
        }
     }

    
    public static CdrConfig getUserInfo() {
       return settingsImpl.getUserInfo();
    }

    public static String getDisplayName() {
    	
       // A non-empty name from the active settings source wins. Otherwise the stored
       // cmad_display_name is used, or an empty string if that is empty too.
       if(!StringUtils.isEmpty(settingsImpl.getDisplayName())) 
            return settingsImpl.getDisplayName();
         
        String[] s = new String[] {
            getString("cmad_display_name", "")
        };
        int i = 0;
        for(int j = s.length; i < j; i++) {
            String s1 = s[i];
            if(!StringUtils.isEmpty(s1))
                return s1;
        }

        return "";
    }

     
    /**
     * Mirrors saveLoginSettings: the encoded value comes from preferences when saving is on and
     * from memory otherwise.
     */
    public static String getLoginPassword() {
        if(isPasswordSaved())
            return getString("login_password", "");
        else
            return pendingPassword;
    }

    public static String getServerAddress() {
        String s = getString("server_address", "");  
 
        if(s != null && s.contains(hiddenPrefix))
            return s.substring(hiddenPrefix.length());
        else
            return s;
    }

   public static String getLoginUsername()
    {
       return getString("login_username", "");
    }

    /**
     * Ethernet and Wi-Fi share the network_wifi setting (default 512), and any other connection or
     * none uses network_3g (default 256). deviceType 4 overrides both with network_ethernet
     * (default 6144). Example: on mobile data with nothing stored, the result is 256. A stored
     * value that is not a decimal integer makes parseInt throw NumberFormatException.
     */
    public static int getDefaultBandwidth()
    {
       ConnectivityManager connManager = (ConnectivityManager)AppGlobals.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_net_info = connManager.getActiveNetworkInfo();
         
        boolean wifiConnected = false;
        if(active_net_info != null) {
            if(active_net_info.getType() == ConnectivityManager.TYPE_WIFI || active_net_info.getType() == ConnectivityManager.TYPE_ETHERNET)
                wifiConnected = true;
        }
         
        String key; 
        String defVal; 
        if(wifiConnected) {
            key = "network_wifi";
            defVal = "512"; 
        } else {
            key = "network_3g";
            defVal = "256"; 
        }
        
        String bwString = preferences.getString(key, defVal);
        if(IntUtil.areEqual(AppGlobals.deviceType, 4)) 
            bwString = preferences.getString("network_ethernet", "6144");
        
        return Integer.parseInt(bwString);
    }

    public static String getDefaultCallType() {
        // isSipEnabled is the H.323 switch and isH323Enabled the SIP switch (see AppSettings), so
        // H.323 alone gives H323 and SIP alone gives SIP.
        boolean sipEnabled = isSipEnabled();
        boolean h323Enabled = isH323Enabled();
        // SIP is the default when nothing has been stored.
        String saved = getString("default_calltype", CallType2.SIP.toString());
        
        String normalized;
        // The saved choice survives only when both switches are on; with neither on, the result is
        // null and nothing is saved.
        if(sipEnabled && h323Enabled)
            normalized = saved;
        else
        if(sipEnabled)
            normalized = CallType2.H323.toString();
        else
        if(h323Enabled)
            normalized = CallType2.SIP.toString();
        else
            normalized = null;
         
        // A forced choice is written back: for example, a saved SIP with only isSipEnabled on
        // becomes H323 in preferences.
        if(normalized != null && !saved.equals(normalized)) 
            saveDefaultCallType(normalized);
        
        return normalized;
    }

    /**
     * Any value other than H323's exact string, null included, is stored as SIP.
     */
    public static void saveDefaultCallType(String callType) {
        SharedPreferences.Editor editor = preferences.edit();
        if(CallType2.H323.toString().equals(callType)) 
            editor.putString("default_calltype", CallType2.H323.toString());
        else
            editor.putString("default_calltype", CallType2.SIP.toString());
        
        editor.commit();
    }

    public static H323Config getFeatureConfig() {
       return settingsImpl.getFeatureConfig();
    }

   public static AccountConfig getAccountConfig()
    {
       return settingsImpl.getAccountConfig();
    }

    /**
     * Proxy and tunnel settings for the engine's provision file: the provisioned ones when signed
     * in, else every proxy off and every address empty.
     */
    public static HttpTunnelConfig getHttpTunnelConfig()
    {
       RegistrationInfo managed = AppModeManager.INSTANCE.getManagedInstance();
       return managed == null ? new HttpTunnelConfig() : managed.httpTunnel;
    }

    /**
     * Reads back the keys that saveLoginSettings writes; the port defaults to 443, and the server
     * type has hiddenPrefix stripped like the address.
     */
    public static ProvisionCredentials getLoginConfig()
    {
       ProvisionCredentials loginCredentials = new ProvisionCredentials();
        loginCredentials.cmaLoginEnabled = preferences.getBoolean("enable_cma_login", false);
        loginCredentials.autoSearch = preferences.getBoolean("automatic_search", false);
        loginCredentials.serverAddress = getServerAddress();
        String schome = getString("server_type", "");
        if(schome != null && schome.contains(hiddenPrefix))
            schome = schome.substring(hiddenPrefix.length());
        loginCredentials.serverType = schome;
        loginCredentials.port = preferences.getInt("server_port", 443);
        loginCredentials.domain = getString("login_domain", "");
        loginCredentials.emailAddress = getEmailAddress();
        loginCredentials.userName = getLoginUsername();
        // savePassword and password come from the same flag, so password is the stored one exactly
        // when savePassword is true.
        boolean isPasswordSaved = isPasswordSaved();
        loginCredentials.savePassword = isPasswordSaved;
        loginCredentials.password = getLoginPassword();
        return loginCredentials;
    }

    public static AESEncryptionType getCallMode()
    {

        return settingsImpl.getCallMode();
     }

   public static SipAccount getPreferenceConfig()
    {

       return settingsImpl.getPreferenceConfig();
    }
    
 
    
    public static int getProvisionMode() {
        // With no stored mode, SignedOut is parsed; the static block uses this result to pick the
        // first settings source.
        String modeString = getString("provisionMode", "SignedOut");
        return ApplicationModes.fromName(modeString);
    }

    public static String getEmailAddress() {
        String address = getString("email_address", "");    
        if(address != null && address.contains(hiddenPrefix))
            return address.substring(hiddenPrefix.length());
        else
            return address;
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean isSipEnabled()
    {
       return settingsImpl.isSipEnabled();
    }

    public static boolean isH323Enabled()
    {
       return settingsImpl.isH323Enabled();
    }
     

    /**
     * Each mute flag counts only while auto_answer is on, so a stored mute with auto answer off
     * reads false.
     */
    public static boolean isAutoAnswerMuted() {
        return preferences.getBoolean("auto_answer", false) && preferences.getBoolean("mute_audio_auto_answer", false);
    }

   public static boolean isAutoAnswerVideoMuted() {
        return preferences.getBoolean("auto_answer", false) && preferences.getBoolean("mute_video_auto_answer", false);
    }

    public static boolean isCmaEnabled() {
       // isH323Enabled is the SIP switch (see AppSettings), so this needs SIP on plus the source's
       // popup flag.
       if(!isH323Enabled() || !settingsImpl.isPopupEnabled())
          return false;
       else
          return true;
    }

    public static boolean isCmaLogin() {
        return settingsImpl.isCmaLogin();   
    }

    public static boolean isPasswordSaved() {
        // Defaults to true, so before any login save the password is read from preferences.
        return preferences.getBoolean("login_save_pwd", true);
    }

    public static boolean isAccountReady() {

        // isSipEnabled is the H.323 switch, so readiness needs H.323 on plus the source's own
        // check.
        return isSipEnabled() && settingsImpl.isAccountReady();
    }

    public static void initSettingsImpl()
    {
        // Takes the mode from AppModeManager.INSTANCE, whereas the static block uses the stored
        // provision mode.
        initSettingsImpl(AppModeManager.INSTANCE.appMode);
    }

    public static void initSettingsImpl(int appMode)
    {
        logger.info((new StringBuilder()).append("resetSettingimpl. getCurrentAppStatus=").append(ApplicationModes.modeNameOrNull(appMode)).toString());
        // Each call installs a new instance, and any mode not listed gets DefaultAppSettings.
        if(appMode == ApplicationModes.STAND_ALONE)  
            settingsImpl = new ProvisionedSettings();
        else
        if(appMode == ApplicationModes.MANAGED)
            settingsImpl = new SdkSettingsProvider();
        else
        if(appMode == ApplicationModes.LAUNCH_MODE)
            settingsImpl = new StaticSettingsProvider();
        else
        if(appMode == ApplicationModes.BIRD_MODE)
            settingsImpl = new BeaconIntentHandler();
        else
            settingsImpl = new DefaultAppSettings();
    }

    public static void setBooleanValue(String key, boolean booleanValue)
    {

        // Commits synchronously, like putString2.
        preferences.edit().putBoolean(key, booleanValue).commit();
    }
}
