/*
 * Turns the body of WeChat's token reply into a WechatAccessToken, or else into a URSException: a
 * business error carrying the reply's own code, or an I/O error when the body cannot be read or
 * parsed.
 */
package com.netease.oauth;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.URSHttp;
import com.netease.oauth.tencent.WechatAccessToken;
import com.netease.urs.android.http.HttpResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** WeChat sign-in: reads WeChat's code → access token answer. */
public class WXAuthorizer {

    /** {access_token, openid, ...} → {@link WechatAccessToken}; {errcode, errmsg} → a business error. */
    public static class TokenResponseReader implements ResponseReader {
        @Override
        public Object read(URSHttp.HttpCommsBuilder<?, ?> comms, HttpResponse resp) throws URSException {
            try {
                JSONObject json = new JSONObject(resp.getResponseAsString("utf-8"));
                // Any errcode key means failure whatever its value; a missing errmsg becomes an
                // empty string.
                if (json.has("errcode")) {
                    throw URSException.ofBisuness(json.optInt("errcode"), json.optString("errmsg"));
                }
                // getString throws when either field is missing, which ends in the I/O error
                // below.
                return new WechatAccessToken(json.getString("access_token"), json.getString("openid"));
            } catch (JSONException | IOException e) {
                throw URSException.ofIO(1023, "WeChat token reply: " + e.getMessage());
            }
        }

        @Override
        public Object findBizError(HttpResponse resp) {
            // Business errors are already raised inside read, so none are reported here.
            return null;
        }
    }
}
