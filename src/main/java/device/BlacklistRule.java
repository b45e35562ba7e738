/*
 * Blacklist rule matched against Build.MODEL. A model equal to one of four exact names ignoring
 * case, or one containing "GT-I950" such as "GT-I9505", makes isDeviceSupport720p report no 720p
 * support unless the whitelist matched first.
 */
package device;

import android.os.Build;

public final class BlacklistRule implements Device720pSupport.DeviceMatchRule
{
    @Override
    public final String[] getContainsPatterns()
    {
        return new String[] { "GT-I950" };
    }

    @Override
    public final String getBuildValue()
    {
        return Build.MODEL;
    }

    @Override
    public final String[] getExactValues()
    {
        return new String[] { "Nexus 6P", "Nexus 5X", "Nexus 9", "Nexus 6" };
    }
}
