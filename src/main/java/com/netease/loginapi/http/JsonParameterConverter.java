/*
 * Turns any parameter object into a JSON string by delegating to SJson.toJson, for use as a
 * ParameterConverter.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.util.json.SJson;
import com.netease.urs.android.http.utils.parameter.library.ParameterConverter;

final class JsonParameterConverter implements ParameterConverter {

    @Override
    public String convert(Object source) {
        return SJson.toJson(source);
    }
}
