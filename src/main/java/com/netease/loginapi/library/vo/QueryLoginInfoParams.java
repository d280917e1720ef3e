package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.BaseParam;

/** Parameters of the share-login ticket query: the stored token. */
public class QueryLoginInfoParams extends BaseParam {
    public QueryLoginInfoParams() {
        super(true);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParameter("token", NEConfig.getToken());
    }
}
