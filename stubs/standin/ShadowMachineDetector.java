package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the CPU probes of the native cpufeature library: the fixed facts of one machine,
 * a 4-core ARMv7 with VFPv3 and NEON.
 */
@Implements(className = "com.rallavex.cmad.mobile.android.MachineDetector")
public class ShadowMachineDetector {
    /** Feature bits: 1 ARMv7, 2 VFPv3, 4 NEON. */
    public static final long FEATURES = 1 | 2 | 4;

    @Implementation
    protected static int getCPUCount() {
        return 4;
    }

    /** 1 is the ARM family. */
    @Implementation
    protected static int getCPUFamily() {
        return 1;
    }

    @Implementation
    protected static long getCPUFeature() {
        return FEATURES;
    }
}
