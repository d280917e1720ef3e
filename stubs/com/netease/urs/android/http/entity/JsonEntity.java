// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.entity;

import com.netease.urs.android.http.JsonParams;
import com.netease.urs.android.http.RawEntityParam;

public class JsonEntity extends StringEntity {
    public JsonEntity(JsonParams params) {
        super(((RawEntityParam) params).toRawEntity(), "application/json", "utf-8");
    }
}
