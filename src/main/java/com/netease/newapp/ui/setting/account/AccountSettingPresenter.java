/*
 * Exchanges a QQ, Weibo or WeChat OAuth token with the repository and reports the resulting
 * account name to the injected view's bind callbacks. It also opens a web page through a URS web
 * ticket. authorize starts the OAuth flow on the view. Its success callback picks one of the
 * three login methods by the URS API that answered, passing on the provider's token object and the
 * matching LoginType ordinal. Each login method sends the token to the repository, delivers the
 * response on the Android main thread and ties the request to the caller's lifecycle transformer.
 * getWebTicket is a separate path that asks the URS SDK for a ticket and hands its recommended URL
 * to the view.
 */
package com.netease.newapp.ui.setting.account;

import android.app.Activity;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.WebTicket;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.tokenother.QQUserEntity;
import com.netease.newapp.common.entity.tokenother.WbUserEntity;
import com.netease.newapp.common.entity.tokenother.WxUserEntity;
import com.netease.newapp.ui.login.LoginType;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import retrofit2.Response;

public class AccountSettingPresenter {
  /**
   * Both fields are set once by the injected constructor; view is also used as the Activity that
   * hosts the OAuth screen.
   */
  Repository repository;
  AccountContract.View2 view;

  @Inject
  public AccountSettingPresenter(AccountContract.View2 view, Repository repository) {
    this.view = view;
    this.repository = repository;
  }

  /**
   * The view must be an Activity, because it is cast to one here; a view of any other type makes
   * this throw ClassCastException. lifecycle is passed unchanged to whichever fetch method the
   * result selects.
   */
  public void authorize(final LifecycleTransformer lifecycle, AuthConfig.AuthChannel authChannel) {
    URSOauth.obtain().authorize((Activity) view, authChannel, new URSAPICallback() {
      @Override
      public void onSuccess(URSAPI ursapi, Object o, Object o2) {
        // The first success argument is cast to OauthToken, and the provider-specific object
        // inside it is cast per channel below. A result whose API is none of the three cases
        // reaches no fetch method.
        OauthToken token = (OauthToken) o;
        String accessToken = token.getToken();
        switch (ursapi) {
          case AUTH_QQ:
            QQOauthAccessToken qqToken = (QQOauthAccessToken) token.getOauthTokenObject();
            fetchQQUser(qqToken, LoginType.QQ.ordinal(), lifecycle);
            break;
          case AUTH_SINA_WEIBO:
            Oauth2AccessToken wbToken = (Oauth2AccessToken) token.getOauthTokenObject();
            fetchWeiboUser(wbToken, LoginType.WEIBO.ordinal(), lifecycle);
            break;
          case AUTH_WX:
            WechatAccessToken wxToken = (WechatAccessToken) token.getOauthTokenObject();
            fetchWechatUser(wxToken, LoginType.WX.ordinal(), lifecycle);
            break;
        }
      }

      @Override
      public void onError(URSAPI ursapi, int i, int i1, Object o, Object o1) {
        // Only the second integer code reaches the view; the API, the first code and both objects
        // are dropped.
        view.onBindFailed(i1);
      }
    });
  }

  /**
   * Sends the QQ access token, the literal app id string and the openId to the repository. On a
   * successful HTTP response, the body's nickname and the given loginType go to onBindSuccess; an
   * unsuccessful response produces no view call.
   */
  public void fetchQQUser(QQOauthAccessToken qqToken, final int loginType, LifecycleTransformer lifecycle) {
    repository.loginWithQQ(qqToken.accessToken, "YOUR_QQ_APP_ID", qqToken.openId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(lifecycle)
        .subscribe(new Consumer<Response<QQUserEntity>>() {
          @Override
          public void accept(Response<QQUserEntity> response) throws Exception {
            // isSuccessful is true only for 2xx codes, and body() is dereferenced only after this
            // check passes.
            if (response.isSuccessful()) {
              view.onBindSuccess(response.body().nickname, loginType);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

          }
        });
  }

  /**
   * Same flow as fetchQQUser, but it sends the Weibo token and uid, and the view receives
   * screen_name instead of nickname.
   */
  public void fetchWeiboUser(Oauth2AccessToken wbToken, final int loginType, LifecycleTransformer lifecycle) {
    repository.loginWithWeibo(wbToken.getToken(), wbToken.getUid())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(lifecycle)
        .subscribe(new Consumer<Response<WbUserEntity>>() {
          @Override
          public void accept(Response<WbUserEntity> response) throws Exception {
            if (response.isSuccessful()) {
              view.onBindSuccess(response.body().screen_name, loginType);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
          }
        });
  }

  /**
   * Same flow as fetchQQUser with the WeChat access token and openId; no app id is sent for this
   * provider.
   */
  public void fetchWechatUser(WechatAccessToken wxToken, final int loginType, LifecycleTransformer lifecycle) {
    repository.loginWithWechat(wxToken.accessToken, wxToken.openId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(lifecycle)
        .subscribe(new Consumer<Response<WxUserEntity>>() {
          @Override
          public void accept(Response<WxUserEntity> response) throws Exception {
            if (response.isSuccessful()) {
              view.onBindSuccess(response.body().nickname, loginType);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

          }
        });
  }

  /**
   * Requests a web ticket for regName aimed at targetURL. The result arrives asynchronously in the
   * callback, not as a return value.
   */
  public void getWebTicket(final String regName, String targetURL) {
    URSdk.customize(new URSAPICallback() {
      @Override
      public void onSuccess(URSAPI ursapi, Object result, Object o2) {
        // Only AQUIRE_WEB_TICKET results are handled; their result object is cast to WebTicket,
        // and its recommended URL is what the view opens.
        switch (ursapi) {
          case AQUIRE_WEB_TICKET:
            WebTicket webTicket = (WebTicket) result;
            view.showWebPage(webTicket.getRecommendUrl());
            break;
        }
      }

      @Override
      public void onError(URSAPI ursapi, int i0, int i1, Object o, Object o1) {
        view.showWebPage(regName);
      }
    }).build().aquireWebTicket(regName, "", "", targetURL);
  }

}
