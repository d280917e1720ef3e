/*
 * Samples CPU frequency and, below API level 26, total and per-process CPU usage on the shared
 * MiscThread handler, keeping the latest values for the synchronized getters. Each startSampling
 * call reads one core's current frequency, takes a snapshot of this process's jiffies and the
 * /proc/stat totals, then after a short delay takes a second snapshot and turns the differences
 * into percentages. The snapshot lists are shared between the two posted tasks, so both must run
 * on the same handler thread.
 */
package com.netease.nrtc.stats;

import android.os.Handler;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.utility.MiscThread;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public final class CpuMonitor {

    /**
     * Last accepted percentages, 0 until a valid sample arrives; raw results are copied here only
     * when both lie in 0 to 99.
     */
    int totalCpuUsage = 0;
    int appCpuUsage = 0;
    /**
     * Value in kHz as read from scaling_cur_freq; the previous value is kept when a read returns 0
     * or less.
     */
    long cpuFreq = 0;

    Random random = new Random();
    private final Handler handler = MiscThread.getInstance().handler;

    /**
     * One entry per "cpu" line of /proc/stat, index 0 being the aggregate line; filled by
     * readCpuTimes and cleared before each snapshot.
     */
    ArrayList<Long> totalIdleTimes = new ArrayList<Long>();
    ArrayList<Long> totalTimes = new ArrayList<Long>();
    ArrayList<Long> lastIdleTimes = new ArrayList<Long>();
    ArrayList<Long> lastTotalTimes = new ArrayList<Long>();
    int appUsagePercent;
    int totalUsagePercent;
    /**
     * Sum of the process's user, system and waited-for-children times from its stat file, in clock
     * ticks.
     */
    long processJiffies;
    long lastProcessJiffies;

    private StringBuilder buffer = new StringBuilder();
    private String statPath = "/proc/" + android.os.Process.myPid() + "/stat";

    CpuMonitor() {
    }

    public synchronized void startSampling() {
        ThreadUtils.runOnHandler(handler, new Runnable() {
            @Override
            public void run() {
                // A random core is picked each time, so cpuFreq reflects one core, not all of
                // them.
                long valueKHz = DeviceUtils.readFirstLong("/sys/devices/system/cpu/cpu" + random.nextInt(DeviceUtils.getCachedCpuCount()) + "/cpufreq/scaling_cur_freq");
                if (valueKHz > 0) {
                    cpuFreq = valueKHz;
                }
                if (!SdkVersion.isSdkAtLeast(26)) {
                    totalIdleTimes.clear();
                    totalTimes.clear();
                    readProcessJiffies();
                    ThreadUtils.postOnHandler(handler, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A failed first read leaves totalTimes empty, and then get(0)
                                // would throw, so usage is reported as 0 instead; otherwise the
                                // first snapshot is copied before the lists are cleared and
                                // refilled.
                                if (totalTimes != null && totalTimes.size() > 0) {
                                    lastTotalTimes = (ArrayList<Long>) totalTimes.clone();
                                    lastProcessJiffies = processJiffies;
                                    lastIdleTimes = (ArrayList<Long>) totalIdleTimes.clone();
                                    totalTimes.clear();
                                    totalIdleTimes.clear();
                                    readProcessJiffies();
                                    // Both figures are shares of the aggregate-line delta.
                                    // Example: a total delta of 1000 ticks, an idle delta of 600
                                    // and a process delta of 50 give total (1000 - 600) * 100 /
                                    // 1000 = 40 and app 50 * 100 / 1000 = 5.
                                    appUsagePercent = (int) (100.0F * (processJiffies - lastProcessJiffies) / ((float) totalTimes.get(0) - lastTotalTimes.get(0)));
                                    totalUsagePercent = (int) (100.0F * (totalTimes.get(0) - lastTotalTimes.get(0) - (totalIdleTimes.get(0) - lastIdleTimes.get(0))) / ((float) totalTimes.get(0) - lastTotalTimes.get(0)));
                                } else {
                                    appUsagePercent = 0;
                                    totalUsagePercent = 0;
                                }
                                // Out-of-range results are dropped and the previous published
                                // values stay in place.
                                if (appUsagePercent >= 0 && appUsagePercent < 100 && totalUsagePercent >= 0 && totalUsagePercent < 100) {
                                    totalCpuUsage = totalUsagePercent;
                                    appCpuUsage = appUsagePercent;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 15L);
                }
                // Logs only when SampleCounter.ticks is a multiple of 30; frequency is printed in
                // GHz, e.g. 1800000 kHz prints "1.80".
                if (SampleCounter.ticks % 30 == 0) {
                    Trace.info("CPUMonitor", String.format(Locale.US, "cpu monitor stats [total cpu usage: %s,  app cpu usage: %s,  cpu freq: %s GHz]", totalCpuUsage, appCpuUsage, String.format(Locale.US, "%.2f", (double) cpuFreq / 1000000.0)));
                }
            }
        });
    }

    public synchronized int getTotalCpuUsage() {
        return totalCpuUsage;
    }

    public synchronized int getAppCpuUsage() {
        return appCpuUsage;
    }

    public synchronized long getCpuFreq() {
        return cpuFreq;
    }

    final void readProcessJiffies() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(statPath));
            buffer.setLength(0);
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            // Fields are split on single spaces; indexes 13 to 16 hold utime, stime, cutime and
            // cstime.
            String[] temp = buffer.toString().split(" ");
            this.processJiffies = Long.parseLong(temp[13]) + Long.parseLong(temp[14]) + Long.parseLong(temp[15]) + Long.parseLong(temp[16]);
        } catch (FileNotFoundException fe) {
            Trace.debug("CPUMonitor", "FileNotFoundException: " + fe.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(br);
        }
        // Runs even when the process read failed, so the /proc/stat snapshot is always taken with
        // it.
        readCpuTimes();
    }

    private void readCpuTimes() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/stat"));
            String line;
            // Reading stops at the first line that does not start with "cpu", so only the
            // aggregate and per-core lines are collected.
            while ((line = br.readLine()) != null && line.startsWith("cpu")) {
                String[] temp = line.split("\\s+");
                totalIdleTimes.add(Long.parseLong(temp[4]));
                // Total is user + nice + system + idle + iowait + irq + softirq (fields 1 to 7);
                // idle is field 4 alone.
                totalTimes.add(Long.parseLong(temp[1]) + Long.parseLong(temp[2]) + Long.parseLong(temp[3]) + Long.parseLong(temp[4]) + Long.parseLong(temp[6]) + Long.parseLong(temp[5]) + Long.parseLong(temp[7]));
            }

        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(br);
        }
    }

}
