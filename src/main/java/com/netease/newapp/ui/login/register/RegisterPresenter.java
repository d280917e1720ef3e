/*
 * Runs the mobile registration and login flow. It checks whether a phone number already has an
 * account, registers the number or verifies an SMS code through the URS SDK, and runs QQ, WeChat
 * or Weibo authorization. Every successful route ends in loginAccount, which exchanges the SDK's
 * app id and token with the Repository for a user entity. Results reach the screen only through
 * the injected view. checkAccount is the entry point for the existence check, because
 * checkMobileExists needs the id and key that NEConfig holds after the SDK is initialized.
 */
package com.netease.newapp.ui.login.register;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.MobileRegisterInfo;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.reg.AccountExistEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.CryptoUtils;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;

import retrofit2.Response;

public class RegisterPresenter {

    RegisterContract.RegisterView view;
    Repository repository;
    /**
     * Subscription of the latest account-existence check. A newer check disposes this one while it
     * is still running, so only the latest answer reaches the view. Login subscriptions are not
     * tracked here.
     */
    private Disposable requestDisposable;

    @Inject
    public RegisterPresenter(RegisterContract.RegisterView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Encrypts "mobile=<number>" with AES under the hex-decoded NEConfig key and sends it
     * hex-encoded, together with the app id. The boolean answer is routed to the view. If either
     * the id or the key is empty the method returns without showing loading or sending anything.
     */
    private void checkMobileExists(LifecycleTransformer<Boolean> lifecycle, String mobile) {
        String plain = "mobile=" + mobile;
        String encryptText = null;
        if (!TextUtils.isEmpty(NEConfig.getId()) && !TextUtils.isEmpty(NEConfig.getKey())) {
            // The mobile number is sent encrypted with the mob app key.
            try {
                // Java always supports UTF-8, so the catch is not expected to run. If it did,
                // encryptText would stay null and be sent as it is.
                encryptText = CryptoUtils.toHex(
                        CryptoUtils.encryptAes(plain.getBytes("utf-8"), CryptoUtils.fromHex(NEConfig.getKey())));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            view.showLoading(true);
            // The request runs on the scheduler given to subscribeOn and is moved to the main
            // thread before it touches the view. compose(lifecycle) ties the stream to the
            // screen's lifecycle.
            Disposable disposable = repository.checkAccountExists(NEConfig.getId(), encryptText)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(new Function<AccountExistEntity, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(AccountExistEntity accountExistEntity)
                                throws Exception {
                            // Only result "201" counts as a valid reply. Any other code becomes an
                            // exception, which lands in the error consumer below, and that
                            // consumer only hides the loading indicator.
                            if ("201".equals(accountExistEntity.result)) {
                                return Observable.just(accountExistEntity.exist);
                            } else {
                                throw new Exception();
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycle)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean exists) throws Exception {
                            // true means the number already has an account. false moves the screen
                            // to the registration step.
                            if (exists) {
                                view.showSmsLogin();
                            } else {
                                view.showRegister();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.showLoading(false);
                        }
                    });

            // The old subscription is disposed after the new one is created. With two quick
            // checks, the first is cancelled and its late answer never reaches the view.
            if (requestDisposable != null && !requestDisposable.isDisposed()) {
                requestDisposable.dispose();
            }
            requestDisposable = disposable;
        }
    }

    /**
     * If no mob app id is registered yet, asks the SDK to initialize and then runs the check from
     * both the success and the error callback. After a failed initialization the check still runs,
     * but it returns early while the id or key is empty.
     */
    public void checkAccount(final LifecycleTransformer<Boolean> lifecycle, final String mobile) {
        if (TextUtils.isEmpty(NEConfig.getId())) {
            URSdk.customize(new URSAPICallback() {
                @Override
                public void onSuccess(URSAPI api, Object result, Object origin) {
                    checkMobileExists(lifecycle, mobile);
                }

                @Override
                public void onError(URSAPI api, int code, int subCode, Object result, Object origin) {
                    checkMobileExists(lifecycle, mobile);
                }
            }).build().requestInitMobApp();
        } else {
            checkMobileExists(lifecycle, mobile);
        }
    }

    /**
     * Registers the number with its password and SMS code through the SDK. A MOBILE_REGISTER
     * success logs in with the MOBILE type, and any other api on success is ignored. On error the
     * SDK sub-code goes to view.updateCountdown.
     */
    public void registerMobile(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, final String mobile,
            String password, String smsCode) {

        URSAPICallback callback = new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI apiEnum, Object result, Object origin) {
                switch (apiEnum) {
                    case MOBILE_REGISTER:
                        loginAccount(lifecycle, LoginType.MOBILE.ordinal(), mobile);
                        break;
                }
            }

            @Override
            public void onError(URSAPI apiEnum, int code, int subCode, Object result, Object origin) {
                view.updateCountdown(subCode);
            }
        };

        MobileRegisterInfo info = new MobileRegisterInfo(mobile, password, smsCode);
        URSdk.customize(callback).build()
                .registerMobileAccount(info);

    }

