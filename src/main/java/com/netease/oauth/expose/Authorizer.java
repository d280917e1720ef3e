/*
 * Contract of one third-party login channel: authorize from an activity, pass activity results to
 * onActivityResult, report an AuthResult, then logout or release.
 */
package com.netease.oauth.expose;

import android.app.Activity;
import android.content.Intent;

import com.netease.loginapi.expose.Reserved;
import com.netease.oauth.AuthResult;

public interface Authorizer extends Reserved {

    void authorize(Activity activity, String... extras);

    Object get();

    void logout();

    AuthConfig getAuthConfig();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    void sendResult(AuthResult result);
}
