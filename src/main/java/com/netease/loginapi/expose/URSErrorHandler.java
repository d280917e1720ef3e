/*
 * Gets an error's context, API, type, code and message; returns a boolean.
 */
package com.netease.loginapi.expose;

import android.content.Context;

public interface URSErrorHandler extends Reserved {

    boolean handle(Context context, URSAPI api, int errorType, int code, Object message);
}
