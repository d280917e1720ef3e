/*
 * Holds the credentials handed to login: an account, a token and an optional app key, with no
 * setters after construction. The account is lowercased only in the public constructors. The
 * Parcel constructor and writeToParcel must use the same field order so that a parcel round trip
 * restores each field.
 */
package com.netease.nimlib.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 登录信息，包含账号与Token，往往是应用程序自身的账号体系与Token体系的。
 */
public class LoginInfo implements Parcelable, Serializable {

    /**
     * 账号
     */
    private String account;

    /**
     * 登录令牌
     */
    private String token;

    /**
     * 应用 key，可选项
     */
    private String appKey;

    /**
     * 生成一个登录信息实例。
     *
     * @param account 你的应用账户服务器中的用户帐号，会转为小写
     * @param token   你的应用账户服务器中的用户Token
     */
    public LoginInfo(String account, String token) {
        // A null account stays null here instead of throwing, and "Alice" is stored as "alice".
        this.account = account == null ? null : account.toLowerCase();
        this.token = token;
    }

    /**
     * 生成一个登录信息实例。
     *
     * @param account 你的应用账户服务器中的用户帐号，会转为小写
     * @param token   你的应用账户服务器中的用户Token
     * @param appKey  应用 key
     */
    public LoginInfo(String account, String token, String appKey) {
        // Delegates first, so the account is lowercased the same way before appKey is set.
        this(account, token);
        this.appKey = appKey;
    }

    /**
     * 获取账号信息
     *
     * @return 账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 获取应用使用的AppKey
     *
     * @return appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取账号Token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * 验证登录信息是否有效，即账号与Token都不为空
     *
     * @return true表示有效，false表示无效
     */
    public boolean valid() {
        // TextUtils.isEmpty treats both null and "" as empty, so LoginInfo("a", "") is not valid.
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    // ------------------------ Parcelable接口实现 ------------------------

    protected LoginInfo(Parcel in) {
        // Reads account, token, appKey in the same order writeToParcel writes them, and swapping
        // any two lines would swap those fields. Values are taken as written, with no lowercasing.
        account = in.readString();
        token = in.readString();
        appKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(token);
        dest.writeString(appKey);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public final LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public final LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
