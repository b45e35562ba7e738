/*
 * Implements the PrefsStore accessors that take an rpconfig_ key name. Each method first turns the
 * name into an id with RpConfigKey.findKeyId and returns a default when that id is 0 (no match).
 * Otherwise it switches on IntUtil.ordinal of the id to read or write one SharedPreferences entry
 * through SettingsManager. Only some ids have a branch; the rest fall to false, 0, null or no
 * write. A few branches defer to the active source in SettingsManager.settingsImpl, so answers can
 * change after initSettingsImpl swaps it.
 */
package app.settings;

import app.mode.ApplicationModes;
import app.model2.CallType2;
import app.util.StringUtils;
import app.util.list.IntUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessors are final, so subclasses cannot change how a key name is routed; subclasses such
 * as CmaAddrSettings supply isLoaded.
 */
public abstract class BaseSettings implements PrefsStore
{
   @Override
   public final void putList(String keyName, ArrayList arrayList)
   {
      // Every id falls to the default branch, so no key stores a list.
      int idx = RpConfigKey.findKeyId(keyName);
      if(idx == 0) {
    
   } else 
       
      switch(IntUtil.ordinal(idx)) {
      default:
          return;
      }
   }

   @Override
   public final boolean containsKey(String paramString)
   {
      // The result is the stored flag for the key's id, not whether the key exists; an unknown
      // name (id 0) gives false.
      int i = RpConfigKey.findKeyId(paramString);
      if(i == 0)
            return false;
              
        switch(IntUtil.ordinal(i)) {
    
        default:
            return false;
        case 16: // '\020'
            return false;
        case 17: // '\021'
            return true;
        case 10: // '\n'
            // When auto_popup_notification was never written, the active settings source decides
            // the default, which is true for DefaultAppSettings.
            return SettingsManager.preferences.getBoolean("auto_popup_notification", SettingsManager.settingsImpl.isAutoPopupDefault());
        case 11: // '\013'
            return SettingsManager.preferences.getBoolean("wakeup_periodically", true);
        case 22: // '\026'
            // This id resets the active settings source as a side effect and then answers false.
            SettingsManager.settingsImpl.reset();
            return false;
        case 12: // '\f'
            return SettingsManager.preferences.getBoolean("hardware_codec_mode", false);
        case 13: // '\r'
            return SettingsManager.preferences.getBoolean("hardware_codec_mode_warning", true);
        case 19: // '\023'
            return SettingsManager.preferences.getBoolean("auto_answer", false);
        case 20: // '\024'
            // Both auto-answer mute flags read true only while auto_answer is also on;
            // SettingsManager combines the two preferences.
            return SettingsManager.isAutoAnswerVideoMuted();
        case 21: // '\025'
            return SettingsManager.isAutoAnswerMuted();
        case 6: // '\006'
            return SettingsManager.preferences.getBoolean("registered_to_plcm", false);
        case 7: // '\007'
            return SettingsManager.preferences.getBoolean("agree_register_to_plcm", true);
        case 4: // '\004'
            return SettingsManager.preferences.getBoolean("first_enter", false);
        case 5: // '\005'
            // An unset auto-startup flag follows the active source's isTryCmaAddr, which is true
            // for DefaultAppSettings.
            return SettingsManager.preferences.getBoolean("enable_auto_startup", SettingsManager.settingsImpl.isTryCmaAddr());
        case 2: // '\002'
            return SettingsManager.preferences.getBoolean("try_cma_addr", true);
        case 1: // '\001'
            return SettingsManager.preferences.getBoolean("enable_cma_login", false);
        }
   }

   @Override
   public final int getInt(String keyName)
   {
      int idx = RpConfigKey.findKeyId(keyName);
      if(idx == 0)     
    	  return 0;
          
      switch(IntUtil.ordinal(idx)) {
    	  // Only ordinal 0 has a value; -1 means no version number has been stored.
    	  case 0 : return SettingsManager.preferences.getInt("app_version_number", -1);
    	  default : return 0;
      }
   
    }

