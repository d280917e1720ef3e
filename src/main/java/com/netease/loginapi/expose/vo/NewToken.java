package com.netease.loginapi.expose.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.Verifiable;

/** A refreshed app id, key and token (RUpdateToken); valid when id and key are there. */
public class NewToken implements Reserved, Verifiable {
    private String id;
    private String key;
    private String token;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean vertify() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(key);
    }
}
