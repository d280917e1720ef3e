package com.netease.loginapi.util.json;

/**
 * when json data is completely parsed, the java model instance will call this method.
 */
public interface PostParseHook {
    void afterParse();
}
