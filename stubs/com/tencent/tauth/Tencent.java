// Stand-in for the QQ client SDK's entry point (outside code): sign-in answers at once with the
// account signed into the QQ app of this device (ProviderTokenAuthorizer's).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.oauth.ProviderTokenAuthorizer;
import com.netease.oauth.expose.AuthConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private String accessToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String[] account = ProviderTokenAuthorizer.takeNext(AuthConfig.AuthChannel.QQ);
        JSONObject response = new JSONObject();
        try {
            response.put("access_token", account[0]).put("openid", account[1]).put("expires_in", 7776000);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        accessToken = account[0];
        listener.onComplete(response);
        return 0;
    }

    /** The answer already came in {@link #login}; nothing comes back through an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
