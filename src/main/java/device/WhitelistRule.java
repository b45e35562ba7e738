/*
 * Whitelist rule on Build.MODEL with sixteen substrings and no exact names; a match makes
 * isDeviceSupport720p return true before the blacklist or hardware checks run. Matching is a
 * case-insensitive contains test, so "SM-G930F" matches "SM-G930".
 */
package device;

import android.os.Build;

/**
 * Models that are always treated as supporting 720p
 */
public final class WhitelistRule implements Device720pSupport.DeviceMatchRule
{
    @Override
    public final String[] getContainsPatterns()
    {
        return new String[] { "SM-G900", "SM-T32", "SM-N910", "SM-P90", "SM-T80", "SM-T70", "SM-T81", "SM-T71", "SM-G906", "SM-G920", "SM-G925", "SM-G928", "SM-N920", "SM-G930", "SM-G935", "SM-T82" };
    }

    @Override
    public final String getBuildValue()
    {
        return Build.MODEL;
    }

    @Override
    public final String[] getExactValues()
    {
        return null;
    }
}
