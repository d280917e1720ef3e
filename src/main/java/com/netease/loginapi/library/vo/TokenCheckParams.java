/*
 * Builds a token check request. It rejects an empty or null token with business error 400;
 * otherwise it sends the token and an empty userip.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;

public class TokenCheckParams extends BaseParam {

    /**
     * Holds a token, a user IP and a transform value in first, second and third, in the order the
     * constructor receives them.
     */
    public static class Triple {
        public String first;
        public String second;
        public String third;

        public Triple(String token, String userip, String transform) {
            this.first = token;
            this.second = userip;
            this.third = transform;
        }
    }

    String token;

    public TokenCheckParams(String token) {
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (TextUtils.isEmpty(this.token)) {
            throw URSException.ofBisuness(400, "token为空");
        }
        appendParameter("token", this.token);
        appendParameter("userip", "");
    }


}
