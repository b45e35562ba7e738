/*
 * Rule matching Build.MODEL against a single exact name, ignoring case under
 * Device720pSupport.isRuleMatch; null patterns disable substring matching.
 */
package device;

import android.os.Build;

public final class HtcVleRule implements Device720pSupport.DeviceMatchRule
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
        return new String[] { "HTC VLE_U" };
    }
}
