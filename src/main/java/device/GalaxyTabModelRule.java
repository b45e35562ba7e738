/*
 * Rule matching Build.MODEL against exactly two model names, GT-P5100 and GT-P3110, ignoring case
 * when evaluated by Device720pSupport.isRuleMatch; null patterns skip the substring check.
 */
package device;

import android.os.Build;

public final class GalaxyTabModelRule implements Device720pSupport.DeviceMatchRule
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
        return new String[] { "GT-P5100", "GT-P3110" };
    }
}
