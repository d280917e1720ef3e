package com.netease.loginapi.http;

/** Full request URL of a path, on the plain or the https host. */
public interface URLBuilder {
    String getURL(String path);

    String getHttpsURL(String path);
}
