/*
 * Intercepts results without touching any stored state; intercept always returns false and leaves
 * the result as it is.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.CommsResultHandler;

public class NoopCallback extends CommsResultHandler {

    @Override
    protected boolean intercept(Object referResult, URSAPIBuilder builder, int requestCode, Object extraData) {
        return false;
    }

}
