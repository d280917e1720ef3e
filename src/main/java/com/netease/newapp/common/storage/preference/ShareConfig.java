/*
 * Caches share-menu configuration for five kinds of page (appreciation, article, game, user page
 * and about) as JSON strings in one preferences file, with bundled asset JSON files as a fallback.
 * Each save method serializes the whole list under its own key and replaces whatever was there.
 * The matching get method deserializes the cached string when one is present, and otherwise parses
 * its asset file. Every get method therefore ends in one of three results: the cached list, the
 * asset list, or an empty list when the asset cannot be read.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.tools.util.AssetUtils;
import com.netease.newapp.tools.json.JsonUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: // 分享配置
 */
public class ShareConfig {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One file holds all five cache keys; each key is written by exactly one save method and read
     * by one get method.
     */
    private static SharedPreferences sharePreferences = MyApplication.getContext().getSharedPreferences("SHARE_CONFIG", Context.MODE_PRIVATE);

    public static void saveShareAppreciation(List<CommonEntity.ShareConfigEntity> shareConfigEntities) {
        // Overwrites any previous cache for this page type with the full serialized list.
        String shareInfos = JsonUtils.toJson(shareConfigEntities);
        sharePreferences.edit().putString("TYPE_SHARE_APPRECIATE", shareInfos).commit();
    }

    public static List<CommonEntity.ShareConfigEntity> getTypeShareAppreciation() {
    	List<CommonEntity.ShareConfigEntity> list = new ArrayList<>();
        String shareInfos = sharePreferences.getString("TYPE_SHARE_APPRECIATE", "");
        // The length check treats short stored strings as no cache. For example, "[]" (2
        // characters) for an saved empty list falls through to the asset file.
        if (!TextUtils.isEmpty(shareInfos) && shareInfos.length() > 5) {// 有缓存则加载缓存
            list = JsonUtils.fromJson(shareInfos, new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
        }else {
            //读取本地assets文件
            try {
            	// The asset result is returned directly without being cached, so every call keeps
            	// re-reading the asset until saveShareAppreciation stores a list.
            	return JsonUtils.fromJson(AssetUtils.readText(MyApplication.getContext(), "share/shareAppreciation.json"), new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
			} catch (IOException e) {
				 // On a read failure, control falls through and returns the empty list created at
				 // the top.
				 e.printStackTrace();
			}
        }
        return list;
    }

    public static void saveShareArticle(List<CommonEntity.ShareConfigEntity> shareConfigEntities) {
        String shareInfos = JsonUtils.toJson(shareConfigEntities);
        sharePreferences.edit().putString("TYPE_SHARE_ARTICLE", shareInfos).commit();
    }

    public static List<CommonEntity.ShareConfigEntity> getTypeShareArticle() {
    	List<CommonEntity.ShareConfigEntity> list = new ArrayList<>();
        String shareInfos = sharePreferences.getString("TYPE_SHARE_ARTICLE", "");
        // Same cache-or-asset rule as getTypeShareAppreciation, using the article key and asset.
        if (!TextUtils.isEmpty(shareInfos) && shareInfos.length() > 5) {// 有缓存则加载缓存
            list = JsonUtils.fromJson(shareInfos, new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
        }else {
            //读取本地assets文件
            try {
            	return JsonUtils.fromJson(AssetUtils.readText(MyApplication.getContext(), "share/shareArticleDetail.json"), new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
			} catch (IOException e) {
				 e.printStackTrace();
			}
        }
        return list;
    }

    public static void saveShareGame(List<CommonEntity.ShareConfigEntity> shareConfigEntities) {
        String shareInfos = JsonUtils.toJson(shareConfigEntities);
        sharePreferences.edit().putString("TYPE_SHARE_GAME", shareInfos).commit();
    }

    public static List<CommonEntity.ShareConfigEntity> getTypeShareGame() {
    	List<CommonEntity.ShareConfigEntity> list = new ArrayList<>();
        String shareInfos = sharePreferences.getString("TYPE_SHARE_GAME", "");
        // Same cache-or-asset rule, using the game key and asset.
        if (!TextUtils.isEmpty(shareInfos) && shareInfos.length() > 5) {// 有缓存则加载缓存
            list = JsonUtils.fromJson(shareInfos, new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
        }else {
            //读取本地assets文件
            try {
            	return JsonUtils.fromJson(AssetUtils.readText(MyApplication.getContext(), "share/shareGame.json"), new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
			} catch (IOException e) {
				 e.printStackTrace();
			}
        }
        return list;
    }

    public static void saveShareUserPage(List<CommonEntity.ShareConfigEntity> shareConfigEntities) {
        String shareInfos = JsonUtils.toJson(shareConfigEntities);
        sharePreferences.edit().putString("TYPE_SHARE_USERPAGE", shareInfos).commit();
    }

    public static List<CommonEntity.ShareConfigEntity> getTypeShareUserPage() {
    	List<CommonEntity.ShareConfigEntity> list = new ArrayList<>();
        String shareInfos = sharePreferences.getString("TYPE_SHARE_USERPAGE", "");
        // Same cache-or-asset rule, using the user-page key and asset.
        if (!TextUtils.isEmpty(shareInfos) && shareInfos.length() > 5) {// 有缓存则加载缓存
            list = JsonUtils.fromJson(shareInfos, new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
        }else {
            //读取本地assets文件
            try {
            	return JsonUtils.fromJson(AssetUtils.readText(MyApplication.getContext(), "share/shareUserPage.json"), new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
			} catch (IOException e) {
				 e.printStackTrace();
			}
        }
        return list;
    }

    /**
     * Writes TYPE_SHARE_ABOUT, the key that getTypeShareAbout reads; the two are paired by this
     * key, not by their method names.
     */
    public static void saveShareApp(List<CommonEntity.ShareConfigEntity> shareConfigEntities) {
        String shareInfos = JsonUtils.toJson(shareConfigEntities);
        sharePreferences.edit().putString("TYPE_SHARE_ABOUT", shareInfos).commit();
    }

    public static List<CommonEntity.ShareConfigEntity> getTypeShareAbout() {
    	List<CommonEntity.ShareConfigEntity> list = new ArrayList<>();
        String shareInfos = sharePreferences.getString("TYPE_SHARE_ABOUT", "");
        // Same cache-or-asset rule, using the about key and asset.
        if (!TextUtils.isEmpty(shareInfos) && shareInfos.length() > 5) {// 有缓存则加载缓存
            list = JsonUtils.fromJson(shareInfos, new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
        }else {
            //读取本地assets文件
            try {
            	return JsonUtils.fromJson(AssetUtils.readText(MyApplication.getContext(), "share/shareAbout.json"), new TypeToken<List<CommonEntity.ShareConfigEntity>>(){});
			} catch (IOException e) {
				 e.printStackTrace();
			}
        }
        return list;
    }
    
    
}
