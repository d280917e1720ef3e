/*
 * Serializes reads and writes of one file through a single ReentrantLock owned by each instance,
 * so callers sharing a store do not interleave file access. read and write each hold the lock only
 * for their own duration. acquire, release and getLock expose the same lock so a caller can group
 * several operations; nested read or write calls still work because the lock is reentrant.
 */
package com.netease.loginapi.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 加锁存储
 */
public class LockedFileStore {

    private ReentrantLock lock = new ReentrantLock();

    private File file;

    public LockedFileStore(File file) {
        this.file = file;
    }

    /**
     * Returns null when the file is missing, is not a regular file, or cannot be read. Otherwise
     * every line gets a trailing newline, so a file holding "a" with no final newline reads back
     * as "a\n".
     */
    public String read() {
        lock.lock();
        try {
            String text = null;
            if (file != null && file.exists() && file.isFile()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), "utf-8"));
                try {
                    StringBuilder sb = new StringBuilder();
                    String line = br.readLine();
                    while (line != null) {
                        sb.append(line).append("\n");
                        line = br.readLine();
                    }
                    text = sb.toString();
                } finally {
                    br.close();
                }
            }
            return text;
        } catch (Exception e) {
            return null;
        } finally {
            lock.unlock();
        }
    }

    public void write(String value, boolean append) {
        lock.lock();
        try {
            // When append is false the file is truncated first. Errors are logged through Trace
            // and swallowed, so callers get no signal that the write failed.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, append));
            try {
                bw.write(value);
                bw.flush();
            } finally {
                bw.close();
            }
        } catch (Exception e) {
            Trace.e(getClass(), Trace.strackTrace(e));
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        write("", false);
    }

    /**
     * Reads the size without taking the lock; a null file gives 0.
     */
    public long length() {
        return file == null ? 0 : file.length();
    }

    public File getFile() {
        return file;
    }

    /**
     * Must be paired with release on the same thread, because ReentrantLock.unlock from a thread
     * that does not hold the lock throws IllegalMonitorStateException.
     */
    public void acquire() {
        lock.lock();
    }

    public void release() {
        lock.unlock();
    }

    public ReentrantLock getLock() {
        return lock;
    }
}
