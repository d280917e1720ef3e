/*
 * Keeps one draft per game id in its own preference file, stored as JSON under the id written as a
 * decimal string. save() deletes the draft when given a null entity. load() returns null when no
 * draft exists. loadAll() parses every entry in the file.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.entity.appreciate.AppreciateEntity;
import com.netease.newapp.tools.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppreciateStorage {

    private static SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("APPRECIATE_DRAFT", Context.MODE_PRIVATE);

    /**
     * The key is the id as text, so gameId 42 is stored under "42". commit() writes synchronously
     * and returns whether it succeeded.
     */
    public static boolean save(int gameId, AppreciateEntity entity) {
        if (entity == null) {
            return prefs.edit().remove(String.valueOf(gameId)).commit();
        }
        return prefs.edit().putString(String.valueOf(gameId), JsonUtils.toJson(entity, new TypeToken<AppreciateEntity>() {
        })).commit();
    }

    public static AppreciateEntity load(int gameId) {
        String json = prefs.getString(String.valueOf(gameId), null);
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, new TypeToken<AppreciateEntity>() {
            });
        }
        return null;
    }

    public static List<AppreciateEntity> loadAll() {
        List<AppreciateEntity> list = new ArrayList<>();
        // Reads every key in the file, so it assumes the file holds only drafts written by save().
        // Entries that parse to null are skipped, and the result follows the map's key order, not
        // the order in which drafts were saved.
        Map<String, ?> all = prefs.getAll();
        if (all != null) {
            for (String key : all.keySet()) {
                AppreciateEntity entity = JsonUtils.fromJson(prefs.getString(key, null), new TypeToken<AppreciateEntity>() {
                });
                if (entity != null) {
                    list.add(entity);
                }
            }
        }
        return list;
    }
}
