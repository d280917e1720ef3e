/*
 * Builds the application's object graph once, in the constructor: one OkHttpClient feeds four
 * Retrofit instances, those feed the API services, and the services feed the Repository, while the
 * image loader stands apart. Every provider behind a getter is wrapped in DoubleCheck, so each
 * getter returns one instance per component, built on its first call. Activity injection goes
 * through a map that holds only SampleActivity, and a new subcomponent is made for each activity
 * injected.
 */
package com.netease.newapp.common;

import android.app.Activity;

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
import com.netease.newapp.common.sample.SampleActivity;
import com.netease.newapp.common.sample.SampleActivityMembersInjector;
import com.netease.newapp.common.sample.SampleModule;
import com.netease.newapp.common.sample.SampleModuleProvideRxPermissionsFactory;
import com.netease.newapp.common.sample.SampleModuleViewFactory;
import com.netease.newapp.common.sample.SamplePresenterFactory;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The application's component, wired by hand from the modules and factories: the modules hold
 * several unqualified providers of one type, so each service is given its own retrofit here (the
 * Up service the Up retrofit, the Reg service the account one, and so on).
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Shared by all four Retrofit providers and by getOkHttpClient(), so every request goes
     * through one client.
     */
    private Provider<OkHttpClient> okHttpClientProvider;
    /**
     * Kept as a field because getApiService() and the repository's local and remote APIs all read
     * it, so they share one UpService.
     */
    private Provider<APIService.UpService> upServiceProvider;
    private Provider<Repository> repositoryProvider;
    private Provider<ImageLoader3> imageLoaderProvider;
    /**
     * Set last in initialize(); inject() forwards to it.
     */
    private MembersInjector<MyApplication> myApplicationMembersInjector;

    /**
     * Private, so instances come only from create(), with the whole graph wired before it returns.
     */
    private DaggerAppComponent() {
        initialize();
    }

    /**
     * Each call builds a separate graph; two components share no client, repository or loader.
     */
    public static AppComponent create() {
        return new DaggerAppComponent();
    }

    /**
     * Order matters: each provider is built before the factories that take it, and a field such as
     * upServiceProvider would still be null if it were passed on before its assignment.
     */
    private void initialize() {
        // One instance of each module serves all the factories built from it.
        OkHttpModule okHttpModule = new OkHttpModule();
        RetrofitModule retrofitModule = new RetrofitModule();
        RepositoryModule repositoryModule = new RepositoryModule();

        // Memoized, so the client is built on first use and then reused everywhere.
        okHttpClientProvider = DoubleCheck.provider(
                OkHttpClientFactory.create(okHttpModule, OkHttpBuilderFactory.create(okHttpModule)));
        // Unlike the client, the adapter and converter providers are not wrapped in DoubleCheck;
        // all four Retrofit factories receive these same two providers.
        Provider<retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory> adapterProvider =
                RxJava2CallAdapterFactoryProvider.create(retrofitModule);
        Provider<retrofit2.converter.gson.GsonConverterFactory> converterProvider =
                GsonConverterFactoryProvider.create(retrofitModule);
        // Each Retrofit is memoized, so every service made from it shares one instance; the four
        // differ only in their factory.
        Provider<Retrofit> upRetrofit = DoubleCheck.provider(UpRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));
        Provider<Retrofit> iplayRetrofit = DoubleCheck.provider(IplayRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));
        Provider<Retrofit> regRetrofit = DoubleCheck.provider(RegRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));
        Provider<Retrofit> rapRetrofit = DoubleCheck.provider(RapRetrofitFactory.create(
                retrofitModule, okHttpClientProvider, adapterProvider, converterProvider));

        // UpService is the only service wrapped in DoubleCheck; the six below are passed on
        // unwrapped.
        upServiceProvider = DoubleCheck.provider(UpServiceFactory.create(retrofitModule, upRetrofit));
        Provider<APIService.IplayService> iplayServiceProvider =
                IplayServiceFactory.create(retrofitModule, iplayRetrofit);
        Provider<APIService.RegService> regServiceProvider =
                RegServiceFactory.create(retrofitModule, regRetrofit);
        // rapRetrofit is used only here, for MockService.
        Provider<APIService.MockService> mockServiceProvider =
                MockServiceFactory.create(retrofitModule, rapRetrofit);
        // The Wx, Wb and QQ services are all built on upRetrofit rather than on retrofits of their
        // own.
        Provider<APIService.WxService> wxServiceProvider = WxServiceFactory.create(retrofitModule, upRetrofit);
        Provider<APIService.WbService> wbServiceProvider = WbServiceFactory.create(retrofitModule, upRetrofit);
        Provider<APIService.QQService> qqServiceProvider = QQServiceFactory.create(retrofitModule, upRetrofit);

        // The local API is injected with UpService alone and the remote API with all seven
        // services; because this is memoized, getRepository() and every SampleActivity presenter
        // get the same repository.
        repositoryProvider = DoubleCheck.provider(RepositoryFactory.create(
                LocalApiFactory.create(repositoryModule,
                        LocalAPIFactory.create(LocalAPIMembersInjector.create(upServiceProvider))),
                RemoteApiFactory.create(repositoryModule,
                        RemoteAPIFactory.create(RemoteAPIMembersInjector.create(iplayServiceProvider,
                                upServiceProvider, regServiceProvider, mockServiceProvider,
                                wxServiceProvider, wbServiceProvider, qqServiceProvider)))));
        // Needs nothing from the network graph; memoized like the rest.
        imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory.create());

        // dagger-android: the activities injected through the application's DispatchingAndroidInjector
        Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectors =
                Collections.singletonMap(SampleActivity.class,
                        () -> (AndroidInjector.Factory<SampleActivity>) SampleActivitySubcomponentImpl::new);
        // The single-entry map lets the application's DispatchingAndroidInjector inject
        // SampleActivity only, so an activity class not in it cannot be injected this way; each
        // factory from it builds a new SampleActivitySubcomponentImpl for every activity passed to
        // create.
        myApplicationMembersInjector = ApplicationMembersInjector.create(
                DispatchingAndroidInjector_Factory.create(InstanceFactory.create(activityInjectors)));
    }

    @Override
    public void inject(MyApplication application) {
        // Fills MyApplication's injected fields, among them the DispatchingAndroidInjector built
        // in initialize(), so it must run before any activity is injected through the application.
        myApplicationMembersInjector.injectMembers(application);
    }

    @Override
    public Repository getRepository() {
        // Returns the same instance on every call, because the provider is memoized.
        return repositoryProvider.get();
    }

    @Override
    public ImageLoader3 getImageLoader() {
        return imageLoaderProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // Returns the very client the Retrofits use.
        return okHttpClientProvider.get();
    }

    @Override
    public APIService.UpService getApiService() {
        // Returns the memoized UpService, the same one the repository's APIs were given.
        return upServiceProvider.get();
    }

    /** SampleActivity's subcomponent (SampleModule): its view and RxPermissions are the activity, the presenter reads the repository. */
    private final class SampleActivitySubcomponentImpl implements AndroidInjector<SampleActivity> {
        /**
         * Built once per subcomponent, and so once for each activity injected.
         */
        private final MembersInjector<SampleActivity> sampleActivityMembersInjector;

        /**
         * A fresh SampleModule per activity; the activity is wrapped in InstanceFactory so that
         * both module providers can reach it.
         */
        SampleActivitySubcomponentImpl(SampleActivity activity) {
            SampleModule module = new SampleModule();
            Provider<SampleActivity> activityProvider = InstanceFactory.create(activity);
            // The presenter gets the view provider plus the outer component's repositoryProvider,
            // so every activity's presenter reads one shared repository.
            sampleActivityMembersInjector = SampleActivityMembersInjector.create(
                    SamplePresenterFactory.create(SampleModuleViewFactory.create(module, activityProvider), repositoryProvider),
                    SampleModuleProvideRxPermissionsFactory.create(module, activityProvider));
        }

        @Override
        public void inject(SampleActivity activity) {
            // dagger-android creates this subcomponent through the map's factory with an activity,
            // then passes that same activity here.
            sampleActivityMembersInjector.injectMembers(activity);
        }
    }
}
