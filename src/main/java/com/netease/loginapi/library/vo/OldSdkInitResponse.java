/*
 * Decodes the older SDK init reply. Here the id and key come from the response message read as URL
 * query parameters, not from the serialized fields.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.ApiResponse;
import com.netease.loginapi.util.Commons;

import java.util.Map;

/**
 * 旧接口的SDK初始化返回数据
 */
public class OldSdkInitResponse extends ApiResponse {

    @SerializedKey("id")
    private String sdkId;

    @SerializedKey("key")
    private String sdkKey;

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    @Override
    public void onResponseDecoded() throws URSException {
        // Overwrites both fields. A null map, or an empty id or key, ends in IO code 1023, so a
        // decoded instance always holds both values.
        Map<String, String> queryParams = Commons.parseURLQueryParam(getMessage());
        if (queryParams != null) {
            sdkId = queryParams.get("id");
            sdkKey = queryParams.get("key");
            if (Commons.notEmpty(sdkId, sdkKey))
                return;
        }
        throw URSException.ofIO(1023, "解析Old Sdk Init返回数据失败");
    }
}
