/*
 * Carries one token, which is appended under the key token when the request is serialized.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.BaseParam;

public class TokenParams extends BaseParam {

    private String token;

    public TokenParams(String token) {
        super(true);
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParameter("token", token);
    }


}
