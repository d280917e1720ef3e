/*
 * Collects name=value pairs in insertion order and joins them with "&" in toString; sign
 * AES-encrypts that joined string with the given password.
 */
package com.netease.loginapi.util;

import com.netease.urs.android.http.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {
    private List<String> params;

    public QueryBuilder() {
        this.params = new ArrayList<String>();
    }

    public QueryBuilder addParam(String name, Object value) {
        // A null value gives an empty value, so addParam("a", null) yields "a="; names and values
        // are not URL-encoded.
        this.params.add(name + "=" + (value == null ? "" : value.toString()));
        return this;
    }

    public String sign(String password) {
        return AesCipher.encrypt(this.toString(), password);
    }

    @Override
    public String toString() {
        return StringUtils.join("&", params);
    }
}
