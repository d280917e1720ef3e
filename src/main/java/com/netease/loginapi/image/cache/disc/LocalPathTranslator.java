package com.netease.loginapi.image.cache.disc;

public interface LocalPathTranslator {
    /**
     * Translate the url which is represent the local cache file.
     * 
     * @param url the original imageId/url.
     * @return the full path of the cached file.
     */
    String translate(String url);
}
