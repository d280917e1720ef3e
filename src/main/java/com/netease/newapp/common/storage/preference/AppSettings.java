/*
 * Stores app-wide user settings and login state as key/value pairs in one private
 * SharedPreferences file that is opened once, when the class loads. Each setting is a static
 * setter/getter pair on a fixed string key. Setters write through commit(), so the value is on
 * disk by the time the call returns. Getters read the value back with a per-key default: the
 * Wi-Fi-only and day/night flags default to false, and the other flags default to true. The token
 * and mobile-login entries can also be removed, which makes their getters fall back to their
 * defaults again.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.newapp.common.MyApplication;

// app 设置
public class AppSettings {
    /**
     * Opened in the static initializer, so the application context must already be available the
     * first time any method of this class runs; every method here shares this one instance.
     */
    private static SharedPreferences settingPreferences = MyApplication.getContext().getSharedPreferences("SETTING_PREFERENCE", Context.MODE_PRIVATE);

    /**
     * 仅Wifi下下载图片及播放
     */
    public static void setDownloadImgAndPlayOnlyWifi(boolean isOnlyDownloadImgAndPlayOnWifi) {
        // commit() writes synchronously on the calling thread; its success flag is discarded here
        // and in the other void setters.
        settingPreferences.edit().putBoolean("DOWNLOAD_IMG_AND_PLAY_ONLY_WIFI", isOnlyDownloadImgAndPlayOnWifi).commit();
    }

    public static boolean isDownloadImgAndPlayOnlyWifi() {
        // Defaults to false, so images and playback are not limited to Wi-Fi until the user turns
        // this on.
        return settingPreferences.getBoolean("DOWNLOAD_IMG_AND_PLAY_ONLY_WIFI", false);
    }

    public static boolean isDayNightMode() {
        return getBooleanByKey("KEY_DAY_NIGHT_MODE");
    }


    /**
     * Reads the same KEY_DAY_NIGHT_MODE entry as isDayNightMode, so the two getters always return
     * the same value.
     */
    public static boolean isNightMode() {
        return isDayNightMode();
    }

    public static void setDayNightMode(boolean dayNightMode) {
        putBooleanByKey("KEY_DAY_NIGHT_MODE", dayNightMode);
    }

    /**
     * Shared reader for flags written through putBooleanByKey; a key that was never written reads
     * as false.
     */
    private static boolean getBooleanByKey(String key) {
        return settingPreferences.getBoolean(key, false);
    }

    private static void putBooleanByKey(String key, boolean value) {
        settingPreferences.edit().putBoolean(key, value).commit();
    }

    //设置-允许赞赏-允许复制
    public static void setAllowCopyAppreciate(boolean isAllow) {
        settingPreferences.edit().putBoolean("ALLOW_COPY_APPRECIATE", isAllow).commit();
    }

    public static boolean isAllowCopyAppreciate() {
        // Defaults to true, as do the remaining toggles below, so a fresh install starts with
        // these permissions, displays and pushes enabled until the user switches them off.
        return settingPreferences.getBoolean("ALLOW_COPY_APPRECIATE", true);
    }

    //设置-允许赞赏-允许评论
    public static void setAllowCommentAppreciate(boolean isAllow) {
        settingPreferences.edit().putBoolean("ALLOW_COMMENT_APPRECIATE", isAllow).commit();
    }

    public static boolean isAllowCommentAppreciate() {
        return settingPreferences.getBoolean("ALLOW_COMMENT_APPRECIATE", true);
    }

    //设置-是否允许显示游记
    public static void setShowTravelNotes(boolean isAllow) {
        settingPreferences.edit().putBoolean("SHOW_TRAVELNOTES", isAllow).commit();
    }

    public static boolean isShowTravelNotes() {
        return settingPreferences.getBoolean("SHOW_TRAVELNOTES", true);
    }

    //设置-是否允许显示赞赏
    public static void setShowAppreciate(boolean isAllow) {
        settingPreferences.edit().putBoolean("SHOW_APPRECIATE", isAllow).commit();
    }

    public static boolean isShowAppreciate() {
        return settingPreferences.getBoolean("SHOW_APPRECIATE", true);
    }

    //设置-是否允许显示评论
    public static void setShowComment(boolean isAllow) {
        settingPreferences.edit().putBoolean("SHOW_COMMENT", isAllow).commit();
    }

    public static boolean isShowComment() {
        return settingPreferences.getBoolean("SHOW_COMMENT", true);
    }

    //设置-是否允许显示收藏
    public static void setShowCollect(boolean isAllow) {
        settingPreferences.edit().putBoolean("SHOW_COLLECT", isAllow).commit();
    }

    public static boolean isShowCollect() {
        return settingPreferences.getBoolean("SHOW_COLLECT", true);
    }

    //设置-是否允许显示访问历史
    public static void setShowHistory(boolean isAllow) {
        settingPreferences.edit().putBoolean("SHOW_HISTORY", isAllow).commit();
    }

    public static boolean isShowHistory() {
        return settingPreferences.getBoolean("SHOW_HISTORY", true);
    }

    //设置-是否接收推送
    public static void setPushMessage(boolean isAllow) {
        settingPreferences.edit().putBoolean("PUSH_MESSAGE", isAllow).commit();
    }

    public static boolean isPushMessage() {
        // Each push category has its own key, so turning this one off does not change the user,
        // game, Nim or system push flags.
        return settingPreferences.getBoolean("PUSH_MESSAGE", true);
    }

    //设置-是否接收关注用户推送
    public static void setPushAttentionUser(boolean isAllow) {
        settingPreferences.edit().putBoolean("PUSH_ATTENTION_USER", isAllow).commit();
    }

    public static boolean isPushAttentionUser() {
        return settingPreferences.getBoolean("PUSH_ATTENTION_USER", true);
    }

    //设置-是否接收关注游戏推送
    public static void setPushAttentionGame(boolean isAllow) {
        settingPreferences.edit().putBoolean("PUSH_ATTENTION_GAME", isAllow).commit();
    }

    public static boolean isPushAttentionGame() {
        return settingPreferences.getBoolean("PUSH_ATTENTION_GAME", true);
    }

    //设置-是否接收Nim消息推送
    public static void setPushNimMessage(boolean isAllow) {
        settingPreferences.edit().putBoolean("PUSH_NIM_MESSAGE", isAllow).commit();
    }

    public static boolean isPushNimMessage() {
        return settingPreferences.getBoolean("PUSH_NIM_MESSAGE", true);
    }
    
    //设置-是否接收系统推送
    public static void setPushSystem(boolean push) {
        settingPreferences.edit().putBoolean("PUSH_SYSTEM", push).commit();
    }

    public static boolean isPushSystem() {
        return settingPreferences.getBoolean("PUSH_SYSTEM", true);
    }

    //设置-是否允许Nim消息
    public static void setAllowNimMessage(boolean isAllow) {
        settingPreferences.edit().putBoolean("ALLOW_NIM_MESSAGE", isAllow).commit();
    }

    public static boolean isAllowNimMessage() {
        return settingPreferences.getBoolean("ALLOW_NIM_MESSAGE", true);
    }

    //  ------------------- 登录统一处理 -----------------------

    public static void setUrsToken(String ursToken) {
        settingPreferences.edit().putString("URS_TOKEN", ursToken).commit();
    }

    public static String getUrsToken() {
        // Yields an empty string when no token has been stored, or after clearUrsToken has removed
        // it.
        return settingPreferences.getString("URS_TOKEN", "");
    }

    public static void clearUrsToken() {
        // Removing the key, rather than writing a value, makes getUrsToken fall back to its
        // default again.
        settingPreferences.edit().remove("URS_TOKEN").commit();
    }

    public static void setMobileLogin(boolean isMobileLogin) {
        // isMobileLogin and clearMobileLogin use this same key string, so it must change in all
        // three places together or they will address different entries.
        settingPreferences.edit().putBoolean("MOBLIE_LOGIN", isMobileLogin).commit();
    }

    public static boolean isMobileLogin() {
        // Defaults to true, including after clearMobileLogin has removed the entry.
        return settingPreferences.getBoolean("MOBLIE_LOGIN", true);
    }

    public static void clearMobileLogin() {
        settingPreferences.edit().remove("MOBLIE_LOGIN").commit();
    }

    public static boolean setFirstStartGameDetail(boolean showIntroduce) {
        // Unlike the other setters, this one returns commit()'s result, which is true only when
        // the value was written to storage.
        return settingPreferences.edit().putBoolean("first_start_game_detail", showIntroduce).commit();
    }

    public static boolean isFirstStartGameDetail() {
        // Stays true until something stores false, so a caller can treat the first visit
        // differently from later ones.
        return settingPreferences.getBoolean("first_start_game_detail", true);
    }
}
