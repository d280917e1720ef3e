package com.netease.newapp.common;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.APIService;

import okhttp3.OkHttpClient;

/**
 * What the application hands to every screen's component; callers use both names of each.
 */
public interface AppComponent {

    Repository getRepository();

    ImageLoader3 getImageLoader();

    OkHttpClient getOkHttpClient();

    APIService.UpService getApiService();

    void inject(MyApplication application);

    default Repository repository() {
        return getRepository();
    }

    default ImageLoader3 imageLoader() {
        return getImageLoader();
    }
}
