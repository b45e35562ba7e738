/*
 * Rule matching Build.MODEL against five exact names in mixed letter case;
 * Device720pSupport.isRuleMatch compares ignoring case, so a model reported as "SM-T321" matches
 * "sm-t321".
 */
package device;

import android.os.Build;

public final class SamsungTabletRule implements Device720pSupport.DeviceMatchRule
{
    @Override
    public final String[] getContainsPatterns()
    {
        return null;
    }

    @Override
    public final String getBuildValue()
    {
        return Build.MODEL;
    }

    @Override
    public final String[] getExactValues()
    {
        return new String[] { "SAMSUNG-SM-T217A", "sm-t321", "sm-p905", "XT1962-1", "SM-T720" };
    }
}
