package com.netease.newapp.common;

import com.netease.newapp.common.data.LocalApiFactory;
import com.netease.newapp.common.data.RemoteApiFactory;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.data.RepositoryFactory;
import com.netease.newapp.common.data.RepositoryModule;
import com.netease.newapp.common.data.source.local.LocalAPIFactory;
import com.netease.newapp.common.data.source.local.LocalAPIMembersInjector;
import com.netease.newapp.common.data.source.remote.RemoteAPIFactory;
import com.netease.newapp.common.data.source.remote.RemoteAPIMembersInjector;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.image.ImageLoaderFactory;
import com.netease.newapp.common.network.retrofit.APIService;
import com.netease.newapp.common.network.retrofit.GsonConverterFactoryProvider;
import com.netease.newapp.common.network.retrofit.IplayRetrofitFactory;
import com.netease.newapp.common.network.retrofit.IplayServiceFactory;
import com.netease.newapp.common.network.retrofit.MockServiceFactory;
import com.netease.newapp.common.network.retrofit.OkHttpBuilderFactory;
import com.netease.newapp.common.network.retrofit.OkHttpClientFactory;
import com.netease.newapp.common.network.retrofit.OkHttpModule;
import com.netease.newapp.common.network.retrofit.QQServiceFactory;
import com.netease.newapp.common.network.retrofit.RapRetrofitFactory;
import com.netease.newapp.common.network.retrofit.RegRetrofitFactory;
import com.netease.newapp.common.network.retrofit.RegServiceFactory;
import com.netease.newapp.common.network.retrofit.RetrofitModule;
import com.netease.newapp.common.network.retrofit.RxJava2CallAdapterFactoryProvider;
import com.netease.newapp.common.network.retrofit.UpRetrofitFactory;
import com.netease.newapp.common.network.retrofit.UpServiceFactory;
import com.netease.newapp.common.network.retrofit.WbServiceFactory;
import com.netease.newapp.common.network.retrofit.WxServiceFactory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The application's component, wired by hand from the modules and factories: the modules hold
 * several unqualified providers of one type, so each service is given its own retrofit here (the
 * Up service the Up retrofit, the Reg service the account one, and so on).
 */
public final class DaggerAppComponent implements AppComponent {
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<APIService.UpService> upServiceProvider;
    private Provider<Repository> repositoryProvider;
    private Provider<ImageLoader3> imageLoaderProvider;

    private DaggerAppComponent() {
        initialize();
    }

    public static AppComponent create() {
        return new DaggerAppComponent();
    }

    private void initialize() {
        OkHttpModule okHttpModule = new OkHttpModule();
        RetrofitModule retrofitModule = new RetrofitModule();
        RepositoryModule repositoryModule = new RepositoryModule();

        okHttpClientProvider = DoubleCheck.provider(
                OkHttpClientFactory.create(okHttpModule, OkHttpBuilderFactory.create(okHttpModule)));
        Provider<retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory> adapterProvider =
                RxJava2CallAdapterFactoryProvider.create(retrofitModule);
        Provider<retrofit2.converter.gson.GsonConverterFactory> converterProvider =
                GsonConverterFactoryProvider.create(retrofitModule);
        Provider<Retrofit> upRetrofit = DoubleCheck.provider(UpRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));
        Provider<Retrofit> iplayRetrofit = DoubleCheck.provider(IplayRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));
        Provider<Retrofit> regRetrofit = DoubleCheck.provider(RegRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));
        Provider<Retrofit> rapRetrofit = DoubleCheck.provider(RapRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));

        upServiceProvider = DoubleCheck.provider(UpServiceFactory.create(retrofitModule, upRetrofit));
        Provider<APIService.IplayService> iplayServiceProvider =
                IplayServiceFactory.create(retrofitModule, iplayRetrofit);
        Provider<APIService.RegService> regServiceProvider =
                RegServiceFactory.create(retrofitModule, regRetrofit);
        Provider<APIService.MockService> mockServiceProvider =
                MockServiceFactory.create(retrofitModule, rapRetrofit);
        Provider<APIService.WxService> wxServiceProvider = WxServiceFactory.create(retrofitModule, upRetrofit);
        Provider<APIService.WbService> wbServiceProvider = WbServiceFactory.create(retrofitModule, upRetrofit);
        Provider<APIService.QQService> qqServiceProvider = QQServiceFactory.create(retrofitModule, upRetrofit);

        repositoryProvider = DoubleCheck.provider(RepositoryFactory.create(
                LocalApiFactory.create(repositoryModule,
                        LocalAPIFactory.create(LocalAPIMembersInjector.create(upServiceProvider))),
                RemoteApiFactory.create(repositoryModule,
                        RemoteAPIFactory.create(RemoteAPIMembersInjector.create(iplayServiceProvider,
                                upServiceProvider, regServiceProvider, mockServiceProvider,
                                wxServiceProvider, wbServiceProvider, qqServiceProvider)))));
        imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory.create());
    }

    @Override
    public Repository getRepository() {
        return repositoryProvider.get();
    }

    @Override
    public ImageLoader3 getImageLoader() {
        return imageLoaderProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return okHttpClientProvider.get();
    }

    @Override
    public APIService.UpService getApiService() {
        return upServiceProvider.get();
    }
}
