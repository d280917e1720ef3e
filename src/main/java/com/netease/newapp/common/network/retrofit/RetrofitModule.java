/*
 * Supplies the Retrofit stack: the RxJava2 call adapter and Gson converter factories, four
 * Retrofit instances that differ only in base URL, and service proxies built by calling create on
 * a passed Retrofit. Every base URL goes through serverUrl, so the newapp.server property replaces
 * all of them at once, and OkHttpModule's client redirects requests to the same server.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.IplayService;
import com.netease.newapp.common.network.retrofit.APIService.MockService;
import com.netease.newapp.common.network.retrofit.APIService.QQService;
import com.netease.newapp.common.network.retrofit.APIService.RegService;
import com.netease.newapp.common.network.retrofit.APIService.UpService;
import com.netease.newapp.common.network.retrofit.APIService.WbService;
import com.netease.newapp.common.network.retrofit.APIService.WxService;
import com.netease.newapp.common.util.DebugHelper;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class RetrofitModule {
    /**
     * The setting "newapp.server" (a system property such as http://127.0.0.1:8080/) points every
     * base URL at that server instead of the hosts named here.
     */
    static String serverUrl(String url) {
        // getProperty returns the argument when the property is absent, so serverUrl(UP_BASE_URL)
        // is UP_BASE_URL unless the property is set; a set value wins for every caller alike.
        return System.getProperty("newapp.server", url);
    }

    @Provides
    RxJava2CallAdapterFactory rxJava2CallAdapterFactory() {
        // create() gives a synchronous adapter: the HTTP call runs on whatever thread subscribes.
        return RxJava2CallAdapterFactory.create();
    }

    @Provides
    GsonConverterFactory gsonConverterFactory() {
        return GsonConverterFactory.create();
    }

    @Provides
    Retrofit iplayRetrofit(OkHttpClient client,
                           RxJava2CallAdapterFactory adapterFactory,
                           GsonConverterFactory gsonConverterFactory) {
        // Retrofit's baseUrl throws IllegalArgumentException if the value, including one from the
        // property, does not parse or its path does not end in "/"; a bare host like the rap URL
        // parses with "/" as its path and passes.
        return new Retrofit
            .Builder()
            .baseUrl(serverUrl("https://portal.example/"))
            .client(client)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(adapterFactory)
            .build();
    }

    /**
     * Fixed once when the class initializes, from DebugHelper.isDebug() at that moment; the
     * property still overrides it in upRetrofit.
     */
    public static final String UP_BASE_URL = DebugHelper.isDebug() ? "http://dev.upload.example/up/" : "https://upload.example/";

    @Provides
    Retrofit upRetrofit(OkHttpClient client,
                        RxJava2CallAdapterFactory adapterFactory,
                        GsonConverterFactory gsonConverterFactory) {
        return new Retrofit
            .Builder()
            .baseUrl(serverUrl(UP_BASE_URL))
            .client(client)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(adapterFactory)
            .build();
    }

    @Provides
    Retrofit regRetrofit(OkHttpClient client,
                         RxJava2CallAdapterFactory adapterFactory,
                         GsonConverterFactory gsonConverterFactory) {
        return new Retrofit
            .Builder()
            .baseUrl(serverUrl("https://account.example/"))
            .client(client)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(adapterFactory)
            .build();
    }

    @Provides
    Retrofit rapRetrofit(OkHttpClient client,
                         RxJava2CallAdapterFactory adapterFactory,
                         GsonConverterFactory gsonConverterFactory) {
        return new Retrofit
            .Builder()
            .baseUrl(serverUrl("http://rap2api.taobao.org"))
            .client(client)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(adapterFactory)
            .build();
    }

    @Provides
    IplayService iplayService (Retrofit iplayRetrofit) {
        // Retrofit.create returns a proxy whose methods resolve relative paths against
        // iplayRetrofit's base URL and send them through its client.
        return iplayRetrofit.create(IplayService.class);
    }

    @Provides
    UpService upService (Retrofit upRetrofit) {
        return upRetrofit.create(UpService.class);
    }

    @Provides
    RegService regService (Retrofit regRetrofit) {
        return regRetrofit.create(RegService.class);
    }

    @Provides
    MockService mockService (Retrofit retrofit) {
        // Here and in the three methods below, relative paths resolve against the base URL of the
        // Retrofit passed in, while absolute URLs in the service's annotations ignore it.
        return retrofit.create(MockService.class);
    }

    @Provides
    WxService wxService (Retrofit retrofit) {
        return retrofit.create(WxService.class);
    }

    @Provides
    WbService wbService (Retrofit retrofit) {
        return retrofit.create(WbService.class);
    }

    @Provides
    QQService qqService (Retrofit retrofit) {
        return retrofit.create(QQService.class);
    }
}
