/*
 * Singleton whose only member hands out URSdk's application context.
 */
package com.netease.loginapi;

import android.content.Context;

final class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();

    static SdkCore getInstance() {
        return INSTANCE;
    }

    Context getContext() {
        return URSdk.getContext();
    }
}
