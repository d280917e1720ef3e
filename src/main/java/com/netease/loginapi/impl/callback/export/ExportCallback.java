/*
 * Result handler whose intercept hook returns false for every result, so it never stops one from
 * passing on.
 */
package com.netease.loginapi.impl.callback.export;

import com.netease.loginapi.CommsResultHandler;
import com.netease.loginapi.expose.URSAPIBuilder;

/**
 * 针对此项目的回调定制
 */
public class ExportCallback extends CommsResultHandler {

    // 不拦截任何结果
    @Override
    protected boolean intercept(Object resultObj, URSAPIBuilder builder, int method, Object extra) {
        return false;
    }

}
