package com.netease.loginapi.library.vo;

/** The SDK log settings LogDump applies: level (0 = off), https upload, size in KB. */
public class LogConfig {
    public int logLevel;
    public boolean https;
    public int size;

    public int getSize() {
        return size;
    }
}
