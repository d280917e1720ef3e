/*
 * Keeps the ten most recent search keywords, newest first, as one JSON array string under a single
 * preference key. addSearchKeyword reads the current list through getSearchKeywords, moves or
 * inserts the keyword at the front, then writes the whole list back. Keywords are compared as
 * exact strings.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.tools.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: // 搜索历史保存 判断相等条件为字符串全等
 */
public class SearchHistory {
    private static SharedPreferences searchPreferences = MyApplication.getContext().getSharedPreferences("search_history_preferences", Context.MODE_PRIVATE);

    public static void addSearchKeyword(String gameName){

        List<String> keywords = getSearchKeywords();
        if(keywords == null){
            keywords = new ArrayList<>();
        }

        // At the cap, a new keyword drops the last (oldest) entry, while a repeat is taken out of
        // its old slot; either way the list is back to 10 after the insert at the front. For
        // example, [a..j] plus "k" gives [k,a..i], and plus "e" gives [e,a,b,c,d,f..j].
        if(keywords.size() >= 10){
            if(!keywords.contains(gameName)) keywords.remove(keywords.size()-1);
            else keywords.remove(gameName);
        }
        else {
            // Below the cap, a repeated keyword is removed first so that it appears only once, at
            // the front.
            if(keywords.contains(gameName)) {
                keywords.remove(gameName);
            }
        }
        keywords.add(0, gameName);
        String keywordsJson = JsonUtils.toJson(keywords);
        searchPreferences.edit().putString("game_search_keywords", keywordsJson).commit();
    }

    public static List<String> getSearchKeywords(){
        String keywordsSet = searchPreferences.getString("game_search_keywords", "");
        if (!TextUtils.isEmpty(keywordsSet)){
            return JsonUtils.fromJson(keywordsSet, new TypeToken<List<String>>(){});
        }
        // Returns null rather than an empty list when nothing has been stored, so callers must
        // check for it.
        return null;
    }

    public static void clearSearchKeywords(){
        // clear() removes every entry in this preferences file, not only the keyword key.
        searchPreferences.edit().clear().commit();
    }

}
