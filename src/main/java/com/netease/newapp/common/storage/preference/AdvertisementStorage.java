/*
 * Saves a list of start-screen entries as a single JSON string under one key in a private
 * preference file. saveAdvertisements replaces the whole list and writes it synchronously with
 * commit(), returning whether the write succeeded. getAdvertisements parses the list back and
 * returns an empty list when nothing is stored or when parsing yields null.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.entity.start.StartInfoEntity;
import com.netease.newapp.tools.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementStorage {
    /**
     * Initialized when the class is loaded, so the application context must already exist the
     * first time any method here is called.
     */
    private static SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("IMAGE_URLS_PREFERENCE", Context.MODE_PRIVATE);

    public static boolean saveAdvertisements(List<StartInfoEntity> advertisements) {
        String json = JsonUtils.toJson(advertisements);
        return prefs.edit().putString("Advertisement_infos", json).commit();
    }

    public static List<StartInfoEntity> getAdvertisements() {
        String json = prefs.getString("Advertisement_infos", "");
        List<StartInfoEntity> details = null;
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<List<StartInfoEntity>>() {
            });
        }
        return details != null ? details : new ArrayList<StartInfoEntity>();
    }
}
