/*
 * Supplies the id and key request parameters for the SDK. When either one is missing from
 * NEConfig, it first POSTs to /services/initSdk, rejects an unsigned reply, stores the returned id
 * and key, and marks the init as done. The method is synchronized, so calls on one instance run
 * one at a time.
 */
package com.netease.loginapi.impl.task;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AbstractHttpKey;
import com.netease.loginapi.http.HttpTaskException;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.http.tool.HttpUrlUtils;
import com.netease.loginapi.library.vo.SdkInitRequest;
import com.netease.loginapi.library.vo.SdkInitResult;
import com.netease.urs.android.http.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk自动配置，在没有client key和id的情况下，通过/services/initSdk向服务器确认
 * client key和id并保存
 */
public class DefaultPretask extends AbstractHttpKey {

    @Override
    public URSAPI getApi() {
        return URSAPI.SDK_INIT;
    }

    @Override
    public synchronized Object execute() throws HttpTaskException {
        String sid = NEConfig.getId();
        String skey = NEConfig.getKey();
        if(TextUtils.isEmpty(sid) || TextUtils.isEmpty(skey)) {
            try
            {
                // 进行初始化
                final SdkInitResult result = URSHttp.sync()
                        .want(SdkInitResult.class)
                        .read(HttpMethod.POST, HttpUrlUtils.buildUrl("/services/initSdk"), new SdkInitRequest());
                // A bad signature fails with business code 444 before anything is stored.
                if(!result.verifySign()) {
                    throw URSException.ofBisuness(444, "Invalid sign");
                }
                sid = result.getSdkId();
                NEConfig.setId(sid);
                skey = result.getSdkKey();
                NEConfig.setKey(skey);
                // This runs only after both values have been written to NEConfig.
                NEConfig.newInitDone();
            }catch (Exception e){
                // Any failure, including the sign check, is wrapped with this task attached.
                throw new HttpTaskException(this, URSException.from(e));
            }
        }
        final Map<String,String> params = new HashMap<String,String>(2);
        params.put("id", sid);
        params.put("key", skey);
        return params;
    }
}
