/*
 * Base of the SDK instances. Its static helpers give the application context from Utils.getApp,
 * create a URSAPIBuilder for a callback, and look up a global error handler by type. The
 * SparseArray lookup returns null for a type with no stored handler.
 */
package com.netease.loginapi;

import android.content.Context;
import android.util.SparseArray;

import com.blankj.utilcode.util.Utils;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSErrorHandler;

public abstract class URSdk implements INELoginAPI {
    private static final SparseArray<URSErrorHandler> globalErrorHandlers = new SparseArray<URSErrorHandler>();

    URSdk() {
    }

    public static Context getContext() {
        return Utils.getApp();
    }

    public static URSAPIBuilder customize(URSAPICallback callback) {
        return new URSAPIBuilder(callback);
    }

    public static URSErrorHandler getGlobalErrorHandler(int errorType) {
        return globalErrorHandlers.get(errorType);
    }
}
