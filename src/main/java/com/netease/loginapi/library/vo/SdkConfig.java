/*
 * Holds SDK settings mapped from server keys through SerializedKey. Field initializers give log
 * level 2 and log size 5 before any value is set.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.library.DefaultResponse;

/**
 * 来自线上的SDK配置
 */
public class SdkConfig extends DefaultResponse {

    public static final int DEFAULT_LOG_LEVEL = 2;
    public static final int DEFAULT_LOG_SIZE = 5;

    public static final int LOG_SIZE_LIMIT = 10;

    /**
     * TokenRequest reads this from the cached local config and sends it as configVersion, using 0
     * when no cache exists.
     */
    @SerializedKey("configVersion")
    private long configVersion;

    @SerializedKey("isHttps")
    public boolean https;

    @SerializedKey("logLevel")
    public int logLevel = DEFAULT_LOG_LEVEL;

    @SerializedKey("logSize")
    public int logSize = DEFAULT_LOG_SIZE;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setConfigVersion(long configVersion) {
        this.configVersion = configVersion;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public boolean isHttps() {
        return https;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogSize(int logSize) {
        this.logSize = logSize;
    }

    public int getLogSize() {
        // Clamps the size to at least 1: a stored 0 or -3 returns 1, and a stored 5 returns 5.
        return logSize > 1 ? logSize : 1;
    }

    public long getConfigVersion() {
        return configVersion;
    }

    @Override
    public String toString() {
        // configVersion is not printed; only the https flag, the log level and the raw log size
        // appear.
        return new StringBuilder("\n[").append(this.getClass().getSimpleName()).append("=>")
                .append("isHttp:").append(https)
                .append(" logLevel:").append(logLevel)
                .append(" logSize:").append(logSize)
                .append("]").toString();
    }

}
