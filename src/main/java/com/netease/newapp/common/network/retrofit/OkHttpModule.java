/*
 * Builds the HTTP clients in two steps: provideOkHttpBuilder returns a builder with 30-second
 * timeouts, connection retry, Stetho and logging interceptors, the ApiClient cookie jar and, if
 * the newapp.server property parses, a redirect interceptor. The two client methods each finish a
 * builder they are given, adding a disk cache when its directory path can be obtained.
 */
package com.netease.newapp.common.network.retrofit;

import android.os.StatFs;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.netease.newapp.common.storage.path.HttpCachePathEntity;
import com.netease.newapp.common.storage.path.PicassoPathEntity;
import com.netease.newapp.tools.exception.CreateFileOrDirFailedException;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

@Module
public class OkHttpModule {
    @Provides
    OkHttpClient.Builder provideOkHttpBuilder() {
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addNetworkInterceptor(new StethoInterceptor())
            .addInterceptor(loggingInterceptor)
            .cookieJar(ApiClient.cookieJar());
        // The setting "newapp.server" (RetrofitModule) also takes the absolute URLs of the services
        // (the QQ / WeChat / Weibo profile APIs): same path, that server's host.
        final HttpUrl server = HttpUrl.parse(RetrofitModule.serverUrl(""));
        if (server != null) {
            // Added after the logging interceptor, this runs after it; the cache and Stetho's
            // network interceptor see the rewritten URL.
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url();
                if (!url.host().equals(server.host()) || url.port() != server.port()) {
                    url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            });
        }
        return builder;
    }

    @Provides
    OkHttpClient provideOkHttpClient(OkHttpClient.Builder builder) {
        Cache cache = null;
        try {
            // getPath throws CreateFileOrDirFailedException when the directory cannot be made; the
            // exception is only printed and the client is built without a disk cache.
            String cachePath = HttpCachePathEntity.getPath(HttpCachePathEntity.class);
            File cacheDir = new File(cachePath);
            cache = new Cache(cacheDir, 100 * 1024 * 1024);
        } catch (CreateFileOrDirFailedException e) {
            e.printStackTrace();
        }

        if (cache != null) {
            builder.cache(cache);
        }
        return builder.build();
    }

    @Provides
    @Deprecated
    OkHttpClient provideDispatcherOkHttpClient(OkHttpClient.Builder builder) {
        // A new Dispatcher gives this client its own request queue and concurrency limits.
        builder.dispatcher(new Dispatcher());

        Cache cache = null;
        try {
            String cachePath = PicassoPathEntity.getPath(PicassoPathEntity.class);
            File cacheDir = new File(cachePath);
            cache = new Cache(cacheDir, computeCacheSize(cacheDir));
        } catch (CreateFileOrDirFailedException e) {
            e.printStackTrace();
        }

        if (cache != null) {
            builder.cache(cache);
        }

        return builder.build();
    }

    /**
     * Returns 2% of the volume's total bytes clamped to 100–500 MiB: 16 GiB gives about 328 MiB,
     * kept; 4 GiB gives about 82 MiB, raised to 100 MiB; 64 GiB gives about 1,311 MiB, cut to 500
     * MiB.
     */
    private static long computeCacheSize(File cacheDir) {
        long size = 100 * 1024 * 1024;
        try {
            // If StatFs rejects the path with IllegalArgumentException, the 100 MiB starting value
            // stands and passes the clamp unchanged.
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            // Both StatFs values are ints, so the count is widened first: 2,000,000 blocks of 4096
            // bytes is 8,192,000,000, past int range.
            long totalSize = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = totalSize / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, 500 * 1024 * 1024), 100 * 1024 * 1024);
    }
}
