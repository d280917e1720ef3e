/*
 * Entry point that cannot be instantiated and returns the search service looked up from NIMClient
 * by class; main only prints a greeting.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.lucene.LuceneService;

/**
 * 搜索功能入口
 */
public final class NIMLuceneSDK {
    private NIMLuceneSDK() {
    }

    /**
     * 获取搜索服务接口
     * @return 搜索服务接口
     */
    public static LuceneService getLuceneService() {
        return NIMClient.getService(LuceneService.class);
    }

    public static void main(String[] args) {
        System.out.println("Hello, NIM Android SDK!");
    }
}
