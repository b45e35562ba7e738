/*
 * Translates between the rpconfig_ key names that BaseSettings receives and integer ids 1 to 23.
 * findKeyId scans the ids from _values and compares each one's keyName. The value 0 serves as the
 * no-match result that every BaseSettings method checks first.
 */
package app.settings;

import app.util.list.IntUtil;

public final class RpConfigKey
{

    public static int findKeyId(String keyName)
    {
        // A null name returns 0 before equalsIgnoreCase is reached.
        if(keyName == null)
            return 0;
        for (int k : _values()) {
            // Matching ignores case, so RPCONFIG_AUTO_ANSWER finds id 20; the first match wins.
            if (keyName.equalsIgnoreCase(keyName(k)))
            return k;
        }
        return 0;
    }

    public static String keyName(int paramInt)
    {
        if(paramInt == 1)
            return "rpconfig_version_code";
        if(paramInt == 2)
            return "rpconfig_enable_cma_provision";
        if(paramInt == 3)
            return "rpconfig_try_cmaaddr_if_search_fail";
        if(paramInt == 4)
            return "rpconfig_saved_provision_mode";
        if(paramInt == 5)
            return "rpconfig_first_enter";
        if(paramInt == 6)
            return "rpconfig_auto_startup";
        if(paramInt == 7)
            return "rpconfig_register_to_plcm";
        if(paramInt == 8)
            return "rpconfig_agree_register_to_plcm";
        if(paramInt == 9)
            return "rpconfig_last_registered_mode";
        if(paramInt == 10)
            return "rpconfig_last_registered_version";
        if(paramInt == 11)
            return "rpconfig_auto_popup_notification";
        if(paramInt == 12)
            return "rpconfig_wakeup_periodically";
        if(paramInt == 13)
            return "rpconfig_enable_hardware_codec";
        if(paramInt == 14)
            return "rpconfig_enable_hardware_codec_warning";
        if(paramInt == 15)
            return "rpconfig_default_call_type";
        if(paramInt == 16)
            return "rpconfig_cmad_display_name";
        if(paramInt == 17)
            return "rpconfig_sonic_auto_discover";
        if(paramInt == 18)
            return "rpconfig_smart_pairing";
        if(paramInt == 19)
            return "rpconfig_account_identifier";
        if(paramInt == 20)
            return "rpconfig_auto_answer";
        if(paramInt == 21)
            return "rpconfig_mute_video_auto_answer";
        if(paramInt == 22)
            return "rpconfig_mute_audio_auto_answer";
        // throw null raises a NullPointerException, so any id outside 1 to 23 fails here,
        // including one produced by _values.
        if(paramInt != 23)
            throw null;
        return "rpconfig_enable_chat";
    }

    /**
     * findKeyId iterates whatever ids this returns, and each of them must be accepted by keyName.
     */
    public static int[] _values() {
		return IntUtil.createValues(23);
    }
}
