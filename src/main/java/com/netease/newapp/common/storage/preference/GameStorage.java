/*
 * Caches game-filter settings as JSON strings in one preference file, with a save method and a get
 * method for each key. Three getters (hot platforms, platform list and first chars) fall back to
 * the bundled asset up_platform_list.json when nothing has been saved, building their result from
 * its list of platform generations. The other getters return an empty list or null when nothing is
 * stored. Saves use commit(), so they write synchronously, and the boolean ones return whether the
 * write succeeded.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.filterresult.FilterImpressionsEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.platform.PlatformGenerationEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.tools.util.AssetUtils;
import com.netease.newapp.tools.json.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameStorage {

    /**
     * One file is shared by every method here, so each kind of data must keep its own distinct
     * key.
     */
    private static SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("GSON_PREFERENCE", Context.MODE_PRIVATE);

    public static boolean saveHotPlatforms(List<PlatformEntity> hotPlatforms) {
        String json = JsonUtils.toJson(hotPlatforms);
        return prefs.edit().putString("hotPlatforms", json).commit();
    }

    public static List<PlatformEntity> getHotPlatforms() {
        // The empty default string is how "never saved" is detected by the isEmpty check below.
        String json = prefs.getString("hotPlatforms", "");
        List<PlatformEntity> details = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            // When data has been stored, it wins and the asset is never read; the parsed result is
            // returned as is.
            details = JsonUtils.fromJson(json, new TypeToken<List<PlatformEntity>>() {
            });
        } else {
            try {
                // Only the first generation is used, and its platformList is returned directly.
                // For example, an asset of [{title A, [p1, p2]}, {title B, …}] yields [p1, p2]. An
                // empty asset list or an IOException falls through to the empty list.
                List<PlatformGenerationEntity> list = JsonUtils.fromJson(AssetUtils.readText(MyApplication.getAppContext(),"up_platform_list.json"),new TypeToken<List<PlatformGenerationEntity>>(){});
                if (list != null && !list.isEmpty()) {
                    PlatformGenerationEntity generation = list.get(0);
                    return generation.platformList;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return details;
    }

    public static boolean savePlatforms(List<PlatformEntity> platforms) {
        String json = JsonUtils.toJson(platforms);
        return prefs.edit().putString("Platforms", json).commit();
    }

    public static List<PlatformEntity> getPlatforms() {
        String json = prefs.getString("Platforms", "");
        List<PlatformEntity> details = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<List<PlatformEntity>>() {
            });
        } else {
            try {
                // Flattens every generation in asset order and labels each platform with its
                // generation's title as the section. For example, [{A, [p1]}, {B, [p2, p3]}]
                // becomes p1(A), p2(B), p3(B). Generations whose platform list is null or empty
                // add nothing.
                List<PlatformGenerationEntity> list = JsonUtils.fromJson(AssetUtils.readText(MyApplication.getAppContext(),"up_platform_list.json"),new TypeToken<List<PlatformGenerationEntity>>(){});
                if (list != null && !list.isEmpty()) {
                    for(int i=0;i<list.size();i++){
                        PlatformGenerationEntity generation = list.get(i);
                        String title=generation.title;
                        List<PlatformEntity> lists=generation.platformList;
                        if(lists!=null&&!lists.isEmpty()){
                            for(int j=0;j<lists.size();j++){
                                PlatformEntity entity=lists.get(j);
                                // This modifies the parsed entity itself; the section label is
                                // what groups the platforms under their generation titles.
                                entity.setSection(title);
                                details.add(entity);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return details;
    }

    public static boolean saveGameTypes(List<LabelEntity> gameTypes) {
        String json = JsonUtils.toJson(gameTypes);
        return prefs.edit().putString("gameTypes", json).commit();
    }

    public static List<LabelEntity> getGameTypes() {
        String json = prefs.getString("gameTypes", "");
        List<LabelEntity> details = null;
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<List<LabelEntity>>() {
            });
        }
        // If parsing yields null, an empty list is returned instead, so callers never receive null
        // from this method.
        return details != null ? details : new ArrayList<LabelEntity>();
    }

    public static List<LabelEntity> getTypeLabels() {
        // Reads the same "gameTypes" key as getGameTypes, so both methods return the same data.
        return getGameTypes();
    }

    /**
     * Written under "gameFirstChar", the same key that getFirstChars reads.
     */
    public static boolean savePlatformTitles(List<String> firstChars) {
        String json = JsonUtils.toJson(firstChars);
        return prefs.edit().putString("gameFirstChar", json).commit();
    }

    public static List<String> getFirstChars() {
        String json = prefs.getString("gameFirstChar", "");
        List<String> details = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<List<String>>() {
            });
        } else {
            try {
                List<PlatformGenerationEntity> list = JsonUtils.fromJson(AssetUtils.readText(MyApplication.getAppContext(),"up_platform_list.json"),new TypeToken<List<PlatformGenerationEntity>>(){});
                if (list != null && !list.isEmpty()) {
                    for(int i=0;i<list.size();i++){
                        PlatformGenerationEntity generation = list.get(i);
                        String title=generation.title;
                        // Each generation contributes its title, except that a title equal to the
                        // R.string.hot text is replaced by the R.string.star text. For example,
                        // titles [hot, A, B] become [star, A, B].
                        if(title.equals(MyApplication.getAppContext().getString(R.string.hot))){
                            details.add(MyApplication.getAppContext().getString(R.string.star));
                        }else {
                            details.add(title);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return details;
    }

    /**
     * Written under "gameOtherLabel", the key that getOtherLabels reads.
     */
    public static boolean saveRecommendLabel(List<LabelEntity> otherLabels) {
        String json = JsonUtils.toJson(otherLabels);
        return prefs.edit().putString("gameOtherLabel", json).commit();
    }

    public static List<LabelEntity> getOtherLabels() {
        String json = prefs.getString("gameOtherLabel", "");
        List<LabelEntity> details = null;
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<List<LabelEntity>>() {
            });
        }
        return details != null ? details : new ArrayList<LabelEntity>();
    }

    /**
     * The string is stored as is, not as JSON; getHotGame returns "" when nothing has been saved.
     */
    public static boolean saveRecommendGame(String hotGame) {
        return prefs.edit().putString("gameHotGame", hotGame).commit();
    }

    public static String getHotGame() {
        return prefs.getString("gameHotGame", "");
    }

    public static boolean savePublishTimeRange(CommonEntity.PublishTimeEntity publishTime) {
        String json = JsonUtils.toJson(publishTime);
        return prefs.edit().putString("publishTime", json).commit();
    }

    /**
     * Returns null, not an empty object, when nothing has been stored.
     */
    public static CommonEntity.PublishTimeEntity getPublishTime() {
        String json = prefs.getString("publishTime", "");
        CommonEntity.PublishTimeEntity details = null;
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<CommonEntity.PublishTimeEntity>() {
            });
        }
        return details;
    }

    public static boolean saveUserHonourType(List<PublicTestEntity.QualificationEntity> honourTypes) {
        String json = JsonUtils.toJson(honourTypes);
        return prefs.edit().putString("userHonourType", json).commit();
    }

    /**
     * Unlike the list savers, this method discards commit()'s result, so the caller cannot tell
     * whether the write failed.
     */
    public static void saveFilterImpressions(FilterImpressionsEntity impressions) {
        String json = JsonUtils.toJson(impressions);
        prefs.edit().putString("gameImpressions", json).commit();
    }

    /**
     * Returns null when nothing has been saved under "gameImpressions".
     */
    public static FilterImpressionsEntity getImpressions() {
        String json = prefs.getString("gameImpressions", "");
        FilterImpressionsEntity details = null;
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<FilterImpressionsEntity>() {
            });
        }
        return details;
    }

    /**
     * Stores one selected platform under "gamePlatform"; getPlatform returns null when none has
     * been saved.
     */
    public static void savePlatform(PlatformEntity entity) {
        String json = JsonUtils.toJson(entity);
        prefs.edit().putString("gamePlatform",json).commit();
    }

    public static PlatformEntity getPlatform() {
        String json = prefs.getString("gamePlatform", "");
        PlatformEntity entity = null;
        if (!TextUtils.isEmpty(json)) {
            entity = JsonUtils.fromJson(json, new TypeToken<PlatformEntity>() {
            });
        }
        return entity;
    }
}