   @Override
   public final List getList(String paramString)
   {
      int i = RpConfigKey.findKeyId(paramString);
      if(i == 0)
            return null;
              
        // No id has a list, so callers get null for every key.
        switch(IntUtil.ordinal(i)) {
    
        default:
            return null;
        }
   }

   @Override
   public final void putBoolean(String keyName, boolean flag)
   {
      int idx = RpConfigKey.findKeyId(keyName);
      if(idx == 0) {
    	   
      }  else 
       
      switch(IntUtil.ordinal(idx)) {
      // Only ordinal 1 is written, through SettingsManager so enable_cma_login is committed; every
      // other flag is ignored.
      case 1: // '\001'
    	  SettingsManager.setEnableCmaLogin(flag);
    	  break;
      }
   }

   @Override
   public final void putString(String keyName, String value)
   {
      int idx = RpConfigKey.findKeyId(keyName);
      if(idx == 0)
    	  return;
              
        // Only ordinals 3, 8, 9 and 14 store anything; every other id returns or breaks without
        // writing.
        switch(IntUtil.ordinal(idx)) {
        default:
            return;
        case 2:
            return; 
        case 15: // '\017'
        case 17: // '\021'
        case 18: // '\022'
            break;
        case 16: // '\020'
            break;
        case 19: // '\023'
        case 21: // '\025'
        case 22: // '\026'
            return;
        case 3: // '\003'
            // The value is parsed to a mode and stored as that mode's name, so the saved text is
            // the mode's canonical name rather than the raw input.
            int i = ApplicationModes.fromName(value);
            SettingsManager.putString2("provisionMode", ApplicationModes.modeName(i));
            return;
        case 8: // '\b'
            int j = ApplicationModes.fromName(value);
            SettingsManager.putString2("last_registered_mode", ApplicationModes.modeName(j));
            return;
        case 9: // '\t'
            SettingsManager.putString2("last_registered_version", value);
            return;
        case 14: // '\016'
            // The call type goes through saveDefaultCallType, which stores SIP for anything that
            // is not exactly H323.
            SettingsManager.saveDefaultCallType(CallType2.fromString(value).toString());
            return;
        case 20: // '\024'
            return;
        }
      
   }

   @Override
   public final void setSlot(int slotId, String keyName)
   {
      // slotId is not used, and no id stores anything.
      int idx = RpConfigKey.findKeyId(keyName);
      if(idx == 0)
          return;
              
        switch(IntUtil.ordinal(idx)) {
        case 1: // '\001'
            return;
        }
      
   }

   @Override
   public final String getString(String keyName)
   {
      // Unknown names and unhandled ids give null, and a NullPointerException raised by any lookup
      // below is caught and also gives null.
      try {
	      int idx = RpConfigKey.findKeyId(keyName);
	      if(idx == 0)
	    	  return null;
	      switch(IntUtil.ordinal(idx)) {
		      case 16 : 
		      case 17 : 
		      case 19 :
		      case 20 :
		      case 21 :
		      case 22 :
		      default: 
			      return null;
		      case 15:  return SettingsManager.getDisplayName();
		      case 3: return ApplicationModes.modeName(SettingsManager.getProvisionMode());
		      case 14: return CallType2.fromString(SettingsManager.getDefaultCallType()).toString();
		      case 8:
		      {
		    	  String s2 = SettingsManager.getString("last_registered_mode", "");
			  // An empty stored mode maps to mode 0 instead of being parsed.
			  int l = StringUtils.isEmpty(s2) ? 0 : ApplicationModes.fromName(s2);
			  return ApplicationModes.modeName(l);
		      }
		      case 9: return SettingsManager.getString("last_registered_version", "no_version");
		      // Ordinal 18 is answered by the active settings source, which is empty for
		      // DefaultAppSettings.
		      case 18 : return SettingsManager.settingsImpl.getAccountIdentifier();
	      }
      } catch (NullPointerException nullpointerexception) {
    	  
    }
    return null;
   }
 }
