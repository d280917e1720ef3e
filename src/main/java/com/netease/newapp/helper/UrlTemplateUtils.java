/*
 * Fills {{key}} placeholders in a URL template from a map; e.g. "a?id={{id}}" with id mapped to
 * "7" gives "a?id=7".
 */
package com.netease.newapp.helper;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class UrlTemplateUtils {
    public static String replacePlaceholders(String template, Map<String, String> map) {
        String url = template;
        Set<String> keySet = null;
        if (map != null) {
            keySet = map.keySet();
        }
        if (keySet != null) {
            for (String key : keySet) {
                // Empty keys and null values are skipped, leaving their placeholders in the
                // result; a null map returns the template unchanged.
                if (!TextUtils.isEmpty(key)) {
                    String placeHolder;
                    if (map.get(key) != null) {
                        placeHolder = "{{" + key + "}}";
                        url = url.replace(placeHolder, map.get(key));
                    }
                }
            }
        }
        return url;
    }
}
