/*
 * Decides whether the current device supports 720p, first by name-based rules and then by hardware
 * thresholds. Each rule is a DeviceMatchRule named by its class. isRuleMatch creates the rule
 * reflectively and tests the Build field it returns against exact names and substrings.
 * isDeviceSupport720p checks the whitelist rule, then the blacklist rule, and only if neither
 * matches compares CPU frequency, core count and total memory from MachineDetector against the
 * threshold triple for the manufacturer group.
 */
package device;

import android.os.Build;

import com.rallavex.cmad.mobile.android.MachineDetector;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * 判断当前设备是否支持 720P
 */
public final class Device720pSupport
{
    public static final Logger LOG = Logger.getLogger(Device720pSupport.class
            .getName());
    public static final String galaxyTabRuleClass = GalaxyTabModelRule.class
            .getName();
    public static final String sdk28SamsungRuleClass = Sdk28SamsungRule.class
            .getName();
    public static final String sc01dRuleClass = Sc01dRule.class.getName();
    public static final String networkManufacturerRuleClass = NetworkManufacturerRule.class
            .getName();
    public static final String tabletModelRuleClass = TabletModelRule.class
            .getName();
    public static final String htcVleRuleClass = HtcVleRule.class.getName();
    public static final String samsungHtcRuleClass = SamsungHtcManufacturerRule.class
            .getName();
    public static final String lgMiRuleClass = LgMiModelRule.class.getName();
    public static final String samsungTabletRuleClass = SamsungTabletRule.class
            .getName();
    public static final String whitelistRuleClass = WhitelistRule.class
            .getName();
    public static final String blacklistRuleClass = BlacklistRule.class
            .getName();
    /**
     * Each triple is indexed as [0] compared with getMaxCpuFreq(), [1] with cpuCoreCount and [2]
     * with readMemTotal(); only the keys "samsung" and "other" are looked up.
     */
    public static HashMap<String, Integer[]> thresholdsByManufacturer = new HashMap<String, Integer[]>();

    static
    {
        thresholdsByManufacturer.put("samsung", new Integer[] { 1900000, 4,
                1700000 });
        thresholdsByManufacturer.put("other", new Integer[] { 1900000, 8,
                2700000 });
    }

    /**
     * Implementations need a public no-argument constructor because isRuleMatch instantiates them
     * by class name; either array may be null or empty to skip that kind of check.
     */
    public interface DeviceMatchRule
    {
        public String[] getContainsPatterns();

        public String getBuildValue();

        public String[] getExactValues();
    }

    /**
     * Checks whether the current device meets the given rule
     *
     * @param ruleClassName a class name for a rule to verify the device
     * @return true if device meets the rule. false otherwise
     */
    public static boolean isRuleMatch(final String ruleClassName)
    {
        DeviceMatchRule rule = null;
        try
        {
            @SuppressWarnings("unchecked")
            Class<? extends DeviceMatchRule> ruleClass = (Class<? extends DeviceMatchRule>) Class
                    .forName(
                            ruleClassName);
            rule = ruleClass.newInstance();
            if (rule == null)
            {
                return false;
            }
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex)
        {
            ex.printStackTrace();
            rule = null;
        }
        String buildValue = rule.getBuildValue();
        String[] exactValues = rule.getExactValues();
        // Exact names are compared ignoring case, so "sm-t321" matches a model reported as
        // "SM-T321".
        if (exactValues != null && exactValues.length > 0)
        {
            for (String value : exactValues)
            {
                if (buildValue.equalsIgnoreCase(value))
                {
                    return true;
                }
            }
        }
        String[] containsPatterns = rule.getContainsPatterns();
        if (containsPatterns != null && containsPatterns.length > 0)
        {
            for (String pattern : containsPatterns)
            {
                // The substring test lowercases both sides; for example, model "SM-G930F" matches
                // pattern "SM-G930".
                if (buildValue.toLowerCase().contains(
                        pattern.toLowerCase()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前设备是否支持 720P
     *
     * @return true 当前设备支持 720P，否则为 false
     */
    public static boolean isDeviceSupport720p()
    {
        // ------ first check the bypassing rules

        if (isRuleMatch(whitelistRuleClass))
        {
            // The whitelist is tested before the blacklist, so a model matching both counts as
            // supported.
            LOG.info("isDeviceSupport720p device is in white list");
            return true;
        }
        else if (isRuleMatch(blacklistRuleClass))
        {
            LOG.info("isDeviceSupport720p device is in black list");
            return false;
        }
        // ------ then check hardware capacity
        String manufacture = android.os.Build.MANUFACTURER;
        // Case-sensitive: any manufacturer string not exactly equal to the listed key falls back
        // to "other", so the map lookup always finds an entry.
        if (!manufacture.equals("samsung"))
        {
            manufacture = "other";
        }
        LOG.info("isDeviceSupport720p manufacture: " + manufacture);
        Integer[] threasholds = thresholdsByManufacturer.get(manufacture);

        MachineDetector detector = MachineDetector.getInstance();
        // All three values must meet or exceed their thresholds; for example, under "other" a
        // device with 2000000, 8 cores and 2800000 passes, while the same device with 4 cores
        // fails.
        if (detector.getMaxCpuFreq() >= threasholds[0]
                && detector.cpuCoreCount >= threasholds[1]
                && MachineDetector.readMemTotal() >= threasholds[2])
        {
            LOG.info("isDeviceSupport720p device does support 720p!");
            return true;
        }
        else
        {
            LOG.info("isDeviceSupport720p device does NOT support 720p");
            return false;
        }
    }
}
