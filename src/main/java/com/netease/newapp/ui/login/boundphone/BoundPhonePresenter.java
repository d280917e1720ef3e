/*
 * Runs the phone-binding network flow for BoundPhoneActivity. checkPhone asks the repository about
 * a number and maps the response code to one of the view's layouts. registerMobile and
 * verifySmsCode call the URS SDK with the SMS code and, on success, both continue into bindPhone.
 * bindPhone registers the user on the app server, saves the session cookie and reports login
 * success or failure back to the view.
 */
package com.netease.newapp.ui.login.boundphone;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.MobileRegisterInfo;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import retrofit2.Response;

public class BoundPhonePresenter {

    BoundPhoneContract.View2 view;
    Repository repository;

    @Inject
    public BoundPhonePresenter(BoundPhoneContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Registers a new mobile account from phone, SMS code and password. Only success leads to the
     * bind step, and the SDK's error code is passed to the view unchanged.
     */
    public void registerMobile(
            final LifecycleTransformer lifecycle,
            final String phone,
            String password,
            final int loginType,
            final String loginUsername,
            String code) {


        URSdk
                .customize(new URSAPICallback() {

                    @Override
                    public void onSuccess(URSAPI event, Object result, Object user) {
                        bindPhone(lifecycle, phone, loginType, loginUsername);
                    }

                    @Override
                    public void onError(URSAPI event, int product, int code, Object msg, Object user) {
                        view.onRegisterError(code, loginType);
                    }
                })
                .build()
                .registerMobileAccount(new MobileRegisterInfo(phone, password, code));
    }

    /**
     * 验证码登陆
     */
    public void verifySmsCode(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, final String phone, final int loginType, final String loginUsername, String code) {
        {
            // Verifies the SMS code as a MOBILE login. Success continues into bindPhone with the
            // same phone, login type and username.
            LoginOptions options = new LoginOptions(LoginOptions.AccountType.MOBILE);
            URSdk
                    .customize(new URSAPICallback() {

                        @Override
                        public void onSuccess(URSAPI event, Object result, Object user) {
                            bindPhone(lifecycle, phone, loginType, loginUsername);
                        }

                        @Override
                        public void onError(URSAPI event, int productId, int code, Object msg, Object user) {
                            view.onVerifyCodeError(code, loginType);
                        }
                    })
                    .build()
                    .vertifySmsCode(code, phone, options);
        }
    }


    /**
     * 绑定请求
     */
    public void bindPhone(final LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, String phone, final int loginType, final String loginUsername) {

        // Sends the phone, the starting login type and username, and NEConfig's id and token to
        // the repository. Inside map, the Set-Cookie header is stored as the session before the
        // body is returned. A null body makes the map step fail, and that failure lands in the
        // error consumer. Both a non-success response and an error report code 10 to onBindError.
        repository
                .bindPhone(phone, loginType, loginUsername, NEConfig.getId(), NEConfig.getToken())
                .map(new Function<Response<ApiResponse<UserEntity>>, ApiResponse<UserEntity>>() {

                    @Override
                    public ApiResponse<UserEntity> apply(Response<ApiResponse<UserEntity>> o) throws Exception {

                        return toApiResponse(o);
                    }

                    public ApiResponse<UserEntity> toApiResponse(Response<ApiResponse<UserEntity>> response) throws Exception {


                        LoginManager.saveSessionFromCookie(response.headers().get("Set-Cookie"));

                        return response.body();
                    }
                })
                .compose(lifecycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        apiResponse -> {
                            if (apiResponse.isSuccess()) {
                                // The info payload is cast to UserEntity and passed to
                                // onLoginSuccess.
                                view.onLoginSuccess((UserEntity) apiResponse.info);
                            } else {
                                view.onBindError(10, loginType);
                            }
                        },
                        error -> view.onBindError(10, loginType)
                )
        ;
    }

    /**
     * 检查手机号，跳转后续操作
     */
    public void checkPhone(LifecycleTransformer lifecycle, final String phone, int loginType) {
        // The result code selects the layout: 601 shows password mode, 604 shows the registered
        // notice, 602 or 603 shows SMS-code mode, and anything else or a request error returns to
        // idle.
        repository.
                checkBindPhoneState(phone, loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse apiResponse) throws Exception {
                                   handleCheckResult(apiResponse);
                               }

                               public void handleCheckResult(ApiResponse apiResponse) throws Exception {
                                   if (601 == apiResponse.code) {
                                       view.showPasswordMode();
                                   } else if (604 == apiResponse.code) {
                                       // Passes the last four characters, so an 11-digit number
                                       // yields its final four digits. The activity sends a check
                                       // only for text that passed its own check.
                                       view.showPhoneRegistered(phone.substring(phone.length() - 4, phone.length()));
                                   } else if (602 == apiResponse.code

                                           || 603 == apiResponse.code

                                   ) {
                                       view.showSmsCodeMode();
                                   } else {
                                       view.showLoading(false);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            public void handleError(Throwable throwable) throws Exception {
                                view.showLoading(false);
                            }
                        }
                )
        ;
    }
}
