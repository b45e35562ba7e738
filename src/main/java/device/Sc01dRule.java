/*
 * Rule matching Build.MODEL against "SC-01D" alone, ignoring case, with null substring patterns so
 * only the exact comparison applies.
 */
package device;

import android.os.Build;

public final class Sc01dRule implements Device720pSupport.DeviceMatchRule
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
        return new String[] { "SC-01D" };
    }
}
