/*
 * Collects CPU facts once, on the first use of any getter. The core count, family and feature bits
 * come from native calls, the highest per-core maximum frequency comes from sysfs, and the
 * implementer and part codes are parsed from /proc/cpuinfo. Each getter calls ensureInitialized,
 * which fills every static field under the class lock and sets initialized last, so later calls
 * return the stored values without locking. Any value that cannot be read stays 0.
 */
package com.netease.nrtc.base.device;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CpuInfo {
    private static int cpuFamily;
    private static volatile boolean initialized = false;
    private static int cpuCores = 0;
    private static long maxFreqKhz = 0L;
    private static long cpuFeatures;
    private static int cpuPart = 0;
    private static int cpuImplementer = 0;

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Integer.decode accepts hex, so 0x41 parses to 65. Each matching line overwrites the field,
     * so the last such line in the file wins. A bad value is logged and skipped without stopping
     * the scan.
     */
    private static void parseCpuInfo() {
        File cpuInfo = new File("/proc/cpuinfo");
        if (cpuInfo.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(cpuInfo));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("CPU implementer\t:")) {
                        try {
                            cpuImplementer = Integer.decode(DeviceUtils.valueAfterColon(line));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (line.contains("CPU part\t:")) {
                        try {
                            cpuPart = Integer.decode(DeviceUtils.valueAfterColon(line));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(reader);
            }

        }
    }

    public static int getCoreCount(){
        ensureInitialized();
        return cpuCores;
    }

    public static long getMaxFreqKhz(){
        ensureInitialized();
        return maxFreqKhz;
    }

    public static int getCpuPart() {
        ensureInitialized();
        return cpuPart;
    }

    public static int getCpuImplementer() {
        ensureInitialized();
        return cpuImplementer;
    }

    public static int getCpuFamily(){
        ensureInitialized();
        return cpuFamily;
    }

    public static long getCpuFeatures(){
        ensureInitialized();
        return cpuFeatures;
    }

    private static void ensureInitialized(){
        if (initialized){
            return;
        }

        // The second check inside the lock stops two threads that both passed the first check from
        // initializing twice.
        synchronized (CpuInfo.class){
            if (initialized) {
                return;
            }

            cpuCores = DeviceUtils.getCpuCount();
            // This local shadows the static field, which is written once the loop has finished.
            long maxFreqKhz = 0;
            // A core whose frequency file is missing reads as 0 and cannot raise the maximum; for
            // example, cores reporting 1800000 and 2400000 give 2400000 kHz.
            for (int i = 0; i < DeviceUtils.getCpuCount(); i++){
               long freq = DeviceUtils.readFirstLong("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
               if (freq > maxFreqKhz) {
                   maxFreqKhz = freq;
               }
            }
            CpuInfo.maxFreqKhz = maxFreqKhz;

            cpuFamily = DeviceUtils.getCpuFamily();
            cpuFeatures = DeviceUtils.getCpuFeatures();

            parseCpuInfo();

            initialized = true;

            Trace.info("CPUInfo_J",
                    "cores:" + cpuCores + ", max freq:" + maxFreqKhz
                            + ", arch:" + cpuFamily + ", features:" + cpuFeatures
                            + ", part:" + cpuPart + ", implementer:" + cpuImplementer);
        }
    }

}
