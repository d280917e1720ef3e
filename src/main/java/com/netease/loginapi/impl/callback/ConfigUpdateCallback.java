/*
 * Checks each response for a configuration-change header and, when it is set, at once starts a
 * separate asynchronous request for the latest SDK configuration. ConfigSaveCallback handles the
 * result of that request, and the original result is left untouched.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.BaseResponse;
import com.netease.loginapi.library.vo.DeviceSignRequest;
import com.netease.loginapi.library.vo.SdkConfig;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.Header;
import com.netease.loginapi.CommsResultHandler;

/**
 * 配置更新回调的话，则立即去服务端获取最新配置信息
 */
public class ConfigUpdateCallback extends CommsResultHandler {

    @Override
    public boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
        if (result instanceof BaseResponse) {
            Header h = ((BaseResponse) result).findFirstHeader("isUpdateConfig");
            // A missing "isUpdateConfig" header, or a value that Commons.asBool reads as false,
            // skips the refresh because the default passed is false.
            if (h != null && Commons.asBool(h.getValue(), false)) {
                // 需要更新
                Trace.p(ConfigUpdateCallback.class, "配置有更新，尝试获取。。");
                ((AsyncHttpComms) URSHttp.async(new ConfigSaveCallback()).want(SdkConfig.class))
                        .post("/interfaces/updateConfig.do", new DeviceSignRequest());
            }
        }
        return false;
    }

}
