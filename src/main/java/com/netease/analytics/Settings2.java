package com.netease.analytics;

/**
 * Settings of the analytics uploads: the setting "newapp.server" (a system property, e.g. http://127.0.0.1:8080/), when
 * given, takes the collector's addresses (same path, that server).
 */
class Settings2 {

    String collectorUrl(String url) {
        String server = System.getProperty("newapp.server");
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
    }
}
