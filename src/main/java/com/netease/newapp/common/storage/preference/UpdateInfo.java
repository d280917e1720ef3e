/*
 * Persists update-related data in its own preferences file: two long timer values and the
 * newest-version record as JSON. updateNewsVersion either saves a version entity it is given, or,
 * when given null, fetches the common config from the API. On success it calls itself again with
 * the returned version, so that version is saved through the same path.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.tools.json.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateInfo {
    private static SharedPreferences updatePreferences = MyApplication.getContext().getSharedPreferences("UP_DATE_INFO", Context.MODE_PRIVATE);


    public static void setTimerLaterUpdateDefault(long defaultValue) {
        updatePreferences.edit().putLong("timerLaterUpdateDefault", defaultValue).commit();
    }

    public static long getTimerLaterUpdateDefault() {
        // Reads 0 when no value has been stored.
        return updatePreferences.getLong("timerLaterUpdateDefault", 0);
    }

    public static void updateNewsVersion(CommonEntity.NewsVersionEntity versionEntity){
        // The null path is asynchronous and returns before anything is saved. The request runs on
        // the io scheduler, the result is handled on the main thread, and errors are ignored, so
        // the stored version stays as it was.
        if(versionEntity == null) {
            // 无版本信息时向服务器请求配置，成功后再保存
            MyApplication.getInstance().getAppComponent().getApiService().getConfigCommon("no-cache").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> handleVersionResponse(o),
                            throwable -> {});
            
        }
        else{
            String newsVersion = JsonUtils.toJson(versionEntity);
            updatePreferences.edit().putString("NEWS_VERSION_INFO", newsVersion).commit();
        }
    }
    
    private static void handleVersionResponse(ApiResponse<CommonEntity> apiResponse) throws Exception {
        // A successful response with a non-null version is required, so the call below always
        // takes the save branch and never starts another request.
        if (apiResponse.isSuccess() && apiResponse.info.newestVesion != null){
            UpdateInfo.updateNewsVersion(apiResponse.info.newestVesion);
        }
    }
    
    public static CommonEntity.NewsVersionEntity getNewsVersionInfo(){
        String newsVersion = updatePreferences.getString("NEWS_VERSION_INFO", "");
        CommonEntity.NewsVersionEntity result = null;
        if(!TextUtils.isEmpty(newsVersion))
            result = JsonUtils.fromJson(newsVersion, new TypeToken<CommonEntity.NewsVersionEntity>(){});
        // Null when nothing has been stored, or after clearNewsVersionInfo has removed the entry.
        return result;
    }

    public static void clearNewsVersionInfo(){
        updatePreferences.edit().remove("NEWS_VERSION_INFO").commit();
    }

    public static void setTimerDynamicUpdate(long defaultValue) {
        updatePreferences.edit().putLong("timerDynamicUpdate", defaultValue).commit();
    }

    public static long getTimerDynamicUpdate() {
        // Reads 0 when no value has been stored.
        return updatePreferences.getLong("timerDynamicUpdate", 0);
    }
}
