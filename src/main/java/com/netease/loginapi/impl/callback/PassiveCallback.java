/*
 * Accepts any result and does nothing with it; intercept always returns false and changes no
 * stored state.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.CommsResultHandler;

public class PassiveCallback extends CommsResultHandler {

    @Override
    public boolean intercept(Object referResult, URSAPIBuilder builder, int requestCode, Object extraData) {
        return false;
    }

}
