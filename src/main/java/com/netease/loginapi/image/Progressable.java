package com.netease.loginapi.image;

public interface Progressable {
    int INDETERMINED_PROGRESS = -1;
    // pre-load
    void onPreLoad();
    // in-load
    void onProgress(float progress);
    // loaded ok.
    void onSuccess();
    // load failed.
    void onFail(String errMsg);
}
