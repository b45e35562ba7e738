/*
 * Rule on Build.MODEL that combines eight fixed exact names with substring patterns, which exist
 * only on devices at API 28 (Android P) or later whose Build.BRAND equals the listed brand
 * ignoring case. On such a device any model containing "SM-N" or "SM-G" matches, for example
 * "SM-G973F"; on other devices only the exact list applies.
 */
package device;

import android.os.Build;

public final class Sdk28SamsungRule implements Device720pSupport.DeviceMatchRule
{
    @Override
    public final String[] getContainsPatterns()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.BRAND.equalsIgnoreCase("samsung"))
        {
            return new String[] { "SM-N", "SM-G" };
        }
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
        return new String[] { "SHV-E140S", "gt-p5100", "ASUS TRANSFORMER PAD TF300T", "SC-01D", "sm-g9200", "Pixel", "SM-N950F", "SM-G9600" };
    }
}
