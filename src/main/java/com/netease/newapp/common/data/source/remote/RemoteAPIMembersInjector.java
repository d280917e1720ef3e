/*
 * Fills the seven service fields of a RemoteAPI, using one Provider per field. The providers are
 * fixed at construction, and injectMembers asks each of them for a value once per call, assigning
 * the result straight into fields that have no access modifier, which is why this class sits in
 * RemoteAPI's package. RemoteAPIFactory runs it right after creating each instance.
 */
package com.netease.newapp.common.data.source.remote;

import com.netease.newapp.common.network.retrofit.APIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteAPIMembersInjector
        implements MembersInjector<RemoteAPI> {
    private final Provider<APIService.IplayService> iplayServiceProvider;
    private final Provider<APIService.UpService> upServiceProvider;
    private final Provider<APIService.RegService> regServiceProvider;
    private final Provider<APIService.MockService> mockServiceProvider;
    private final Provider<APIService.WxService> wxServiceProvider;
    private final Provider<APIService.WbService> wbServiceProvider;
    private final Provider<APIService.QQService> qqServiceProvider;

    public RemoteAPIMembersInjector(Provider<APIService.IplayService> iplayServiceProvider, Provider<APIService.UpService> upServiceProvider, Provider<APIService.RegService> regServiceProvider, Provider<APIService.MockService> mockServiceProvider, Provider<APIService.WxService> wxServiceProvider, Provider<APIService.WbService> wbServiceProvider, Provider<APIService.QQService> qqServiceProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // stored and fails later, in injectMembers, with a NullPointerException.
        assert (iplayServiceProvider != null);
        this.iplayServiceProvider = iplayServiceProvider;
        assert (upServiceProvider != null);
        this.upServiceProvider = upServiceProvider;
        assert (regServiceProvider != null);
        this.regServiceProvider = regServiceProvider;
        assert (mockServiceProvider != null);
        this.mockServiceProvider = mockServiceProvider;
        assert (wxServiceProvider != null);
        this.wxServiceProvider = wxServiceProvider;
        assert (wbServiceProvider != null);
        this.wbServiceProvider = wbServiceProvider;
        assert (qqServiceProvider != null);
        this.qqServiceProvider = qqServiceProvider;
    }

    /**
     * Static counterpart of the constructor, taking the providers in the same order.
     */
    public static MembersInjector<RemoteAPI> create(Provider<APIService.IplayService> iplayServiceProvider, Provider<APIService.UpService> upServiceProvider, Provider<APIService.RegService> regServiceProvider, Provider<APIService.MockService> mockServiceProvider, Provider<APIService.WxService> wxServiceProvider, Provider<APIService.WbService> wbServiceProvider, Provider<APIService.QQService> qqServiceProvider) {
        return new RemoteAPIMembersInjector(iplayServiceProvider, upServiceProvider, regServiceProvider, mockServiceProvider, wxServiceProvider, wbServiceProvider, qqServiceProvider);
    }

    @Override
    public void injectMembers(RemoteAPI instance) {
        // A null target is rejected up front with a clear message instead of failing on the first
        // field assignment.
        if (instance == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        // Each provider's get() is called anew per injection, so whether two RemoteAPI instances
        // share a service object depends on the providers, not on this class.
        instance.iplayService = this.iplayServiceProvider.get();
        instance.upService = this.upServiceProvider.get();
        instance.regService = this.regServiceProvider.get();
        instance.mockService = this.mockServiceProvider.get();
        instance.wxService = this.wxServiceProvider.get();
        instance.wbService = this.wbServiceProvider.get();
        instance.qqService = this.qqServiceProvider.get();
    }
}
