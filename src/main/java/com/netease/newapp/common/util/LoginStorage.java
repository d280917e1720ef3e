/*
 * Stores the login session string and the current user as JSON in a private shared preferences
 * file that is opened once, when the class is first used.
 */
package com.netease.newapp.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.json.JsonUtils;

public class LoginStorage {
    private static SharedPreferences preferences;
    static {
        // Runs at class load, so the application context must already be available before any
        // method here is called.
        preferences  = MyApplication.getAppContext().getSharedPreferences("login_name",Context.MODE_PRIVATE);
    }

    public static void saveSession(String session) {
        preferences.edit().putString("session",session).commit();
    }

    public static String getSession() {
        if (preferences != null) {
            // A missing session reads as an empty string.
            return preferences.getString("session", "");
        }
        return "";
    }
    public static UserEntity getUserInfo(){
        String value = null;
        if (preferences != null) {
            value = preferences.getString("user_info", null);
        }
        UserEntity userEntity = null;
        // Returns null when no user info is stored.
        if(!TextUtils.isEmpty(value)){
            userEntity = JsonUtils.fromJson(value,new TypeToken<UserEntity>(){});
        }

        return  userEntity;
    }

    public static void saveUserInfo(UserEntity entity){
        // Passing null clears the stored user; commit writes synchronously before returning.
        if(entity != null ) {
            preferences.edit().putString("user_info", JsonUtils.toJson(entity)).commit();
        }else{
            preferences.edit().remove("user_info").commit();
        }
    }

}
