/*
 * Runs the login flows for the screen. Phone login first checks the mobile number and password
 * through URSdk. On success it either returns control to the view in the bind-phone case or calls
 * requestLogin. Third-party logins authorize through URSOauth and then join the same requestLogin
 * path, which sends the NEConfig id and token to the repository, saves the session cookie and the
 * user, and reports to the view on the main thread. Failures at either stage reach view callbacks
 * tagged with a LoginType ordinal.
 */
package com.netease.newapp.ui.login.pwdlogin;

import android.app.Activity;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import retrofit2.Response;

public class PasswordLoginPresenter {

    PasswordLoginContract.View2 view;
    Repository repository;

    @Inject
    public PasswordLoginPresenter(PasswordLoginContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * When bindPhone is true, the password check is the whole goal: success calls onPasswordVerified
     * on the view and never calls requestLogin.
     */
    public void loginByPhone(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, final String mobile, String password, final boolean bindPhone) {
        LoginOptions loginOptions = new LoginOptions(LoginOptions.AccountType.MOBILE);
        URSdk.customize(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI ursapi, Object data, Object ext) {
                if (bindPhone) {
                    view.onPasswordVerified();
                } else {
                    requestLogin(lifecycle, LoginType.MOBILE.ordinal(), mobile);
                }
            }

            @Override
            public void onError(URSAPI ursapi, int from, int id, Object data, Object ext) {
                // The SDK error id is passed on as the failure code, which the view turns into a
                // message.
                view.onLoginFailed(id, LoginType.MOBILE.ordinal());
            }
        }).build().requestURSLogin(mobile, password, loginOptions);
    }

    /**
     * 登录
     */
    private void requestLogin(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, final int loginType, final String userName) {
        // This method is only called from URS success callbacks, so the NEConfig id and token read
        // here come from the login that just finished.
        repository.login(NEConfig.getId(), NEConfig.getToken(), loginType)
                .map(new Function<Response<ApiResponse<UserEntity>>, ApiResponse<UserEntity>>() {
                    @Override
                    public ApiResponse<UserEntity> apply(Response<ApiResponse<UserEntity>> apiResponseResponse) throws Exception {
                        // The Set-Cookie header is read from the raw Retrofit response before map
                        // returns only the body and drops the headers; only one header value is
                        // handed to saveSessionFromCookie.
                        String sessionToken = apiResponseResponse.headers().get("Set-Cookie");
                        LoginManager.saveSessionFromCookie(sessionToken);
                        return apiResponseResponse.body();
                    }
                })
                .compose(lifecycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<UserEntity>>() {
                    @Override
                    public void accept(ApiResponse<UserEntity> apiResponse) throws Exception {
                        // A code of 0 means success; any other server code goes to onLoginFailed
                        // unchanged.
                        if (apiResponse.code == ApiResponse.SUCCESS) {
                            view.onLoginSuccess(apiResponse.info, loginType, userName);
                            LoginManager.saveUserEntity(apiResponse.info);
                        } else {
                            view.onLoginFailed(apiResponse.code, loginType);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any thrown error, from the network or from the map step, is reported as
                        // code 10, which the view does not single out, so the default error
                        // message is shown.
                        view.onLoginFailed(10, loginType);
                    }
                });
    }

    public void loginByOauth(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, AuthConfig.AuthChannel type) {
        // The view is cast to Activity, so the View2 given to this presenter must be an Activity.
        URSOauth.obtain().authorize((Activity) view, type, new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI ursapi, Object data, Object ext) {
                OauthToken oauthToken = (OauthToken) data;
                final String token = oauthToken.getToken();
                // Falls back to the MOBILE ordinal when the API is none of the three handled
                // cases; onError repeats the same mapping.
                int loginType = LoginType.MOBILE.ordinal();
                switch (ursapi) {
                    case AUTH_WX:
                        loginType = LoginType.WX.ordinal();
                        WechatAccessToken wechatAccessToken = (WechatAccessToken) oauthToken.getOauthTokenObject();
                        break;
                    case AUTH_QQ:
                        loginType = LoginType.QQ.ordinal();
                        QQOauthAccessToken qqOauthAccessToken = (QQOauthAccessToken) oauthToken.getOauthTokenObject();
                        break;
                    case AUTH_SINA_WEIBO:
                        loginType = LoginType.WEIBO.ordinal();
                        Oauth2AccessToken sinaOauthAccessToken = (Oauth2AccessToken) oauthToken.getOauthTokenObject();
                        break;
                }

                // The OAuth username, not a phone number, becomes the userName that onLoginSuccess
                // receives.
                requestLogin(lifecycle, loginType, oauthToken.getUsername());
            }

            @Override
            public void onError(URSAPI ursapi, int from, int id, Object data, Object ext) {
                int loginType = LoginType.MOBILE.ordinal();
                switch (ursapi) {
                    case AUTH_WX:
                        loginType = LoginType.WX.ordinal();
                        break;
                    case AUTH_QQ:
                        loginType = LoginType.QQ.ordinal();
                        break;
                    case AUTH_SINA_WEIBO:
                        loginType = LoginType.WEIBO.ordinal();
                        break;
                }
                view.onAuthError(id, loginType);
            }
        });

    }
}
