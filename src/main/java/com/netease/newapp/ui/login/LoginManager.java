/*
 * Static front for the signed-in state. The session token and user record live in LoginStorage,
 * and chat connection state comes from NIMClient. isLogin and checkLogin count a user as logged in
 * only when the stored record has a nickname and a phone number and a non-empty token is stored.
 * onLoginSuccess sends a new login to phone binding or nickname setup until that record is
 * complete, and only then announces it. Login and logout share one local broadcast action,
 * carrying true or false.
 */
package com.netease.newapp.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.analytics.StatisticsTracker;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.network.retrofit.ApiClient;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.thread.HandlerUtils;
import com.netease.newapp.ui.login.addhead.AddHeadActivity;
import com.netease.newapp.ui.login.boundphone.BoundPhoneActivity;
import com.netease.newapp.ui.login.register.RegisterLoginActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.oauth.URSOauth;

public class LoginManager {
    /**
     * Reflects only the chat SDK connection; it says nothing about the stored token or user
     * record.
     */
    public static boolean isLoggedIn() {
        StatusCode status = NIMClient.getStatus();
        return status == StatusCode.LOGINED;
    }

    public static boolean isAccountLoaded() { return isLoggedIn(); }

    /**
     * isLogin and checkLogin delegate to the profile checks below, not to the chat status used by
     * isAccountLoaded.
     */
    public static boolean isLogin() { return isUserInfoComplete(); }

    public static boolean checkLogin() { return checkLoginOrRedirect(); }

    /**
     * Has a side effect: a missing record, nickname or phone number wipes the stored token before
     * false is returned, so later getToken calls return empty until a token is saved again.
     */
    public static boolean isUserInfoComplete() {
        UserEntity user = getUserEntity();
        if (user == null || TextUtils.isEmpty(user.nickname) || TextUtils.isEmpty(user.phonenum)) {
            setToken("");
            return false;
        }

        String token = getToken();
        return !TextUtils.isEmpty(token);
    }

