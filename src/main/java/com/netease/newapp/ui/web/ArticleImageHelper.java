package com.netease.newapp.ui.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.netease.newapp.common.entity.web.ArticleDetailEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.helper.SignatureCacheKey;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ArticleImageHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ArticleImageHelper instance;

    public static ArticleImageHelper getInstance() {
        if (instance == null) {
            synchronized (ArticleImageHelper.class) {
                if (instance == null) {
                    instance = new ArticleImageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存需要填到webView中的图片
     *
     * @param imgMaps 图片字典集合
     * @return 与缓存文件对应的网络url
     */
    public Map<String, String> cacheImages(Context context, Map<Integer, ArticleDetailEntity.ImgEntity> imgMaps) {
        // Entries with a null src, or whose file is not in the cache, are left out, so the result
        // can be smaller than imgMaps. Null or empty input yields an empty map. Duplicate src
        // values collapse into one key.
        Map<String, String> cacheUrls = new HashMap<>();
        if (imgMaps != null && !imgMaps.isEmpty()) {
            Collection<ArticleDetailEntity.ImgEntity> values = imgMaps.values();

            for (ArticleDetailEntity.ImgEntity entity : values) {
                String url = entity.src;
                if (url != null) {
                    // Opens Glide's photo cache directory with a maximum size of 262144000 bytes
                    // and looks up the file stored under a key built from the URL and an empty
                    // signature. A null result means there is no entry for that key.
                    File cacheFile = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 262144000)
                            .get(new SignatureCacheKey(url, EmptySignature.obtain()));
                    if (cacheFile != null && cacheFile.exists()) {
                        String cacheUrl = "file://" + cacheFile.getAbsolutePath();
                        cacheUrls.put(url, cacheUrl);
                    }
                }
            }
        }
        return cacheUrls;
    }

    /**
     * hd image load
     */
    public void loadHdImage(Context context, final WebView webView, String url, boolean checkCacheOnly) {
        // Expects a URL whose query carries the image id and source. For example, ?id=7&src=a.jpg
        // gives imgId 7 and imgUrl a.jpg, with query values decoded by Uri. If either value is
        // missing or empty, nothing is sent to the page.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            final String imgId = uri.getQueryParameter("id");
            final String imgUrl = uri.getQueryParameter("src");
            if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(imgId)) {
                return;
            }
            // In cache-only mode no download starts. The page always gets __up_load_hd_file_done,
            // with the file URL when the image is cached and an empty string otherwise.
            if (checkCacheOnly) {
                File cacheFile = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 262144000)
                        .get(new SignatureCacheKey(imgUrl, EmptySignature.obtain()));
                if (cacheFile != null && cacheFile.exists()) {
                    String cacheUrl = "file://" + cacheFile.getAbsolutePath();
                    evaluateJs(webView, "javascript:__up_load_hd_file_done('" + escapeJsString(imgId) + "', '" + escapeJsString(cacheUrl) + "')");
                } else {
                    evaluateJs(webView, "javascript:__up_load_hd_file_done('" + escapeJsString(imgId) + "', '')");
                }
            } else {
                loadImageAndNotify(imgUrl, context, imgId, webView);
            }

        }
    }

    /**
     * weview图片加载完成通知js
     */
    private void loadImageAndNotify(final String imgUrl, final Context context, final String imgId, final WebView webView) {
        // Downloads through ImageLoader3, then reads the file back from the disk cache. The page
        // gets __up_load_img_done with the file URL, or with an empty string if the load fails or
        // the file is not found afterwards.
        ImageLoader3.getInstance()
                .fetchImage(imgUrl, new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // 获得缓存文件路径
                        File cacheFile = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 262144000)
                                .get(new SignatureCacheKey(imgUrl, EmptySignature.obtain()));
                        if (cacheFile != null && cacheFile.exists()) {
                            String cacheUrl = "file://" + cacheFile.getAbsolutePath();
                            evaluateJs(webView, "javascript:__up_load_img_done('" + escapeJsString(imgId) + "', '" + escapeJsString(cacheUrl) + "')");
                        } else {
                            evaluateJs(webView, "javascript:__up_load_img_done('" + escapeJsString(imgId) + "', '')");
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        evaluateJs(webView, "javascript:__up_load_img_done('" + escapeJsString(imgId) + "', '')");
                    }
                });
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Posting moves the call onto the WebView's own thread, whichever thread the caller is on.
     * loadUrl with a javascript: URL runs the script in the current page.
     */
    private void evaluateJs(final WebView webView, final String javaScript) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javaScript);
            }
        });
    }
}
