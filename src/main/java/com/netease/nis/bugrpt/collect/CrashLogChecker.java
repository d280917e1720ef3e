/*
 * Keeps the reports that could not be sent in the crash log folder, one file each, and sends them at the next
 * start (CrashHandler schedules a CrashLogReader delayMillis after init); a report sent is removed.
 */
package com.netease.nis.bugrpt.collect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CrashLogChecker {

    private static final CrashLogChecker INSTANCE = new CrashLogChecker();

    public long delayMillis = 5000;

    public static CrashLogChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when the folder already keeps this report; otherwise it is kept there now (false).
     */
    public synchronized boolean isDuplicate(String report, String folder) {
        File file = new File(folder, Integer.toHexString(report.hashCode()) + ".log");
        if (file.exists()) {
            return true;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(report.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final class CrashLogReader implements Runnable {
        private final String folder;

        public CrashLogReader(String folder) {
            this.folder = folder;
        }

        @Override
        public void run() {
            File[] files = new File(folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                try (InputStream in = new FileInputStream(file)) {
                    ByteArrayOutputStream report = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        report.write(buffer, 0, n);
                    }
                    if (UploadHelper.sendReport(report.toString("UTF-8"), UploadHelper.UploadType.CRASH_LOG, true)) {
                        file.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