    public static boolean checkLoginOrRedirect() {
        if (isUserInfoComplete()) {
            return true;
        }

        // The redirect is posted through HandlerUtils under the tag "LOGIN" rather than started
        // inline. The caller gets false at once, without waiting for the screen.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                startRegisterLogin();
            }
        }, "LOGIN");

        return false;
    }

    public static void setToken(String token) {
        LoginStorage.saveSession(token);
    }

    public static String getToken() {
        return LoginStorage.getSession();
    }

    public static UserEntity getUserEntity() {
        return LoginStorage.getUserInfo();
    }

    public static void saveUserEntity(UserEntity userEntity) {
        LoginStorage.saveUserInfo(userEntity);
    }

    public static void updateHeadPic(String headPicUrl) {
        UserEntity userEntity = getUserEntity();
        if (userEntity != null) {
            userEntity.headpicUrl = headPicUrl;
            saveUserEntity(userEntity);
        }
    }

    public static void clearUserData() {
        setToken("");
        saveUserEntity(null);
    }

    //退出登录
    public static void logout() {
        // Order: the chat session is dropped first. Then the local token and profile are cleared
        // before listeners hear the logout. After that the network client, SDK sessions and saved
        // URS flags are reset.
        NimChat.logout();

        setToken("");
        saveUserEntity(null);
        sendLogoutBroadcast();

        ApiClient.getInstance().reset();
        //退出
        URSdk.customize(null).build().requestLogout();
        URSOauth.obtain().logout();
        AppSettings.clearUrsToken();
        AppSettings.clearMobileLogin();

        StatisticsTracker.getInstance().onLogout();
    }

    private static void startRegisterLogin() {
        Intent intent = new Intent();
        intent.setClass(MyApplication.getContext(), RegisterLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        MyApplication.getContext().startActivity(intent);

    }

    public static void sendLoginBroadcast() {
        Intent it = new Intent();
        it.setAction("com.neatese.newapp.ACTION_LOGIN");
        LocalBroadcastHelper.sendLocalBroadcast("com.neatese.newapp.ACTION_LOGIN", true);
    }

    public static void sendLogoutBroadcast() {
        Intent it = new Intent();
        it.setAction("com.neatese.newapp.ACTION_LOGIN");
        LocalBroadcastHelper.sendLocalBroadcast("com.neatese.newapp.ACTION_LOGIN", false);
    }

    /**
     * Routing works in this order. A missing phone number opens BoundPhoneActivity with the login
     * type and URS token; otherwise a missing nickname opens AddHeadActivity. Only a complete
     * profile is announced and logged into chat. In each non-null case the user id goes to
     * statistics and the calling activity finishes; a null entity does nothing.
     */
    public static void onLoginSuccess(Activity activity, UserEntity userEntity, int loginType, String ursToken) {
        if (userEntity != null) {
            if (TextUtils.isEmpty(userEntity.phonenum)) {
                BoundPhoneActivity.start(activity, loginType, ursToken);
            } else if (TextUtils.isEmpty(userEntity.nickname)) {
                AddHeadActivity.start(activity);
            } else {
                sendLoginBroadcast();
                NimChat.login(userEntity.accid, userEntity.accidToken);
                // loginType is a LoginType ordinal, so this relies on the enum order. Only a
                // mobile login keeps the SDK token and sets the mobile flag.
                if (loginType == LoginType.MOBILE.ordinal()) {
                    AppSettings.setUrsToken(NEConfig.getToken());
                    AppSettings.setMobileLogin(true);
                } else {
                    AppSettings.setMobileLogin(false);
                }
            }
            StatisticsTracker.getInstance().setUserId(userEntity.upUserId + "");
            activity.finish();
        }
    }

    public static void showLogoutDialog(final Activity activity) {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder(activity)
                .setMessage(R.string.sure_to_logout)
                .setLeftButton(R.string.confirm, new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        // logout runs before the activity that showed the dialog finishes. The
                        // cancel button has no listener here.
                        logout();
                        activity.finish();
                    }
                })
                .setRightButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Takes the first part between semicolons that contains userSessionId and stores what follows
     * its first equals sign. Example: "a=1; userSessionId=abc; b=2" stores "abc". A matching part
     * with no equals sign ends the search without saving anything.
     */
    public static void saveSessionFromCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            String[] cookies = cookie.split(";");
            for (String c : cookies) {
                if (!TextUtils.isEmpty(c) && c.contains("userSessionId")) {
                    String[] cs = c.split("=");
                    if (cs.length >= 2) {
                        LoginStorage.saveSession(cs[1]);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Both identity checks first require a complete profile and a token. They return false for a
     * user connected to chat whose profile is unfinished.
     */
    public static boolean isCurrentUser(long userId) {
        if (isUserInfoComplete()) {
            UserEntity userEntity = LoginManager.getUserEntity();
            if (userEntity != null && userEntity.upUserId == userId) {
                return true;
            }
        }

        return false;
    }

    public static boolean isCurrentAccid(String accid) {
        if (LoginManager.isUserInfoComplete()) {
            UserEntity userEntity = LoginManager.getUserEntity();
            if (userEntity != null && !TextUtils.isEmpty(userEntity.accid) && userEntity.accid.equals(accid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns Chinese display names chosen by comparing ordinals. Any value outside the five types
     * gives "Other".
     */
    public static String getLoginTypeName(int loginType) {
        if (loginType == LoginType.MOBILE.ordinal()) {
            return "手机号";
        } else if (loginType == LoginType.NETEASE.ordinal()) {
            return "网易邮箱";
        } else if (loginType == LoginType.WX.ordinal()) {
            return "微信";
        } else if (loginType == LoginType.WEIBO.ordinal()) {
            return "微博";
        } else if (loginType == LoginType.QQ.ordinal()) {
            return "QQ";
        } else {
            return "Other";
        }
    }
}
