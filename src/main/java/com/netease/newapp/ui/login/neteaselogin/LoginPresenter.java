/*
 * Performs a two-step login. login sends the credentials to URSdk, and on success fetchUserEntity
 * asks the repository for a user record using the id and token read from NEConfig. The fetch saves
 * a session from the response cookie and then reports success or failure to the view on the main
 * thread. Any URS error or failed fetch ends in showLoginError.
 */
package com.netease.newapp.ui.login.neteaselogin;

import android.util.Log;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class LoginPresenter {

    LoginContract.LoginView view;
    Repository repository;

    @Inject
    public LoginPresenter(LoginContract.LoginView view, Repository repository){
        this.view = view;
        this.repository = repository;
    }

    /**
     * The lifecycle transformer is used only later, in fetchUserEntity, where it ties the fetch to
     * the screen's lifecycle.
     */
    public void login(LifecycleTransformer<ApiResponse<UserEntity>> lifecycle, final String username, final String password){
        URSAPICallback callback = new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI api, Object result, Object obj) {
                fetchUserEntity(lifecycle);
            }

            @Override
            public void onError(URSAPI api, int serviceID, int mode, Object result, Object obj) {
                Log.e("URSdk", "onError: " + api + " : " + serviceID + " : " + mode + "　：　" + result + ":" + obj);

                Log.e("URSdk", "id: " + NEConfig.getId());
                // The URS mode value is passed on as the error code, which the activity turns into
                // a toast.
                view.showLoginError(mode);
            }
        };

        URSdk ursSdk = URSdk.customize(callback).build();
        ursSdk.requestURSLogin(username, password);
    }

    private void fetchUserEntity(LifecycleTransformer<ApiResponse<UserEntity>> lifecycle) {
        repository.login(NEConfig.getId(), NEConfig.getToken(), LoginType.NETEASE.ordinal()).map(
                response -> {
                    // The cookie is saved inside map, before the body reaches the subscriber.
                    String cookieString = response.headers().get("Set-Cookie");
                    LoginManager.saveSessionFromCookie(cookieString);
                    return response.body();
                })
        .compose(lifecycle)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                result -> {
                    // Code 0 means success; the view is told before the user entity is saved, and
                    // any other code goes to showLoginError.
                    if(result.code == ApiResponse.SUCCESS){
                        view.showLoginSuccess(result.info, result.info.username3);
                        LoginManager.saveUserEntity(result.info);
                    }else{
                        view.showLoginError(result.code);
                    }
                },
                error -> view.showLoginError(10)
        );
    }
}
