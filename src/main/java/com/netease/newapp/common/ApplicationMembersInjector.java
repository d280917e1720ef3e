/*
 * Fills the application's dispatching activity injector field through Dagger's MembersInjector
 * contract, taking the value from a provider at injection time.
 */
package com.netease.newapp.common;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ApplicationMembersInjector implements MembersInjector<MyApplication> {
    private final Provider<DispatchingAndroidInjector<Activity>> dispatchingInjector;

    @Override
    public void injectMembers(MyApplication instance) {
        injectDispatchingInjector(instance);
    }

    public ApplicationMembersInjector(
            Provider<DispatchingAndroidInjector<Activity>> dispatchingInjector) {
        assert dispatchingInjector != null;
        this.dispatchingInjector = dispatchingInjector;
    }

    public static MembersInjector<MyApplication> create(
            Provider<DispatchingAndroidInjector<Activity>> dispatchingInjector) {
        return new ApplicationMembersInjector(dispatchingInjector);
    }

    /**
     * A null target fails with an explicit exception before the provider is read. The provider is
     * queried once per call and the result is stored in the application's package-visible field.
     */
    public void injectDispatchingInjector(MyApplication instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dispatchingActivityInjector = dispatchingInjector.get();
    }
}
