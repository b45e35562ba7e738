/*
 * Rule matching Build.MODEL against five exact names ignoring case under
 * Device720pSupport.isRuleMatch, so a model reported as "GT-N8000" matches "gt-n8000"; it has no
 * substring patterns.
 */
package device;

import android.os.Build;

public final class TabletModelRule implements Device720pSupport.DeviceMatchRule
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
        return new String[] { "xoom", "gt-n8000", "shw-m480k", "ASUS TRANSFORMER PAD TF300T", "gt-p5100" };
    }
}
