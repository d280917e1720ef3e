/*
 * Handles the asynchronous response that carries new SDK configuration. After the base class has
 * processed a success, a result that is an SdkConfig is stored in the object cache under the
 * "local_config" key and then applied to the log dumper for the current context. Errors go
 * straight to the base class.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.AbstractAsyncCallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.vo.SdkConfig;
import com.netease.loginapi.util.Files;
import com.netease.loginapi.util.LogDump;

/**
 * 配置更新回调，保存数据
 */
public class ConfigSaveCallback extends AbstractAsyncCallback {

    @Override
    public void onError(URSException error, URSHttp.AsyncCommsBuilder builder, int requestCode, Object extraData) {
        super.onError(error, builder, requestCode, extraData);
    }

    @Override
    public void onSuccess(Object result, URSHttp.AsyncCommsBuilder builder, int requestCode, Object extraData) {
        super.onSuccess(result, builder, requestCode, extraData);
        if (result instanceof SdkConfig) {
            Files.Cache2.saveObjectByKey(getContext(), "local_config", result);
            LogDump.of(getContext()).applyConfig((SdkConfig) result);
        }
    }
}
