/*
 * Reports total physical memory in bytes by reading the MemTotal entry from /proc/meminfo with a
 * small hand-written byte parser. It returns 0 when the file cannot be opened or the entry is not
 * found.
 */
package com.netease.nrtc.base.device;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.Trace;

import java.io.FileInputStream;
import java.io.IOException;

/**
 *    /proc/meminfo包含一些系统信息。
 */

public final class MemInfo {

    public static long readTotalMemory() {

        long totalMemoryBytes = 0L;

        FileInputStream memInfoStream = null;
        try {
            memInfoStream = new FileInputStream("/proc/meminfo");

            int totalKb = parseMemInfoValue("MemTotal", memInfoStream);
            // The value is in kB; casting to long before the left shift by 10 (times 1024) avoids
            // int overflow. For example, 4000000 kB becomes 4096000000 bytes, which is above the
            // int maximum.
            totalMemoryBytes = (long) totalKb << 10;

        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(memInfoStream);
        }

        Trace.info("MemInfo_J", "ram:"+(totalMemoryBytes / 1024 / 1024) + " MB");

        return totalMemoryBytes;

    }

    /**
     * Only one read of up to 1024 bytes is made, so the label must lie within that chunk; a read
     * at end of file returns -1 and the method returns 0.
     */
    private static int parseMemInfoValue(String label, FileInputStream stream) {
        final int k = 1024;
        byte[] buffer = new byte[1024];
        try {
            int size = stream.read(buffer);
            for (int i = 0; i < size; i++) {
                // Matching starts only at the beginning of the buffer or just after a newline, so
                // the label must begin a line.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }

                    for (int j = i, index = 0; j < size; j++, index++) {
                        if (buffer[j] != label.charAt(index)) {
                            break;
                        }

                        // Once every label character has matched, the scan moves to the first
                        // digit on the same line and then to the end of that digit run; for
                        // example, "MemTotal:   3809876 kB" gives 3809876.
                        if (index == label.length() - 1) {
                            int start = 0;
                            for (start = j;  start <  k && buffer[start] != '\n'; start++) {

                                if (Character.isDigit(buffer[start])) {
                                    int end = start + 1;
                                    for (;  end < k && Character.isDigit(buffer[end]); end++){}

                                    // This String constructor maps each byte to a char with high
                                    // byte 0, which suits the ASCII digits here.
                                    return Integer.parseInt(new String(buffer, 0, start, end - start));
                                }
                            }

                            //not found!
                            return 0;
                        }

                    }//end of for.
                }//end of if
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
