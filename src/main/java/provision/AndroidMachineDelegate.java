/*
 * Detects the Android device's CPU and chipset traits to pick a MachineDetector core level, loads
 * the native libraries for a machine type, and reports a device name and app version. detectCpu
 * fills fields of the MachineDetector singleton in one pass. It reads the processor name from
 * /proc/cpuinfo, takes family, feature bits and core count from MachineDetector, and reads the
 * board platform through reflection. It then derives coreCount from those values and a settings
 * preference.
 */
package provision;

import android.os.Build;
import android.util.Log;

import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.phone.R;

import app.call2.MachineTypes;
import app.device.AppGlobals;
import app.settings.SettingsManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * All android provision works
 */
public class AndroidMachineDelegate implements MachineDelegate {
    
    public final void detectCpu() {
        Log.i("IMachineDelegate", "Getting CPU Features from Android NDK");

        MachineDetector surface = MachineDetector.getInstance();

        // take the processor name from the matching line of /proc/cpuinfo
        BufferedReader reader = null;
        try {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(MachineDetector.processorKey)) {
                        // Keeps the text between the first and second colon, spaces included, or
                        // the whole line when it has no colon; only the first matching line is
                        // used.
                        surface.cpuModel = line.contains(":") ? line.split(":")[1] : line;
                        break;
                    }
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, and detection goes on with whatever cpuModel already
            // held.
            MachineDetector.logger.info("Fail to get all cpu information with Exception:" + e);
        }

        surface.cpuId = MachineDetector.getCPUFamily();
        surface.memoryBytes = MachineDetector.getCPUFeature();
        surface.cpuCoreCount = MachineDetector.getCPUCount();

        String manufacturer = android.os.Build.MANUFACTURER;
        // read the board platform from the system properties
        String chipsetProperty = MachineDetector.boardPlatformProperty;
        String chipset;
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; any
            // failure, including a null result reaching toString, is caught and leaves the chipset
            // empty.
            chipset = surface.getClass().getClassLoader().loadClass("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, chipsetProperty).toString();
        } catch (Exception e) {
            MachineDetector.logger.info("Exception when check chipset itemName: [" + chipsetProperty
                    + "] with Exception:" + e);
            chipset = "";
        }

        MachineDetector.logger.info("boradPlatform=" + chipset);
        MachineDetector.logger.info("manufacturer=" + manufacturer);
        MachineDetector.logger.info("processor=" + surface.cpuModel);

        int maxCpuFreq = surface.getMaxCpuFreq();
        long totalMem = MachineDetector.readMemTotal();

        MachineDetector.logger.info("androidCpuFamily: " + surface.cpuId + "  androidCpuFeature: " + surface.memoryBytes
                + "  androidCpuCount: " + surface.cpuCoreCount + "   CpuFreq: " + maxCpuFreq + "  TotalMemory: "
                + totalMem);

        // If we detected neon then consider the platform detected
        if ((surface.memoryBytes & MachineDetector.defaultCpuCount) != 0) {
            MachineDetector.logger.info("Neon is supported!");
            surface.detected = true;
        }

        if (chipset.toLowerCase(Locale.US).startsWith(MachineDetector.tegraPlatform)) {
            MachineDetector.logger.info("Is Tegra Chipset!");
        }
        // Level 1 with neon and at least 2 CPU cores, or with the matching manufacturer and processor
        if ((surface.detected && surface.cpuCoreCount >= 2)
                || (manufacturer.toLowerCase(Locale.US).equals(MachineDetector.motorolaManufacturer) && surface.cpuModel
                        .toLowerCase(Locale.US).indexOf(MachineDetector.armv7Rev2Processor) >= 0)) {
            surface.coreCount = 1;
        } else {
            surface.coreCount = 3;
        }
        // The hardware_codec_mode preference can only move level 1 to level 2; level 3 is left as
        // it is.
        if (surface.coreCount == 1
                && SettingsManager.preferences.getBoolean("hardware_codec_mode", false)) {
            surface.coreCount = 2;
        }
    }

    
    public String getDeviceName() {
        return "Rallavex Mobile - Android tablet";
    }

    
	/**
	 * Machine types other than these two load nothing; type 1 loads seven libraries in the listed
	 * order.
	 */
	public final void loadLibraries(String machineType) {
		if (machineType.equals(MachineTypes.typeName(2))) {
			Log.i("IMachineDelegate", " loadLib:  VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
			System.loadLibrary("polyutils_hw");
		} else if (machineType.equals(MachineTypes.typeName(1))) {
			Log.i("IMachineDelegate", "Loading libraries");
			System.loadLibrary("svcd_neon");
			System.loadLibrary("svce_neon");
			System.loadLibrary("decoder");
			System.loadLibrary("encoder");
			System.loadLibrary("picturebuffer");
			System.loadLibrary("contentsend");
			System.loadLibrary("polyutils_sw");
		}
	}
    
    public final String getVersion() {
        String version = AppGlobals.getAppContext().getString(R.string.VERSION);
        // When the resource still holds the unsubstituted build placeholder, the version is
        // reported as trunk.
        if (version.equals("${VERSION}")) {
            version = "trunk";
        }
        return version;
    }
    
    /**
     * Has an empty body, so calling it has no effect.
     */
    public final void cleanup() {
    }
}
