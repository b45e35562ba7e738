/*
 * Rule comparing Build.MANUFACTURER with two upper-case exact names; because isRuleMatch ignores
 * case, a lowercase manufacturer string with the same letters matches too.
 */
package device;

import android.os.Build;

public final class SamsungHtcManufacturerRule implements Device720pSupport.DeviceMatchRule
{
    @Override
    public final String[] getContainsPatterns()
    {
        return null;
    }

    @Override
    public final String getBuildValue()
    {
        return Build.MANUFACTURER;
    }

    @Override
    public final String[] getExactValues()
    {
        return new String[] { "SAMSUNG", "HTC" };
    }
}