    /**
     * Verifies the SMS code using LoginOptions of account type MOBILE and logs in on success. A
     * failure calls view.onLoginFailed with the SDK sub-code and the MOBILE ordinal.
     */
    public void verifySmsCode(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, final String mobile,
            final String smsCode) {
        final LoginOptions options = new LoginOptions(LoginOptions.AccountType.MOBILE);
        URSAPICallback callback = new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI api, Object result, Object origin) {
                loginAccount(lifecycle, LoginType.MOBILE.ordinal(), mobile);

            }

            @Override
            public void onError(URSAPI api, int code, int subCode, Object result, Object origin) {
                view.onLoginFailed(subCode, LoginType.MOBILE.ordinal());
            }
        };

        URSdk.customize(callback).build().vertifySmsCode(smsCode, mobile, options);
    }


    /**
     * Sends NEConfig's current id and token and the login type, a LoginType ordinal, to the
     * Repository. A response code of 0 first tells the view of the success and then saves the user
     * entity. Any other code is passed to onLoginFailed, and any stream error reports a fixed code
     * of 10. Callers pass the username only through to the view.
     */
    public void loginAccount(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, final int loginType,
            final String username) {
        repository
                .login(NEConfig.getId(), NEConfig.getToken(), loginType)
                .map(new Function<Response<ApiResponse<UserEntity>>, ApiResponse<UserEntity>>() {
                    @Override
                    public ApiResponse<UserEntity> apply(Response<ApiResponse<UserEntity>> response) throws Exception {
                        // Headers.get returns null when no Set-Cookie header is present, and that
                        // null is handed on unchanged. The session is saved before the body is
                        // examined, so it is stored even when the body carries a failure code.
                        String sessionId = response.headers().get("Set-Cookie");
                        LoginManager.saveSessionFromCookie(sessionId);
                        // Retrofit returns a null body for a non-2xx reply. RxJava 2 rejects a
                        // null from map, so such a reply ends in the error consumer with code 10.
                        return response.body();
                    }
                })
                .compose(lifecycle)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<UserEntity>>() {
                    @Override
                    public void accept(ApiResponse<UserEntity> userEntityApiResponse) throws Exception {
                        if (userEntityApiResponse.code == ApiResponse.SUCCESS) {
                            UserEntity userEntity = userEntityApiResponse.info;
                            view.onLoginSuccess(userEntityApiResponse.info, loginType, username);
                            LoginManager.saveUserEntity(userEntity);
                        } else {
                            view.onLoginFailed(userEntityApiResponse.code, loginType);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onLoginFailed(10, loginType);
                    }
                });

    }

    /**
     * Starts authorization for the given channel and casts the view to Activity as the host. The
     * view must be an Activity or the cast throws ClassCastException. On success the api enum
     * selects the LoginType ordinal, falling back to MOBILE, and the OAuth username is passed to
     * loginAccount.
     */
    public void oauthLogin(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle,
            AuthConfig.AuthChannel channel) {
        URSAPICallback callback = new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI apiEnum, Object result, Object origin) {
                OauthToken oauthToken = (OauthToken) result;
                String token = oauthToken.getToken();
                int loginType = LoginType.MOBILE.ordinal();
                switch (apiEnum) {
                    case AUTH_QQ:
                        loginType = LoginType.QQ.ordinal();
                        QQOauthAccessToken accessTokenQQ = (QQOauthAccessToken) oauthToken.getOauthTokenObject();
                        break;
                    case AUTH_WX:
                        loginType = LoginType.WX.ordinal();
                        WechatAccessToken accessTokenWX = (WechatAccessToken) oauthToken.getOauthTokenObject();
                        break;
                    case AUTH_SINA_WEIBO:
                        loginType = LoginType.WEIBO.ordinal();
                        Oauth2AccessToken oauth2AccessToken = (Oauth2AccessToken) oauthToken.getOauthTokenObject();
                        break;
                }
                loginAccount(lifecycle, loginType, oauthToken.getUsername());
            }

            @Override
            public void onError(URSAPI apiEnum, int code, int subCode, Object result, Object origin) {
                // Uses the same channel-to-type mapping as the success path, so onAuthFailed
                // learns which provider failed. For example, AUTH_WX reports
                // LoginType.WX.ordinal().
                int loginType = LoginType.MOBILE.ordinal();
                switch (apiEnum) {
                    case AUTH_QQ:
                        loginType = LoginType.QQ.ordinal();
                        break;
                    case AUTH_WX:
                        loginType = LoginType.WX.ordinal();
                        break;
                    case AUTH_SINA_WEIBO:
                        loginType = LoginType.WEIBO.ordinal();
                        break;
                }
                view.onAuthFailed(subCode, loginType);
            }
        };

        URSOauth.obtain().authorize((Activity) view, channel, callback);
    }

}
