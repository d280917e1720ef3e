/*
 * Sends a login token together with the device IP, the configured username and the cached config
 * version.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.Files;

public class TokenRequest extends BaseParam {

    private String token;

    public TokenRequest(String token) {
        super(true);
        this.token = token;
    }

    private static long readConfigVersion(Context context) {
        // Loads the SdkConfig cached under local_config; with no cache, the version is 0.
        SdkConfig config = (SdkConfig) Files.Cache2.loadObjectByKey(context, "local_config", SdkConfig.class);
        return config != null ? config.getConfigVersion() : 0;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        Context context = URSdk.getContext();
        String username = NEConfig.getUserName();
        // An empty token goes to tellInvalidParam before anything is appended.
        if (TextUtils.isEmpty(token))
            tellInvalidParam("Token is empty, have you login?");
        appendParameter("token", token);
        appendParameter("userip", DeviceUtil.getIpAddress(context));
        // A null username is sent as an empty string, so the parameter is always present.
        appendParameter("username", username == null ? "" : username);
        appendParameter("configVersion", readConfigVersion(context));
    }
}
