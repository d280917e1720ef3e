package com.netease.analytics;

/**
 * What the analytics SDK does besides storing events: page views are tracked, location is not, no remote debugging;
 * stored events are uploaded when there are more than 100 (and when the app leaves the foreground, see SessionHandler).
 */
public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPageViewTrackingEnabled() {
        return true;
    }

    boolean isLocationEnabled() {
        return false;
    }

    boolean isRemoteDebugEnabled() {
        return false;
    }

    boolean isRemoteDebugConnected() {
        return false;
    }

    boolean isUploadByCountEnabled() {
        return true;
    }

    long getUploadCountThreshold() {
        return 100;
    }

    boolean isUploadByIntervalEnabled() {
        return false;
    }

    long getUploadInterval() {
        return 60000;
    }
}
