package com.netease.loginapi;

/** The SDK instance of callers that have no callback of their own. */
public final class NELoginAPIFactory {
    private NELoginAPIFactory() {
    }

    public static INELoginAPI getInstance() {
        return URSdk.customize(null).build();
    }
}
