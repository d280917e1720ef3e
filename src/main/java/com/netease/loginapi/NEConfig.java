package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.loginapi.expose.vo.LoginOptions;

public final class NEConfig {
    public static final boolean SDK_DEBUG = false;

    private static final String PREFS_NAME = "urs_config";
    private static final String KEY_ID = "id";
    private static final String KEY_KEY = "key";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SSN = "ssn";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_FLAG_PASS = "flag_pass";
    private static final String KEY_INIT_FLAGS = "init_flags";

    private static final int INIT_OLD = 1;
    private static final int INIT_NEW = 2;

    private NEConfig() {
    }

    private static SharedPreferences prefs() {
        Context context = URSdk.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(key, null);
    }

    private static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean https() {
        return true;
    }

    public static String getId() {
        return getString(KEY_ID);
    }

    public static void setId(String id) {
        putString(KEY_ID, id);
    }

    public static String getKey() {
        return getString(KEY_KEY);
    }

    public static void setKey(String key) {
        putString(KEY_KEY, key);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    public static void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public static String getUserName() {
        return getString(KEY_USERNAME);
    }

    public static void setUserName(String userName) {
        putString(KEY_USERNAME, userName);
    }

    public static void setSSN(String ssn) {
        putString(KEY_SSN, ssn);
    }

    public static void setFlagPass(String flagPass) {
        putString(KEY_FLAG_PASS, flagPass);
    }

    public static LoginOptions.AccountType getAccountType() {
        String type = getString(KEY_ACCOUNT_TYPE);
        if (type != null) {
            try {
                return LoginOptions.AccountType.valueOf(type);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    public static void setAccountType(LoginOptions.AccountType accountType) {
        putString(KEY_ACCOUNT_TYPE, accountType == null ? null : accountType.name());
    }

    public static void clearLoginData() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(KEY_TOKEN).remove(KEY_USERNAME).remove(KEY_SSN)
                    .remove(KEY_ACCOUNT_TYPE).remove(KEY_FLAG_PASS).apply();
        }
    }

    public static boolean checkIfInit(int flag) {
        SharedPreferences sp = prefs();
        return sp != null && (sp.getInt(KEY_INIT_FLAGS, 0) & flag) != 0;
    }

    public static void oldInitDone() {
        addInitFlag(INIT_OLD);
    }

    public static void newInitDone() {
        addInitFlag(INIT_NEW);
    }

    private static void addInitFlag(int flag) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_INIT_FLAGS, sp.getInt(KEY_INIT_FLAGS, 0) | flag).apply();
        }
    }
}
