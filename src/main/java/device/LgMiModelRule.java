/*
 * Rule matching Build.MODEL against three exact names, ignoring case when evaluated by
 * Device720pSupport.isRuleMatch; returning null patterns skips the substring check.
 */
package device;

import android.os.Build;

public final class LgMiModelRule implements Device720pSupport.DeviceMatchRule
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
        return new String[] { "LG-F240L", "MI 2S", "GT-I9200" };
    }
}
