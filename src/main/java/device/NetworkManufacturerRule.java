/*
 * Rule that, unlike the model rules, compares Build.MANUFACTURER with four exact names ignoring
 * case, so a lowercase spelling of a listed name still matches.
 */
package device;

import android.os.Build;

public final class NetworkManufacturerRule implements Device720pSupport.DeviceMatchRule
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
        return new String[] { "TP-LINK", "HTC", "rockchip", "HP" };
    }
}
