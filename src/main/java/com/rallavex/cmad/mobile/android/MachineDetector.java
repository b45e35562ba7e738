/*
 * Reads device hardware facts: a lazily created singleton holds core counts, CPU model and memory
 * figures, static helpers parse integers from sysfs files and a figure from /proc/meminfo, and
 * native methods query CPU count, family and features. Failed file reads are printed and become 0
 * in readIntFromFile. The static initializer needs the app context to exist when the class first
 * loads.
 */
package com.rallavex.cmad.mobile.android;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.logging.Logger;

import app.device.AppGlobals;

public class MachineDetector {
    public static String tegraPlatform;
    public static String boardPlatformProperty;
    public static int defaultCpuCount;
    public static String processorKey;
    public static String motorolaManufacturer;
    public static String armv7Rev2Processor;
    public static volatile MachineDetector instance;
    public static final Logger logger;
    /**
     * Starts at 4, so isDualCore is false until something else assigns this field.
     */
    public int coreCount = 4;
    /**
     * Defaults to 0, which makes getMaxCpuFreq read only cpu0.
     */
    public int cpuCoreCount;
    public String cpuModel;
    public int cpuId;
    public long memoryBytes;
    public boolean detected = false;

    static {
        // Touches the app's files directory; the path itself is not kept.
        AppGlobals.getAppContext().getFilesDir().getPath();
        tegraPlatform = "tegra";
        boardPlatformProperty = "ro.board.platform";
        defaultCpuCount = 4;
        processorKey = "Processor";
        motorolaManufacturer = "motorola";
        armv7Rev2Processor = "armv7 processor rev 2";
        instance = null;
        logger = Logger.getLogger(MachineDetector.class.getName());
    }

    /**
     * Parses the file's first line, trimmed, as an int, returning 0 when the file is missing or
     * unreadable; an empty file gives a null line and a NullPointerException, and non-numeric text
     * throws NumberFormatException, neither of which is caught.
     */
    public static int readIntFromFile(String path) {
        Reader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            return Integer.parseInt(bufferedReader.readLine().trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Synchronized so concurrent first callers get the same instance.
     */
    public static synchronized MachineDetector getInstance() {
        if (instance == null) {
            instance = new MachineDetector();
        }
        return instance;
    }

    /**
     * Parses the first line of /proc/meminfo, e.g. "MemTotal: 3801234 kB" gives 3801234; if the
     * file cannot be read, memTotalLine stays null and the parse throws NullPointerException.
     */
    public static long readMemTotal() {
        String memTotalLine = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = bufferedReader.readLine();
            if (line != null) {
                memTotalLine = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The value sits between ':' and the "kB" unit.
        return Integer.parseInt(memTotalLine.substring(memTotalLine.indexOf(58) + 1, memTotalLine.indexOf(107)).trim());
    }

    public static native int getCPUCount();

    public static native int getCPUFamily();

    public static native long getCPUFeature();

    public final int getCoreCount() {
        return this.coreCount;
    }

    /**
     * Reads cpuinfo_max_freq for cpu0 and, only when more than four cores are recorded, for the
     * last core, returning the larger; e.g. cpuCoreCount 8 reads cpu0 and cpu7, and a failed
     * read's 0 loses to the other value.
     */
    public final int getMaxCpuFreq() {
        int freq1 = 0;
        int freq0 = readIntFromFile(String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq", 0));
        if (this.cpuCoreCount > 4) {
            freq1 = readIntFromFile(String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq", Integer.valueOf(this.cpuCoreCount - 1)));
        }
        logger.info("getMaxCpuFreq freq0: " + freq0 + "  freq1: " + freq1);
        return freq0 > freq1 ? freq0 : freq1;
    }

    public final boolean isDualCore() {
        return this.coreCount == 2;
    }
}
