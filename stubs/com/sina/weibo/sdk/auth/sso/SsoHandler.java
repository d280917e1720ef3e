// Stand-in for the Weibo client SDK's single sign-on (outside code): authorizes at once with the
// account signed into the Weibo app of this device (ProviderTokenAuthorizer's).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.oauth.ProviderTokenAuthorizer;
import com.netease.oauth.expose.AuthConfig;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        String[] account = ProviderTokenAuthorizer.takeNext(AuthConfig.AuthChannel.SINAWEIBO);
        Bundle values = new Bundle();
        values.putString("access_token", account[0]);
        values.putString("uid", account[1]);
        listener.onComplete(values);
    }

    /** The answer already came in {@link #authorize}. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
