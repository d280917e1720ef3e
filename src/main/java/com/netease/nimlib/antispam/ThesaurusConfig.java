/*
 * Parses one thesaurus config object: its name, default operate, match and config values, and a
 * keys array. Each key becomes a KeyEntry that inherits the outer defaults for fields it leaves at
 * 0 or empty. The entry is then sorted into one of three lists by its resolved operate value.
 * ThesaurusLoader merges these lists across configs and uses getKey to order the categories.
 */
package com.netease.nimlib.antispam;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词库配置
 */
public final class ThesaurusConfig {

    private String name;

    private int operate;

    private int match;

    private String config;

    /**
     * Entries whose operate is 1, returned by getMatch; regexKeys holds operate 2 (getOperate) and
     * otherKeys holds operate 3.
     */
    private List<KeyEntry> literalKeys = new ArrayList<>();

    private List<KeyEntry> regexKeys = new ArrayList<>();

    private List<KeyEntry> otherKeys = new ArrayList<>();

    public ThesaurusConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            name = jsonObject.optString("name");
            operate = jsonObject.optInt("operate");
            match = jsonObject.optInt("match");
            config = jsonObject.optString("config");
            JSONArray jsonArray = jsonObject.getJSONArray("keys");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    KeyEntry entry = new KeyEntry(jsonArray.getJSONObject(i), match, operate, config);
                    // Sorted by the entry's own resolved operate, which may differ from this
                    // config's. Entries with any other operate, including 0 from a null element,
                    // are dropped.
                    switch (entry.getOperate()) {
                        case 1:
                            literalKeys.add(entry);
                            break;
                        case 2:
                            regexKeys.add(entry);
                            break;
                        case 3:
                            otherKeys.add(entry);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this config's outer operate value, not a key string; the loader uses it to decide
     * which categories exist.
     */
    public final int getKey() {
        return operate;
    }

    public final List<KeyEntry> getMatch() {
        return literalKeys;
    }

    public final List<KeyEntry> getOperate() {
        return regexKeys;
    }

    public final List<KeyEntry> getOtherKeys() {
        return otherKeys;
    }

    final static class KeyEntry {

        private String key;
        private int match = 0;
        private int operate = 0;
        private String config = "";

        /**
         * defConfig supplies the match default, defOperate the operate default and defExFields the
         * config default. If a read throws, later fields keep their initial values and no defaults
         * are applied.
         */
        public KeyEntry(JSONObject jsonObject, int defConfig, int defOperate, String defExFields) {
            if (jsonObject == null) {
                return;
            }
            try {
                key = jsonObject.getString("key");
                match = jsonObject.optInt("match");
                operate = jsonObject.optInt("operate");
                config = jsonObject.optString("config");

                // 优先读取keywords中的配置，若没有配置则从外层读取
                match = match != 0 ? match : defConfig;
                // 0 or empty means unset: a key with operate 0 inside a config with operate 2
                // resolves to 2, and match and config fall back the same way.
                operate = operate != 0 ? operate : defOperate;
                config = !TextUtils.isEmpty(config) ? config : defExFields;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取关键词
         *
         * @return String
         */
        public String getKey() {
            return key;
        }

        public int getMatch() {
            return match;
        }

        public int getOperate() {
            return operate;
        }
    }
}
